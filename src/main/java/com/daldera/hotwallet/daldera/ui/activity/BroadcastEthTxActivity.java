/*
 * Shows a signed Ethereum or Ethereum Classic raw transaction handed over as JSON in the intent,
 * and broadcasts it on request. Intent key "f" holds the sender, "d" the raw hex, and "ca"/"a" the
 * token recipient and amount. initView parses the JSON, fills the screen, picks the JSON-RPC
 * endpoint and may start reading the recipient aloud. A send click runs getNonce on a worker
 * thread; the handler compares the result with the signed nonce and only on a match runs sendTx.
 * On a successful reply the handler saves the record, shows the record list and closes. Worker
 * threads and speech callbacks report back only through handler messages.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.EthereumMain;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.db.UserBehaviorManager;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.model.EthTransactionInfo;
import com.daldera.hotwallet.daldera.model.UserBehaveModel;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.EthThread;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.DialogHelper;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.daldera.hotwallet.daldera.utils.EthParseUtil;
import com.daldera.hotwallet.daldera.utils.EthUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线交易签名详情
 *
 */
public class BroadcastEthTxActivity extends BaseActivity implements View.OnClickListener, SpeechSynthesizerListener {

    private Context mContext;

    private TextView tvOutamount;
    private TextView tvOutAddress;
    private RelativeLayout mTxIdLay;

    private TextView tvTitle;
    private TextView tvHash;
    private Button btnSendBroadcastTx;
    private Button noSend;
    private Button checkaddress;
    private static final int REQUEST_ADDRESS_SCAN = 1;
    /**
     * Parsed form of the raw transaction; replaced in initView by EthParseUtil.parse, so it can
     * end up null, which leaves the amount and address fields unset.
     */
    private EthTransactionInfo mTransactionInfo;
    /**
     * Nonce baked into the signed transaction; a send proceeds only if the node's transaction
     * count for the sender equals it.
     */
    private int mNonce;
    /**
     * JSON-RPC endpoint for both the nonce query and the broadcast, set in initView after any coin
     * swap.
     */
    private String mUrl;
    private CoinType cointype;//币类型
    private ProgressDialog pd;
    private String coiname;
    /**
     * Address written to the statistics row: the "ca" recipient for token transfers, the
     * transaction's receiver otherwise.
     */
    private String mOutAddress;
    UserBehaviorManager dbManager;
    /**
     * Statistics row: coin type and ID are set in initView, the rest in saveStaInfo just before
     * insert.
     */
    UserBehaveModel mInfo;
    /**
     * Receiver in the raw transaction; for a token transfer this is the contract, so it keys the
     * token symbol lookup and the stored asset ID.
     */
    private String outaddress;
    // 是否是代币交易
    private boolean isContract = false;
    // 收款地址
    private String reciveAddress = "";
    // 代币地址
    private String contractAddress = "";
    /**
     * Token amount as the text from the "a" key; shown, spoken, parsed as a double for records and
     * truncated for analytics.
     */
    private String mTokenBalance = "";
    /**
     * 是否是语音输出地址
     */
    private boolean isSpeech;
    private String mTokenSymbol = "";

    /**
     * 发送地址
     */
    private String address;
    /**
     * Raw signed transaction hex from "d"; sendTx prefixes "0x" to it, and it is also stored as
     * the record's raw transaction.
     */
    private String data;
    private String result;
    /**
     * Address that a scanned address is checked against in onActivityResult.
     */
    private String selectAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_tx_eth);
        mContext = this;
        dbManager = new UserBehaviorManager(this);
        mInfo = new UserBehaveModel();

        MobclickAgent.onEvent(mContext, "broadtx_activity");
        // Runs before initView because initView may start speech at once, and initialTts needs
        // mSampleDirPath and the copied model files.
        initialEnv();
        initView();
        addBackEvent();

    }


    /**
     * Reads the intent, derives every transaction field the other methods use, wires the scan
     * button and chooses between speech mode and showing the send button directly.
     */
    private void initView() {
        noSend = (Button) findViewById(R.id.btn_no_send_tx);
        checkaddress = (Button) findViewById(R.id.check_address);
        tvOutamount = (TextView) findViewById(R.id.lv_outputs_value);
        tvOutAddress = (TextView) findViewById(R.id.lv_outputs_address);
        mTxIdLay = (RelativeLayout) findViewById(R.id.txid_lay);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvHash = (TextView) findViewById(R.id.tv_hash);
        btnSendBroadcastTx = (Button) findViewById(R.id.btn_send_broadcast_tx);
        btnSendBroadcastTx.setOnClickListener(this);
        tvTitle.setText(getResources().getString(R.string.text_broadtx_detail));
        mTransactionInfo = new EthTransactionInfo();
        cointype = (CoinType) getIntent().getSerializableExtra("type");
        result = getIntent().getStringExtra("result");

        // With the deal-ether flag set the coin is swapped: EthereumMain becomes EthClassicMain
        // and any other type becomes EthereumMain. The handler clears the flag after a successful
        // broadcast.
        boolean isdealEther = BaseApplication.sp.getIsDealEther();
        if (isdealEther) {
            cointype = cointype.equals(EthereumMain.get()) ? EthClassicMain.get() : EthereumMain.get();
        }
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.text_broading));
        pd.setCancelable(true);
        try {
            JSONObject jsonObject = new JSONObject(result);
            address = jsonObject.getString("f");
            data = jsonObject.getString("d");
            // A "ca" key marks a token transfer; its value is the real recipient, while the raw
            // transaction's receiver is the token contract.
            if (jsonObject.has("ca")) {//代币交易
                reciveAddress = jsonObject.getString("ca");
                mTokenBalance = jsonObject.getString("a");
                isContract = true;
            } else {
                isContract = false;
            }

            mTransactionInfo = EthParseUtil.parse(data);
            if (mTransactionInfo != null) {
                // The nonce's string form is parsed as a decimal int, so a value beyond int range
                // throws NumberFormatException, which the JSONException catch does not handle.
                mNonce = Integer.parseInt(mTransactionInfo.getNonce() + "");
                outaddress = mTransactionInfo.getReceiveAddress();
                if (isContract) {
                    // Symbol is looked up by contract address and appended straight after the
                    // amount text, with no space.
                    mTokenSymbol = CoinBase.getEthTokenSymbol(mContext, outaddress);
                    tvOutamount.setText(mTokenBalance + mTokenSymbol);
                    tvOutAddress.setText(reciveAddress);
                    mOutAddress = reciveAddress;
                    selectAddress = reciveAddress;
                    contractAddress = mTransactionInfo.getReceiveAddress();//合约地址
                    mInfo.setCoinType(mTokenSymbol);
                    mInfo.setCoinID(Constant.USER_STATICTIS_TOKENID);
                } else {
                    // The wei value is turned into hex and then into a coin-unit string before the
                    // symbol is appended.
                    tvOutamount.setText(EthUtil.ETHToStr(EthUtil.toHexString(mTransactionInfo.getValue() + "")) + cointype.getSymbol());
                    tvOutAddress.setText(mTransactionInfo.getReceiveAddress());
                    mOutAddress = mTransactionInfo.getReceiveAddress();
                    selectAddress = mTransactionInfo.getReceiveAddress();
                    mInfo.setCoinType(cointype.getSymbol());
                    mInfo.setCoinID(cointype.getCoinID());
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Chosen after the possible swap, so the endpoint follows the coin actually shown; every
        // type other than EthereumMain goes to the ETC endpoint.
        if (cointype.equals(EthereumMain.get())) {
            mUrl = API.ETH_HTTP_ADDRESS;
        } else {
            mUrl = API.ETC_HTTP_ADDRESS;
        }
        coiname = CoinUtil.getTxlistCoinName(cointype);

        // Starts the scanner with scantype 1; the scanned text comes back in onActivityResult
        // under REQUEST_ADDRESS_SCAN.
        checkaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, CaptureActivity.class);
                intent.putExtra("scantype", 1);
                BroadcastEthTxActivity.this.startActivityForResult(intent, REQUEST_ADDRESS_SCAN);
            }
        });
        isSpeech = BaseApplication.sp.getIsSupportSpeech();
        // In speech mode the send button stays hidden until speech finishes or fails
        // (MSG_SPEECH_STOP/ERROR). Engine setup runs off the UI thread, and only handler messages
        // touch views.
        if (isSpeech) {
            btnSendBroadcastTx.setVisibility(View.GONE);
            noSend.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setSpeech();
                }
            }).start();

        } else {
            btnSendBroadcastTx.setVisibility(View.VISIBLE);
            noSend.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the spoken text, the last four characters of the recipient separated by spaces (an
     * address ending "a3f9" is read as "a 3 f 9") plus the amount, then hands it to initialTts.
     */
    private void setSpeech() {
        // With no receiver there is nothing to read; the error message brings the send button back
        // and shows a toast.
        if (outaddress == null || outaddress.isEmpty()) {
            handler.sendEmptyMessage(MSG_SPEECH_ERROR);
            return;
        }
        String s = outaddress.substring(0, 1) + " " + outaddress.substring(1, 2) + " " + outaddress.substring(2, 3);
        String content;
        if (isContract) {//是否是代币交易
            // For tokens the spoken characters come from the "ca" recipient, not the contract
            // address in outaddress.
            String addressender = reciveAddress.substring(reciveAddress.length() - 4, reciveAddress.length() - 3) + " " + reciveAddress.substring(reciveAddress.length() - 3, reciveAddress.length() - 2) + " " + reciveAddress.substring(reciveAddress.length() - 2, reciveAddress.length() - 1) + " " + reciveAddress.substring(reciveAddress.length() - 1, reciveAddress.length() + 0);
            content = getResources().getString(R.string.text_toaddress) + addressender + getResources().getString(R.string.text_toaddress_to) + mTokenBalance + mTokenSymbol;
        } else {
            String addressender = outaddress.substring(outaddress.length() - 4, outaddress.length() - 3) + " " + outaddress.substring(outaddress.length() - 3, outaddress.length() - 2) + " " + outaddress.substring(outaddress.length() - 2, outaddress.length() - 1) + " " + outaddress.substring(outaddress.length() - 1, outaddress.length() + 0);
            // Coin amount is formatted the same way as the screen text, but followed by coiname
            // rather than the symbol.
            content = getResources().getString(R.string.text_toaddress) + addressender + getResources().getString(R.string.text_toaddress_to) + EthUtil.ETHToStr(EthUtil.toHexString(mTransactionInfo.getValue() + "")) + coiname;
        }

        initialTts(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_broadcast_tx: {
                boolean hasNetwork = BicUtils.hasNetwork(this);
                if (!hasNetwork) {
                    showNetWorkNotice(this);

                } else {
                    // The progress dialog stays up through both network steps; the handler
                    // dismisses it on each message it receives.
                    pd.show();
                    new Thread(getnonceTASK).start();

                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fills in the remaining statistics fields and inserts the row; the time is stored as whole
     * seconds since the epoch.
     */
    private void saveStaInfo(String hash, String total) {

        mInfo.setUid("");
        mInfo.setTxId(hash);
        mInfo.setCoinTime(System.currentTimeMillis() / 1000 + "");
        mInfo.setCoinAddress(mOutAddress);
        mInfo.setStatiscType(Constant.USER_STATICTIS_BROAD);
        mInfo.setSystemType(Constant.USER_SYSTEM_TYPE);
        mInfo.setCoinSum(total);
        dbManager.insert(mInfo);
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine only when speech mode was on and the engine was created.
        super.onDestroy();
        /**
         * 释放语音播放资源
         */
        if (isSpeech && mSpeechSynthesizer != null) {
            mSpeechSynthesizer.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Releases the speech engine as the screen is left by back press, whether or not onDestroy
        // also runs.
        super.onBackPressed();
        /**
         * 释放语音播放资源
         */
        if (isSpeech && mSpeechSynthesizer != null) {
            mSpeechSynthesizer.release();
        }

    }

    /**
     * Runs on a worker thread. Posts an eth_sendRawTransaction JSON-RPC call and passes the raw
     * reply to the handler as MSG_BROAD_SUCESS even when it holds an error object. Only an
     * exception produces MSG_BROAD_FAIL.
     */
    public void sendTx(String tx) {
        try {
            String url = mUrl;
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_sendRawTransaction\",\"params\":" + "[\"0x" + tx + "\"],\"id\":1" + "}";
            String result = String.valueOf(EthThread.post(url, postdata));
            Message msg = handler.obtainMessage();
            msg.obj = result;
            msg.what = MSG_BROAD_SUCESS;
            handler.sendMessage(msg);

        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_BROAD_FAIL);
        }
    }


    /**
     * Runs on a worker thread. Asks the node for the sender's transaction count at the "latest"
     * block, which is the nonce the next transaction must use. The reply goes to the handler.
     */
    public void getNonce(String address) {
        try {
            String url = mUrl;
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_getTransactionCount\",\"params\":" + "[\"" + address + "\", \"latest\"],\"id\":1" + "}";
            String result = String.valueOf(EthThread.post(url, postdata));
            Message msg = handler.obtainMessage();
            msg.obj = result;
            msg.what = MSG_GETNONCE_SUCESS;
            handler.sendMessage(msg);

        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_GETNONCE_FAIL);
        }
    }

    /**
     * Handler message codes; the nonce and broadcast codes are sent only from the worker threads
     * above.
     */
    public static final int MSG_GETNONCE_SUCESS = 24;
    public static final int MSG_GETNONCE_FAIL = 25;
    public static final int MSG_BROAD_SUCESS = 22;
    public static final int MSG_BROAD_FAIL = 23;

    /**
     * Saves analytics, a statistics row and the local transaction record for a broadcast hash. Any
     * exception here is swallowed, so a failed save never affects the already finished broadcast.
     */
    private void saveTransactionRecord(String txhash) {
        commmitUmeng();
        try {
            BicTxRecordInfo bic = new BicTxRecordInfo();
            bic.setTxId(txhash);
            // The recorded fee is the coin type's configured fee value, not a fee read from the
            // transaction.
            bic.setSpentFee(cointype.getFeeValue().getValue());
            long total = 0;

            bic.setCoinType(cointype.getSymbol());
            if (!isContract) {//是否是代币交易
                // Converts the value to a coin-unit string, parses it as a double and scales it to
                // a long with BicUtils for the coin type.
                total = BicUtils.parseDoubleTOLong(Double.parseDouble(EthUtil.ETHToStr(EthUtil.toHexString(mTransactionInfo.getValue() + ""))), cointype);
                bic.setSpentTotal(total);
                bic.setIsCoin(0);
                bic.setAssetID("0");
                saveStaInfo(txhash, BicUtils.parseLongValue(total, cointype));

            } else {
                // Token transfers are stored with isCoin 3, the contract address as asset ID, and
                // the token amount in 1e-8 units as spent total. Plain transfers use isCoin 0 and
                // asset ID "0".
                bic.setIsCoin(3);
                bic.setAssetID(outaddress);
                bic.setAssetType("" + mTokenSymbol);
                bic.setSpentTotal(BicUtils.parseDoubleTOLong(Double.parseDouble(mTokenBalance), cointype));
                bic.setmTokenValue(mTokenBalance);
                saveStaInfo(txhash, mTokenBalance);
            }

            // New records start unconfirmed: depth 0 and status 0, timed at broadcast.
            bic.setBroadTime(BicUtils.getCurrentTime());
            bic.setBlockDepth(0);
            bic.setmRawTx(data);
            bic.setStatus(0);
            // Inserts only if no record with this hash exists, so a repeated success reply does
            // not create a duplicate.
            boolean isExits = DataBaseUtils.get(this).isTxRecordExits(txhash);

            if (!isExits) {
                DataBaseUtils.get(this).insertTxRecord(bic);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 统计交易量
     */
    private void commmitUmeng() {
        String symbol;
        String amount;
        if (isContract) {
            symbol = mTokenSymbol;
            amount = mTokenBalance;
        } else {
            symbol = cointype.getSymbol();
            amount = EthUtil.ETHToStr(EthUtil.toHexString(mTransactionInfo.getValue() + ""));
        }

        int totalnum = (int) Double.parseDouble(amount);
        Map<String, String> map_value = new HashMap<String, String>();
        map_value.put("type", symbol);
        MobclickAgent.onEventValue(BroadcastEthTxActivity.this, "broad_tx_amount", map_value, totalnum);
    }

    public static final int MSG_SPEECH_START = 32;
    public static final int MSG_SPEECH_STOP = 33;
    public static final int MSG_SPEECH_ERROR = 34;
    /**
     * Created as a field while the activity is built on the main thread, so every message is
     * handled on the UI thread. Each message first dismisses the progress dialog, including speech
     * messages.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
            switch (msg.what) {
                case MSG_BROAD_SUCESS: {
                    String res = (String) msg.obj;
                    dismiss();
                    try {

                        JSONObject jsonObject = new JSONObject(res);
                        // A node error is shown in a dialog only when the error object has a
                        // "message"; the screen stays open so the user can retry.
                        if (jsonObject.has("error")) {
                            JSONObject jsondata = jsonObject.getJSONObject("error");
                            if (jsondata.has("message")) {
                                String code = jsondata.getString("code");
                                String errormessage = jsondata.getString("message");
                                new AlertDialog.Builder(BroadcastEthTxActivity.this).setTitle(getResources().getString(R.string.broad_tx_fail)).setMessage(errormessage).setPositiveButton(getResources().getString(R.string.text_sure), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                            }
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.text_broad_sucess), Toast.LENGTH_SHORT).show();
                            // On success "result" holds the transaction hash, which becomes the
                            // record's ID.
                            saveTransactionRecord(jsonObject.getString("result"));
                            boolean isdealEther = BaseApplication.sp.getIsDealEther();
                            // Clears the deal-ether flag so later screens use the coin type
                            // unswapped.
                            if (isdealEther) {
                                BaseApplication.sp.setIsDealEther(false);
                            }
                            // Opens the record list and closes this screen, so a second press
                            // cannot broadcast the same transaction.
                            startActivity(new Intent(mContext, TxRecordListActivity.class));
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                case MSG_BROAD_FAIL: {
                    Toast.makeText(mContext, getResources().getString(R.string.text_network_error), Toast.LENGTH_SHORT)
                            .show();
                    break;
                }

                // The reply's "result" is a hex count. EthUtil.BigHexToString converts it and it
                // is parsed as an int, then compared with the signed nonce. A match starts the
                // broadcast on a new thread; a mismatch stops with a toast.
                case MSG_GETNONCE_SUCESS: {
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("error")) {
                            JSONObject jsonerror = jsonObject.getJSONObject("error");
                            String errrocode = jsonerror.getString("code");
                            String errormessage = jsonerror.getString("message");
                            // Shows the error code and message joined with no separator, under an
                            // empty title.
                            new AlertDialog.Builder(BroadcastEthTxActivity.this)
                                    .setTitle("").setMessage(errrocode + errormessage).setPositiveButton(getResources().getString(R.string.text_sure), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        } else {
                            String value = jsonObject.getString("result");
                            int nonce = Integer.parseInt(EthUtil.BigHexToString(value));
                            if (mNonce != nonce) {
                                Toast.makeText(mContext, getResources().getString(R.string.text_nonce_error), Toast.LENGTH_SHORT).show();
                            } else {
                                new Thread(broadTask).start();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                // Speech callbacks come from the engine's threads and only post these codes;
                // visibility is changed here on the UI thread.
                case MSG_SPEECH_START: {
                    btnSendBroadcastTx.setVisibility(View.GONE);
                    noSend.setVisibility(View.VISIBLE);
                    break;
                }
                case MSG_SPEECH_STOP: {
                    btnSendBroadcastTx.setVisibility(View.VISIBLE);
                    noSend.setVisibility(View.GONE);
                    break;
                }
                case MSG_SPEECH_ERROR: {
                    btnSendBroadcastTx.setVisibility(View.VISIBLE);
                    noSend.setVisibility(View.GONE);
                    Toast.makeText(mContext, getString(R.string.text_voice_err),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                // Code 111 rebuilds the spoken text and restarts speech on the UI thread.
                case 111: {
                    setSpeech();
                    break;
                }
            }
        }
    };

    /**
     * Reads data when run, so it sends whatever raw transaction initView stored.
     */
    Runnable broadTask = new Runnable() {
        @Override
        public void run() {
            sendTx(data);
        }
    };
    /**
     * Reads address, the "f" sender from the intent, when run.
     */
    Runnable getnonceTASK = new Runnable() {
        @Override
        public void run() {
            getNonce(address);
        }
    };

    /**
     * pd is created in initView, so the null check covers messages that arrive before it.
     */
    private void dismiss() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Checks a scanned address against the expected recipient and reports match or mismatch in a
     * dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADDRESS_SCAN && resultCode == RESULT_OK) {
            String mScanResult = data.getStringExtra("result");
            // Keeps the text before the first '?' and after the last ':' ahead of it. This strips a URI scheme
            // and query: "ethereum:0xab12?value=1" becomes "0xab12". A bare address passes through
            // unchanged.
            mScanResult = StringUtil.scanAddress(mScanResult);
            // 协议地址校验
            if (selectAddress.equals(mScanResult) || selectAddress.equals("0x" + mScanResult)) {
                DialogHelper.checkAddress(mContext, true, getResources().getString(R.string.text_check_sucess), new DialogHelper.onCheckClickListener() {
                    @Override
                    public void onCheckClick(String content) {
                        dismiss();
                    }
                });
            } else {
                DialogHelper.checkAddress(mContext, false, getResources().getString(R.string.text_check_fail), new DialogHelper.onCheckClickListener() {

                    @Override
                    public void onCheckClick(String content) {
                        dismiss();
                    }
                });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Storage folder for the speech models and license, set once in initialEnv and reused by
     * initialTts.
     */
    private String mSampleDirPath;
    private static final String SAMPLE_DIR_NAME = "daldera_baiduTTS";
    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
    private static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
    private static final String LICENSE_FILE_NAME = "temp_license";
    private static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";
    private static final String ENGLISH_SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male_en.dat";
    private static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";
    /**
     * volatile because it is written on the speech thread and read on the UI thread in onDestroy
     * and onBackPressed.
     */
    private volatile SpeechSynthesizer mSpeechSynthesizer;


    /**
     * 将语音模型和授权文件从assets拷贝到SD卡目录
     */
    private void initialEnv() {
        if (mSampleDirPath == null) {
            String sdcardPath = Environment.getExternalStorageDirectory().toString();
            mSampleDirPath = sdcardPath + "/" + SAMPLE_DIR_NAME;
        }
        makeDir(mSampleDirPath);
        copyFromAssetsToSdcard(false, SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, SPEECH_MALE_MODEL_NAME, mSampleDirPath + "/" + SPEECH_MALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, TEXT_MODEL_NAME, mSampleDirPath + "/" + TEXT_MODEL_NAME);
        copyFromAssetsToSdcard(false, LICENSE_FILE_NAME, mSampleDirPath + "/" + LICENSE_FILE_NAME);
        copyFromAssetsToSdcard(false, "english/" + ENGLISH_SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/"
                + ENGLISH_SPEECH_FEMALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, "english/" + ENGLISH_SPEECH_MALE_MODEL_NAME, mSampleDirPath + "/"
                + ENGLISH_SPEECH_MALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, "english/" + ENGLISH_TEXT_MODEL_NAME, mSampleDirPath + "/"
                + ENGLISH_TEXT_MODEL_NAME);

    }

    private void makeDir(String dirPath) {
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 将需要的资源文件拷贝到SD卡中使用
     *
     * @param isCover 是否覆盖已存在的目标文件
     */
    private void copyFromAssetsToSdcard(boolean isCover, String source, String dest) {
        File file = new File(dest);
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = getResources().getAssets().open(source);
                String path = dest;
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int size = 0;
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 初始化语音合成引擎并播报文本
     */
    private void initialTts(String text) {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);//回调监听
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");//设置合成的音量

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5"); //语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5"); //音调

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mSampleDirPath+"/"+SPEECH_FEMALE_MODEL_NAME);
        mSpeechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
        mSpeechSynthesizer.setAppId("YOUR_APP_ID");

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // 离线资源文件需在initTts前从assets复制到SD卡
        mSpeechSynthesizer.initTts(TtsMode.MIX);
        mSpeechSynthesizer.speak(text);
        // If the screen began finishing while the engine was starting up, it is released at once
        // rather than left held.
        if (isFinishing()) {
            mSpeechSynthesizer.release();
        }
    }


    /**
     * Synthesis start hides the send button; only the start, finish and error callbacks change the
     * screen, and the others only log.
     */
    @Override
    public void onSynthesizeStart(String s) {
        handler.sendEmptyMessage(MSG_SPEECH_START);
        Log.v("onSynthesizeStart", "_____");
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
        Log.v("onSynthesizeDataArrived", "_____");
    }

    @Override
    public void onSynthesizeFinish(String s) {
        Log.v("onSynthesizeFinish", "_____");
    }

    @Override
    public void onSpeechStart(String s) {
        Log.v("onSpeechStart", "_____");
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
        Log.v("onSpeechProgressChanged", "_____");
    }

    @Override
    public void onSpeechFinish(String s) {
        handler.sendEmptyMessage(MSG_SPEECH_STOP);
        Log.v("onSpeechFinish", "_____");
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        handler.sendEmptyMessage(MSG_SPEECH_ERROR);
        Log.v("speech_onError", "_____");
    }
}
