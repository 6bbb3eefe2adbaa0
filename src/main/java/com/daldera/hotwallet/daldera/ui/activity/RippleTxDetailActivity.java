/*
 * Shows the details of one Ripple transaction passed in through the launching Intent. onCreate
 * binds the views, reads the record, fills in hash and time, then calls onRefresh, which requests
 * the transaction from the server. The network callback turns the reply into a success or fail
 * message for mHandler. mHandler fills in amount, fee, ledger, sequence, tag and addresses from
 * the JSON. Each swipe-to-refresh repeats the same request. mInfo and cointype are set once during
 * creation and are read by the handler, the refresh path and the click listener.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.ShowUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RippleTx 详情
 *
 */
public class RippleTxDetailActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private Context mContext;
    /**
     * Read from the "bic_record" extra in initView; its coin type, hash and broadcast time drive
     * everything the screen shows and requests.
     */
    private BicTxRecordInfo mInfo;//交易详情

    @Bind(R.id.chrome_tx)
    TextView txChrome;
    @Bind(R.id.tv_details_fee)
    TextView tvFee;
    @Bind(R.id.tv_details_hash)
    TextView tvHash;
    @Bind(R.id.tv_details_time)
    TextView tvTime;
    @Bind(R.id.tv_details_total)
    TextView tvTotal;
    @Bind(R.id.tv_details_affirm)
    TextView tvAffirm;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_amount)
    TextView tvAmount;
    @Bind(R.id.tv_coin_from)
    TextView coinFrom;
    @Bind(R.id.tv_coin_sendto)
    TextView cpinSendTo;
    @Bind(R.id.tv_details_tag)
    TextView tag;
    @Bind(R.id.tv_ledger)
    TextView ledger;
    @Bind(R.id.tv_squence)
    TextView sequence;
    @Bind(R.id.btn_details_record)
    Button btnRecord;
    @Bind(R.id.tag_lay)
    LinearLayout mTagLay;
    @Bind(R.id.swipelayout)
    SwipeRefreshLayout swipelayout;
    private ProgressDialog pd;

    /**
     * Resolved in initData from the record's coin type name; supplies the symbol appended to
     * amounts and the input for the explorer URL.
     */
    private CoinType cointype;

    /**
     * Message codes for mHandler. Only COIN_DETAIL_SUCESS and COIN_DETAIL_FAIL are posted and
     * handled here. COIN_DETAIL_SUCESS and BROAD_COIN_SUCESS share the value 17, so any message
     * with what 17 takes the success branch.
     */
    private static final  int MSG_SECOND_SERVER =21 ;
    private static final int COIN_DETAIL_FAIL = 2 ;
    public static final int COIN_DETAIL_SUCESS = 17 ;
    private static final int ICS_DETAIL_SUCESS = 3;
    private static final int ICS_DETAIL_FAIL = 4 ;
    private static final int BROAD_COIN_SUCESS = 17 ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_ripple_details);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        mContext = this;
        // initView must run before initData: it loads mInfo and creates pd, and initData uses
        // both.
        initView();
        initData();
        addBackEvent();
    }
    private void initView(){
        mInfo = getIntent().getParcelableExtra("bic_record");
        txChrome.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        swipelayout.setOnRefreshListener(this);
        tvTitle.setText(getResources().getString(R.string.text_trade_detail) + "-" + mInfo.getCoinType());

        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.text_querying));


    }
    /**
     * Any exception here, for example from getCoinType or the record's getters, dismisses the
     * dialog, shows a failure toast and closes the screen.
     */
    private void initData() {
        try {
            // The dialog stays up until mHandler receives a success or fail message, the setup
            // below fails, or the screen is destroyed; each of these calls dismiss().
            pd.show();
            cointype = CoinBase.getCoinType(mInfo.getCoinType());

            tvHash.setText(mInfo.getTxId());
            tvTime.setText(mInfo.getBroadTime());

            // The first load goes through the same request path as a manual pull-to-refresh.
            onRefresh();
        } catch (Exception e) {
            dismiss();
            ShowUtils.showShort(mContext, getResources().getString(R.string.text_gettrade_msg_fail));
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Called once from initData and again each time the user pulls the SwipeRefreshLayout;
        // each call issues a new request.
        getTradeDetail(mInfo.getTxId());
    }
    /**
     * The null check lets this be called from any path, including onDestroy, without depending on
     * pd having been created.
     */
    private void dismiss(){
        if(pd!=null)
            pd.dismiss();
    }
    @Override
    protected void onDestroy() {
        // Drops queued success and fail messages so handleMessage does not update views after the
        // screen is destroyed; the dialog is then closed before the superclass teardown.
        mHandler.removeCallbacksAndMessages(null);
        dismiss();
        super.onDestroy();
    }
    /**
     * Created in a field initializer, so it is tied to the thread that constructs the activity,
     * and view updates run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Stops the refresh spinner for every message, including codes that no case handles.
            swipelayout.setRefreshing(false);
            switch (msg.what) {
                case COIN_DETAIL_SUCESS:
                    dismiss();
                    String result = (String) msg.obj;
                    // A missing key throws JSONException, which shows a failure toast. Fields set
                    // before it keep their new text.
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONObject transaction = json.getJSONObject("transaction");
                        JSONObject tx = transaction.getJSONObject("tx");

                        // The raw "Amount" and "Fee" strings go through CoinUtil.getRippleValue,
                        // and the coin symbol is appended after a space.
                        tvAmount.setText(CoinUtil.getRippleValue(tx.getString("Amount")) + " " + cointype.getSymbol());
                        tvFee.setText(CoinUtil.getRippleValue(tx.getString("Fee")) + " " + cointype.getSymbol());

                        ledger.setText(transaction.getString("ledger_index"));
                        sequence.setText(tx.getString("Sequence"));

                        // DestinationTag is optional. The row is shown only when the key exists
                        // and hidden otherwise, so a tag from an earlier refresh is not left
                        // visible.
                        if(tx.has("DestinationTag")) {
                            mTagLay.setVisibility(View.VISIBLE);
                            tag.setText(tx.getString("DestinationTag"));
                        } else {
                            mTagLay.setVisibility(View.GONE);
                        }

                        coinFrom.setText(tx.getString("Account"));
                        cpinSendTo.setText(tx.getString("Destination"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ShowUtils.showShort(mContext, getResources().getString(R.string.text_gettrade_msg_fail));
                    }
                    break;

                // Posted for a non-"success" result, an unparseable reply or a network failure.
                // The model name that onFailure places in obj is not read here.
                case COIN_DETAIL_FAIL:
                    ShowUtils.showShort(mContext, getResources().getString(R.string.text_gettrade_msg_fail));
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chrome_tx:
                // Opens the transaction in WebViewActivity at the URL that CoinUtil builds from
                // the coin type and hash, passing the extra "type" as 1.
                Intent mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("url", CoinUtil.getTxdetailUrl(cointype, mInfo.getTxId()));
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
                break;
        }
    }
    /**
     * Appends the hash directly to the endpoint base and issues a GET with no parameters. Both
     * callbacks only post messages, so all view changes happen in mHandler.
     */
    private void getTradeDetail(String txhash) {
        String url = API.URL_RIPPLE_TRADE_DETAIL + txhash;
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String iModelName, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only the exact value "success" counts. Any other value posts a fail message.
                    // Unparseable JSON or a missing "result" is logged and also posts a fail
                    // message.
                    if (json.getString("result").equals("success")) {
                        Message msg = Message.obtain();
                        msg.what = COIN_DETAIL_SUCESS;
                        msg.obj = response;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(COIN_DETAIL_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(COIN_DETAIL_FAIL);
                }
            }

            @Override
            public void onFailure(String iModelName) {
                // obtainMessage takes a message already targeted at mHandler; the model name
                // travels in obj.
                Message msg = mHandler.obtainMessage();
                msg.what = COIN_DETAIL_FAIL;
                msg.obj = iModelName;
                mHandler.sendMessage(msg);
            }
        }));
    }
}
