/*
 * Shows an address's unspent outputs as a sequence of AES-encrypted QR codes that another device
 * can scan page by page, along with the spendable balance. Output data comes either from
 * Constant.IcsUtxoMsg for ICS or from a GetUtxoThread, which reports progress and results to the
 * handlers Handler. getResultFromServer turns the raw JSON array into totals (baInfo) and a
 * filtered UtxoInfo JSON (result, copied into utxoData). initData and showBalanceInfo then show
 * the totals and split that JSON into pages drawn through the handler Handler. Add/reduce buttons,
 * or a return from MainBalanceActivity through onActivityResult, change the number of pages.
 * Finishing the last page records a transfer event and closes this screen and MainBalanceActivity.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.DogecoinMain;
import com.talravia.core.coins.IcochainMain;
import com.talravia.core.coins.PeercoinMain;
import com.talravia.core.util.GenericUtils;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.camera.QrUtils;
import com.daldera.hotwallet.daldera.db.CoinFeeManager;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.db.UserBehaviorManager;
import com.daldera.hotwallet.daldera.model.BalanceInfo;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.model.DetailBalanceInfo;
import com.daldera.hotwallet.daldera.model.UnspentOutputsBean;
import com.daldera.hotwallet.daldera.model.UserBehaveModel;
import com.daldera.hotwallet.daldera.model.UtxoBean;
import com.daldera.hotwallet.daldera.model.UtxoInfo;
import com.daldera.hotwallet.daldera.model.UtxoShardInfo;
import com.daldera.hotwallet.daldera.network.GetUtxoThread;
import com.daldera.hotwallet.daldera.utils.AesUtil;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.JsonParseUtils;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.ShowUtils;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.bitcoinj.core.Coin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All callbacks, handlers and the thread's progress updates read and write the fields below, so
 * the order of calls matters. initData must run before the next button is pressed, because the
 * next button reuses mInfo.
 */
public class BalanceActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * On this code, handlers only re-parses responseData; it does not redraw the pages.
     */
    public static final int MSG_UPDATE_FILTER = 24;
    /**
     * Shares the value 17 with MSG_SUCCESS, so a message sent under this code by getSendAmount
     * reaches the MSG_SUCCESS branch of handler, which redraws the pages from msg.obj.
     */
    private static final int MSG_BALANCE_FILTER = 17;
    private static final int MSG_SHOW_CURRENT_QR = 20;
    public static final int MSG_SUCCESS = 17;
    public static final int MSG_FAILURE = 18;
    /**
     * Request code for MainBalanceActivity; a RESULT_OK reply replaces the output data and page
     * count.
     */
    public static final int CODE_SET_UTXO = 100;
    public static final int MSG_UPDATE_UNCONFIRM = 23;
    public static final int MSG_UNCONFIRM_FAILURE = 25;
    /**
     * Sent when the address has nothing to report; handled as an empty response.
     */
    public static final int REQ_NO_BALANCE = 34;
    /**
     * MSG_GET_UTXO_NUM, MSG_GET_RAWTX_NUM, MSG_GET_MEMPOOL_NUM and MSG_GET_MERAWTX_NUM carry a
     * count string for one of the four progress lines in the dialog.
     */
    public static final int MSG_GET_UTXO_NUM = 35;
    public static final int MSG_GET_MEMPOOL_NUM = 37;
    public static final int MSG_GET_MERAWTX_NUM = 38;
    public static final int MSG_GET_RAWTX_NUM = 36;

    private ImageView qrCode;
    private TextView tvTitle, tvAddress, tvPage;
    private TextView btnSaveAddress, btnUpdateAmount;
    /**
     * UtxoInfo JSON that is currently split into QR pages.
     */
    private String utxoData;
    /**
     * Raw response array as received. It is re-parsed on filter changes and handed to
     * MainBalanceActivity through Constant.responseData.
     */
    private String responseData;
    private TextView txUtxoNum, txSendUtxoNum, tvNote;
    private TextView tvBalance;
    private LinearLayout llAlterSend;
    private String name = "", type;
    private TextView etUpdateAmount;
    private ProgressDialog pd;
    private BalanceInfo baInfo;
    private Button btnNext, btnPrevious;
    private Context mContext;
    private TextView mAddQr;
    private TextView mReduceQr;
    /**
     * Despite the name, this holds the number of QR pages, not the size of a page.
     */
    private int mCurrentPageSize = 1;
    /**
     * Output of spvServer, set by getResultFromServer; resetQr splits this value.
     */
    private String result;
    private boolean isReqSucc = false;
    private LinearLayout mFilterLay;
    private LinearLayout mNosureGetLay, mNosureSendLay;
    UserBehaveModel mInfo;
    /**
     * Becomes true once MainBalanceActivity returns. From then on, showBalanceInfo splits by a
     * fixed page count instead of a fixed page length.
     */
    private boolean isResult = false;
    private String mAssetsType = "ICS";
    /**
     * Static, so its value outlives one instance and is overwritten by each new one.
     */
    private static String address;
    private CoinType cointype;
    private String total;
    private Gson gson;
    private String mUtxoData;
    DetailBalanceInfo info;
    boolean isExist;
    UserBehaviorManager dbManager;
    private int currentPage, pageCount;
    private String mVersion;
    private List<UtxoShardInfo> pageList;
    private TextView mNosureGet, mNosuresend;
    private Intent mIntent;
    /**
     * Random 0..99 stamped on every shard of one page set. It is regenerated whenever the set is
     * rebuilt, so every shard in a set carries the same value.
     */
    private int randrom;
    private ProgressBar pro;
    private TextView procontent1, procontent2, procontent3, procontent4;
    private UtxoShardInfo currentShardInfo;
    private String assetsID;
    /**
     * Maximum characters per shard for the first split; set in onCreate.
     */
    private static int SHARD_LENGTH;
    private double minUtxo = 0;
    private TextView mfiltervalue;
    private String filterValue = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        mContext = this;
        dbManager = new UserBehaviorManager(this);
        // Keeps a quarter of the configured QR capacity free for the shard wrapper and encryption.
        // For example, a length of 999 gives (int) 749.25 = 749 characters.
        SHARD_LENGTH = (int) (BaseApplication.sp.getZxingLength() * 0.75);
        MobclickAgent.onEvent(mContext, "balance_activity");
        intView();
        addBackEvent();
    }

    private void closeMainBalanceActivity() {
        if (BaseApplication.app.mainBalanceActivity != null) {
            BaseApplication.app.mainBalanceActivity.finish();
        }
    }

    /**
     * Shows the progress dialog first, reads the intent extras, then either parses ICS data at
     * once or starts the network thread.
     */
    private void intView() {
        mFilterLay = (LinearLayout) findViewById(R.id.filter_lay);
        mNosureSendLay = (LinearLayout) findViewById(R.id.nosure_send_lay);
        mNosureGetLay = (LinearLayout) findViewById(R.id.nosure_get_lay);
        mfiltervalue = (TextView) findViewById(R.id.tv_main_filter_balance);
        mNosuresend = (TextView) findViewById(R.id.tv_nosure_send);
        mNosureGet = (TextView) findViewById(R.id.tv_nosure_get);
        mReduceQr = (TextView) findViewById(R.id.reduce_qr);
        mAddQr = (TextView) findViewById(R.id.add_qr);
        qrCode = (ImageView) findViewById(R.id.qr_code);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnPrevious = (Button) findViewById(R.id.btn_previous);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPage = (TextView) findViewById(R.id.tv_page);
        txUtxoNum = (TextView) findViewById(R.id.tx_utxo_num);
        txSendUtxoNum = (TextView) findViewById(R.id.tx_send_utxo_num);
        btnUpdateAmount = (TextView) findViewById(R.id.btn_update_amount);
        etUpdateAmount = (TextView) findViewById(R.id.tx_trans_amount);
        llAlterSend = (LinearLayout) findViewById(R.id.ll_alter_send);
        tvNote = (TextView) findViewById(R.id.tv_note);
        btnSaveAddress = (TextView) findViewById(R.id.btn_save_address);
        mReduceQr.setOnClickListener(this);
        mAddQr.setOnClickListener(this);

        // The dialog is not cancelable; only onKeyListener and onBackPressed close it while data
        // is loading.
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.text_querying));
        pd.show();
        pd.setCancelable(false);
        pd.setOnKeyListener(onKeyListener);
        // The custom layout is set after show(), and the dialog's findViewById calls below depend
        // on that layout being in place.
        pd.setContentView(R.layout.balance_pro_lay);
        procontent1 = (TextView) pd.findViewById(R.id.pro_content1);
        procontent2 = (TextView) pd.findViewById(R.id.pro_content2);
        procontent3 = (TextView) pd.findViewById(R.id.pro_content3);
        procontent4 = (TextView) pd.findViewById(R.id.pro_content4);
        procontent1.setVisibility(View.VISIBLE);
        procontent1.setText(getResources().getString(R.string.text_utxo_search));
        pro = (ProgressBar) pd.findViewById(R.id.probar);
        gson = new Gson();
        info = new DetailBalanceInfo();
        address = getIntent().getStringExtra("address");
        cointype = (CoinType) getIntent().getSerializableExtra("type");
        mVersion = getIntent().getStringExtra("version");
        // haveVersion is passed to GetUtxoThread in startTask.
        if (!StringUtil.isEmpty(mVersion)) {
            haveVersion = true;
        }
        mFeeManager = new CoinFeeManager(mContext);
        if (cointype.equals(DogecoinMain.get())) {
            isDoge = true;
        } else {
            isDoge = false;
        }
        mAssetsType = getIntent().getStringExtra("assesttype");
        // The filter threshold is stored per coin symbol in shared preferences.
        filterValue = BaseApplication.sp.getFilterBalance(cointype.getSymbol());
        type = cointype.getSymbol();
        // For the ICS chain, the shown unit is the asset type from the intent, not the chain
        // symbol.
        if (type.equals("ICS")) {
            type = mAssetsType;
        }
        tvTitle.setText(getResources().getString(R.string.text_capacity_msg) + type);

        // ICS data is read from Constant without a network request. getResultFromServer then
        // recomputes baInfo from that data, replacing the parcelable read just above.
        if (cointype.getSymbol().equals("ICS")) {
            assetsID = getIntent().getStringExtra("assetsid");
            utxoData = Constant.IcsUtxoMsg;
            baInfo = (BalanceInfo) getIntent().getExtras().getParcelable("usable");
            responseData = utxoData;
            getResultFromServer(responseData);
            initData();
        } else {
            // Other coins load asynchronously; the result arrives in handlers as MSG_SUCCESS,
            // REQ_NO_BALANCE, MSG_UPDATE_UNCONFIRM or MSG_FAILURE.
            startTask();
        }
    }

    /**
     * Builds a query event with a timestamp in seconds and stores it. mInfo is kept because the
     * next button later changes its type to transfer and inserts it again.
     */
    private void saveStaInfo(String total) {
        mInfo = new UserBehaveModel();
        mInfo.setUid("");
        mInfo.setTxId("");
        mInfo.setCoinType(cointype.getSymbol());
        mInfo.setCoinTime((System.currentTimeMillis() / 1000) + "");
        mInfo.setCoinAddress(address);
        mInfo.setSystemType(Constant.USER_SYSTEM_TYPE);
        mInfo.setStatiscType(Constant.USER_STATICTIS_QUERY);
        mInfo.setCoinSum(total);
        mInfo.setCoinID(cointype.getCoinID());
        dbManager.insert(mInfo);
    }

    /**
     * The thread receives handlers, so all its callbacks run on the main thread.
     */
    private void startTask() {
        thread = new GetUtxoThread(haveVersion, address, cointype, handlers, mContext);
        thread.start();
    }

    GetUtxoThread thread;

    /**
     * Shows the totals from baInfo, the QR pages, the filtered-out amount and the contact state,
     * then always closes the progress dialog. A NullPointerException is swallowed and leaves the
     * screen partly filled; any other exception finishes the activity.
     */
    private void initData() {
        try {
            try {
                txSendUtxoNum.setText(String.format(getString(R.string.utxo_num), baInfo.filterUtxo));
                // total is the balance above the filter threshold, in coin units; getSendAmount
                // and the contact screens read it.
                total = BicUtils.parseLongValue(baInfo.filterBalance, cointype);
                // showBalanceInfo calls showBalance, which finishes the activity when the address
                // has no outputs.
                showBalanceInfo(utxoData);
                etUpdateAmount.setText(NumberUtil.setFormate(total) + " " + type);
                saveStaInfo(total);
                // Amount hidden by the threshold. For example, a balance of 500000 and a
                // filterBalance of 300000 show 200000 units, formatted in coin units, together
                // with utxoNum minus filterUtxo outputs.
                long filterbalance = baInfo.balance - baInfo.filterBalance;
                if (filterbalance > 0) {
                    mFilterLay.setVisibility(View.VISIBLE);
                    int pervalue = baInfo.utxoNum - baInfo.filterUtxo;
                    mfiltervalue.setText(NumberUtil.setFormate(BicUtils.parseLongValue(filterbalance,
                            cointype)) + "(" + pervalue + getResources()
                            .getString(R.string.text_per_utxo) + ")");
                } else {
                    mFilterLay.setVisibility(View.GONE);
                }
                // The existence check uses the chain symbol. The lookup below uses the chain
                // symbol for IcochainMain and type otherwise, and type equals the symbol for every
                // coin except ICS.
                isExist = DataBaseUtils.get(this).isContactExits(address, cointype.getSymbol());
                if (isExist) {
                    BicContactInfo info;
                    if (cointype instanceof IcochainMain) {
                        info = DataBaseUtils.get(this).getContact(address, IcochainMain.get().getSymbol());
                    } else {
                        info = DataBaseUtils.get(this).getContact(address, type);
                    }

                    // A contact with an empty name keeps the note hidden but still switches the
                    // button to update.
                    if (info != null) {
                        tvNote.setVisibility(View.VISIBLE);
                        name = info.getName() == null ? "" : info.getName();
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
                tvAddress.setText(address);
            } catch (NullPointerException e) {

            }
        } catch (Exception e1) {
            finish();
        }
        dismiss();
    }

    /**
     * Takes a target amount as a decimal string. If it is below total, it picks outputs with
     * chooseBestUtxo and posts the reduced output list for redrawing. For example, with outputs
     * 0.1, 0.5 and 2 and a target of 0.4, the sorted scan picks 0.5 alone and shows 0.5 from 1
     * output.
     */
    private void getSendAmount(String result) {
        try {
            UtxoBean bean;
            double totalSpent = 0;
            int sendNum = 0;
            if (Double.parseDouble(result) < Double.parseDouble(total)) {
                UtxoInfo info = gson.fromJson(utxoData, UtxoInfo.class);
                List<UtxoBean> lists = sortBicTransactionInput(info.getUnspentList());
                List<UtxoBean> totalLists = chooseBestUtxo(lists,
                        Double.parseDouble(result), 0, new ArrayList<UtxoBean>());
                for (int i = 0; i < totalLists.size(); i++) {
                    bean = totalLists.get(i);
                    totalSpent += Double.parseDouble(bean.getAmount());
                    sendNum++;
                }
                // chooseBestUtxo can return outputs that sum below the target once the list runs
                // out; the display then falls back to the full filtered total and count.
                if (totalSpent >= Double.parseDouble(result)) {
                    etUpdateAmount.setText(BicUtils.parseDoubleValue(totalSpent) + " " + type);
                    txSendUtxoNum.setText(String.format(getString(R.string.utxo_num), sendNum));
                } else {
                    etUpdateAmount.setText(total + " " + type);
                    txSendUtxoNum.setText(String.format(getString(R.string.utxo_num), baInfo.filterUtxo));
                }
                info.setUnspentList(totalLists);
                String res = gson.toJson(info);
                Message msg = handler.obtainMessage();
                msg.what = MSG_BALANCE_FILTER;
                msg.obj = res;
                handler.sendMessage(msg);
            } else {
                ShowUtils.showShort(this,
                        getResources().getString(R.string.text_money_than_max));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the output values in satoshis, parsed as 8-decimal coin strings, then formats the sum
     * for cointype. For example, "0.5" and "1.25" give 175000000 before formatting. A null or
     * empty list gives "0".
     */
    private String getAmount(List<UnspentOutputsBean> list) {
        String feeStr = "0";
        UnspentOutputsBean bean;
        if (list == null) {
            feeStr = "0";
        } else if (list.size() == 0) {
            feeStr = "0";
        } else {
            long fee = 0;
            for (int i = 0; i < list.size(); i++) {
                bean = list.get(i);
                fee += Coin.parseCoin(bean.getValue()).value;
            }
            feeStr = BicUtils.parseLongValue(fee, cointype);
        }

        return feeStr;
    }

    /**
     * Converts the coin-unit threshold to smallest units for showSpvBalance: 1e6 for Peercoin and
     * 1e8 otherwise. For example, "0.01" gives 1000000 for BTC and 10000 for PPC. spvServer gets
     * the threshold in coin units because it compares against the amount strings directly.
     */
    private void getResultFromServer(String resp) {
        String balStr = BaseApplication.sp.getFilterBalance(cointype.getSymbol());
        double balance = 0;
        double balValue = 0;
        // With no stored threshold, both values stay 0, so every output with a positive amount is
        // kept.
        if (BicUtils.isStringNotNull(balStr)) {
            balValue = Double.parseDouble(balStr);
            if (cointype.equals(PeercoinMain.get())) {
                balance = BicUtils.mul(balValue, 1e6);
            } else {
                balance = BicUtils.mul(balValue, 1e8);
            }
        }
        baInfo = JsonParseUtils.showSpvBalance(resp, balance, cointype);
        result = spvServer(resp, balValue);
        utxoData = result;
    }

    /**
     * Each array element must have tx, n, amount and script. Only outputs whose amount is strictly
     * above the threshold are kept: with a threshold of 0.01, an amount of 0.01 is dropped and
     * 0.011 is kept.
     */
    private String spvServer(String result, double balance) {
        UtxoInfo info = new UtxoInfo();
        List<UtxoBean> unspent = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(result);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                double realvalue = Double.parseDouble(obj.getString("amount"));
                if (realvalue > balance) {//过滤
                    UtxoBean utxo = new UtxoBean();
                    utxo.setTxHash(obj.getString("tx"));
                    utxo.setIndex(obj.getInt("n"));
                    // For PPC the amount is written back from the parsed double instead of the
                    // original string.
                    if (cointype.getSymbol().equals("PPC")) {
                        utxo.setAmount(realvalue + "");
                    } else {
                        utxo.setAmount(obj.getString("amount"));
                    }
                    utxo.setScript(obj.getString("script"));
                    utxo.setFork("0");
                    unspent.add(utxo);
                }
            }
            // With no output above the threshold, the unspent list is never set and keeps the
            // UtxoInfo default.
            if (unspent.size() > 0) {
                info.setUnspentList(unspent);
            }
            // A fee is added only when the gas setting is on: the BTC constant for Bitcoin, and
            // the coin's own fee value for others.
            if (BaseApplication.sp.getIsSetGas()) {
                if (cointype.equals(BitcoinMain.get())) {
                    info.setFee(NumberUtil.setFormate(Constant.BTC_FEE_PERKB + ""));
                } else {
                    String feeStr = GenericUtils.formatValue(cointype.getFeeValue());
                    if (feeStr != null) {
                        info.setFee(NumberUtil.setFormate(feeStr));
                    }
                }
            }
            info.setTime(System.currentTimeMillis() + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gson.toJson(info);
    }

    /**
     * The listeners are attached on every resume, not only once in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page, the event saved by saveStaInfo is inserted again as a
                // transfer. Then both screens close, or the user is first offered to save an
                // unknown address as a contact.
                if (currentPage >= pageCount) {
                    mInfo.setStatiscType(Constant.USER_STATICTIS_TRANSFER);
                    dbManager.insert(mInfo);
                    if (isExist) {
                        finish();
                        closeMainBalanceActivity();
                    } else {
                        if (!isFinishing()) {
                            new AlertDialog.Builder(
                                    BalanceActivity.this)
                                    .setTitle("")
                                    .setMessage(
                                            getResources().getString(
                                                    R.string.text_address_ifsave))
                                    .setNegativeButton(
                                            getResources().getString(R.string.cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                    closeMainBalanceActivity();
                                                }
                                            }).setPositiveButton(
                                    getResources().getString(R.string.text_add),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(
                                                    BalanceActivity.this,
                                                    AddContactActivity.class);
                                            intent.putExtra("address", address);
                                            intent.putExtra("type", type);
                                            intent.putExtra("name", name);
                                            intent.putExtra("coin_type", cointype);
                                            intent.putExtra("coin_balance", total);
                                            startActivity(intent);
                                            finish();
                                            closeMainBalanceActivity();
                                        }
                                    }).create().show();
                        }
                    }
                } else {
                    // Pages are 1-based while pageList is 0-based, hence the index currentPage -
                    // 1.
                    currentPage++;
                    currentShardInfo = pageList.get(currentPage - 1);
                    currentShardInfo.setRandom(randrom);
                    handler.sendEmptyMessage(MSG_SHOW_CURRENT_QR);
                }
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 is also made unclickable in showNextPage; this check covers clicks that
                // still get through.
                if (currentPage != 1) {
                    currentPage--;
                    currentShardInfo = pageList.get(currentPage - 1);
                    currentShardInfo.setRandom(randrom);
                    handler.sendEmptyMessage(MSG_SHOW_CURRENT_QR);
                }
            }
        });

        btnUpdateAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raw response and the unconfirmed-output detail go to MainBalanceActivity
                // through static fields of Constant, not through the Intent.
                Constant.responseData = responseData;
                Constant.balancedetail = info;
                MobclickAgent.onEvent(mContext, "advanced_setting");
                mIntent = new Intent(mContext, MainBalanceActivity.class);
                mIntent.putExtra("address", address.toString());
                mIntent.putExtra("type", cointype);
                mIntent.putExtra("currentpagesize", mCurrentPageSize);
                mIntent.putExtra("assetstype", mAssetsType);
                mIntent.putExtra("minutxo", minUtxo);
                mIntent.putExtra("filtervalue", filterValue);
                startActivityForResult(mIntent, CODE_SET_UTXO);
            }
        });

        btnSaveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (isExist) {
                    intent = new Intent(BalanceActivity.this,
                            UpdataContactActivity.class);
                    BicContactInfo info = new BicContactInfo();
                    // Reads the stored contact id by chain symbol; isExist was checked with the
                    // same key in initData.
                    info.setId(DataBaseUtils.get(BalanceActivity.this).getContact(address, cointype.getSymbol()).getId());
                    info.setAddress(address);
                    info.setName(name);
                    info.setCointype(cointype);
                    intent.putExtra("info", info);
                } else {
                    intent = new Intent(BalanceActivity.this, AddContactActivity.class);
                    intent.putExtra("address", address);
                    intent.putExtra("type", type);
                    intent.putExtra("name", name);
                    intent.putExtra("coin_type", cointype);
                }
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_SET_UTXO) {
            if (resultCode == RESULT_OK) {
                // The filtered output JSON comes back through Constant.FilterStr, not through the
                // returned Intent.
                utxoData = Constant.FilterStr;
                minUtxo = data.getDoubleExtra("minutxo", 0);
                int currentpage = data.getIntExtra("currentpagesize", 1);
                filterValue = data.getStringExtra("filtervalue");
                mCurrentPageSize = currentpage;
                // From now on, showBalanceInfo splits the data into exactly mCurrentPageSize
                // pages.
                isResult = true;
                UtxoInfo info = gson.fromJson(utxoData, UtxoInfo.class);
                if (info != null) {
                    List<UtxoBean> utxobean = info.getUnspentList();
                    long amount = 0;
                    for (int i = 0; i < utxobean.size(); i++) {
                        // parseCoin assumes 8 decimals and PPC uses 6, so each PPC value is
                        // divided by 100. For example, "1.5" gives 150000000 / 100 = 1500000.
                        if (cointype.getSymbol().equals("PPC")) {
                            amount += Coin.parseCoin(utxobean.get(i).getAmount()).getValue() / 100;
                        } else {
                            amount += Coin.parseCoin(utxobean.get(i).getAmount()).getValue();
                        }
                    }
                    // The returned list is already filtered, so the full and filtered totals and
                    // counts are set equal; this hides the filtered-out row in initData.
                    baInfo.balance = amount;
                    baInfo.filterBalance = amount;
                    baInfo.utxoNum = utxobean.size();
                    baInfo.filterUtxo = utxobean.size();
                }
                initData();
            }
        }
    }

    private boolean haveVersion = false;
    /**
     * Redraws QR pages on the main thread, either a single page (MSG_SHOW_CURRENT_QR) or a fresh
     * page set from an output JSON string (MSG_SUCCESS).
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            switch (msg.what) {
                case MSG_SHOW_CURRENT_QR:
                    tvPage.setText(currentPage + "  /  " + pageCount);
                    QrUtils.setQr(qrCode, getResources(), encryShardInfo(currentShardInfo));
                    showNextPage();
                    break;
                case MSG_SUCCESS:
                    result = (String) msg.obj;
                    if (BicUtils.isStringNotNull(result)) {
                        showBalanceInfo(result);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives GetUtxoThread callbacks: progress counts for the dialog, the final result, a
     * failure, or details about unconfirmed outputs.
     */
    Handler handlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_UTXO_NUM:
                    String size = (String) msg.obj;
                    procontent1.setText(getString(R.string.text_total_sure_utxo, size));
                    break;
                case MSG_GET_RAWTX_NUM:
                    String rawsize = (String) msg.obj;
                    procontent2.setVisibility(View.VISIBLE);
                    procontent2.setText(getString(R.string.text_total_sure_utxo_detail, rawsize));
                    break;
                case MSG_GET_MEMPOOL_NUM:
                    String mempoolsize = (String) msg.obj;
                    procontent3.setVisibility(View.VISIBLE);
                    procontent3.setText(getString(R.string.text_total_nosure_utxo, mempoolsize));
                    break;
                case MSG_GET_MERAWTX_NUM:
                    String mempoolraw = (String) msg.obj;
                    procontent4.setVisibility(View.VISIBLE);
                    procontent4.setText(getString(R.string.text_total_nosure_utxo_detail, mempoolraw));
                    break;
                // Closes the dialog, parses the response into baInfo and utxoData, and renders it.
                case MSG_SUCCESS:
                    dismiss();
                    isReqSucc = true;
                    responseData = msg.obj.toString();
                    getResultFromServer(responseData);
                    utxoData = result;
                    initData();
                    break;
                // Shows the thread's message, or a network error when there is none, then closes
                // the screen.
                case MSG_FAILURE:
                    isReqSucc = false;
                    String results = "";
                    if (msg.obj != null) {
                        results = msg.obj.toString();
                    } else {
                        results = getResources().getString(R.string.text_network_error);
                    }
                    ShowUtils.showShort(mContext, results);
                    dismiss();
                    finish();
                    break;

                // Runs an empty response through the same parsing and rendering as MSG_SUCCESS.
                case REQ_NO_BALANCE:
                    dismiss();
                    responseData = "";
                    isReqSucc = true;
                    getResultFromServer(responseData);
                    utxoData = result;
                    initData();
                    break;
                case MSG_UPDATE_UNCONFIRM:
                    info = (DetailBalanceInfo) msg.obj;
                    List<UnspentOutputsBean> changeUtxo_ok = info.getChangeUtxo_ok();
                    try {
                        long amount = Coin.parseCoin(getAmount(info.getUtxo())).value;
                        long changeamount =
                                Coin.parseCoin(getAmount(info.getChangeUtxo_ok())).value;
                        // Pending send equals all listed outputs minus the confirmed change
                        // outputs. For example, outputs of 2.0 with 0.5 of confirmed change show
                        // 1.5 pending.
                        long sendamount = amount - changeamount;
                        String spendvalue = BicUtils.parseLongValue(sendamount, cointype);
                        if (sendamount > 0) {
                            mNosuresend.setText(NumberUtil.setFormate(spendvalue) + " "
                                    + cointype.getSymbol() + " ("
                                    + info.getSendutxonum() + getResources().getString(R.string.text_transfer_utxo_per) + ")");
                            mNosureSendLay.setVisibility(View.VISIBLE);
                        } else {
                            mNosureSendLay.setVisibility(View.GONE);
                        }
                        double getamount = Double.parseDouble(info.getReceiveAmount());
                        if (getamount > 0) {
                            mNosureGetLay.setVisibility(View.VISIBLE);
                            mNosureGet.setText(NumberUtil.setFormate(getamount + "") + " "
                                    + cointype.getSymbol() + " ("
                                    + info.getGetutxonum()
                                    + getResources().getString(R.string.text_transfer_utxo_per) + ")");
                        } else {
                            mNosureGetLay.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                    Gson gson = new Gson();

                    // The confirmed change outputs become the new response and go through the
                    // normal parse and render steps.
                    responseData = gson.toJson(changeUtxo_ok);
                    isReqSucc = true;
                    getResultFromServer(responseData);
                    utxoData = result;
                    initData();
                    break;
                case MSG_UNCONFIRM_FAILURE:
                    Toast.makeText(BalanceActivity.this,
                            getResources().getString(R.string.text_getnosure_fail), Toast.LENGTH_LONG).show();
                    break;
                case MSG_UPDATE_FILTER://more filter
                    // Skips re-parsing only when no request has succeeded and there is no response
                    // at all.
                    if (!isReqSucc && responseData == null) {
                        return;
                    } else {
                        getResultFromServer(responseData);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Back on the loading dialog closes only the dialog. Returning false leaves the key event
     * unconsumed.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface
            .OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismiss();
            }
            return false;
        }
    };

    /**
     * 加密shardInfo
     */
    private String encryShardInfo(UtxoShardInfo info) {
        // The whole shard, including its tag, page numbers and random value, is serialized and
        // encrypted with the app seed. On failure the method returns null, and null is what gets
        // drawn.
        String data = gson.toJson(info);
        String result = null;
        try {
            result = AesUtil.encrypt(BaseApplication.seed, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void showBalanceInfo(String result) {
        try {
            // A new random value marks a new page set.
            randrom = (int) (Math.random() * 100);
            showBalance(baInfo);
            mUtxoData = result;
            // The first display splits by maximum length. After MainBalanceActivity returns, the
            // split is by page count.
            if (isResult) {
                pageList = splitString2(result, mCurrentPageSize);
            } else {
                pageList = splitString(result, SHARD_LENGTH);
            }
            currentShardInfo = pageList.get(0);
            currentPage = currentShardInfo.getCurrentPage();
            pageCount = currentShardInfo.getPageCount();
            // Syncs the page count with the actual split, so the add and reduce buttons start from
            // the count on screen.
            mCurrentPageSize = currentShardInfo.getPageCount();
            currentShardInfo.setRandom(randrom);
            tvPage.setText(currentPage + "  /  " + pageCount);
            qrCode.setVisibility(View.VISIBLE);
            QrUtils.setQr(qrCode, getResources(), encryShardInfo(currentShardInfo));
            showNextPage();
        } catch (Exception e) {

        }
    }

    /**
     * Changes the page count by one and redraws from page 1. shadelength is the characters per
     * page before the change. For example, 2400 characters on 3 pages gives 800 per page: adding
     * makes 4 pages of 600, and reducing makes 2 pages of 1200.
     */
    private void adjustQr(String result, boolean addQr) {
        try {
            currentPage = 1;
            int dataLen = result.length();
            int shadelength = dataLen / mCurrentPageSize;
            if (addQr) {
                // Adding is refused once pages are at or below 100 characters.
                if (shadelength <= 100) {
                    ShowUtils.showLong(this, getResources().getString(R.string.text_page_max));
                    return;
                } else {
                    randrom = (int) (Math.random() * 100);
                    mCurrentPageSize++;
                }
            } else {
                // Reducing is refused once pages reach 1000 characters or there is a single page.
                // The check uses the size before reducing, so a page can end up above 1000.
                if (shadelength >= 1000 || mCurrentPageSize <= 1) {
                    ShowUtils.showLong(this, getResources().getString(R.string.text_page_min));
                    return;
                } else {
                    randrom = (int) (Math.random() * 100);
                    mCurrentPageSize--;
                }
            }
            pageList = splitString2(result, mCurrentPageSize);
            currentShardInfo = pageList.get(0);
            currentPage = currentShardInfo.getCurrentPage();
            pageCount = currentShardInfo.getPageCount();

            currentShardInfo.setRandom(randrom);
            tvPage.setText(currentPage + "  /  " + pageCount);
            qrCode.setVisibility(View.VISIBLE);
            QrUtils.setQr(qrCode, getResources(), encryShardInfo(currentShardInfo));
            showNextPage();
        } catch (Exception e) {
            ShowUtils.showLong(this, getResources().getString(R.string.text_get_balance_fail));
        }
    }

    /**
     * Rebuilds the pages from result with the given count, keeping the current random value.
     */
    private void resetQr(int pagesize) {
        try {
            currentPage = 1;
            mCurrentPageSize = pagesize;
            pageList = splitString2(result, mCurrentPageSize);
            currentShardInfo = pageList.get(0);
            currentShardInfo.setRandom(randrom);
            currentPage = currentShardInfo.getCurrentPage();
            pageCount = currentShardInfo.getPageCount();
            tvPage.setText(currentPage + "  /  " + pageCount);
            QrUtils.setQr(qrCode, getResources(), encryShardInfo(currentShardInfo));
            showNextPage();
        } catch (Exception e) {
            ShowUtils.showLong(this, getResources().getString(R.string.text_get_balance_fail));
        }
    }


    /**
     * One page makes the next button read "complete" and disables the previous button at the same
     * time.
     */
    private void showNextPage() {
        if (currentPage == pageCount) {
            btnNext.setText(getResources().getString(R.string.text_complte));
        } else {
            btnNext.setText(getResources().getString(R.string.text_next_page));
        }
        if (currentPage == 1) {
            btnPrevious.setClickable(false);
            btnPrevious.setBackgroundResource(R.color.textColor3);
        } else {
            btnPrevious.setClickable(true);
            btnPrevious.setBackgroundResource(R.drawable.btn_normal);
        }
    }

    /**
     * 显示余额，余额无效时关闭页面并返回true
     */
    private boolean showBalance(BalanceInfo baInfo) {
        // An address with no outputs gets the no-balance notice: the screen is closed and true
        // returned.
        if (baInfo.utxoNum > 0) {
            // The test above uses the total output count, while the display shows only outputs
            // above the threshold, so an address whose outputs are all filtered shows a zero
            // balance.
            String total = BicUtils.parseLongValue(baInfo.filterBalance, cointype);
            tvBalance.setText(total + " " + type);
            txUtxoNum.setText(String.format(getString(R.string.utxo_num), baInfo.filterUtxo));
        } else {
            Toast.makeText(this, getResources().getString(R.string.text_no_balance), Toast.LENGTH_LONG).show();
            finish();
            return true;
        }
        return false;
    }

    /**
     * 分割data生成二维码分片
     *
     * @param data           待分割字符串
     * @param maxTrimLength 分割后字符串定长
     * @return
     */
    public List<UtxoShardInfo> splitString(String data, int maxTrimLength) {
        // A null input returns a null list, and showBalanceInfo's catch then absorbs the failure.
        List<UtxoShardInfo> ret = new ArrayList<>();
        if (null == data) {
            ret = null;
        } else {
            int dataLength = data.length();//待分割字符串长度
            int pageCount;//分割后字符段个数
            int i;
            // Page count is the ceiling of the length over the maximum. An empty string gives zero
            // pages, and the division below then throws ArithmeticException.
            if (dataLength % maxTrimLength == 0) {
                pageCount = dataLength / maxTrimLength;
            } else {
                pageCount = dataLength / maxTrimLength + 1;//判断分割后二维码个数
            }
            // Pages share the length evenly and the last page takes the remainder, so a page may
            // be shorter than the maximum. For example, 1001 characters with a maximum of 750 give
            // 2 pages of 500 and 501.
            int newPageSize = dataLength / pageCount;//确保每个二维码分配的字符串个数一样
            for (i = 0; i < pageCount; i++) {
                UtxoShardInfo shardInfo = new UtxoShardInfo();
                // The tag is a prefix plus the first 8 characters of the address: "0" for ICS
                // itself, the asset id for other ICS assets, and the coin ID for other coins. An
                // address shorter than 8 characters throws.
                if (cointype.getSymbol().equals("ICS")) {
                    if (mAssetsType.equals("ICS")) {
                        shardInfo.setAddressTag("0" + address.substring(0, 8));
                    } else {
                        shardInfo.setAddressTag(assetsID + address.substring(0, 8));
                    }
                } else {
                    shardInfo.setAddressTag(CoinBase.getCoinType(type).getCoinID()
                            + address.substring(0, 8));
                }
                String pageData;
                if (i == pageCount - 1) {
                    pageData = data.substring(i * newPageSize);
                } else {
                    pageData = data.substring(i * newPageSize, (i + 1) * newPageSize);
                }
                shardInfo.setCurrentPage(i + 1);
                shardInfo.setPageCount(pageCount);
                shardInfo.setData(pageData);

                gson.toJson(shardInfo);
                ret.add(shardInfo);
            }
        }
        return ret;
    }

    /**
     * 按指定页数分割data
     *
     * @param data the string
     * @param pageCount page count
     * @return UtxoShardInfo
     */
    public List<UtxoShardInfo> splitString2(String data, int pageCount) {
        // pageCount must be at least 1, or the division throws. For example, 10 characters on 3
        // pages give 3, 3 and 4. With more pages than characters, every page but the last is
        // empty.
        List<UtxoShardInfo> ret = new ArrayList<>();
        int dataLength = data.length();//string length
        int newPageSize = dataLength / pageCount;
        for (int i = 0; i < pageCount; i++) {
            UtxoShardInfo shardInfo = new UtxoShardInfo();
            if (cointype.getSymbol().equals("ICS")) {
                if (mAssetsType.equals("ICS")) {
                    shardInfo.setAddressTag("0" + address.substring(0, 8));//ICS address
                } else {
                    shardInfo.setAddressTag(assetsID + address.substring(0, 8));
                }
            } else {
                shardInfo.setAddressTag(CoinBase.getCoinType(type).getCoinID()
                        + address.substring(0, 8));
            }

            String pageData;
            if (i == pageCount - 1) {
                pageData = data.substring(i * newPageSize);
            } else {
                pageData = data.substring(i * newPageSize, (i + 1) * newPageSize);
            }
            shardInfo.setCurrentPage(i + 1);
            shardInfo.setPageCount(pageCount);
            shardInfo.setData(pageData);
            ret.add(shardInfo);
        }
        return ret;
    }

    /**
     * 按金额从小到大排序UTXO
     */
    private List<UtxoBean> sortBicTransactionInput(List<UtxoBean> list) {
        // Sorts the caller's list in place, ascending by parsed amount, and returns that same
        // list.
        Collections.sort(list, new Comparator<UtxoBean>() {
            @Override
            public int compare(UtxoBean utxoInfo, UtxoBean t1) {
                double money = Double.parseDouble(utxoInfo.getAmount());
                double money2 = Double.parseDouble(t1.getAmount());
                return money > money2 ? 1 : (money == money2 ? 0 : -1);
            }
        });
        return list;
    }

    /**
     * 选取最优的utxo
     */
    private List<UtxoBean> chooseBestUtxo(List<UtxoBean> utxoInfos, double target, double sendAmount,
                                          List<UtxoBean> needLists) {
        // Expects a list sorted ascending. The first output at or above the target is taken alone.
        // Otherwise, at the last (largest) output, it is taken, subtracted from the target, and
        // the search repeats over the smaller outputs seen before it. For example, with 0.1, 0.2
        // and 0.3 and a target of 0.45, it takes 0.3, then 0.2 against the remaining 0.15, for a
        // sum of 0.5. An exhausted list returns whatever was gathered, which can sum below the
        // target.
        UtxoBean bean;
        List<UtxoBean> utxoInfos2 = new ArrayList<UtxoBean>();
        int size = utxoInfos.size();
        for (int i = 0; i < size; i++) {
            bean = utxoInfos.get(i);
            double itemValue = Double.parseDouble(bean.getAmount());
            if (itemValue >= target) {
                needLists.add(bean);
                break;
            } else if (i == size - 1) {
                needLists.add(bean);
                sendAmount += itemValue;
                target = BicUtils.sub(target, itemValue);

                chooseBestUtxo(utxoInfos2, target, sendAmount, needLists);
            } else {
                utxoInfos2.add(utxoInfos.get(i));
            }
        }
        return needLists;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reduce_qr:
                // Reduce needs more than one page. Both buttons split mUtxoData, the data last
                // shown by showBalanceInfo.
                if (mCurrentPageSize > 1) {
                    adjustQr(mUtxoData, false);
                }
                break;
            case R.id.add_qr:
                adjustQr(mUtxoData, true);
                break;
        }
    }

    private void dismiss() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (pd != null && pd.isShowing()) {
            dismiss();
        } else {
            super.onBackPressed();
        }
    }

    CoinFeeManager mFeeManager;
    /**
     * Set in intView for DogecoinMain.
     */
    private boolean isDoge = false;

    private void showDogeCoinRemind() {
        // The check prevents showing a dialog on an activity that is already finishing.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage(getResources().getString(R.string.text_doge_amount_error))
                    .setPositiveButton(getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        }
    }
}
