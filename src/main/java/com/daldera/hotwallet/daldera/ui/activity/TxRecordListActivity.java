/*
 * Lists the locally stored transaction records for one wallet mode, taken from the "tx_type"
 * extra, filtered by a chosen coin, and keeps re-checking the records that are still pending.
 * Records are read from DataBaseUtils through getLocalTxhashList. onRefresh picks the pending
 * subset and runs a GetTxRecordThread on a single-thread pool, and that thread reports back
 * through handler messages. A success message reloads the list from the database and redraws it. A
 * time-tick receiver re-queries the pending subset each minute while the activity is visible;
 * onStop cancels both requests and unregisters the receiver, and onDestroy stops the pool.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talravia.core.coins.AllcoinMain;
import com.talravia.core.coins.BitcoinCashMain;
import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.DhgMain;
import com.talravia.core.coins.NemMain;
import com.talravia.core.coins.RippleMain;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.model.CoinMsgModel;
import com.daldera.hotwallet.daldera.network.GetTxRecordThread;
import com.daldera.hotwallet.daldera.ui.adapter.TxRecordAdapter;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TxRecordListActivity extends BaseActivity implements View.OnClickListener,
        TxRecordAdapter.OnTxRecordItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RelativeLayout rlBack, rlRight;
    private Context mContext;
    private TxRecordAdapter adapter;
    /**
     * The list currently shown; it is replaced, not mutated, on every reload, except when a single
     * record is deleted.
     */
    private List<BicTxRecordInfo> mRecordInfos;
    /**
     * Pending subset chosen by the last onRefresh or tick; the tick receiver filters this list
     * again instead of mRecordInfos.
     */
    private List<BicTxRecordInfo> monitorInfos;
    private ListView listView;
    private ImageView imgRight;
    private CoinType coinType;
    private RelativeLayout rlNoRecordList;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The request started by a pull or programmatic refresh; kept so the back button, onStop and
     * coin changes can cancel it.
     */
    private GetTxRecordThread getTxRecord;
    /**
     * The request started by the time tick, held apart from getTxRecord so both can be cancelled
     * on their own.
     */
    private GetTxRecordThread txMonitorRecord;

    /**
     * Message codes for handler below; only their distinctness matters to the switch in
     * handleMessage.
     */
    public static final int MSG_SEARCH_SUCCESS = 17;
    public static final int MSG_SEARCH_FAILURE = 18;
    public static final int MSG_DELETE_INFO = 19;
    public static final int CLOSE_SWIPE = 20;
    public static final int MSG_REFRESH = 21;

    /**
     * One worker thread, so refresh and tick queries run one at a time in the order they were
     * submitted.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(1);

    private List<CoinMsgModel> items;
    private int mTxType = 0;

    private TextView tvTitle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_record);
        mContext = this;
        initView();
        initSwipe();
        initTypes();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }


    /**
     * Returns null, never an empty list, when the input is null, empty or has no pending record,
     * so callers only test for null. Ether-family records count as pending while status is below
     * 30, all others while below 6. For example, an ether record with status 12 is kept, and a
     * Bitcoin record with status 6 is dropped.
     */
    private List<BicTxRecordInfo> getMonitorInfos(List<BicTxRecordInfo> infos) {
        List<BicTxRecordInfo> newMonitorInfos;
        if (infos == null) {
            newMonitorInfos = null;
        } else {
            if (infos.size() == 0) {
                newMonitorInfos = null;
            } else {
                newMonitorInfos = new ArrayList<>();
                for (BicTxRecordInfo info : infos) {
                    if (CoinUtil.isEther(info.getCoinType())) {
                        if (info.getStatus() < 30) {
                            newMonitorInfos.add(info);
                        }
                    } else if (info.getStatus() < 6) {
                        newMonitorInfos.add(info);
                    }
                }
                if (newMonitorInfos.size() == 0) {
                    newMonitorInfos = null;
                }
            }
        }
        return newMonitorInfos;
    }

    /**
     * The empty-state view follows mRecordInfos, not the argument; every caller passes
     * mRecordInfos, so the two agree.
     */
    private void updateView(List<BicTxRecordInfo> infos) {
        if (mRecordInfos.size() == 0) {
            rlNoRecordList.setVisibility(View.VISIBLE);
        } else {
            rlNoRecordList.setVisibility(View.GONE);
        }
        adapter.mUpdate(infos);
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.lv_tx_record);
        rlRight = (RelativeLayout) findViewById(R.id.btn_title_right);
        rlBack = (RelativeLayout) findViewById(R.id.tv_back);
        rlNoRecordList = (RelativeLayout) findViewById(R.id.rl_no_record_list);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        imgRight = (ImageView) findViewById(R.id.right_img);
        tvTitle.setText(getString(R.string.text_trade_record));
        rlRight.setVisibility(View.VISIBLE);
        rlRight.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        imgRight.setBackgroundResource(R.mipmap.icon_txrecord_filter);
        // coinType must be set before getLocalTxhashList, which reads its symbol; it starts as the
        // all-coins type.
        coinType = AllcoinMain.get();
        // Falls back to the cold-wallet mode when the launching intent carries no "tx_type".
        mTxType = getIntent().getIntExtra("tx_type", Constant.BTOAD_TX_COLD);
        mRecordInfos = getLocalTxhashList();
        adapter = new TxRecordAdapter(this, mRecordInfos);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        // Registered here during onCreate and again in onRestart; unregistered in every onStop.
        registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        if (mRecordInfos.size() == 0) {
            rlNoRecordList.setVisibility(View.VISIBLE);
        } else {
            rlNoRecordList.setVisibility(View.GONE);
            // Shows the spinner and loads fresh status only when there is something to check.
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Only the refresh request is cancelled here; onStop, reached after finish, also
                // cancels the tick request.
                if (getTxRecord != null) {
                    getTxRecord.cancelRequest();
                }
                finish();
                break;
            case R.id.btn_title_right:
                // Offers the coins built in initTypes; a pick replaces the filter and reloads at
                // once.
                DialogHelper.choiceCoin(this, items, new DialogHelper.onChoiceCoinListener() {
                    @Override
                    public void setCoinType(String cointypes, String id, CoinType type) {
                        coinType = type;
                        changeCoinType(true);
                    }
                }, true, false);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads for the current coinType and mode, cancels any request still running, and redraws.
     * With isRefresh true it then calls onRefresh to query the new list's pending records; the
     * success handler passes false so a completed query does not start another.
     */
    private void changeCoinType(boolean isRefresh) {
        mRecordInfos = getLocalTxhashList();
        if (getTxRecord != null) {
            getTxRecord.cancelRequest();
        }
        if (txMonitorRecord != null) {
            txMonitorRecord.cancelRequest();
        }
        updateView(mRecordInfos);
        if (isRefresh) {
            onRefresh();
        }
    }

    private void initTypes() {
        // Hot mode offers only Bitcoin; other modes offer the CoinBase list. In both cases the
        // "all" entry is put first.
        if (mTxType == Constant.BTOAD_TX_HOT) {
            items = new ArrayList<>();
            items.add(new CoinMsgModel(BitcoinMain.get(), R.mipmap.bitcoin));
        } else {
            items = CoinBase.getCoinList();
        }
        items.add(0, new CoinMsgModel(AllcoinMain.get(), R.mipmap.icon_txrecord_all));
    }

    private List<BicTxRecordInfo> getLocalTxhashList() {
        List<BicTxRecordInfo> datas = new ArrayList<>();
        // The symbol "ALL" selects every coin for the mode; any other symbol filters by that coin.
        // mTxType is passed as a String.
        if (coinType.getSymbol().equals("ALL")) {
            datas = DataBaseUtils.get(this).getTxRecordLists(mTxType + "");
        } else {
            datas = DataBaseUtils.get(this).getTxRecordListsByType(mTxType + "", coinType.getSymbol());
        }
        return datas;
    }

    private void initSwipe() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2,
                R.color.swipe_color_3, R.color.swipe_color_4);
        // 设置progress的大小
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // 设置progress的背景颜色
        swipeRefreshLayout.setProgressBackgroundColor(R.color.white);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void onStop() {
        // Both requests are cancelled so no worker result arrives for a stopped screen.
        super.onStop();
        // Any exception from unregistering a receiver that is no longer registered is swallowed
        // here.
        try {
            unregisterReceiver(tickReceiver);
        } catch (Exception e) {
        }
        if (getTxRecord != null) {
            getTxRecord.cancelRequest();
        }
        if (txMonitorRecord != null) {
            txMonitorRecord.cancelRequest();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow also interrupts a query that is still running.
        pool.shutdownNow();

    }


    @Override
    public void onRefresh() {
        monitorInfos = getMonitorInfos(mRecordInfos);
        // With nothing pending, no thread is started and the spinner is closed straight away;
        // otherwise the thread's success or failure message closes it.
        if (monitorInfos == null) {
            handler.sendEmptyMessage(CLOSE_SWIPE);
        } else {
            getTxRecord = new GetTxRecordThread(this, handler, monitorInfos);
            pool.execute(getTxRecord);
        }
    }

    /**
     * The tick path: queries the given pending records without touching the spinner.
     */
    private void monitorInfos(List<BicTxRecordInfo> info) {
        txMonitorRecord = new GetTxRecordThread(this, handler, info);
        pool.execute(txMonitorRecord);
    }

    @Override
    public void onDeleteClick(BicTxRecordInfo info) {
        // Routed through handler so the confirm dialog is built from handleMessage, on the thread
        // that owns the handler.
        Message msg = handler.obtainMessage();
        msg.what = MSG_DELETE_INFO;
        msg.obj = info;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(BicTxRecordInfo info) {
        // Picks the detail screen by coin symbol, checking the ether family first. DHG opens a web
        // page at the URL from CoinUtil.getTxdetailUrl with type 1. Any coin not matched here,
        // Bitcoin among them, goes to BccTxDetailsActivity just as Bitcoin Cash does.
        if (CoinUtil.isEther(info.getCoinType())) {
            Intent intent = new Intent(this, EthTxRecordDetailsActivity.class);
            intent.putExtra("bic_record", info);
            startActivity(intent);
        } else if (info.getCoinType().equals(BitcoinCashMain.get().getSymbol())) {
            Intent mIntent = new Intent(this, BccTxDetailsActivity.class);
            mIntent.putExtra("bic_record", info);
            startActivity(mIntent);
        } else if (info.getCoinType().equals(DhgMain.get().getSymbol())) {
            Intent mIntent = new Intent(this, WebViewActivity.class);
            mIntent.putExtra("url", CoinUtil.getTxdetailUrl(DhgMain.get(), info.getTxId()));
            mIntent.putExtra("type", 1);
            startActivity(mIntent);
        }else if(info.getCoinType().equals(NemMain.get().getSymbol())){
            Intent mIntent = new Intent(this, NemTxDetailActivity.class);
            mIntent.putExtra("bic_record", info);
            startActivity(mIntent);
        }else if(info.getCoinType().equals(RippleMain.get().getSymbol())){
            Intent mIntent = new Intent(this, RippleTxDetailActivity.class);
            mIntent.putExtra("bic_record", info);
            startActivity(mIntent);
        }else {
            Intent mIntent = new Intent(this, BccTxDetailsActivity.class);
            mIntent.putExtra("bic_record", info);
            startActivity(mIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 16 with result data changes the filter; the "cointype" extra is read
        // as a serialized CoinType.
        if (data != null) {
            switch (requestCode) {
                case 16:
                    CoinType type = (CoinType) data.getSerializableExtra("cointype");
                    coinType = type;
                    changeCoinType(true);
                    break;
            }
        }
    }

    /**
     * ACTION_TIME_TICK arrives once a minute. Filtering monitorInfos again drops records no longer
     * pending, and the tick stops querying once the subset becomes null; a later onRefresh chooses
     * a new subset.
     */
    private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            monitorInfos = getMonitorInfos(monitorInfos);
            if (monitorInfos != null) {
                monitorInfos(monitorInfos);
            }
        }
    };


    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEARCH_SUCCESS:
                    swipeRefreshLayout.setRefreshing(false);
                    // Reloads from the database without starting a new refresh, then redraws with
                    // the reloaded list.
                    changeCoinType(false);
                    updateView(mRecordInfos);
                    break;
                case MSG_SEARCH_FAILURE:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case MSG_DELETE_INFO:
                    final BicTxRecordInfo txinfo = (BicTxRecordInfo) msg.obj;
                    DialogHelper.remindDialog(mContext, getResources().getString(R.string.notice),
                            getResources().getString(R.string.text_delete_txhis), new DialogHelper.onRemindSureClickListener() {
                                @Override
                                public void onSureClick() {
                                    // Deletes by transaction id in the database, then removes the
                                    // same object from the shown list before redrawing.
                                    DataBaseUtils.get(TxRecordListActivity.this).deleteTxRecordById(txinfo.getTxId());
                                    mRecordInfos.remove(txinfo);
                                    updateView(mRecordInfos);
                                }
                            });
                    break;
                case CLOSE_SWIPE:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                case MSG_REFRESH:
                    // setRefreshing does not call onRefresh, so the spinner is shown by hand and
                    // changeCoinType(true) starts the query.
                    swipeRefreshLayout.setRefreshing(true);
                    changeCoinType(true);
                    break;
            }
        }
    };
}
