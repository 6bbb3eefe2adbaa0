/*
 * Lets the user enter a token's details and submit them to a server. onCreate binds the views with
 * ButterKnife, and initView then wires the scan area, the commit button and the back button. A
 * scan opens CaptureActivity, and onActivityResult passes the returned text to resultInfoParse,
 * which fills the contract address only when validateAddress accepts it for the Ethereum coin
 * type. Commit reads the six inputs, checks the address, builds an AddTokenModel and posts it
 * through CommitBcc. The network callback reports back through the handler by message, and the
 * handler shows a toast and closes the screen when the response has code "200".
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.exceptions.AddressMalformedException;
import com.talravia.core.util.GenericUtils;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.model.AddTokenModel;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.utils.EthUtil;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTokenActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mBack;
    private TextView mTitle;
    /**
     * Set to EthereumMain in initView; every address check compares the address against this coin
     * type's symbol.
     */
    private CoinType mCointype;
    private EthTokenModel mData;
    private Context mContext;
    private String mScanResult;
    /**
     * Sent both as the request code and as the "scantype" extra, so onActivityResult reacts only
     * to replies from this scan.
     */
    private static final int REQUEST_ADDRESS_SCAN = 1;
    @Bind(R.id.tv_contract_address)
    EditText mAddress;
    @Bind(R.id.tv_symbol)
    EditText mSymbol;
    @Bind(R.id.tv_engname)
    EditText mEngName;
    @Bind(R.id.tv_cn_name)
    EditText mCnname;
    @Bind(R.id.tv_totalnum)
    EditText mTotalNum;
    @Bind(R.id.tv_decimal)
    EditText mDecimal;
    @Bind(R.id.lay_scan_address)
    LinearLayout mScanAddress;
    @Bind(R.id.commit_msg)
    Button mCommit;

    /**
     * Distinct what-values for handler messages; a success message carries the raw response body
     * in obj.
     */
    public static final int COMMIT_TOKEN_SUCESS = 0x23;
    public static final int COMMIT_TOKEN_FAIL = 0x52;

    private Gson gson;
    private String requeststr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_token);
        // Must come after setContentView so the annotated views can be found; from here on the
        // bound fields are non-null.
        ButterKnife.bind(this);
        mContext = this;
        initView();
    }

    private void initView() {
        mScanAddress.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        gson = new Gson();
        mBack = (RelativeLayout) findViewById(R.id.tv_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mCointype = EthereumMain.get();
        mData = new EthTokenModel();
        mTitle.setText(getResources().getString(R.string.text_commit_token));

        mBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Replaces the empty model created above with the one passed in the intent;
        // getSerializableExtra gives null when the extra is absent.
        mData = (EthTokenModel)getIntent().getSerializableExtra("eth_token_msg");
        mTitle.setFocusable(true);
        mTitle.setFocusableInTouchMode(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lay_scan_address:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("scantype", REQUEST_ADDRESS_SCAN);
                startActivityForResult(intent, REQUEST_ADDRESS_SCAN);
                break;
            case R.id.commit_msg:
                String addressStr = mAddress.getText().toString();
                String symbol = mSymbol.getText().toString();
                String engname = mEngName.getText().toString();
                String cnname = mCnname.getText().toString();
                String totalnum = mTotalNum.getText().toString();
                String decimal = mDecimal.getText().toString();
                // An empty address, or one that GenericUtils does not map to the Ethereum symbol,
                // stops the commit with a toast; the other five fields are sent as typed, even
                // when empty.
                if (StringUtil.isEmpty(addressStr) || !validateAddress(addressStr,mCointype.getSymbol())){
                    Toast.makeText(mContext,getResources().getString(R.string.text_insert_contract_address),Toast.LENGTH_SHORT).show();
                    return;
                }
                AddTokenModel bean = new AddTokenModel();
                bean.setEnname(engname);
                bean.setSecondname(cnname);
                bean.setSymbol(symbol);
                bean.setTotalsupply(totalnum);
                // The address is the only field rewritten, through EthUtil.addressTolow, before it
                // is sent.
                bean.setContractaddress(EthUtil.addressTolow(addressStr));
                bean.setDecimal(decimal);
                requeststr = gson.toJson(bean);
                CommitBcc(bean);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or any other request code leaves the address field unchanged.
        if (requestCode == REQUEST_ADDRESS_SCAN && resultCode == RESULT_OK) {
            mScanResult = data.getStringExtra("result");
            resultInfoParse();
        }
    }

    /**
     * Splits a scanned string. The text before the last ':' ahead of the first '?' is lowercased
     * and used as the coin name. The address lies between that ':' and that '?'. Example:
     * "ethereum:0xab12?value=1" gives the name "ethereum" and the address "0xab12".
     */
    private void resultInfoParse() {
        // The coin type looked up for the scanned name picks the branch. No type found means a
        // bare address, a symbol that matches means an Ethereum URI, and anything else goes to the
        // XE conversion.
        String type = StringUtil.scanCoinName(mScanResult).toLowerCase();
        CoinType cointype = CoinBase.getCoinTypeByName(type);
        if (cointype == null) {
            mScanResult = StringUtil.scanAddress(mScanResult);
            if (validateAddress(mScanResult,mCointype.getSymbol())) {
                mAddress.setText(mScanResult);
            }else{
                Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
            }
        } else if (cointype.getSymbol().equals(mCointype.getSymbol())) {
                mScanResult = StringUtil.scanAddress(mScanResult);
                if (validateAddress(mScanResult,mCointype.getSymbol())) {
                    mAddress.setText(mScanResult);
                }
        } else {
                String addressToken = StringUtil.scanAddress(mScanResult);
                // XE text becomes a hex address: the first four characters are dropped, the rest
                // is read as base 36 and written as hex, then padded on the left with zeros to 40
                // digits and given "0x". Example: "XE00z" keeps "z", which is 35 and hex "23",
                // giving 38 zeros followed by "23".
                if (addressToken != null && addressToken.startsWith("XE")) {
                    try {
                        addressToken = addressToken.substring(4);
                        String add = new BigInteger(addressToken, 36).toString(16);
                        while (add.length() < 40) {
                            add = "0" + add;
                        }
                        addressToken = "0x" + add;
                    } catch (Exception e) {
                        Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
                    }
                }
                // Anything longer than 42 characters ("0x" plus 40 hex digits) is rejected before
                // validation.
                if (addressToken.length() > 42) {
                    Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
                } else {
                    if (validateAddress(addressToken,mCointype.getSymbol())) {
                        mAddress.setText(addressToken);
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.text_scan_correct_msg), Toast.LENGTH_SHORT).show();
                    }
                }
            }
    }


    /**
     * Returns true only if GenericUtils lists a possible coin type whose symbol equals mType. An
     * empty list, no match, or an AddressMalformedException all give false.
     */
    private boolean validateAddress(String address,String mType) {
        boolean isRightAddress = false;
        try {
            List<CoinType> possibleTypes = GenericUtils.getPossibleTypes(address);
            if (possibleTypes.size() == 0) {
                isRightAddress = false;
            } else {
                for (CoinType type : possibleTypes) {
                    if (type.getSymbol().equals(mType)){
                        isRightAddress = true;
                        break;
                    }
                }
            }
        } catch (AddressMalformedException e) {
            e.printStackTrace();
            return isRightAddress;
        }
        return isRightAddress;
    }

    /**
     * 上传服务器
     */
    private void CommitBcc(AddTokenModel data) {
        String url = "http://api.tokenmanager.example/tokenmanager/data/token/add";
        // Builds six name-value pairs, one for each AddTokenModel field, and passes them to
        // OkHttpUtils.post together with a callback.
        List<OkHttpUtils.Param> params = new ArrayList<>();
        OkHttpUtils.Param param = new OkHttpUtils.Param("enname", data.getEnname());
        params.add(param);
        OkHttpUtils.Param param2 = new OkHttpUtils.Param("secondname", data.getSecondname());
        params.add(param2);
        OkHttpUtils.Param param3 = new OkHttpUtils.Param("symbol", data.getSymbol());
        params.add(param3);
        OkHttpUtils.Param param4 = new OkHttpUtils.Param("totalsupply", data.getTotalsupply());
        params.add(param4);
        OkHttpUtils.Param param5 = new OkHttpUtils.Param("contractaddress", data.getContractaddress());
        params.add(param5);
        OkHttpUtils.Param param6 = new OkHttpUtils.Param("decimal", data.getDecimal());
        params.add(param6);
        OkHttpUtils.post(url, params, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String reqCode, String data) {
                try{
                    // The parse here only checks that the body is JSON; a parse error is reported
                    // as COMMIT_TOKEN_FAIL, and the handler parses the body again to read its
                    // code.
                    JSONObject mjson = new JSONObject(data);
                    if(!StringUtil.isEmpty(data)){
                        // Results go through the handler instead of touching views here, so the
                        // toasts and finish run on the handler's thread.
                        Message msg = handler.obtainMessage();
                        msg.obj = data;
                        msg.what = COMMIT_TOKEN_SUCESS;
                        handler.sendMessage(msg);
                    }else{
                        handler.sendEmptyMessage(COMMIT_TOKEN_FAIL);
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(COMMIT_TOKEN_FAIL);
                }

            }

            @Override
            public void onFailure(String errCode) {
                // Every failure becomes the same fail message; errCode is not shown to the user.
                handler.sendEmptyMessage(COMMIT_TOKEN_FAIL);
            }
        }));

    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses that
     * thread's looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case COMMIT_TOKEN_SUCESS:
                    String data = (String)msg.obj;
                    try {
                        JSONObject mjson = new JSONObject(data);
                        // Success needs a "code" field equal to the string "200". Any other value,
                        // or no field at all, shows the fail toast and keeps the screen open.
                        // Example: {"code":"200"} closes the activity, while {"code":"500"} does
                        // not.
                        if(mjson.has("code")){
                            String code = mjson.getString("code");
                            if(code.equals("200")){
                                Toast.makeText(mContext, getResources().getString(R.string.text_commit_token_sucess), Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                Toast.makeText(mContext, getResources().getString(R.string.text_commit_token_fail), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(mContext, getResources().getString(R.string.text_commit_token_fail), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case COMMIT_TOKEN_FAIL:
                    Toast.makeText(mContext, getResources().getString(R.string.text_commit_token_fail), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
