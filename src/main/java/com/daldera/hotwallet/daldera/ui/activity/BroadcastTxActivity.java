/*
 * Shows a signed transaction passed in as JSON, lets the user check its outputs, can read them
 * aloud, and then broadcasts it. onCreate copies speech model files to external storage and
 * decodes the hex field "d" into a BitTransaction. It then sums the output values and collects the
 * input outpoints, and both output lists are built from the same outputs. For the Bitcoin main
 * coin, pressing send first checks the fee: either the cold-side fee "fe" or one worked out from
 * input values fetched from the server. That fee is compared with a size-based estimate before
 * sendTx. sendTx goes through MyHandler, which broadcasts, retries once on codes 1001/1002, and on
 * success saves a record and opens the record list.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.talravia.core.base.IcsTransaction;
import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.CoinType;
import com.talravia.core.wallet.families.bitcoin.BitTransaction;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.db.UserBehaviorManager;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.model.BicUtxoInfo;
import com.daldera.hotwallet.daldera.model.UserBehaveModel;
import com.daldera.hotwallet.daldera.socket.BicRequestCallback;
import com.daldera.hotwallet.daldera.socket.BicServerclient;
import com.daldera.hotwallet.daldera.socket.GetBlockMsgCallback;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.DialogHelper;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.ShowUtils;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.daldera.hotwallet.daldera.utils.WeakHandler;
import com.daldera.hotwallet.daldera.view.ListViewNoScroll;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.core.Utils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the send button click itself and receives the speech synthesizer's callbacks; those
 * callbacks only post messages, so button visibility always changes on the UI thread.
 */
public class BroadcastTxActivity extends BaseActivity implements View.OnClickListener, SpeechSynthesizerListener {
    private TextView tvTitle;
    private TextView tvHash;
    private LinearLayout changeLay;
    private ListViewNoScroll lvOutputs, lvChange;
    private Button btnSendBroadcastTx;
    private Button btnNoSendTx;
    private TextView mCopyTx, mColdTxFee, mFeeData;
    private Context mContext;
    /**
     * Static, so it is shared by every instance of this screen; it is set from the intent extra
     * "type" in initTrans and read by the adapters, the server clients and the saved records.
     */
    private static CoinType cointype;
    /**
     * Decoded transaction; its outputs, inputs and hash feed the lists, the spoken text, the fee
     * check and the saved record.
     */
    private BitTransaction t;
    /**
     * data holds the raw hex transaction from field "d", which is broadcast and copied to the
     * clipboard; result is the whole JSON string from the intent.
     */
    private String data, result;
    /**
     * Message codes for MyHandler, which covers broadcast, save and speech events; the two codes
     * further down go to mHandler instead.
     */
    public static final int MSG_BROADCAST_TX_SUCC = 0x11;
    public static final int MSG_BROADCAST_TX_FAILURE = 0x12;
    public static final int MSG_THIRD_BROADCAST_TX = 0x15;
    public static final int MSG_SAVE_FAILURE = 0x16;
    public static final int MSG_SPEECH_START = 0x22;
    public static final int MSG_SPEECH_STOP = 0x23;
    public static final int MSG_SPEECH_ERROR = 0x24;

    /**
     * Posted to mHandler by getInputValue and getTxFee when the input-value lookup ends.
     */
    public static final int MSG_GET_INPUT_VALUE_SUCESS = 0x25;
    public static final int MSG_GET_INPUT_VALUE_FAIL = 0x26;

    private BicServerclient client;
    /**
     * Weakly referenced handler, so pending network and speech messages do not keep a closed
     * activity alive.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Passed to every BicServerclient built here: 0 for the first broadcast, then set to 1 before
     * broadcastTx2, and clients built later keep using 1.
     */
    private int datefrom = 0;
    /**
     * Order matters: when hasChangeZero is true the last output is treated as change in the lists,
     * the speech text and the fee lookup.
     */
    private List<TransactionOutput> listOutput;
    private List<TransactionInput> listInput;
    private ProgressDialog pd;
    private String coiname;
    private String selectAddress;
    /**
     * Set from JSON key "z": 0 gives false, any other integer gives true; when the key is absent
     * it stays false.
     */
    private boolean hasChangeZero = false;
    private String mColdVersion;
    /**
     * Both are in the coin's smallest unit; outValue is summed once in initTrans, and inValue is
     * rebuilt each time mHandler gets a success message.
     */
    private long outValue = 0, inValue = 0;
    private IcsTransaction icsTx;
    private static final int REQUEST_ADDRESS_SCAN = 1;
    private String hash;
    private String mOutAddress;
    UserBehaviorManager dbManager;
    private String mInAddress;
    private RelativeLayout mTxIdLay;
    /**
     * All in whole coins: mColdFee comes from "fe", mRealFee is the fee being checked, and
     * mRecommendFee is size in KB times Constant.BTC_FEE_PERKB.
     */
    private double mRealFee = 0, mRecommendFee = 0, mColdFee = 0;
    /**
     * One bean per transaction input, holding the outpoint hash and index; getInputValue fills in
     * each value from the server reply.
     */
    private List<BicUtxoInfo.UtxoBean> mInputList;
    UserBehaveModel mInfo;

    private boolean isSpeech;
    /**
     * Looper of the background speech thread; it is kept so onDestroy can quit that thread. It is
     * volatile because it is set there and read on the UI thread.
     */
    private volatile Looper mSpeechLooper;

    private volatile SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Directory on external storage that receives the model and license files, and that initialTts
     * reads the female speech model from.
     */
    private String mSampleDirPath;
    private static final String SAMPLE_DIR_NAME = "daldera_baidu_TTS";
    private static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
    private static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male.dat";
    private static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
    private static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";
    private static final String ENGLISH_SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male_en.dat";
    private static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";
    private static final String LICENSE_FILE_NAME = "temp_license";


    /**
     * Order is required: the asset copy runs before any speech, and initTrans must fill cointype,
     * hash, listOutput and hasChangeZero before initView reads them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_tx);
        mContext = this;
        dbManager = new UserBehaviorManager(this);
        mInfo = new UserBehaveModel();
        mInputList = new ArrayList<BicUtxoInfo.UtxoBean>();

        MobclickAgent.onEvent(mContext, "broadtx_activity");
        initialEnv();
        initTrans();
        if (isFinishing()) return; // an unreadable transaction closes the screen
        initView();
        addBackEvent();
    }


    /**
     * Reads the intent's JSON. "v" and "fe" are optional together, "z" is optional, and "d" must
     * be hex. Any exception, such as a missing "d", a null extra, bad hex or a non-numeric "fe",
     * ends in finish().
     */
    private void initTrans() {
        try {
            result = getIntent().getStringExtra("result");
            cointype = (CoinType) getIntent().getSerializableExtra("type");

            JSONObject json = new JSONObject(result);
            if (json.has("v")) //冷端升级了
            {
                mColdVersion = json.getString("v");
                // "fe" is read only when "v" is present; without it mColdFee stays 0, which sends
                // onClick down the server lookup path.
                mColdFee = Double.parseDouble(json.getString("fe"));

            }
            if (json.has("z")) {
                if (json.getInt("z") == 0) {
                    hasChangeZero = false;
                } else {
                    hasChangeZero = true;
                }
            }
            data = json.getString("d");

            // Hex is decoded to raw bytes; for example "0a1b" gives the two bytes 0x0a and 0x1b.
            byte[] txBytes = Utils.HEX.decode(data);

            t = new BitTransaction(cointype, txBytes);

            listOutput = t.getOutputs();
            listInput = t.getInputs();
            if (listOutput != null) {
                for (int i = 0; i < listOutput.size(); i++) {
                    // Adds raw smallest-unit values; outputs of 50000 and 30000 give outValue
                    // 80000, which mHandler later subtracts from the input total.
                    outValue = listOutput.get(i).getValue().value + outValue;
                }
            }
            if (listInput != null) {
                for (int i = 0; i < listInput.size(); i++) {
                    BicUtxoInfo.UtxoBean bean = new BicUtxoInfo.UtxoBean();
                    bean.setTx_hash(listInput.get(i).getOutpoint().getHash().toString());
                    // The long outpoint index is converted to int through its string form; an
                    // index above the int range throws and the screen finishes.
                    bean.setTx_pos(Integer.parseInt(String.valueOf(listInput.get(i).getOutpoint().getIndex())));
                    mInputList.add(bean);
                }
            }

            // Kept for the transaction id row and for the statistics row written by saveStaInfo.
            hash = t.getHash().toString();

        } catch (Exception e) {
            finish();
        }
        // Coin abbreviation that is appended to each amount in the spoken text.
        coiname = CoinUtil.getTxlistCoinName(cointype);//获取币种缩写

    }

    /**
     * Binds the views, sets up both output lists, picks which button is shown depending on the
     * speech setting, and starts speech on its own thread when speech is turned on.
     */
    private void initView() {
        mCopyTx = (TextView) findViewById(R.id.text_copy_tx);
        mColdTxFee = (TextView) findViewById(R.id.cold_tx_fee);
        mFeeData = (TextView) findViewById(R.id.tx_data);
        changeLay = (LinearLayout) findViewById(R.id.change_lay);
        btnNoSendTx = (Button) findViewById(R.id.btn_nosend);
        mTxIdLay = (RelativeLayout) findViewById(R.id.txid_lay);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvHash = (TextView) findViewById(R.id.tv_hash);
        lvOutputs = (ListViewNoScroll) findViewById(R.id.lv_outputs);
        lvChange = (ListViewNoScroll) findViewById(R.id.lv_change);
        btnSendBroadcastTx = (Button) findViewById(R.id.btn_send_broadcast_tx);
        btnSendBroadcastTx.setOnClickListener(this);
        tvTitle.setText(getResources().getString(R.string.text_broadtx_detail));

        // The id row is made visible for every coin except ICS; for ICS it keeps whatever
        // visibility the layout gives it.
        if (!cointype.getSymbol().equals("ICS")) {
            mTxIdLay.setVisibility(View.VISIBLE);
            tvHash.setText("" + hash);
        }


        // Both adapters list every output: type 1 shows recipients and hides the change row, while
        // type 2 shows only the change row.
        lvOutputs.setAdapter(new OutputsAdapter(1));
        lvChange.setAdapter(new OutputsAdapter(2));

        isSpeech = BaseApplication.sp.getIsSupportSpeech();

        // With speech on, the send button stays hidden until MSG_SPEECH_STOP or MSG_SPEECH_ERROR
        // shows it again, so speech always comes first.
        if (isSpeech) {
            btnSendBroadcastTx.setVisibility(View.GONE);
            btnNoSendTx.setVisibility(View.VISIBLE);
        } else {
            btnSendBroadcastTx.setVisibility(View.VISIBLE);
            btnNoSendTx.setVisibility(View.GONE);
        }

        // The change section is shown only when the last output is marked as change.
        if (hasChangeZero) {
            changeLay.setVisibility(View.VISIBLE);
        } else {
            changeLay.setVisibility(View.GONE);
        }

        // The thread gets its own Looper and message queue, and speechTx runs as its first posted
        // task; the looper is kept so onDestroy can end the loop.
        if (isSpeech) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    speechTx();
                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    mSpeechLooper = Looper.myLooper();
                    new Handler().post(runnable);
                    Looper.loop();
                }
            }).start();
        }

        // Shows 0.0 when the JSON carried no "fe".
        mColdTxFee.setText("冷端手续费：" + mColdFee);

        mCopyTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the raw hex transaction. The copy view is made visible only by onClick on
                // the Bitcoin main path.
                cm.setText(data);
            }
        });


    }

    /**
     * Only the Bitcoin main coin goes through the fee check; every other coin logs an analytics
     * event and goes straight to sendTx.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_broadcast_tx:
                if (cointype.equals(BitcoinMain.get())) {
                    mCopyTx.setVisibility(View.VISIBLE);

                    double kbvalue = NumberUtil.getStringKb(data);
                    mFeeData.setText("交易大小" + kbvalue + " KB");
                    if (mColdFee == 0) //冷端未提供手续费，需要根据输入计算
                    {
                        if (hasChangeZero) {
                            // The amount and address are taken from TransactionOutput.toString
                            // split on spaces, field 2 and field 5. speechTx, the adapter and
                            // saveTransactionRecord parse it the same way.
                            String key = listOutput.get(listOutput.size() - 1).toString();
                            String[] output = key.toString().split(" ");
                            mInAddress = output[5];
                            // With change, the change address, which is the last output, is
                            // queried directly; without change, getTxFee first asks the server for
                            // an address that matches the inputs. Both paths end in mHandler.
                            getInputValue(mInAddress);
                        } else {
                            getTxFee(mInputList);
                        }
                        // The dialog is shown after the request has started; mHandler dismisses it
                        // when either the success or the failure message arrives.
                        pd = new ProgressDialog(mContext); //计算手续费难免耗时
                        pd.setMessage(getResources().getString(R.string.text_fee_calulate));
                        pd.show();

                    } else {
                        mRealFee = mColdFee;

                        double kbvalue1 = NumberUtil.getStringKb(data);

                        mFeeData.setText(kbvalue1 + " KB");
                        // Recommended fee = size in KB × per-KB rate, using kbvalue from above,
                        // which equals kbvalue1.
                        mRecommendFee = NumberUtil.mul(kbvalue, Constant.BTC_FEE_PERKB);

                        // The ratio of real fee to recommended fee picks the case. A real fee of
                        // 0.0004 against 0.0002 gives 2, which is then tested against the high,
                        // low and forbid constants in that order. A ratio of 0 or below goes to
                        // calFeeFailRemind.
                        double feeDiff = NumberUtil.div(mRealFee, mRecommendFee);
                        if (feeDiff > 0) {
                            if (feeDiff >= Constant.BTC_FEE_HIGHVALUE) {
                                feeRemind(FEE_HIGH_REMIND, "" + mRecommendFee);
                            } else if (feeDiff < Constant.BTC_FEE_LOWVALUE && feeDiff > Constant.BTC_FEE_FORBIDVALUE) {
                                feeRemind(FEE_LOW_REMIND, "" + mRecommendFee);
                            } else if (feeDiff <= Constant.BTC_FEE_FORBIDVALUE) {
                                feeRemind(FEE_FORBID_REMIND, "" + mRecommendFee);
                            } else {
                                sendTx();
                            }
                        } else {
                            calFeeFailRemind();
                        }
                    }
                } else {
                    MobclickAgent.onEvent(mContext, "broadtx_btn");
                    sendTx();
                }
                break;


        }
    }

    /**
     * Posting to MyHandler means the progress dialog and the broadcast start on the UI thread,
     * whichever dialog or callback called this.
     */
    private void sendTx() {
        boolean hasNetwork = BicUtils.hasNetwork(this);
        if (!hasNetwork) {
            showNetWorkNotice(this);
        } else {
            handler.sendEmptyMessage(MSG_THIRD_BROADCAST_TX);
        }
    }

    /**
     * Builds one text covering every output: recipients get the address ending and the amount, and
     * with hasChangeZero the last output is spoken as change with only its amount. It runs on the
     * speech thread, and any failure posts MSG_SPEECH_ERROR.
     */
    private void speechTx() {
        String mSpeechContent = "";
        String amount = "";
        String addressender = "";
        String address = "";
        try {
            for (int i = 0; i < listOutput.size(); i++) {
                String key = listOutput.get(i).toString();
                String[] args = key.toString().split(" ");
                amount = args[2];
                address = args[5];
                // The last four characters of the address are separated by spaces, so each is
                // spoken on its own. An address shorter than four characters throws, and the catch
                // then reports a speech error: nothing is spoken and the send button comes back.
                addressender = " " + address.substring(address.length() - 4, address.length() - 3) + " " + address.substring(address.length() - 3, address.length() - 2) + " " + address.substring(address.length() - 2, address.length() - 1) + " " + address.substring(address.length() - 1, address.length() + 0);

                if (hasChangeZero) {
                    if (i == (listOutput.size() - 1)) {
                        // Re-parses the last output to get its amount, which is the same as field
                        // 2 of the current output on this last pass.
                        String key0 = listOutput.get(listOutput.size() - 1).toString();
                        String[] arg = key0.toString().split(" ");
                        mSpeechContent = mSpeechContent + getResources().getString(R.string.text_change) + arg[2] + coiname;
                    } else {
                        mSpeechContent = mSpeechContent + getResources().getString(R.string.text_toaddress) + addressender + getResources().getString(R.string.text_toaddress_to) + amount + coiname;
                    }
                } else {
                    mSpeechContent = mSpeechContent + getResources().getString(R.string.text_toaddress) + addressender + getResources().getString(R.string.text_toaddress_to) + amount + coiname;
                }

            }
            // Runs on the speech thread, so initialTts and speak are called there, not on the UI
            // thread.
            initialTts(mSpeechContent);

        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_SPEECH_ERROR);
        }


    }

    /**
     * Used when the fee cannot be worked out. It shows an estimate of size × per-KB rate, floored
     * at 0.0002 BTC; if the estimate comes to 0.0001 the dialog shows 0.0002. OK still broadcasts.
     */
    private void calFeeFailRemind() {
        double kbvalue = NumberUtil.getStringKb(data);
        double mFee = NumberUtil.mul(kbvalue, Constant.BTC_FEE_PERKB);
        if (mFee < 0.0002) {
            mFee = 0.0002;
        }
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.notice))
                .setMessage(getResources().getString(R.string.text_fee_remind1) + NumberUtil.setFormate(mFee + "") + "BTC," + getResources().getString(R.string.text_fee_remind2))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobclickAgent.onEvent(mContext, "broadtx_btn");
                        sendTx();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Reports one analytics value per broadcast: the sum of each output amount cut down to an
     * integer, so amounts of 0.7 and 1.5 give 0 + 1 = 1, tagged with the coin symbol.
     */
    private void commmitUmeng(BitTransaction tx) {
        String key ,str;
        int  amount,totalnum = 0;
        if (listOutput != null) {
            for (int i = 0; i < listOutput.size(); i++) {
                key = listOutput.get(i).toString();
                str = key.toString().split(" ")[2];
                amount = (int) Double.parseDouble(str);
                totalnum = totalnum + amount;
            }
            Map<String, String> map_value = new HashMap<>();
            map_value.put("type", cointype.getSymbol());
            MobclickAgent.onEventValue(this, "broad_tx_amount", map_value, totalnum);
        }
    }


    /**
     * Checks isFinishing so no dialog is attached to a closing activity; the button also closes
     * any progress dialog that is still showing.
     */
    private void showFailRemind(Activity ref, String remind){
        if (!isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(ref)
                    .setTitle(ref.getResources().getString(R.string.broad_tx_fail))
                    .setMessage(remind)
                    .setPositiveButton(ref.getResources().getString(R.string.text_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismiss();
                        }
                    }).create();
            dialog.show();
        }


    }

    /**
     * Runs on the main looper; network and speech callbacks post here from any thread, and each
     * message is handled only while the weak reference still holds the activity.
     */
    private static class MyHandler extends WeakHandler<BroadcastTxActivity> {
        public MyHandler(BroadcastTxActivity reference) {
            super(reference);
        }

        @Override
        protected void weakHandleMessage(final BroadcastTxActivity ref, Message msg) {
            switch (msg.what) {
                case MSG_THIRD_BROADCAST_TX:
                    ref.pd = new ProgressDialog(ref);
                    ref.pd.setMessage(ref.getResources().getString(R.string.text_broading));
                    // The progress dialog can be cancelled by the user, but that does not stop the
                    // broadcast request already sent.
                    ref.pd.setCancelable(true);
                    ref.pd.show();
                    ref.broadcastTx(ref.data);
                    break;
                // A reply with "status" counts as accepted only when it equals "success". Without
                // "status", "result" is treated as the tx hash: empty or containing "rejected"
                // means failure. For example {"result":"ab12…"} is saved and opens the record
                // list.
                case MSG_BROADCAST_TX_SUCC:
                    ref.dismiss();
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject1 = new JSONObject(data);
                        if (jsonObject1.has("status")) {
                            if ((jsonObject1.get("status")).equals("success")) {
                                // The record is saved before the list screen opens, so the new
                                // transaction can already appear there.
                                ref.saveTransactionRecord(ref.t);
                                ShowUtils.showShort(ref, ref.getResources().getString(R.string.text_broad_sucess));
                                Intent intent = new Intent(ref, TxRecordListActivity.class);
                                ref.startActivity(intent);
                                ref.finish();
                            } else {
                                ref.showFailRemind(ref,ref.getResources().getString(R.string.broad_coin_fail));
                            }
                        } else {
                            String txhash = jsonObject1.getString("result");
                            if (StringUtil.isEmpty(txhash)||txhash.contains("rejected")) {
                                ref.showFailRemind(ref,ref.getResources().getString(R.string.broad_coin_fail));
                            } else {
                                ref.saveTransactionRecord(ref.t);
                                ShowUtils.showShort(ref, ref.getResources().getString(R.string.text_broad_sucess));
                                Intent intent = new Intent(ref, TxRecordListActivity.class);
                                ref.startActivity(intent);
                                ref.finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Only sent by broadcastTx2, so this appears after both attempts have failed.
                case MSG_BROADCAST_TX_FAILURE:
                    ref.dismiss();
                    Toast.makeText(ref, ref.getResources().getString(R.string.text_network_error), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SAVE_FAILURE:
                    ShowUtils.showShort(ref, ref.getResources().getString(R.string.text_broad_tx_save_fail));
                    break;
                // Speech start hides send; stop and error show it again, and error also shows a
                // toast.
                case MSG_SPEECH_START:
                    ref.btnSendBroadcastTx.setVisibility(View.GONE);
                    ref.btnNoSendTx.setVisibility(View.VISIBLE);
                    break;
                case MSG_SPEECH_STOP:
                    ref.btnSendBroadcastTx.setVisibility(View.VISIBLE);
                    ref.btnNoSendTx.setVisibility(View.GONE);
                    break;
                case MSG_SPEECH_ERROR:
                    ref.btnSendBroadcastTx.setVisibility(View.VISIBLE);
                    ref.btnNoSendTx.setVisibility(View.GONE);
                    Toast.makeText(ref, ref.getString(R.string.text_voice_err), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Null check because pd is only created once a fee lookup or a broadcast has started.
     */
    private void dismiss() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Writes one statistics row for this broadcast: time in seconds, the total as text, and
     * mOutAddress, which is the address of the last recipient row the adapter bound.
     */
    private void saveStaInfo(String total) {
        mInfo.setUid("");
        mInfo.setTxId(hash);
        mInfo.setCoinType(cointype.getSymbol());
        mInfo.setCoinTime(System.currentTimeMillis() / 1000 + "");
        mInfo.setCoinAddress(mOutAddress);
        mInfo.setSystemType(Constant.USER_SYSTEM_TYPE);
        mInfo.setStatiscType(Constant.USER_STATICTIS_BROAD);
        mInfo.setCoinSum(total);
        mInfo.setCoinID(cointype.getCoinID());
        dbManager.insert(mInfo);
    }

    /**
     * Fee warning kinds for feeRemind: the first two let OK broadcast, while the forbid kind only
     * closes the progress dialog.
     */
    private int FEE_HIGH_REMIND = 1;
    private int FEE_LOW_REMIND = 2;
    private int FEE_FORBID_REMIND = 3;

    /**
     * Created while the activity is built on the main thread, so it uses the main looper; it
     * handles only the two input-value messages, and each one dismisses the progress dialog first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismiss();
            switch (msg.what) {
                case MSG_GET_INPUT_VALUE_FAIL:
                    calFeeFailRemind();
                    break;
                case MSG_GET_INPUT_VALUE_SUCESS:

                    // outValue 0 means there is nothing to compare with, so the fee cannot be
                    // worked out and the fallback dialog is shown.
                    if (mInputList != null && outValue != 0) {
                        inValue = 0;
                        for (int i = 0; i < mInputList.size(); i++) {
                            inValue = inValue + mInputList.get(i).getValue();
                        }
                        // Fee is inputs minus outputs in smallest units: 120000 in and 100000 out
                        // gives 20000, formatted as 0.0002000. US symbols keep '.' as the decimal
                        // sign, so parseDouble works in locales that use a comma.
                        long fee = inValue - outValue;
                        double feeLong = fee;
                        DecimalFormat df = new DecimalFormat("0.0000000", DecimalFormatSymbols.getInstance(Locale.US));
                        mRealFee = Double.parseDouble(df.format((float) feeLong / 100000000));

                        double kbvalue = NumberUtil.getStringKb(data);

                        mRecommendFee = NumberUtil.mul(kbvalue, Constant.BTC_FEE_PERKB);

                        double feeDiff = NumberUtil.div(mRealFee, mRecommendFee);

                        // Same grading as the cold-fee path in onClick, with the computed fee in
                        // place of the cold-side one.
                        if (feeDiff > 0) {
                            if (feeDiff >= Constant.BTC_FEE_HIGHVALUE) {
                                feeRemind(FEE_HIGH_REMIND, "" + mRecommendFee);
                            } else if (feeDiff < Constant.BTC_FEE_LOWVALUE && feeDiff > Constant.BTC_FEE_FORBIDVALUE) {
                                feeRemind(FEE_LOW_REMIND, "" + mRecommendFee);
                            } else if (feeDiff <= Constant.BTC_FEE_FORBIDVALUE) {
                                feeRemind(FEE_FORBID_REMIND, "" + mRecommendFee);
                            } else {
                                sendTx();
                            }
                        } else {
                            calFeeFailRemind();
                        }
                    } else {
                        calFeeFailRemind();
                    }
                    break;
            }
        }
    };


    /**
     * Stops any running client and builds a new one, then sends the input outpoints; the server
     * answers with an address, whose transaction list getInputValue then fetches.
     */
    private void getTxFee(List<BicUtxoInfo.UtxoBean> inputlist) {
        if (client == null) {
            client = new BicServerclient(cointype, datefrom);
        } else {
            client.stopAsync();
            client = new BicServerclient(cointype, datefrom);
        }

        client.getInputValue(inputlist, new GetBlockMsgCallback() {
            @Override
            public void onSuccess(String address) {
                mInAddress = address;
                getInputValue(mInAddress);
            }

            @Override
            public void onFailure() {
                // Lookup failures take the fallback dialog path through mHandler on the UI thread.
                mHandler.sendEmptyMessage(MSG_GET_INPUT_VALUE_FAIL);
            }
        });


    }


    /**
     * Chooses the message by kind, with the recommended fee formatted into it; OK broadcasts for
     * the high and low kinds, and for forbid only closes the progress dialog.
     */
    private void feeRemind(final int type, String recommendfee) {
        String content = "";
        if (type == FEE_HIGH_REMIND) {
            content = getString(R.string.text_fee_high_remind, NumberUtil.setFormate(recommendfee));
        } else if (type == FEE_LOW_REMIND) {
            content = getString(R.string.text_fee_low_remind, NumberUtil.setFormate(recommendfee));
        } else {
            content = getString(R.string.text_fee_forbid_remind, NumberUtil.setFormate(recommendfee));
        }

        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(getResources().getString(R.string.notice))
                .setMessage(content)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == FEE_HIGH_REMIND || type == FEE_LOW_REMIND) {
                            MobclickAgent.onEvent(mContext, "broadtx_btn");
                            sendTx();
                        } else {
                            dismiss();
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Row views cached on each recycled convertView so getView does not look them up again.
     */
    class ViewHolder {
        TextView tvType;
        TextView tvAmount;
        TextView tvOuputHash;
        TextView tvChangezero;
        Button checkAddress;
        RelativeLayout itemLay;
    }

    /**
     * Every output gets a row in both lists; rows that do not belong are hidden through itemLay,
     * so getCount always equals the number of outputs.
     */
    class OutputsAdapter extends BaseAdapter {
        private int type;

        public OutputsAdapter(int type) {
            this.type = type;

        }

        @Override
        public int getCount() {
            return listOutput.size();
        }

        @Override
        public Object getItem(int position) {
            return listOutput.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills a row from the output's toString fields; a parse error is swallowed and leaves the
         * row partly filled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BroadcastTxActivity.this).inflate(R.layout.item_output, null);
                holder = new ViewHolder();
                holder.checkAddress = (Button) convertView.findViewById(R.id.check_address);
                holder.itemLay = (RelativeLayout) convertView.findViewById(R.id.item_lay);
                holder.tvOuputHash = (TextView) convertView.findViewById(R.id.tv_output);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_coin_type);
                holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
                holder.tvChangezero = (TextView) convertView.findViewById(R.id.tv_changezero);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (type == 1) {
                holder.checkAddress.setVisibility(View.VISIBLE);
                try {
                    // With change, the last output is the change, so it is hidden in the recipient
                    // list.
                    if ((position + 1) == listOutput.size() && hasChangeZero) {
                        holder.itemLay.setVisibility(View.GONE);
                    } else {
                        holder.itemLay.setVisibility(View.VISIBLE);
                    }

                    String key = listOutput.get(position).toString();
                    String[] args = key.toString().split(" ");
                    String str = args[2];
                    Double amount = Double.parseDouble(str);

                    if (!StringUtil.isEmpty(str)) {
                        // For PPC the displayed amount is multiplied by 100, so "0.05" is shown as
                        // 5.
                        if (cointype.getSymbol().equals("PPC")) {
                            holder.tvAmount.setText(NumberUtil.setFormate(NumberUtil.mul(amount, 100) + ""));
                        } else {
                            holder.tvAmount.setText(NumberUtil.setFormate(amount + ""));
                        }
                    }

                    holder.tvType.setText("" + cointype.getSymbol());
                    holder.tvOuputHash.setText(args[5]);
                    // Remembers the address for saveStaInfo; the last row bound wins.
                    mOutAddress = args[5];

                } catch (Exception e) {

                }
            } else {
                try {

                    // The reverse of type 1: only the last row is shown, and only when change is
                    // present.
                    if ((position + 1) == listOutput.size() && hasChangeZero) {
                        holder.itemLay.setVisibility(View.VISIBLE);
                    } else {
                        holder.itemLay.setVisibility(View.GONE);
                    }
                    String key = listOutput.get(position).toString();
                    String[] args = key.toString().split(" ");
                    String str = args[2];
                    Double amount = Double.parseDouble(str);

                    if (!StringUtil.isEmpty(str)) {
                        if (cointype.getSymbol().equals("PPC")) {
                            holder.tvAmount.setText(NumberUtil.setFormate(NumberUtil.mul(amount, 100) + ""));
                        } else {
                            holder.tvAmount.setText(NumberUtil.setFormate(amount + ""));
                        }
                    }

                    holder.tvType.setText("" + cointype.getSymbol());
                    holder.tvOuputHash.setText(args[5]);
                } catch (Exception e) {

                }
            }
            // Parsed again outside the try blocks, so each row's check button gets the address of
            // its own output.
            final String key = listOutput.get(position).toString();
            final String[] args = key.toString().split(" ");

            holder.checkAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kept so onActivityResult can compare the scanned code with this row's
                    // address.
                    selectAddress = args[5];
                    Intent intent = new Intent(mContext, CaptureActivity.class);
                    intent.putExtra("scantype", REQUEST_ADDRESS_SCAN);
                    startActivityForResult(intent, REQUEST_ADDRESS_SCAN);
                }
            });


            return convertView;
        }
    }

    /**
     * Reuses the current client and asks for the transactions of the given address, then copies
     * matching values into mInputList; every outcome is posted to mHandler.
     */
    private void getInputValue(String address) {
        if (client == null) {
            client = new BicServerclient(cointype, datefrom);
        }
        client.getInputTxlist(address, new BicRequestCallback() {
            @Override
            public void onResponse(String respcd, String result) {
                if (mInputList != null) {
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        // Expects {"result":[{"tx_hash":…,"value":…,"tx_pos":…}]}; a missing key
                        // throws JSONException and sends the failure message.
                        JSONArray jsonarray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            String txhash = jsonobject.getString("tx_hash");
                            long value = jsonobject.getLong("value");
                            // Matching uses tx_hash, and also tx_pos when the entry carries it.
                            for (int j = 0; j < mInputList.size(); j++) {
                                if (txhash.equals(mInputList.get(j).getTx_hash())
                                        && (!jsonobject.has("tx_pos") || jsonobject.getInt("tx_pos") == mInputList.get(j).getTx_pos())) {
                                    mInputList.get(j).setValue(value);
                                }
                            }
                        }

                        // Success is sent even if no entry matched; inputs that did not match keep
                        // the value they already had.
                        mHandler.sendEmptyMessage(MSG_GET_INPUT_VALUE_SUCESS);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_GET_INPUT_VALUE_FAIL);
                    }

                }
            }

            @Override
            public void onSucessNum(String num) {
                // This callback counts as a lookup failure, so the fallback dialog is shown.
                mHandler.sendEmptyMessage(MSG_GET_INPUT_VALUE_FAIL);
            }
        });
    }

    /**
     * 广播交易
     *
     * @param transaction
     */
    private void broadcastTx(final String transaction) {
        // First broadcast, made with the current client. "0000" passes the response body to
        // MyHandler, while 1001 and 1002 stop this client, set datefrom to 1 and try again through
        // broadcastTx2.
        if (client == null) {
            client = new BicServerclient(cointype, datefrom);
        }
        client.bicBroadcastTx(transaction, new BicRequestCallback() {

            @Override
            public void onResponse(String respcd, String result) {

                Message msg = handler.obtainMessage();
                switch (respcd) {
                    case "0000": // 第一次调用返回
                        msg.what = MSG_BROADCAST_TX_SUCC;
                        msg.obj = result;
                        break;
                    case "1001":
                    case "1002":
                        client.stopAsync();
                        datefrom = 1;
                        broadcastTx2(transaction);
                        break;
                }
                // Sent for every code; when respcd was not "0000", msg.what is still 0, which
                // MyHandler's default branch ignores.
                handler.sendMessage(msg);

            }

            @Override
            public void onSucessNum(String num) {


            }
        });
    }

    /**
     * Second and last attempt, always on a new client built with datefrom 1; here 1001 and 1002
     * become MSG_BROADCAST_TX_FAILURE.
     */
    private void broadcastTx2(final String transaction) {

        client = new BicServerclient(cointype, datefrom);
        client.bicBroadcastTx(transaction, new BicRequestCallback() {
            @Override
            public void onResponse(String respcd, String result) {
                Message msg = handler.obtainMessage();
                switch (respcd) {
                    case "0000": //第二次调用返回
                        msg.what = MSG_BROADCAST_TX_SUCC;
                        msg.obj = result;
                        break;
                    case "1001":
                    case "1002":
                        msg.what = MSG_BROADCAST_TX_FAILURE;
                        break;
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onSucessNum(String num) {

            }
        });
    }

    /**
     * Writes analytics and a statistics row, then a local tx record. The fee comes from the coin
     * type's fee value, and the total counts every output including change. Any exception posts
     * MSG_SAVE_FAILURE, but the caller still opens the list screen.
     */
    private void saveTransactionRecord(BitTransaction tx) {
        commmitUmeng(tx);
        try {
            BicTxRecordInfo bic = new BicTxRecordInfo();
            bic.setTxId(tx.getHash().toString());
            long fee = tx.getType().getFeeValue().getValue();
            bic.setSpentFee(fee);
            long total = 0;

            for (int i = 0; i < listOutput.size(); i++) {
                TransactionOutput output = listOutput.get(i);
                String spentTotal = output.toString().split(" ")[2];
                if (cointype.getSymbol().equals("PPC")) {
                    // parseCoin gives smallest units, so "0.5" is 50000000; for PPC it is divided
                    // by 100, giving 500000.
                    total = total + Coin.parseCoin(spentTotal).getValue() / 100;
                } else {
                    total = total + Coin.parseCoin(spentTotal).getValue();
                }

            }
            bic.setSpentTotal(total);
            saveStaInfo(BicUtils.parseLongValue(total, cointype));
            bic.setCoinType(tx.getType().getSymbol());
            // A timestamp of 0 falls back to the current time.
            bic.setBroadTime(tx.getTimestamp() == 0 ? BicUtils.getCurrentTime() : BicUtils
                    .timeForLong(tx.getTimestamp()));
            bic.setIsCoin(0);
            bic.setAssetID("10000");
            bic.setBlockDepth(tx.getDepthInBlocks());
            bic.setStatus(0);
            bic.setmRawTx(data);
            // Inserted only when no record with this tx id exists, so saving the same transaction
            // twice does not duplicate it.
            boolean isExits = DataBaseUtils.get(this).isTxRecordExits(bic.getTxId());
            if (!isExits) {
                DataBaseUtils.get(this).insertTxRecord(bic);
            }
        } catch (Exception e) {

            handler.sendEmptyMessage(MSG_SAVE_FAILURE);
        }

    }

    /**
     * Stops the network client, ends the speech thread's loop and releases the synthesizer when
     * speech was used.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null) {
            client.stopAsync();
        }
        if (mSpeechLooper != null) {
            mSpeechLooper.quit();
        }
        // 释放资源
        if (isSpeech && mSpeechSynthesizer != null) {
            mSpeechSynthesizer.release();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isSpeech && mSpeechSynthesizer != null) {
            mSpeechSynthesizer.release();
        }
    }


    /**
     * Compares the scanned address with the row chosen in the adapter and shows a success or
     * failure dialog; closing either one also closes any progress dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_ADDRESS_SCAN && resultCode == Activity.RESULT_OK) {
            String mScanResult = data.getStringExtra("result");
            // Keeps the text before the first '?' and after the last ':' ahead of it. "bitcoin:ADDR?amount=1"
            // becomes "ADDR", then it is compared with the address of the row whose button was
            // pressed.
            mScanResult = StringUtil.scanAddress(mScanResult);
            if (selectAddress.equals(mScanResult)) {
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
     * Posts MSG_SPEECH_START, which hides the send button while speech plays.
     */
    @Override
    public void onSynthesizeStart(String utteranceId) {
        handler.sendEmptyMessage(MSG_SPEECH_START);
        Log.v("onSynthesizeStart", "_____");
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
        Log.v("onSynthesizeDataArrived", "_____");
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
        Log.v("onSynthesizeFinish", "_____");
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        Log.v("onSpeechStart", "_____");
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
        Log.v("onSpeechProgressChanged", "_____");
    }

    /**
     * Posts MSG_SPEECH_STOP, which shows the send button again once speech has finished.
     */
    @Override
    public void onSpeechFinish(String utteranceId) {
        handler.sendEmptyMessage(MSG_SPEECH_STOP);
        Log.v("onSpeechFinish", "_____");
    }

    /**
     * Posts MSG_SPEECH_ERROR, which shows the send button again and a toast.
     */
    @Override
    public void onError(String utteranceId, SpeechError speechError) {
        handler.sendEmptyMessage(MSG_SPEECH_ERROR);
        Log.v("speech_onError", "_____");
    }

    /**
     * Runs on every onCreate, whatever the speech setting; each model and license file is copied
     * only when it is not already in the directory.
     */
    private void initialEnv() {

        if (mSampleDirPath == null) {
            String sdcardPath = Environment.getExternalStorageDirectory().toString();
            mSampleDirPath = sdcardPath + "/" + SAMPLE_DIR_NAME;
        }
        makeDir(mSampleDirPath);
        copyFromAssetsToSdcard(false, SPEECH_FEMALE_MODEL_NAME, mSampleDirPath + "/"
                + SPEECH_FEMALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, SPEECH_MALE_MODEL_NAME, mSampleDirPath + "/"
                + SPEECH_MALE_MODEL_NAME);
        copyFromAssetsToSdcard(false, TEXT_MODEL_NAME, mSampleDirPath + "/"
                + TEXT_MODEL_NAME);
        copyFromAssetsToSdcard(false, LICENSE_FILE_NAME, mSampleDirPath + "/"
                + LICENSE_FILE_NAME);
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
     * The condition comes down to isCover || !file.exists(). The asset is copied in 1024-byte
     * chunks until read returns -1; errors are only printed, and both streams are closed in
     * finally.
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
     * 初始化语音合成引擎并朗读文本
     */
    private void initialTts(String text) {
        // Configures the shared synthesizer instance with this activity as listener, sets volume
        // 9, speed 5 and pitch 5, and the female offline model path, initialises it in mixed mode
        // and speaks the text.
        this.mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        this.mSpeechSynthesizer.setContext(this);
        this.mSpeechSynthesizer.setSpeechSynthesizerListener(this);

        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");
        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // 声音模型文件路径 (离线引擎使用)
        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,  mSampleDirPath + "/" + SPEECH_FEMALE_MODEL_NAME);

        // 鉴权参数
        mSpeechSynthesizer.setApiKey("YOUR_API_KEY",
                "YOUR_SECRET_KEY");
        mSpeechSynthesizer.setAppId("YOUR_APP_ID");

        this.mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // 初始化tts
        mSpeechSynthesizer.initTts(TtsMode.MIX);

        mSpeechSynthesizer.speak(text);
        // The activity may have closed while the speech thread was setting up, so the synthesizer
        // is released right away in that case.
        if (isFinishing()) {
            mSpeechSynthesizer.release();
        }
    }

}
