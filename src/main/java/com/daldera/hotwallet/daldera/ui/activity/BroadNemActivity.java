/*
 * Shows a NEM transfer signed elsewhere, lets the user check it, and then announces it. initView
 * reads the intent, decodes the amount, fee and recipient from the transfer bytes and fills the
 * screen, closing the screen if anything fails. initData then either shows the send button or
 * first speaks the recipient ending and the amount on a background thread; the speech callbacks
 * toggle the buttons through the handler. Sending posts the announce JSON unencrypted; on
 * acceptance a record and a behaviour row are stored and the record list opens. Scanning an
 * address compares it with the decoded recipient.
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
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.DialogHelper;
import com.umeng.analytics.MobclickAgent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.util.encoders.Hex;

/**
 * Confirms and broadcasts a NEM transfer signed on the cold wallet, passed in as JSON under the
 * "result" extra: {d, t, z} or {a, d, v, t}. In both, d is the NIS announce request
 * {"data": hex of the transfer, "signature": hex}, posted as is to /transaction/announce; a is the
 * signer's address. Amount, recipient and fee are read from the transfer data. When speech is
 * enabled, the address ending and the amount are read aloud first.
 */
public class BroadNemActivity extends BaseActivity implements View.OnClickListener, SpeechSynthesizerListener {

    private TextView tvTitle;
    private RelativeLayout mBackLay;
    private TextView balance;
    private Button checkAddress;
    private TextView mRecviceAddress;
    private Button mSednTx;
    private Button mNosenTx;
    private TextView mNemFee;

    private static final int REQUEST_ADDRESS_SCAN = 1;
    public static final int MSG_SPEECH_START = 32;
    public static final int MSG_SPEECH_STOP = 33;
    public static final int MSG_SPEECH_ERROR = 34;

    private Context context;
    private CoinType cointype;
    private String coiname;
    /**
     * announce holds the "d" JSON text exactly as received; it is posted and stored unchanged.
     */
    private String announce;
    private String reciveAddress;
    /**
     * The signer address from "a"; it is empty when the extra has no "a", and it is stored with
     * the behaviour row.
     */
    private String mOutAddress;
    /**
     * amount and fee are raw 8-byte integers read from the transfer; only the text that is shown,
     * spoken or logged passes through CoinUtil.getNemValue.
     */
    private long amount;
    private long fee;
    private boolean isSpeech = false;
    /**
     * Written on the speech thread and read in onDestroy on the main thread, hence volatile.
     */
    private volatile SpeechSynthesizer mSpeechSynthesizer;
    private UserBehaviorManager dbManager;

    /**
     * Created on the main thread with the activity, so speech callbacks arriving on other threads
     * reach the views on the UI thread.
     */
    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // While speech plays, only mNosenTx is shown; the send button returns when
                // speaking finishes or fails.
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
                    Toast.makeText(context, getString(R.string.text_voice_err), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same screen as the XRP broadcast.
        setContentView(R.layout.activity_broad_ripple_tx);
        MobclickAgent.onEvent(this, "broadtx_activity");
        dbManager = new UserBehaviorManager(this);
        context = this;
        initView();
        // initView calls finish when the intent data cannot be read; stopping here keeps initData
        // from speaking a recipient and amount that were never set.
        if (isFinishing()) {
            return;
        }
        initData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mBackLay = (RelativeLayout) findViewById(R.id.tv_back);
        balance = (TextView) findViewById(R.id.lv_outputs_value);
        checkAddress = (Button) findViewById(R.id.check_address);
        mRecviceAddress = (TextView) findViewById(R.id.lv_outputs_address);
        mSednTx = (Button) findViewById(R.id.btn_send_broadcast_tx);
        mNosenTx = (Button) findViewById(R.id.btn_no_send_tx);
        mNemFee = (TextView) findViewById(R.id.tv_tx_fee);
        tvTitle.setText(getResources().getString(R.string.text_broadtx_detail));
        mBackLay.setOnClickListener(this);
        checkAddress.setOnClickListener(this);
        mSednTx.setOnClickListener(this);

        cointype = (CoinType) getIntent().getSerializableExtra("type");
        coiname = CoinUtil.getTxlistCoinName(cointype);
        try {
            // A missing key, bad hex or too-short buffer all land in the catch below.
            JSONObject json = new JSONObject(getIntent().getStringExtra("result"));
            announce = json.getString("d");
            mOutAddress = json.optString("a");
            // The transfer fields come from the hex under the announce request's data key, not
            // from the other extra keys.
            readTransfer(new JSONObject(announce).getString("data"));
            balance.setText(CoinUtil.getNemValue("" + amount) + " " + cointype.getSymbol());
            mRecviceAddress.setText(reciveAddress);
            mNemFee.setText(CoinUtil.getNemValue("" + fee) + " " + cointype.getSymbol());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, getResources().getString(R.string.broad_tx_fail), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * A NEM transfer, little endian: type, version, time stamp (4 bytes each), signer public key
     * (length + bytes), fee (8), deadline (4), recipient address (length + ASCII), amount (8).
     */
    private void readTransfer(String data) {
        ByteBuffer buffer = ByteBuffer.wrap(Hex.decode(data)).order(ByteOrder.LITTLE_ENDIAN);
        // Skips type, version and time stamp, 4 bytes each.
        buffer.position(12);
        // getInt runs first, reading the key length and moving to 16, so position() then returns
        // 16; with a 32-byte key the buffer jumps to 48, just past the key.
        buffer.position(buffer.getInt() + buffer.position());
        // From 48: fee runs 48 to 56, the deadline is skipped at 56 to 60, and the recipient
        // length is at 60 to 64; a 40-character address fills 64 to 104, and the amount is the 8
        // bytes after it.
        fee = buffer.getLong();
        buffer.getInt();
        byte[] recipient = new byte[buffer.getInt()];
        buffer.get(recipient);
        // Decoded with the platform default charset, which reads ASCII address bytes unchanged.
        reciveAddress = new String(recipient);
        amount = buffer.getLong();
    }

    private void initData() {
        // In speech mode the send button appears only when speaking ends or fails.
        isSpeech = BaseApplication.sp.getIsSupportSpeech();
        if (isSpeech) {
            mSednTx.setVisibility(View.GONE);
            mNosenTx.setVisibility(View.VISIBLE);
            // Speech setup runs off the main thread; its callbacks return through handlers.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setSpeech();
                }
            }).start();
        } else {
            mSednTx.setVisibility(View.VISIBLE);
            mNosenTx.setVisibility(View.GONE);
        }
    }

    private void setSpeech() {
        // The last four characters of the address, spoken one at a time.
        String end = reciveAddress.substring(reciveAddress.length() - 4);
        String addressender = end.charAt(0) + " " + end.charAt(1) + " " + end.charAt(2) + " " + end.charAt(3);
        String content = getResources().getString(R.string.text_toaddress) + addressender
                + getResources().getString(R.string.text_toaddress_to) + CoinUtil.getNemValue("" + amount) + coiname;

        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(this);
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
        mSpeechSynthesizer.setAppId("YOUR_APP_ID");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        mSpeechSynthesizer.initTts(TtsMode.MIX);
        mSpeechSynthesizer.speak(content);
        // If the screen is already finishing once speaking starts, the engine is released right
        // away.
        if (isFinishing()) {
            mSpeechSynthesizer.release();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_address:
                Intent intent = new Intent(BroadNemActivity.this, CaptureActivity.class);
                intent.putExtra("scantype", 1);
                startActivityForResult(intent, REQUEST_ADDRESS_SCAN);
                break;
            case R.id.btn_send_broadcast_tx:
                // Disabled before the request so a second tap cannot announce twice; the failure
                // paths turn it back on.
                mSednTx.setEnabled(false);
                broadcast();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * NIS replies code 1 with the transaction hash when it accepts the transfer; any other code
     * comes with a message, shown in a dialog that closes the screen.
     */
    private void broadcast() {
        OkHttpUtils.postnoAes(API.NEM_HTTP_SERVER + "/transaction/announce", announce, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String respcd, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A reply such as {"code":1,"transactionHash":{"data":"..."}} counts as
                    // success, and that data string becomes the record's id.
                    if (obj.getInt("code") == 1) {
                        Toast.makeText(context, getResources().getString(R.string.text_broad_sucess), Toast.LENGTH_SHORT).show();
                        saveTransactionRecord(obj.getJSONObject("transactionHash").getString("data"));
                        startActivity(new Intent(context, TxRecordListActivity.class));
                        finish();
                    } else if (!isFinishing()) {
                        new AlertDialog.Builder(context).setMessage("error_code" + obj.getInt("code") + " " + obj.optString("message"))
                                .setPositiveButton(getResources().getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).create().show();
                    }
                } catch (JSONException e) {
                    // A reply that is not the expected JSON re-enables sending.
                    e.printStackTrace();
                    mSednTx.setEnabled(true);
                    Toast.makeText(context, getResources().getString(R.string.broad_tx_fail), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String message) {
                mSednTx.setEnabled(true);
                Toast.makeText(context, getResources().getString(R.string.broad_tx_fail), Toast.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * A behaviour row on every call, a transaction record once per hash.
     */
    private void saveTransactionRecord(String txhash) {
        String total = CoinUtil.getNemValue("" + amount);
        commmitUmeng(total);
        try {
            BicTxRecordInfo bic = new BicTxRecordInfo();
            bic.setTxId(txhash);
            bic.setSpentFee(fee);
            bic.setCoinType(cointype.getSymbol());
            // The fee and total are stored in raw transfer units, while the behaviour row gets the
            // display text total.
            bic.setSpentTotal(amount);
            bic.setIsCoin(4);
            bic.setBroadTime(BicUtils.getCurrentTime());
            bic.setBlockDepth(0);
            bic.setmRawTx(announce);
            bic.setStatus(6);
            // The behaviour row is written before the duplicate check; any exception while
            // building or inserting is swallowed, and the caller still opens the record list and
            // finishes.
            saveStaInfo(txhash, total);
            if (!DataBaseUtils.get(context).isTxRecordExits(txhash)) {
                DataBaseUtils.get(context).insertTxRecord(bic);
            }
        } catch (Exception e) {
        }
    }

    private void saveStaInfo(String hash, String total) {
        UserBehaveModel mInfo = new UserBehaveModel();
        mInfo.setUid("");
        mInfo.setTxId(hash);
        mInfo.setCoinType(cointype.getSymbol());
        mInfo.setCoinID(cointype.getCoinID());
        // Seconds since the epoch, as text.
        mInfo.setCoinTime("" + System.currentTimeMillis() / 1000);
        mInfo.setCoinAddress(mOutAddress);
        mInfo.setStatiscType(Constant.USER_STATICTIS_BROAD);
        mInfo.setSystemType(Constant.USER_SYSTEM_TYPE);
        mInfo.setCoinSum(total);
        dbManager.insert(mInfo);
    }

    private void commmitUmeng(String total) {
        Map<String, String> map_value = new HashMap<String, String>();
        map_value.put("type", cointype.getSymbol());
        // The integer cast truncates: a total of "12.7" is logged as 12, and any total below 1 as
        // 0.
        MobclickAgent.onEventValue(this, "broad_tx_amount", map_value, (int) Double.parseDouble(total));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADDRESS_SCAN && resultCode == RESULT_OK) {
            String mScanResult = data.getStringExtra("result");
            mScanResult = StringUtil.scanAddress(mScanResult);
            // NEM addresses are also written with dashes.
            boolean same = reciveAddress.equals(mScanResult.replace("-", ""));
            // The dialog only reports match or mismatch; its click handler does nothing.
            DialogHelper.checkAddress(context, same, getResources().getString(same ? R.string.text_check_sucess : R.string.text_check_fail), new DialogHelper.onCheckClickListener() {
                @Override
                public void onCheckClick(String content) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null when speech was off or its thread had not yet created the engine.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.release();
        }
    }

    @Override
    public void onSynthesizeStart(String s) {
        // Synthesis start, not playback start, is what hides the send button.
        handlers.sendEmptyMessage(MSG_SPEECH_START);
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {
    }

    @Override
    public void onSynthesizeFinish(String s) {
    }

    @Override
    public void onSpeechStart(String s) {
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {
    }

    @Override
    public void onSpeechFinish(String s) {
        // Only the end of playback brings the send button back; onError covers failed speech.
        handlers.sendEmptyMessage(MSG_SPEECH_STOP);
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        handlers.sendEmptyMessage(MSG_SPEECH_ERROR);
        Log.v("speech_onError", "_____");
    }
}
