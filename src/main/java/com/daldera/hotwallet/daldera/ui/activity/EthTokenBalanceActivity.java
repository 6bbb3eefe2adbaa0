/*
 * Shows the balance of an Ethereum address, and of one token when a contract address is given,
 * then renders an encrypted QR code built from that balance data. Setup in onCreate reads the
 * intent extras, starts an EthThread that reports back through the handlers field, and fills the
 * views. The same setup also stores a query record through UserBehaviorManager. When the thread
 * posts a nonce, the handler stores it and calls setQr. setQr serialises an EthBalanceInfo with
 * Gson, encrypts it with AesUtil using BaseApplication.seed, and draws it into the QR view. The
 * Next button records a transfer record and either closes the screen or offers to save the address
 * as a contact.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.EthereumMain;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.camera.QrUtils;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.db.UserBehaviorManager;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.model.EthBalanceInfo;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.model.UserBehaveModel;
import com.daldera.hotwallet.daldera.network.EthThread;
import com.daldera.hotwallet.daldera.utils.AesUtil;
import com.daldera.hotwallet.daldera.utils.EthUtil;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the ETH / token balance of an address and a QR code with its encrypted balance data
 */

public class EthTokenBalanceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept so the handler and the error dialog can build a Toast and an AlertDialog from outside
     * the activity's own methods.
     */
    private Context mContext;
    private ImageView qrCode;
    private TextView mSet, mReduceQr, mAddQr;
    private TextView tvAddress, btnSaveAddress;
    private TextView tvTitle,tvNote;
    /**
     * mNonce starts as the "nonce" extra and is replaced by the nonce returned from EthThread
     * before setQr runs; address is the queried account.
     */
    private String mNonce, address;
    private Button btnNext, btnPrevious;
    private CoinType cointype ;
    private String mBalance;
    private String mContractAddress;
    private TextView etUpdateAmount;
    private EthTokenModel mEthTokenModel;
    private TextView balanceStr;
    private TextView mTokenStr, mTokenBalanceStr;
    private LinearLayout TokenLay;
    /**
     * isExist records whether a contact already exists for this address and symbol; the Next
     * button uses it to decide between closing and offering to add the contact.
     */
    UserBehaviorManager dbManager ;
    boolean isExist;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_eth_token);
        mContext = this;
        dbManager = new UserBehaviorManager(this);
        mInfo =new UserBehaveModel();
        // intView must run before initData, because initData reads mEthTokenModel, address and the
        // views that intView assigns.
        intView();
        initData();
        addBackEvent();
    }
    /**
     * Init all view
     */
    private void intView() {
        TokenLay = (LinearLayout) findViewById(R.id.ll_token);
        mTokenStr = (TextView) findViewById(R.id.balance_type_str);
        mTokenBalanceStr = (TextView) findViewById(R.id.token_amount);
        balanceStr = (TextView) findViewById(R.id.balance_str);
        mSet = (TextView) findViewById(R.id.btn_update_amount);
        mReduceQr = (TextView) findViewById(R.id.reduce_qr);
        mAddQr = (TextView) findViewById(R.id.add_qr);
        qrCode = (ImageView) findViewById(R.id.qr_code);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnPrevious = (Button) findViewById(R.id.btn_previous);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNote =(TextView ) findViewById(R.id.tv_note);
        etUpdateAmount = (TextView) findViewById(R.id.tx_trans_amount);
        btnSaveAddress = (TextView) findViewById(R.id.btn_save_address);
        mSet.setVisibility(View.GONE);
        mReduceQr.setOnClickListener(this);
        mAddQr.setOnClickListener(this);
        cointype = EthereumMain.get();
        // Extras read here: "address", "ethbalance" (raw balance string), "nonce" and the
        // serialised "tokenmodel".
        address = getIntent().getStringExtra("address");
        mBalance = getIntent().getStringExtra("ethbalance");
        mNonce = getIntent().getStringExtra("nonce");
        mEthTokenModel = (EthTokenModel) getIntent().getSerializableExtra("tokenmodel");
        // The thread posts its results to handlers as message 18 (the nonce response) or 19
        // (failure), so the QR code is drawn only after a response arrives.
        EthThread thread = new EthThread(cointype, address,handlers);
        thread.start();
    }
    /**
     * Replaces mInfo with a new query record, which the Next button later reuses. The time is
     * stored in whole seconds, so 12345678 ms becomes "12345". A token query uses the fixed token
     * ID, and a plain query uses the coin type's ID.
     */
    private void saveStaInfo(String total,String symbol ,boolean isToken){
        mInfo = new UserBehaveModel();
        mInfo.setUid("");
        mInfo.setTxId("");
        mInfo.setCoinType(symbol);
        mInfo.setCoinTime("" + System.currentTimeMillis()/1000 );
        mInfo.setCoinAddress(address);
        mInfo.setSystemType(Constant.USER_SYSTEM_TYPE);
        mInfo.setStatiscType(Constant.USER_STATICTIS_QUERY);
        mInfo.setCoinSum(total);
        if(isToken){
            mInfo.setCoinID(Constant.USER_STATICTIS_TOKENID);
        }
        else {
            mInfo.setCoinID(cointype.getCoinID());
        }
        dbManager.insert(mInfo);

    }
    /**
     * Initialize data and set up listeners
     */
    private void initData() {
        // Stored so setQr can put the contract address into the QR payload.
        mContractAddress = mEthTokenModel.getContractAddress();
        tvAddress.setText(address);
        // The raw balance string is formatted by EthUtil.ETHToStr and followed by the coin symbol.
        etUpdateAmount.setText(" " + EthUtil.ETHToStr(mBalance) + " " + cointype.getSymbol());
        // A contact is looked up by both address and symbol, so the same address under another
        // symbol counts as a different contact.
        isExist = DataBaseUtils.get(this).isContactExits(address,cointype.getSymbol());
        if(isExist){
            BicContactInfo info = DataBaseUtils.get(this).getContact(address,cointype.getSymbol());
            if(info!=null){
                tvNote.setVisibility(View.VISIBLE);
                // A null name is treated as empty. The note is made visible first and hidden again
                // when no name is stored.
                String name =info.getName()==null ? "" : info.getName();
                if(!TextUtils.isEmpty(name)){
                    tvNote.setText(name);
                }else{
                    tvNote.setVisibility(View.GONE);
                }
                btnSaveAddress.setText(getResources().getString(R.string.text_update));
            }
        }
        else{
            tvNote.setVisibility(View.GONE);
            btnSaveAddress.setText(getResources().getString(R.string.text_add));
        }
        tvTitle.setText(getResources().getString(R.string.text_capacity_msg) + mEthTokenModel.getSymbol());
        balanceStr.setText(cointype.getSymbol() + " " + getResources().getString(R.string.text_eth_balance));
        // A non-empty contract address means this screen shows a token. The token row is
        // displayed, and the token balance and symbol are recorded instead of the ETH balance.
        if (!StringUtil.isEmpty(mEthTokenModel.getContractAddress())) {
            TokenLay.setVisibility(View.VISIBLE);
            mTokenStr.setText(mEthTokenModel.getSymbol() + " " + getResources().getString(R.string.text_eth_balance));
            // The token balance is scaled by the token's decimals through
            // EthUtil.TokenBalanceToStr before display.
            mTokenBalanceStr.setText(" " + EthUtil.TokenBalanceToStr(mEthTokenModel.getBalance(), mEthTokenModel.getDecimals()) + mEthTokenModel.getSymbol());
            saveStaInfo(mEthTokenModel.getBalance(),mEthTokenModel.getSymbol(),true);
        } else {
            saveStaInfo(mBalance,cointype.getSymbol(),false);
            TokenLay.setVisibility(View.GONE);
        }
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the record built by saveStaInfo with only its type changed, so a second
                // row is inserted with the same sum, time and coin ID.
                mInfo.setStatiscType(Constant.USER_STATICTIS_TRANSFER);
                dbManager.insert(mInfo);
                if(isExist){
                    finish();
                }
                else {
                    // For an unsaved address, Cancel only closes the screen, while Add opens
                    // AddContactActivity and then closes this one.
                    new android.app.AlertDialog.Builder(EthTokenBalanceActivity.this)
                            .setTitle("")
                            .setMessage(getResources().getString(R.string.text_address_ifsave))
                            .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setPositiveButton(getResources().getString(R.string.text_add), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The address, the symbol and the CoinType object itself are
                                    // passed so the contact can be created for this coin.
                                    Intent intent1 = new Intent(EthTokenBalanceActivity.this, AddContactActivity.class);
                                    intent1.putExtra("address", address);
                                    intent1.putExtra("type", cointype.getSymbol());
                                    intent1.putExtra("coin_type",cointype);
                                    startActivity(intent1);
                                    finish();
                                }
                            })
                            .create()
                            .show();

                }

            }
        });
    }
    
    /**
     * Handle QR code
     */
    private void setQr() {
        // The token branch differs from the plain branch only by adding the token balance (Cb) and
        // the contract address (C) to the payload.
        if (!StringUtil.isEmpty(mEthTokenModel.getContractAddress())) {
            try {
                EthBalanceInfo ethBalanceInfo = new EthBalanceInfo();
                ethBalanceInfo.setB(mBalance);
                ethBalanceInfo.setN(mNonce);
                ethBalanceInfo.setCb(mEthTokenModel.getBalance());
                ethBalanceInfo.setC(mContractAddress);
                // The timestamp here is in milliseconds, unlike the seconds stored in saveStaInfo.
                ethBalanceInfo.setTs("" + System.currentTimeMillis());
                // Gas fields U, G and L are added only when the stored preference is set. The ETC
                // or ETH constants are chosen by comparing cointype with EthClassicMain and are
                // converted with EthUtil.ToOX.
                if(BaseApplication.sp.getIsSetGas()) {
                    if (cointype.equals(EthClassicMain.get())) {
                        ethBalanceInfo.setU(EthUtil.ToOX(Constant.ETC_GAS_USED));
                        ethBalanceInfo.setG(EthUtil.ToOX(Constant.ETC_GAS_PRICE));
                        ethBalanceInfo.setL(EthUtil.ToOX(Constant.ETC_GAS_LIMIT));
                    } else {
                        ethBalanceInfo.setU(EthUtil.ToOX(Constant.ETH_GAS_USED));
                        ethBalanceInfo.setG(EthUtil.ToOX(Constant.ETH_GAS_PRICE));
                        ethBalanceInfo.setL(EthUtil.ToOX(Constant.ETH_GAS_LIMIT));
                    }
                }
                // T joins the coin ID with the first eight characters of the address. For example,
                // an address beginning "0x12ab34cd" contributes "0x12ab34".
                ethBalanceInfo.setT(cointype.getCoinID()+address.substring(0,8));
                Gson gson = new Gson();
                String data = gson.toJson(ethBalanceInfo);
                // The JSON text is encrypted with BaseApplication.seed and drawn into qrCode. If
                // any step throws, the exception is printed and the QR view keeps its previous
                // content.
                QrUtils.setQr(qrCode, getResources(), AesUtil.encrypt(BaseApplication.seed,data));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Plain-coin payload: balance, nonce, timestamp, optional gas fields and T, with no
            // token fields.
            try {
                EthBalanceInfo ethBalanceInfo = new EthBalanceInfo();
                ethBalanceInfo.setB(mBalance);
                ethBalanceInfo.setN(mNonce);
                ethBalanceInfo.setTs("" + System.currentTimeMillis());
                if(BaseApplication.sp.getIsSetGas()) {
                    if (cointype.equals(EthClassicMain.get())) {
                        ethBalanceInfo.setU(EthUtil.ToOX(Constant.ETC_GAS_USED));
                        ethBalanceInfo.setG(EthUtil.ToOX(Constant.ETC_GAS_PRICE));
                        ethBalanceInfo.setL(EthUtil.ToOX(Constant.ETC_GAS_LIMIT));
                    } else {
                        ethBalanceInfo.setU(EthUtil.ToOX(Constant.ETH_GAS_USED));
                        ethBalanceInfo.setG(EthUtil.ToOX(Constant.ETH_GAS_PRICE));
                        ethBalanceInfo.setL(EthUtil.ToOX(Constant.ETH_GAS_LIMIT));
                    }
                }
                ethBalanceInfo.setT(cointype.getCoinID()+address.substring(0,8));
                Gson gson = new Gson();
                String data = gson.toJson(ethBalanceInfo);
                QrUtils.setQr(qrCode, getResources(), AesUtil.encrypt(BaseApplication.seed,data));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    UserBehaveModel mInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread after onCreate has finished and the views and
     * mContractAddress are already set.
     */
    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // nonce result from EthThread
                case 18:
                    // The response is JSON holding either an "error" object with code and message,
                    // or a "result" string with the nonce.
                    String results = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(results);
                        if(jsonObject.has("error")){
                            JSONObject jsonerror =jsonObject.getJSONObject("error");
                            String errrocode =jsonerror.getString("code");
                            String errormessage =jsonerror.getString("message");
                            // The code and message are shown together. Confirming the dialog
                            // closes the activity, so no QR code is produced in that case.
                            showErrorRemind(errrocode+" "+errormessage);

                        }
                        else {
                            // The nonce string is stored as received and the QR code is rebuilt
                            // with it.
                            String value = jsonObject.getString("result");
                            mNonce = value;
                            setQr();
                        }


                    } catch (JSONException e) {
                        // Malformed JSON is only printed, which leaves the screen without a QR
                        // code.
                        e.printStackTrace();
                    }
                    break;
                // fetching the nonce failed
                case 19:
                    // A failed nonce fetch only shows a short toast; the activity stays open
                    // without a QR code.
                    Toast.makeText(mContext, getResources().getString(R.string.text_getnonce_fail), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shows an untitled dialog whose only button dismisses it and finishes the activity.
     */
    private void showErrorRemind(String content) {
        new android.app.AlertDialog.Builder(mContext)
                .setTitle("")
                .setMessage(content)
                .setPositiveButton(getResources().getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .create()
                .show();
    }

}
