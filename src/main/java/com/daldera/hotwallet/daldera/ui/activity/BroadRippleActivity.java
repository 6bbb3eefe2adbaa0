/*
 * Shows a raw transaction that arrives in the intent as JSON, lets the user check the receiving
 * address by scanning it, and broadcasts the payload when asked. onCreate binds the views,
 * initView parses the intent JSON into fields, and initData either starts a spoken readout on a
 * background thread or shows the send button at once. Speech callbacks and BroadRippleTxThread
 * report back only through the handlers Handler. For a broadcast reply, the handler either stores
 * the transaction locally and opens the record list, or shows the error. The synthesizer is
 * created on the speech thread and released on the UI thread, so that field is shared between the
 * two threads.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.db.UserBehaviorManager;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.model.UserBehaveModel;
import com.daldera.hotwallet.daldera.network.BroadRippleTxThread;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadRippleActivity extends BaseActivity implements View.OnClickListener,SpeechSynthesizerListener {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_back)
    RelativeLayout mBackLay;
    @Bind(R.id.lv_outputs_value)
    TextView balance;
    @Bind(R.id.check_address)
    Button checkAddress;
    @Bind(R.id.lv_outputs_address)
    TextView mRecviceAddress;
    @Bind(R.id.btn_send_broadcast_tx)
    Button mSednTx;
    @Bind(R.id.btn_no_send_tx)
    Button mNosenTx;
    @Bind(R.id.tv_tx_fee)
    TextView mNemFee;
    /**
     * Filled from key "f" of the intent JSON; shown on screen, spoken by setSpeech and copied into
     * mOutAddress and selectAddress.
     */
    private String reciveAddress;
    /**
     * The address that a scanned code must equal for the check in onActivityResult to pass.
     */
    private String selectAddress;
    /**
     * A decimal string, parsed again in saveTransactionRecord and commmitUmeng.
     */
    private String amount;
    /**
     * Key "d" of the intent JSON; it is the payload handed to BroadRippleTxThread and stored as
     * the raw transaction.
     */
    private String data;
    private String txFee;
    private String result;
    private CoinType cointype;
    private String mOutAddress;
    /**
     * Set in onCreate before initView, so that the handler, dialogs and database helpers all have
     * an activity context.
     */
    private Context context;


    // tts 语音集成
    private boolean isSpeech = false;

    private String coiname;



    private static final String SAMPLE_DIR_NAME = "daldera_baiduTTS";
    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
    private static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
    private static final String LICENSE_FILE_NAME = "temp_license";
    private static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";
    private static final String ENGLISH_SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male_en.dat";
    private static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";
    private String mSampleDirPath;


    /**
     * Volatile because initialTts assigns it on the speech thread, while onClick, onBackPressed
     * and onDestroy read it on the UI thread.
     */
    private volatile SpeechSynthesizer mSpeechSynthesizer;



    UserBehaviorManager dbManager;
    UserBehaveModel mInfo;
    /**
     * These what values share the handlers switch with 35 and 82, so the numbers must stay
     * distinct.
     */
    public static final int MSG_SPEECH_START = 32;
    public static final int MSG_SPEECH_STOP = 33;
    public static final int MSG_SPEECH_ERROR = 34;


    /**
     * Created on the UI thread, so every case below runs there. Speech callbacks and the broadcast
     * thread reach the views only through these messages. 35 carries the JSON reply in msg.obj,
     * and 82 turns the send button back on and shows a failure toast.
     */
    Handler handlers = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // While the readout plays, the send button is hidden and mNosenTx is shown, so
                // nothing can be broadcast until speech ends or fails.
                case MSG_SPEECH_START:
                    mSednTx.setVisibility(View.GONE);
                    mNosenTx.setVisibility(View.VISIBLE);
                    break;

                case MSG_SPEECH_STOP:
                    mSednTx.setVisibility(View.VISIBLE);
                    mNosenTx.setVisibility(View.GONE);
                    break;
                case MSG_SPEECH_ERROR:
                    mSednTx.setVisibility(View.VISIBLE);
                    mNosenTx.setVisibility(View.GONE);
                    Toast.makeText(context,getString(R.string.text_voice_err),Toast.LENGTH_SHORT).show();
                    break;

                // The reply is accepted only when result.engine_result_code is "0" or "-89"; any
                // other code goes to the error dialog.
                case 35:
                    String jsonData = (String) msg.obj;
                    try {
                        JSONObject obj = new JSONObject(jsonData).getJSONObject("result");
                        String resultMessage = obj.getString("engine_result_message");
                        String engineresult = obj.getString("engine_result");
                        String resultcode = obj.getString("engine_result_code");
                        JSONObject txjson = obj.getJSONObject("tx_json");

                        if (resultcode.equals("0")||resultcode.equals("-89")) {

                                Toast.makeText(context, getResources().getString(R.string.text_broad_sucess), Toast.LENGTH_SHORT).show();

                                // Saved before leaving the screen, using the hash from tx_json.
                                saveTransactionRecord(txjson.getString("hash"));

                                // Finishing after opening the list means Back does not return to a
                                // transaction that was already sent.
                                startActivity(new Intent(context,TxRecordListActivity.class));
                                finish();



                        }else {
                            // The dialog needs a live window, so it is skipped once the activity
                            // is finishing.
                            if (!isFinishing()) {
                                if (resultMessage.contains("Insufficient XRP to send")) {
                                    resultMessage = getResources().getString(R.string.text_ripple_remind);
                                }
                                // For code "12" and message "abc" the text reads "error_code12
                                // abc"; confirming closes the screen, and the send button stays
                                // disabled until then.
                                new AlertDialog.Builder(context).setMessage("error_code" + resultcode + " " + resultMessage).setPositiveButton(getResources().getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).create().show();
                            }
                        }
                    } catch (JSONException e) {
                        // Any missing key, including "hash" in tx_json, lands here. The send
                        // button comes back, a toast appears and the screen stays open.
                        e.printStackTrace();
                        mSednTx.setEnabled(true);
                        Toast.makeText(context, getResources().getString(R.string.broad_tx_fail), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 82:
                    mSednTx.setEnabled(true);
                    Toast.makeText(context, getResources().getString(R.string.broad_tx_fail), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and the binding must happen before
        // initView touches the views.
        setContentView(R.layout.activity_broad_ripple_tx);
        ButterKnife.bind(this);

        MobclickAgent.onEvent(this, "broadtx_activity");

        // Created before any broadcast reply can reach saveStaInfo.
        dbManager = new UserBehaviorManager(this);

        context=this;
        initView();

        initData();
    }
    private void initView() {
        tvTitle.setText(getResources().getString(R.string.text_broadtx_detail));
        mBackLay.setOnClickListener(this);
        checkAddress.setOnClickListener(this);
        mSednTx.setOnClickListener(this);

        // Both extras come from the caller: "type" is the coin, and "result" is the JSON with keys
        // f, ca, a, d and fe.
        cointype = (CoinType) getIntent().getSerializableExtra("type");
        result = getIntent().getStringExtra("result");
        coiname = CoinUtil.getTxlistCoinName(cointype);

        JSONObject json = null;
        try {
            // The keys are read in order, so a missing key leaves it and every later field unset;
            // the catch only logs the error.
            json = new JSONObject(result);
            reciveAddress = json.getString("f");
            String sendAddress = json.getString("ca");
            amount = json.getString("a");
            data = json.getString("d");
            txFee = json.getString("fe");

            // Amount and fee are shown with the coin symbol appended after a space, for example
            // "20" becomes "20 " plus the symbol.
            balance.setText(amount + " " + cointype.getSymbol());
            mRecviceAddress.setText(reciveAddress);
            mOutAddress = reciveAddress;
            mNemFee.setText(txFee + " " + cointype.getSymbol());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs outside the try, so selectAddress always equals reciveAddress, even when
        // parsing stopped early.
        selectAddress = reciveAddress;
    }

    private void initData() {

        // With speech on, the send button stays hidden until MSG_SPEECH_STOP or MSG_SPEECH_ERROR
        // brings it back.
        isSpeech = BaseApplication.sp.getIsSupportSpeech();
        if (isSpeech) {
            mSednTx.setVisibility(View.GONE);
            mNosenTx.setVisibility(View.VISIBLE);
            // Synthesizer setup runs off the UI thread, and its callbacks reach the views only
            // through handlers.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setSpeech();
                }
            }).start();

        }else{
            mSednTx.setVisibility(View.VISIBLE);
            mNosenTx.setVisibility(View.GONE);
        }
    }



    /**
     * Records the broadcast as a user-behaviour row through dbManager, with the uid left blank.
     * The time is in seconds because integer division drops the milliseconds, so 12345 ms becomes
     * "12".
     */
    private void saveStaInfo(String hash,String total){
        mInfo = new UserBehaveModel();
        mInfo.setUid("");
        mInfo.setTxId(hash);
        mInfo.setCoinType(cointype.getSymbol());
        mInfo.setCoinID(cointype.getCoinID());
        mInfo.setCoinTime("" + System.currentTimeMillis() / 1000);
        mInfo.setCoinAddress(mOutAddress);
        mInfo.setStatiscType(Constant.USER_STATICTIS_BROAD);
        mInfo.setSystemType(Constant.USER_SYSTEM_TYPE);
        mInfo.setCoinSum(total);
        dbManager.insert(mInfo);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_address:
                Intent intent = new Intent(BroadRippleActivity.this, CaptureActivity.class);
                intent.putExtra("scantype", 1);
                // The scanner result comes back in onActivityResult under REQUEST_ADDRESS_SCAN.
                startActivityForResult(intent, REQUEST_ADDRESS_SCAN);
                break;

            case R.id.btn_send_broadcast_tx:
                // The button is disabled before the thread starts so that a second tap cannot
                // broadcast twice; only message 82 and a JSON parse failure turn it back on.
                mSednTx.setEnabled(false);
                BroadRippleTxThread broadRippleTxThread = new BroadRippleTxThread(data, handlers, context);
                broadRippleTxThread.start();
                break;

            case R.id.tv_back:
                // The synthesizer exists only if speech was enabled and the speech thread got as
                // far as initialTts.
                if (isSpeech) {
                    if (mSpeechSynthesizer != null) {
                        mSpeechSynthesizer.release();
                    }
                }
                finish();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first, and the synthesizer is then released;
        // onDestroy releases it as well.
        if (isSpeech) {
            if (mSpeechSynthesizer != null) {
                mSpeechSynthesizer.release();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isSpeech) {
            if (mSpeechSynthesizer != null) {
                mSpeechSynthesizer.release();
            }
        }
    }


    private static final int REQUEST_ADDRESS_SCAN=1;
    /**
     * Runs on the speech thread. It spells out the last four characters of reciveAddress separated
     * by spaces, so an address ending "7Kq9" is read as "7 K q 9". The address must have at least
     * four characters, or substring throws. The spoken text is the text_toaddress string, those
     * characters, text_toaddress_to, the amount and the coin name.
     */
    private void setSpeech() {

        String addressender = reciveAddress.substring(reciveAddress.length() - 4, reciveAddress.length() - 3) + " " + reciveAddress.substring(reciveAddress.length() - 3, reciveAddress.length() - 2) +
                " " + reciveAddress.substring(reciveAddress.length() - 2, reciveAddress.length() - 1) + " " + reciveAddress.substring(reciveAddress.length() - 1, reciveAddress.length() + 0);
        String content = getResources().getString(R.string.text_toaddress) + addressender+ getResources().getString(R.string.text_toaddress_to)+amount+coiname;

        initialTts(content);

    }

    private void initialTts(String text) {

        // The synthesizer is a shared singleton, and this activity is its listener, so every
        // callback below comes back here.
        this.mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置发音人音量, 范围0~9

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        // 设置语速, 范围0~9

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // 设置语调, 范围0~9

        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);
        // 设置语音模型文件路径
        mSpeechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
        mSpeechSynthesizer.setAppId("YOUR_APP_ID");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // 设置发音策略

        mSpeechSynthesizer.initTts(TtsMode.MIX);

        mSpeechSynthesizer.speak(text);
        // 开始播放
        if (isFinishing()) {
            mSpeechSynthesizer.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of -1 is Activity.RESULT_OK, so a cancelled scan shows no dialog.
        if (requestCode == REQUEST_ADDRESS_SCAN && resultCode == -1)

        {

            String mScanResult = data.getStringExtra("result");
            //扫码结果处理，具体实现逻辑根据具体条码格式而定
            mScanResult = StringUtil.scanAddress(mScanResult);


            // A match shows the success dialog and anything else shows the failure dialog; both
            // listeners are empty, so the dialogs only inform the user.
            if (selectAddress.equals(mScanResult) || selectAddress.equals("" + mScanResult)) {

                DialogHelper.checkAddress(context, true, getResources().getString(R.string.text_check_sucess), new DialogHelper.onCheckClickListener() {
                    @Override
                    public void onCheckClick(String content) {

                    }
                });
            } else {
                DialogHelper.checkAddress(context, false, getResources().getString(R.string.text_check_fail), new DialogHelper.onCheckClickListener() {
                    @Override
                    public void onCheckClick(String content) {

                    }
                });
            }




        }
    }


    /**
     * 合成回调监听。
     */
    @Override
    public void onSynthesizeStart(String s) {
        // Going through handlers makes the button change run on the UI thread, which created the
        // Handler.
        handlers.sendEmptyMessage(MSG_SPEECH_START);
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
        // The end of playback is the only normal path that brings the send button back after a
        // readout.
        handlers.sendEmptyMessage(MSG_SPEECH_STOP);
        Log.v("onSpeechFinish", "_____");
    }

    /**
     * 当合成或者播放过程中出错时回调此接口
     *
     * @param s
     * @param speechError 包含错误码和错误信息
     */
    @Override
    public void onError(String s, SpeechError speechError) {
        // Errors restore the send button in the same way as MSG_SPEECH_STOP does, and also show a
        // toast.
        handlers.sendEmptyMessage(MSG_SPEECH_ERROR);

        Log.v("speech_onError", "_____");
    }




    /**
     * First sends the analytics event, then builds the record and writes the user-behaviour row.
     * The transaction is inserted only if its hash is not stored yet. Any exception inside the try
     * is swallowed, so the handler still goes on to the record list.
     */
    private void saveTransactionRecord(String txhash) {

        commmitUmeng();
        try {
            int isCoin = 4;
            int status = 6;


            BicTxRecordInfo bic = new BicTxRecordInfo();
            bic.setTxId(txhash);
            bic.setSpentFee(cointype.getFeeValue().getValue());
            bic.setCoinType(cointype.getSymbol());
            // The decimal amount is scaled to whole units; with "1.5" and a unit exponent of 6
            // this gives 1500000.
            bic.setSpentTotal(new BigDecimal(amount).movePointRight(cointype.getUnitExponent()).longValue());
            bic.setIsCoin(isCoin);
            bic.setBroadTime(BicUtils.getCurrentTime());
            bic.setBlockDepth(0);
            bic.setmRawTx(data);
            bic.setStatus(status);
            saveStaInfo(txhash,amount);
            // saveStaInfo has already run, so a repeated hash still adds a behaviour row but no
            // second transaction record.
            boolean isExits = DataBaseUtils.get(context).isTxRecordExits(txhash);
            if (!isExits) {
                DataBaseUtils.get(context).insertTxRecord(bic);
            }
        } catch (Exception e) {
        }
    }


    /**
     * The event value is an int, so the amount is cut toward zero: "2.75" is reported as 2.
     */
    private void commmitUmeng() {
        //自定义事件（带参数）
        int totalnum=(int)Double.parseDouble(amount);
        Map<String, String> map_value = new HashMap<String, String>();
        map_value.put("type", cointype.getSymbol());
        MobclickAgent.onEventValue(this, "broad_tx_amount", map_value, totalnum);
    }

}
