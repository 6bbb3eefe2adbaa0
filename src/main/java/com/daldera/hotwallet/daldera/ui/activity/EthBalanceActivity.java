/*
 * Shows the balance of one address on an Ethereum-style chain and, when a contract address is
 * passed in, of one token too, then packs the fetched values into an encrypted QR code. intView
 * reads the intent, picks the coin type and symbol, starts an EthThread and calls initData. The
 * thread answers through the handlers Handler, whose cases store balance, nonce, gas price and
 * token balance in fields and call updateView. updateView does nothing until the balance, nonce
 * and (for tokens) token-balance flags are all set; then it fills the text views and builds the
 * QR. The Done button logs a transfer entry and offers to save the address as a contact.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.daldera.hotwallet.daldera.base.CoinBase;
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
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class EthBalanceActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTokenStr;
    private TextView balanceStr;

    private Button btnPrevious;
    private Button btnNext;
    private TextView tvTitle, tvNote;
    private TextView tvAddress;
    private TextView tvBalance;
    private TextView tvPage;
    private TextView etUpdateAmount;
    private TextView mSet;
    /**
     * Decimal balance text from EthUtil.ETHToStr, shown on screen, written to the query record and
     * handed to AddContactActivity as "coin_balance".
     */
    private String mBalance;
    private String mGasprice;
    private String mNonce;
    private Gson gson;
    /**
     * Set only when a balance reply parses without an "error" object and never cleared, so once
     * true it stays true for the life of the screen.
     */
    private boolean balanceSucess = false;
    /**
     * Set only when a nonce reply parses without an "error" object; updateView needs it in both
     * branches.
     */
    private boolean nonceSucess = false;
    private ProgressDialog pd;
    private Context mContext;
    private TextView mTokenBalanceStr;
    /**
     * Set at the start of cases 33 and 35, before their JSON is parsed; only the contract branch
     * of updateView reads it.
     */
    private boolean tokenbalance = false;
    private TextView btnSaveAddress;
    private ImageView qrCode;
    private TextView mReduceQr;
    private TextView mAddQr;
    private LinearLayout TokenLay;
    /**
     * Raw "result" string of the balance reply, kept unconverted for field B of the QR payload.
     */
    private String mBigBalance;
    private String mTokenBalance;
    /**
     * Chooses the two-argument or three-argument EthThread in startTask and the branch taken in
     * updateView.
     */
    private boolean mIsContract = false;
    private EthTokenModel mEthTokenModel;
    private CoinType cointype;
    private String address;
    private String mContractAddress;
    private String mSymbol;
    /**
     * Preference read once in intView; it decides both the coin-type swap there and the reverse
     * swap for the QR tag in updateView.
     */
    private boolean isdealEther;
    private String mTokenSymbol;
    /**
     * Raw token balance string from case 33 or 35, put unconverted into field Cb of the QR
     * payload.
     */
    private String mTokenBalanceHex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_eth);
        mContext = this;
        // Both are created here, before intView, because the Done button in initData and
        // saveStaInfo in the handler use them.
        dbManager = new UserBehaviorManager(this);
        mInfo = new UserBehaveModel();
        MobclickAgent.onEvent(mContext, "balance_activity");
        intView();
        addBackEvent();
    }

    private void intView() {
        TokenLay = findViewById(R.id.ll_token);
        mTokenStr = findViewById(R.id.balance_type_str);
        mTokenBalanceStr = findViewById(R.id.token_amount);
        balanceStr = findViewById(R.id.balance_str);
        mSet = findViewById(R.id.btn_update_amount);
        mReduceQr = findViewById(R.id.reduce_qr);
        mAddQr = findViewById(R.id.add_qr);
        qrCode = findViewById(R.id.qr_code);
        btnNext = findViewById(R.id.btn_next);
        btnPrevious = findViewById(R.id.btn_previous);
        tvBalance = findViewById(R.id.tv_balance);
        tvAddress = findViewById(R.id.tv_address);
        tvTitle = findViewById(R.id.tv_title);
        tvPage = findViewById(R.id.tv_page);
        tvNote = findViewById(R.id.tv_note);
        etUpdateAmount = findViewById(R.id.tx_trans_amount);
        btnSaveAddress = findViewById(R.id.btn_save_address);
        mSet.setVisibility(View.GONE);
        mReduceQr.setOnClickListener(this);
        mAddQr.setOnClickListener(this);

        // Shown before the thread starts; it is closed through dismiss() either when updateView
        // has every value it needs or by a failure case in the handler.
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.text_querying));
        pd.show();
        pd.setCancelable(true);
        gson = new Gson();
        // The "type" extra must hold a serialized CoinType; every later symbol, coin ID and gas
        // choice comes from it.
        cointype = (CoinType) getIntent().getSerializableExtra("type");
        isdealEther = BaseApplication.sp.getIsDealEther();
        if (isdealEther) {
            // Swaps the chain: EthereumMain becomes EthClassicMain and any other type becomes
            // EthereumMain. With the preference on, an intent of EthereumMain makes this screen
            // query and label Ethereum Classic.
            cointype = cointype.equals(EthereumMain.get()) ? EthClassicMain.get() : EthereumMain.get();

        }

        address = getIntent().getStringExtra("address");
        mContractAddress = getIntent().getStringExtra("contract_address");

        if (!StringUtil.isEmpty(mContractAddress)) {
            // Token screen: the contract address is lowercased before lookup, and the returned
            // model supplies the symbol and, in case 33, the precision.
            mIsContract = true;
            //判定合约
            mEthTokenModel = CoinBase.getTokenSymbol(EthUtil.addressTolow(mContractAddress), mContext);
            if (mEthTokenModel != null) {
                mSymbol = mEthTokenModel.getSb();
                TokenLay.setVisibility(View.VISIBLE);
                mTokenStr.setText(mSymbol + getResources().getString(R.string.text_eth_balance));
            } else {
                // A contract that has no known token model closes the screen with an error toast.
                finish();
                Toast.makeText(mContext, getResources().getString(R.string.text_token_msg_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Plain coin screen: the symbol comes from the coin type and the token row stays
            // hidden.
            mSymbol = cointype.getSymbol();
            mIsContract = false;
            TokenLay.setVisibility(View.GONE);
        }
        // The thread is started before initData sets up the views, so replies can arrive at any
        // point after this; all of them are posted to the main thread.
        startTask();
        initData();

    }


    private void initData() {
        // This label always uses the coin type's symbol, even on a token screen, because it sits
        // beside the chain balance and not the token balance.
        balanceStr.setText(cointype.getSymbol() + getResources().getString(R.string.text_eth_balance));
        btnNext.setText(getResources().getString(R.string.text_complte));
        tvTitle.setText(getResources().getString(R.string.text_capacity_msg) + mSymbol);
        tvAddress.setText(address);
        tvPage.setText("1/1");
        btnPrevious.setBackgroundResource(R.color.textColor3);

        // The contact lookup key is the address plus the coin symbol; isExist decides the save
        // button text and what Done does.
        isExist = DataBaseUtils.get(this).isContactExits(address, cointype.getSymbol());

        if (isExist) {
            BicContactInfo info = DataBaseUtils.get(this).getContact(address, cointype.getSymbol());
            if (info != null) {
                tvNote.setVisibility(View.VISIBLE);
                // A missing or empty name hides the note.
                String name = info.getName() == null ? "" : info.getName();
                if (!TextUtils.isEmpty(name)) {
                    tvNote.setText(name);
                } else {
                    tvNote.setVisibility(View.GONE);
                }
                btnSaveAddress.setText(getResources().getString(R.string.text_update));
            }
        } else {
            tvNote.setVisibility(View.GONE);
            btnSaveAddress.setText(getResources().getString(R.string.text_add));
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
                // Reuses whatever mInfo holds now: the blank model from onCreate, or the query
                // record built by saveStaInfo if a balance reply has arrived. It is relabelled as
                // a transfer and inserted.
                mInfo.setStatiscType(Constant.USER_STATICTIS_TRANSFER);
                dbManager.insert(mInfo);
                if (isExist) {
                    finish();
                } else {
                    // Unknown address: the user can decline and close, or add it as a contact, and
                    // either choice finishes this screen.
                    new AlertDialog.Builder(EthBalanceActivity.this)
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
                                    // Passes the address, symbol, coin type and displayed balance
                                    // so the contact form can open already filled in.
                                    Intent intent = new Intent(EthBalanceActivity.this, AddContactActivity.class);
                                    intent.putExtra("address", address);
                                    intent.putExtra("type", cointype.getSymbol());
                                    intent.putExtra("coin_type", cointype);
                                    intent.putExtra("coin_balance", mBalance);
                                    startActivity(intent);
                                    finish();
                                }

                            }).create().show();
                }

            }
        });
    }

    /**
     * Both constructors take the same handler; the contract form also takes the contract address
     * so the thread can ask for the token balance.
     */
    private void startTask() {
        if (mIsContract) {
            EthThread thread = new EthThread(cointype, address, mContractAddress, handlers);
            thread.start();
        } else {
            EthThread thread = new EthThread(cointype, address, handlers);
            thread.start();
        }
    }

    /**
     * Created with no Looper argument on the main thread, so handleMessage runs on the UI thread
     * and may touch views directly.
     */
    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // balance result
                case 16:
                    String results = (String) msg.obj;
                    try {
                        // A JSON-RPC style reply: an "error" object shows a dialog that closes the
                        // screen, otherwise "result" holds the value.
                        JSONObject jsonObject = new JSONObject(results);
                        if (jsonObject.has("error")) {
                            JSONObject jsonerror = jsonObject.getJSONObject("error");
                            String errrocode = jsonerror.getString("code");
                            String errormessage = jsonerror.getString("message");
                            showErrorRemind(errrocode + " " + errormessage);
                        } else {
                            String value = jsonObject.getString("result");
                            // The converted text is for display; mBigBalance keeps the raw value
                            // for the QR.
                            mBalance = EthUtil.ETHToStr(value);
                            mBigBalance = value;
                            balanceSucess = true;
                            // Only a plain coin logs its query record here; a token screen logs
                            // its own in case 35.
                            if (StringUtil.isEmpty(mContractAddress)) {
                                saveStaInfo(mBalance, false);
                            }
                            updateView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not valid JSON ends the wait with a toast, but the
                        // screen stays open.
                        Toast.makeText(mContext, getResources().getString(R.string.text_getutxo_fail), Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                    break;
                // nonce result
                case 18:
                    String nonce = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(nonce);
                        if (jsonObject.has("error")) {
                            JSONObject jsonerror = jsonObject.getJSONObject("error");
                            String errrocode = jsonerror.getString("code");
                            String errormessage = jsonerror.getString("message");
                            showErrorRemind(errrocode + " " + errormessage);
                        } else {
                            String value = jsonObject.getString("result");
                            // Stored as a decimal string; updateView turns it back into hex with
                            // EthUtil.ToOX for the QR.
                            mNonce = EthUtil.BigHexToString(value);
                            nonceSucess = true;
                            updateView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //获取gasprice
                case 20:
                    String gas = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(gas);
                        if (jsonObject.has("error")) {
                            JSONObject jsonerror = jsonObject.getJSONObject("error");
                            String errrocode = jsonerror.getString("code");
                            String errormessage = jsonerror.getString("message");
                            showErrorRemind(errrocode + " " + errormessage);
                        } else {
                            String value = jsonObject.getString("result");
                            // Stored as a decimal string; updateView fills the QR gas fields from
                            // Constant, not from this value.
                            mGasprice = EthUtil.BigHexToString(value);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                //精确获取赋值
                case 33:
                    tokenbalance = true;
                    // Converted with the token's own precision from mEthTokenModel.getP(); an
                    // empty result or a missing model gives a toast and no update.
                    String tokenBalance = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(tokenBalance);
                        String balance = jsonObject.getString("result");
                        mTokenBalanceHex = balance;
                        if (!StringUtil.isEmpty(mTokenBalanceHex) && mEthTokenModel != null) {
                            mTokenBalance = EthUtil.TokenBalanceToStr(mTokenBalanceHex, mEthTokenModel.getP());
                            updateView();

                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.text_getutxo_fail), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // token balance result
                case 35:
                    tokenbalance = true;
                    // Converted with ETHToStr, not with the token precision, and logged as a token
                    // query through saveStaInfo(…, true).
                    String token = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(token);
                        mTokenBalanceHex = jsonObject.getString("result");
                        mTokenBalance = EthUtil.ETHToStr(jsonObject.getString("result"));
                        saveStaInfo(mTokenBalance, true);
                        updateView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Failure codes 17 and 36 show the balance-failure toast and stop the spinner but
                // leave the screen open.
                case 17:
                case 36:
                    Toast.makeText(mContext, getResources().getString(R.string.text_getutxo_fail), Toast.LENGTH_SHORT).show();
                    dismiss();
                    break;
                case 19:
                    Toast.makeText(mContext, getResources().getString(R.string.text_getnonce_fail), Toast.LENGTH_SHORT).show();
                    dismiss();
                    break;
                // Unlike the other failure cases, 34 also closes the screen.
                case 34:
                    Toast.makeText(mContext, getResources().getString(R.string.text_getutxo_fail), Toast.LENGTH_SHORT).show();
                    dismiss();
                    finish();
                    break;
                // current request shown in the progress dialog
                case 37:
                    String url = (String) msg.obj;
                    // The dialog text becomes "request" directly followed by the URL, with no
                    // space between.
                    pd.setMessage("request" + url);
                    break;
            }
        }
    };


    /**
     * Builds a new query record on each call and replaces mInfo with it, so the Done button later
     * re-inserts this record as a transfer.
     */
    private void saveStaInfo(String total, boolean isToken) {
        mInfo = new UserBehaveModel();
        mInfo.setUid("");
        mInfo.setTxId("");
        mInfo.setCoinType(cointype.getSymbol());
        // Whole seconds: milliseconds divided by 1000 with integer division, so 1500 ms gives "1".
        mInfo.setCoinTime("" + (System.currentTimeMillis() / 1000));
        mInfo.setCoinAddress(address);
        mInfo.setSystemType(Constant.USER_SYSTEM_TYPE);
        mInfo.setStatiscType(Constant.USER_STATICTIS_QUERY);
        mInfo.setCoinSum(total);
        // Token rows use one fixed token ID from Constant instead of the coin type's ID.
        if (isToken) {
            mInfo.setCoinID(Constant.USER_STATICTIS_TOKENID);
        }else{
            mInfo.setCoinID(cointype.getCoinID());
        }
        dbManager.insert(mInfo);
    }
    /**
     * Called after every successful reply; because it waits for the flags, the replies may arrive
     * in any order. Each call after all flags are set redraws the views and rebuilds the QR.
     */
    private void updateView() {


        //初始化二维码
        if (mIsContract) {
            // All three replies are required here; any later call redraws again.
            if (balanceSucess && nonceSucess && tokenbalance) {
                dismiss();
                try {
                    etUpdateAmount.setText(mBalance + " " + cointype.getSymbol());
                    // The chain balance uses the coin type's symbol and the token balance uses the
                    // token symbol.
                    mTokenBalanceStr.setText(NumberUtil.setFormate(mTokenBalance) + " " + mSymbol);


                    // Payload fields: B raw balance, N hex nonce, Cb raw token balance, C contract
                    // address, Ts time in milliseconds.
                    EthBalanceInfo ethBalanceInfo = new EthBalanceInfo();
                    ethBalanceInfo.setB(mBigBalance);
                    ethBalanceInfo.setN(EthUtil.ToOX(mNonce));
                    ethBalanceInfo.setCb(mTokenBalanceHex);
                    ethBalanceInfo.setC(mContractAddress);
                    ethBalanceInfo.setTs("" + System.currentTimeMillis());
                    // Gas fields are written only when the gas preference is on, using the fixed
                    // Classic constants for EthClassicMain and the Ethereum constants for every
                    // other type.
                    if (BaseApplication.sp.getIsSetGas()) {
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

                    // This undoes the swap made in intView for the tag alone, so the tag carries
                    // the coin ID of the type passed in the intent while the screen keeps its type.
                    CoinType tagType = cointype;
                    if (isdealEther) {
                        tagType = cointype.equals(EthereumMain.get()) ? EthClassicMain.get() : EthereumMain.get();

                    }
                    // The tag is the coin ID followed by the first eight characters of the
                    // address. For "0xab12cd34…" that is the ID plus "0xab12cd". An address
                    // shorter than eight characters throws and is caught below.
                    ethBalanceInfo.setT(tagType.getCoinID() + address.substring(0, 8));
                    Gson gson = new Gson();
                    String data = gson.toJson(ethBalanceInfo);
                    // The JSON is encrypted with BaseApplication.seed before being drawn, so the
                    // QR holds the encrypted text rather than readable JSON.
                    QrUtils.setQr(qrCode, getResources(), AesUtil.encrypt(BaseApplication.seed, data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Plain coin: balance and nonce are enough, and the payload has no C or Cb fields.
            if (balanceSucess && nonceSucess) {
                dismiss();
                try {
                    // Here mSymbol equals the coin type's symbol, set in intView.
                    etUpdateAmount.setText(mBalance + " " + mSymbol);
                    EthBalanceInfo ethBalanceInfo = new EthBalanceInfo();
                    ethBalanceInfo.setB(mBigBalance);
                    ethBalanceInfo.setN(EthUtil.ToOX(mNonce));
                    ethBalanceInfo.setTs("" + System.currentTimeMillis());
                    if (BaseApplication.sp.getIsSetGas()) {
                        if (cointype.equals(EthClassicMain.get())) {
                            ethBalanceInfo.setU(EthUtil.ToOX(Constant.ETC_GAS_USED));
                            ethBalanceInfo.setG(EthUtil.ToOX(Constant.ETC_GAS_PRICE));
                            ethBalanceInfo.setL(EthUtil.ToOX(Constant.ETC_GAS_LIMIT));
                        } else {
                            ethBalanceInfo.setU(EthUtil.ToOX(Constant.ETH_GAS_USED));
                            ethBalanceInfo.setL(EthUtil.ToOX(Constant.ETH_GAS_LIMIT));
                            ethBalanceInfo.setG(EthUtil.ToOX(Constant.ETH_GAS_PRICE));
                        }
                    }
                    // This undoes the swap made in intView for the tag alone, as in the contract
                    // branch.
                    CoinType tagType = cointype;
                    if (isdealEther) {
                        tagType = cointype.equals(EthereumMain.get()) ? EthClassicMain.get() : EthereumMain.get();

                    }
                    ethBalanceInfo.setT(tagType.getCoinID() + address.substring(0, 8));
                    Gson gson = new Gson();
                    String data = gson.toJson(ethBalanceInfo);
                    // The same encryption and drawing as the contract branch.
                    QrUtils.setQr(qrCode, getResources(), AesUtil.encrypt(BaseApplication.seed, data));
                } catch (Exception e) {
                    e.printStackTrace();
                }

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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    /**
     * The check lets several failure cases and updateView call this without error once the dialog
     * is already closed or was cancelled by the user.
     */
    private void dismiss() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Used for every error reply from the node; pressing OK closes the dialog and then the whole
     * screen.
     */
    private void showErrorRemind(String content) {
        new AlertDialog.Builder(mContext)
                .setTitle("")
                .setMessage(content)
                .setPositiveButton(getResources().getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }

                }).create().show();
    }
    /**
     * Shared by onCreate, initData, saveStaInfo and the Done button; isExist is set in initData
     * before the buttons read it.
     */
    UserBehaviorManager dbManager ;
    UserBehaveModel mInfo;
    boolean isExist;
}
