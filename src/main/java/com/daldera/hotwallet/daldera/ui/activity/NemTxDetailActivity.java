/*
 * Shows the details of one NEM transaction that arrives in the "bic_record" intent extra. onCreate
 * binds the views, initView wires the listeners and sets the title, and initData shows a progress
 * dialog, fills in the hash and time from the record and starts the first request. Pull-to-refresh
 * repeats that request. getTradeDetail fetches the transaction over HTTP and hands the raw
 * response to mHandler, which runs on the main thread and writes the amount, fee and recipient
 * into the views. mInfo and cointype are set during setup and are then shared by the request, the
 * handler and the browser link.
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

public class NemTxDetailActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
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

    @Bind(R.id.btn_details_record)
    Button btnRecord;
    @Bind(R.id.swipelayout)
    SwipeRefreshLayout swipelayout;
    public static final int COIN_DETAIL_SUCESS=0x0011;
    private Context mContext;
    private BicTxRecordInfo mInfo;
    private static final int COIN_DETAIL_FAIL=0x0002;
    private static final int ICS_DETAIL_SUCESS=0x0003;
    private static final int ICS_DETAIL_FAIL=0X0004;
    private static final int BROAD_COIN_SUCESS=0x0011;
    private static final int MSG_SECOND_SERVER = 0x0015;
    private ProgressDialog pd;
    private CoinType cointype;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_nem_details);
        ButterKnife.bind(this);
        mContext = this;
        initView();
        initData();
        addBackEvent();
    }

    private void initView() {
        // The "bic_record" extra must be present, because mInfo is dereferenced on the next lines
        // and in every later request. There is no catch around this method, so a missing record
        // ends in an exception here.
        mInfo= getIntent().getParcelableExtra("bic_record");
        txChrome.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        swipelayout.setOnRefreshListener(this);
        tvTitle.setText(getResources().getString(R.string.text_trade_detail)+"-"+mInfo.getCoinType());
        // The dialog is only created here and initData shows it once, so later refreshes show only
        // the swipe spinner.
        pd=new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.text_querying));
    }
    private void initData() {
        try{
            // The dialog stays up until mHandler receives a success or failure message, the setup
            // below fails, or the screen is destroyed. dismiss() is the only thing that closes it.
            pd.show();
            // If anything in this block throws, for example while resolving the coin type, the
            // catch below closes the dialog, shows the failure toast and finishes the screen.
            cointype = CoinBase.getCoinType(mInfo.getCoinType());
            tvHash.setText(mInfo.getTxId());
            tvTime.setText(mInfo.getBroadTime());
            onRefresh();
        }catch (Exception e){
            dismiss();
            ShowUtils.showShort(mContext,getResources().getString(R.string.text_gettrade_msg_fail));
            this.finish();
        }
    }
    @Override
    public void onRefresh() {
        getTradeDetail(mInfo.getTxId());
    }

    /**
     * The handler is created on the main thread, so messages posted from the HTTP callback are
     * handled there and may touch views. Every message first stops the swipe spinner, whatever its
     * outcome.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            NemTxDetailActivity.this.swipelayout.setRefreshing(false);
            switch (msg.what){
                case COIN_DETAIL_SUCESS:
                    dismiss();
                    String result= (String) msg.obj;
                        // The response must hold "transaction" with "amount", "fee" and
                        // "recipient". A missing key is logged and the failure toast is shown, so
                        // earlier fields may already be set.
                        try{
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject xnemobj=jsonObject.getJSONObject("transaction");
                            // The amount and the fee both pass the raw response string through
                            // CoinUtil.getNemValue and then append the coin symbol, which relies
                            // on cointype having been set in initData.
                            tvAmount.setText(CoinUtil.getNemValue(xnemobj.getString("amount"))+" "+cointype.getSymbol());
                            tvFee.setText(CoinUtil.getNemValue(xnemobj.getString("fee"))+" "+cointype.getSymbol());
                            cpinSendTo.setText(xnemobj.getString("recipient"));

                        }catch (JSONException e) {
                            e.printStackTrace();
                            ShowUtils.showShort(mContext,getResources().getString(R.string.text_gettrade_msg_fail));
                        }

                    break;
                case COIN_DETAIL_FAIL:
                    ShowUtils.showShort(mContext,getResources().getString(R.string.text_gettrade_msg_fail));
                    dismiss();
                    break;

            }
        }
    };

    /**
     * Closes the progress dialog only if it exists. It is called from the success, failure,
     * setup-error and destroy paths.
     */
    private void dismiss(){
        if(pd!=null){
            pd.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        // Queued results are dropped first, so a response that arrives during teardown is not
        // applied to destroyed views. The dialog is then closed so its window does not outlive the
        // activity.
        mHandler.removeCallbacksAndMessages(null);
        dismiss();
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.chrome_tx:
                Intent mIntent1=new Intent(mContext,WebViewActivity.class);
                // Opens the transaction in WebViewActivity with a link that CoinUtil builds from
                // the coin type and the transaction id.
                mIntent1.putExtra("url",CoinUtil.getTxdetailUrl(cointype,mInfo.getTxId()));
                mIntent1.putExtra("type",1);
                startActivity(mIntent1);
                break;
        }
    }
    private void getTradeDetail(String txhash){
        // The transaction id is appended directly to the base detail URL, with no encoding.
        String url= API.URL_NEM_TRADE_DETAIL+txhash;
        OkHttpUtils.get(url,null,new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    // only checks that the response is valid JSON
                    new JSONObject(response);
                    Message msg=Message.obtain();
                    msg.what=COIN_DETAIL_SUCESS;
                    msg.obj=response;
                    // The unparsed response string travels in msg.obj. The handler parses it a
                    // second time to extract the fields.
                    mHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(COIN_DETAIL_FAIL);
                }

            }
            @Override
            public void onFailure(String info) {
                // The handler never reads the failure text placed in msg.obj; it only shows a
                // generic toast.
                Message msg = mHandler.obtainMessage();
                msg.what = COIN_DETAIL_FAIL;
                msg.obj = info;
                mHandler.sendMessage(msg);
            }
        }));
    }
}
