/*
 * Shows one saved wallet transaction and keeps its stored record up to date. Outputs are first
 * read from the saved raw transaction. A lookup chosen by coin type then fetches inputs, outputs,
 * fee and depth: the ICS server, the Zcash server, or the presenter with a chain.so fallback.
 * Every network callback posts a Message to mHandler, which updates the views, closes the progress
 * dialog and swipe indicator, and writes the record to the database. A record at depth 0, or a
 * failed ICS or chain.so lookup, triggers a rebroadcast of the raw transaction: to blockr.io and
 * then chain.so, or to the ICS send endpoint.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.BitcoinCashMain;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.ZcashMain;
import com.talravia.core.wallet.families.bitcoin.BitTransaction;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.socket.BicServerclient;
import com.daldera.hotwallet.daldera.socket.GetSpvCallback;
import com.daldera.hotwallet.daldera.ui.adapter.InputAdapter;
import com.daldera.hotwallet.daldera.ui.adapter.OutputAdapter;
import com.daldera.hotwallet.daldera.utils.BicUtils;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.JsonParseUtils;
import com.daldera.hotwallet.daldera.utils.LogUtils;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.ShowUtils;
import com.daldera.hotwallet.daldera.view.ITransactionModelView;
import com.daldera.hotwallet.daldera.view.ListViewNoScroll;
import com.daldera.hotwallet.daldera.view.TransactionModelPresenter;

import java.util.ArrayList;
import java.util.List;

import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.core.Utils;
import org.json.JSONException;
import org.json.JSONObject;

public class TxRecordDetailsActivity extends BaseActivity implements View.OnClickListener,ITransactionModelView,SwipeRefreshLayout.OnRefreshListener{

    /**
     * Holds this activity itself; it serves as the Context for toasts, the database helper and the
     * adapters.
     */
    private Context mContext;
    @Bind(R.id.chrome_tx)
    TextView txChrome;
    /**
     * The record passed in the intent under "bic_record"; every lookup, display and database
     * update is keyed on its coin type and transaction id.
     */
    private BicTxRecordInfo mInfo;
    private CoinType cointype;
    private List<BicTxRecordInfo.Inputs> mInputs;
    private List<BicTxRecordInfo.Outputs> mOutputs;
    /**
     * Set by getTxOut to the address of each output in turn, so it ends up holding the last
     * output's address.
     */
    private String mOutAddress;
    /**
     * Shown in initData and closed through dismiss() by whichever handler case ends the lookup.
     */
    private ProgressDialog pd;
    private InputAdapter inputAdapter;
    private OutputAdapter outputAdapter;
    @Bind(R.id.tv_details_chain)
    TextView tvChain;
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
    @Bind(R.id.btn_details_record)
    Button btnRecord;
    @Bind(R.id.swipelayout)
    SwipeRefreshLayout swipelayout;

    /**
     * Message codes for mHandler. COIN_DETAIL_SUCESS and BROAD_COIN_SUCESS share 0x11, so both
     * reach the same case; a new code must avoid the values already used here unless it is meant
     * to share a case.
     */
    public static final int COIN_DETAIL_SUCESS = 0x11;
    private static final int ICS_DETAIL_SUCESS = 0x03;
    private static final int ICS_DETAIL_FAIL = 0x04;
    private static final int COIN_DETAIL_FAIL = 0x02;
    private static final int MSG_ZEC_DETAIL_SUCESS = 0x22;
    private static final int MSG_ZEC_DETAIL_FAIL = 0x23;
    private static final int MSG_ZEC_BLOCK_HEIGHT_SUCESS = 0x24;
    private static final int MSG_ZEC_BLOCK_HEIGHT_FAIL = 0x25;
    private static final int BROAD_COIN_SUCESS = 0x11;
    private static final int MSG_SECOND_SERVER = 0x15;
    private TransactionModelPresenter presenter;
    /**
     * Zcash only: the status from the detail response, treated as the height of the block holding
     * the transaction when confirmations are computed.
     */
    private int inblock;
    /**
     * Zcash only: the stored broadcast time, written back when the record is saved after the
     * height lookup.
     */
    private String mTime;
    private BicServerclient serverclient;

    /**
     * Created during activity construction on the main thread, so network callbacks that post here
     * have their view and database work done on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // shared by COIN_DETAIL_SUCESS and BROAD_COIN_SUCESS (same value)
                case COIN_DETAIL_SUCESS:
                    swipelayout.setRefreshing(false);
                    dismiss();
                    // The two broadcast methods send this code with the record in the data Bundle
                    // and leave obj null, so for them this case only stops the refresh indicator
                    // and closes the dialog.
                    BicTxRecordInfo info = (BicTxRecordInfo) msg.obj;
                    if(info!=null) {
                        // A status of 0 counts as zero depth, so the stored raw transaction is
                        // pushed again before the details are shown.
                        if(info.getStatus() ==0) {
                            firstCenterBroadCastTx(mInfo);
                        }
                        try {
                            int newDepth = info.getStatus();
                            setPutsData(info);
                            tvTotal.setText(BicUtils.parseFloatValue(info.getSpentTotal(), cointype)+" "+ mInfo.getCoinType());
                            tvFee.setText(NumberUtil.setFormate(BicUtils.parseFloatValue(info.getSpentFee(),cointype))+" "+ mInfo.getCoinType());
                            // Copies the stored broadcast time into the fetched record so that
                            // overwriting the row by transaction id keeps it.
                            info.setBroadTime(mInfo.getBroadTime());
                            DataBaseUtils.get(mContext).updateTxRecordById(mInfo.getTxId(), info);
                            tvAffirm.setText(newDepth + "");
                            // Only at depth 6 or more is updateTxStatusById called in addition to
                            // the full record update above.
                            if(newDepth>=6) {
                                DataBaseUtils.get(mContext).updateTxStatusById(newDepth, mInfo.getTxId());
                            }

                        }catch (NumberFormatException e){

                        } catch (Exception e){

                            // On any other error the fetched record, not mInfo, is handed to the
                            // broadcast, and then a failure toast is shown.
                            firstCenterBroadCastTx(info);
                            ShowUtils.showLong(mContext, getResources().getString(R.string.text_gettrade_fail));
                        }
                        // Hidden after any non-null result, whether or not the update above
                        // succeeded.
                        btnRecord.setVisibility(View.GONE);
                    }
                    break;
                case COIN_DETAIL_FAIL:
                    // Rebroadcasts only when a raw transaction is stored; obj is null for messages
                    // sent with sendEmptyMessage, which selects the generic toast below.
                    if(mInfo.getmRawTx()!=null) {
                        firstCenterBroadCastTx(mInfo);
                    }
                    swipelayout.setRefreshing(false);
                    String result = (String) msg.obj;
                    if(BicUtils.isStringNotNull(result)) {
                        Toast.makeText(mContext, result,Toast.LENGTH_LONG).show();
                    }else {
                        ShowUtils.showLong(mContext, getString(R.string.failed_to_get_record));
                    }
                    dismiss();
                    break;
                case ICS_DETAIL_SUCESS:
                    swipelayout.setRefreshing(false);
                    BicTxRecordInfo txinfo = (BicTxRecordInfo) msg.obj;
                    if(txinfo!=null) {
                        if(txinfo.getStatus() ==0) {
                            // At zero depth the stored raw transaction is sent again through the
                            // ICS endpoint.
                            BroadCastIcsTx(mInfo);
                        }
                        dismiss();

                        try {
                            int newDepth = txinfo.getStatus();
                            setPutsData(txinfo);
                            // isCoin 1 labels the total with the coin type; any other value labels
                            // it with the asset type.
                            if(mInfo.getIsCoin()==1) {
                                tvTotal.setText(BicUtils.parseFloatValue(txinfo.getSpentTotal(), cointype)+" "+ mInfo.getCoinType());
                            }else {
                                tvTotal.setText(BicUtils.parseFloatValue(txinfo.getSpentTotal(), cointype) + " " + mInfo.getAssetType());
                            }
                            // The fee is cast to long and formatted with parseLongValue, unlike
                            // the float path in the generic case; its unit is the coin type that
                            // getIcsTransactionInfoBySecondServer copied onto txinfo from mInfo.
                            tvFee.setText(BicUtils.parseLongValue((long)txinfo.getSpentFee(), cointype) + " " + txinfo.getCoinType());
                            txinfo.setBroadTime(mInfo.getBroadTime());
                            DataBaseUtils.get(mContext).updateTxRecordById(mInfo.getTxId(), txinfo);
                            tvAffirm.setText(newDepth + "");
                            if(newDepth>=6) {
                                DataBaseUtils.get(mContext).updateTxStatusById(newDepth, mInfo.getTxId());
                            }

                        }catch (NumberFormatException e){

                        } catch (Exception e){

                            ShowUtils.showLong(mContext, getResources().getString(R.string.text_gettrade_fail));
                        }
                        btnRecord.setVisibility(View.GONE);
                    }
                    break;
                case ICS_DETAIL_FAIL:
                    swipelayout.setRefreshing(false);
                    String respose = (String) msg.obj;
                    // Every ICS failure rebroadcasts the stored transaction. Without a message
                    // text, as after sendEmptyMessage, the screen also closes; with one, it stays
                    // open after the toast.
                    BroadCastIcsTx(mInfo);
                    if(BicUtils.isStringNotNull(respose)) {
                        Toast.makeText(mContext, respose,Toast.LENGTH_LONG).show();
                    }else {
                        ShowUtils.showLong(mContext,getString(R.string.failed_to_get_record));
                        finish();
                    }
                    dismiss();

                    break;
                case MSG_SECOND_SERVER:
                    // Posted by the presenter's onFailure; retries the lookup against chain.so,
                    // whose results come back as the 0x11 case or COIN_DETAIL_FAIL.
                    getTransactionInfoBySecondServer(mInfo.getCoinType(),mInfo.getTxId());
                    break;
                case MSG_ZEC_DETAIL_SUCESS:
                    swipelayout.setRefreshing(false);
                    BicTxRecordInfo txInfo = (BicTxRecordInfo) msg.obj;
                    tvFee.setText(NumberUtil.setFormate(txInfo.getSpentFee()+"") + " " + mInfo.getCoinType());
                    inblock = txInfo.getStatus();
                    mTime = mInfo.getBroadTime();
                    // The dialog is left open here; it closes when the chain height lookup started
                    // by getSpvHeight reports back.
                    setPutsData(txInfo);
                    getSpvHeight();
                    break;
                case MSG_ZEC_BLOCK_HEIGHT_SUCESS:
                    dismiss();
                    String string = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        int blockheight = jsonObject.getInt("result");
                        // Runs only when both heights are positive; otherwise nothing is shown or
                        // stored.
                        if(blockheight>0&&inblock>0) {
                            // Counts the block holding the transaction as the first confirmation:
                            // a chain height of 1000 with inblock 995 gives 1000 - 995 + 1 = 6.
                            int confrim = blockheight-inblock+1;
                            tvAffirm.setText(confrim+"");
                            mInfo.setStatus(confrim);
                            // mTime was copied from mInfo's own broadcast time, so this writes the
                            // same value back before saving.
                            mInfo.setBroadTime(mTime);
                            DataBaseUtils.get(mContext).updateTxRecordById(mInfo.getTxId(),mInfo);
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON or has no integer "result" field is only
                        // logged, and the confirmation count is left as it was.
                        e.printStackTrace();
                    }
                    break;
                case MSG_ZEC_DETAIL_FAIL:
                    swipelayout.setRefreshing(false);
                    dismiss();
                    ShowUtils.showLong(mContext, getString(R.string.failed_to_get_record));
                    break;
                case MSG_ZEC_BLOCK_HEIGHT_FAIL:
                    // A failed height lookup only closes the dialog; the confirmation count stays
                    // unchanged.
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_record_details);
        // Must follow setContentView, since the binder looks up the views in the inflated layout
        // and throws if one is missing.
        ButterKnife.bind(this);
        mContext = this;
        presenter = new TransactionModelPresenter(this);
        // initView must run before initData: it loads mInfo and creates the dialog that initData
        // shows.
        initView();
        initData();
        addBackEvent();
    }

    private void initView() {
        mInputs = new ArrayList<BicTxRecordInfo.Inputs>();
        mOutputs = new ArrayList<>();
        // If the extra is absent, mInfo is null and its first use in initData throws; that
        // exception is caught there and closes the screen.
        mInfo = getIntent().getParcelableExtra("bic_record");
        txChrome.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        swipelayout.setOnRefreshListener(this);
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.text_querying));
    }

    private void initData() {
        try {
                pd.show();
                // The title gets the coin suffix only for isCoin 0 or 1 with a non-null coin type;
                // otherwise the layout's own title stays.
                if((mInfo.getIsCoin()==0||mInfo.getIsCoin()==1)&&mInfo.getCoinType()!=null) {
                    tvTitle.setText(getResources().getString(R.string.text_trade_detail) + "-" + mInfo.getCoinType());
                }
                cointype = CoinBase.getCoinType(mInfo.getCoinType());
                tvHash.setText(mInfo.getTxId());
                tvTime.setText(mInfo.getBroadTime());
                // Fills mOutputs from the stored raw transaction before any network reply, so
                // outputs appear even if the lookup fails.
                getTxOut(mInfo.getmRawTx());
                // Starts the network lookup before the adapters are created; replies arrive
                // through mHandler, and setPutsData skips any adapter that is still null.
                onRefresh();
                inputAdapter=new InputAdapter(mContext,mInputs,mInfo.getCoinType(),mInfo.getIsCoin());
                ListViewNoScroll listInput = (ListViewNoScroll) findViewById(R.id.lv_input_lists);
                listInput.setAdapter(inputAdapter);
                outputAdapter = new OutputAdapter(mContext,mOutputs,mInfo.getCoinType(),mInfo.getIsCoin());
                ListViewNoScroll listOutput = (ListViewNoScroll)findViewById(R.id.lv_output_lists);
                listOutput.setAdapter(outputAdapter);

        }catch (Exception e){
            dismiss();
            ShowUtils.showShort(mContext,getResources().getString(R.string.text_gettrade_msg_fail));
            finish();
        }
    }

    /**
     * Decodes the hex raw transaction and reads each output from its toString text, split on
     * single spaces: token 2 is parsed as a decimal amount and token 5 is taken as the address. A
     * text with fewer than six tokens or a non-numeric amount throws, and initData catches it.
     */
    private void getTxOut(String rawtx) {
        byte[] txBytes = Utils.HEX.decode(rawtx);
        BitTransaction tx = new BitTransaction(cointype,txBytes);
        List<TransactionOutput> listOutput = tx.getOutputs();
        if(listOutput != null) {
            for (int i = 0;i<listOutput.size();i++) {
                BicTxRecordInfo.Outputs output = new BicTxRecordInfo.Outputs();
                String key = listOutput.get(i).toString();
                String[] args = key.toString().split(" ");
                output.address = args[5];
                mOutAddress = args[5];
                output.unit = cointype.getSymbol();
                String amountText = args[2];
                Double amount = Double.parseDouble(amountText);
                // Converts the decimal amount to the coin's integer units through BicUtils, using
                // cointype.
                output.value = BicUtils.parseDoubleTOLong(amount,cointype);
                mOutputs.add(output);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Chooses the lookup by coin type: the literal "ICS" goes to the ICS server, the Zcash
        // symbol to the Zcash server, and any other symbol except Bitcoin Cash to the presenter.
        // Bitcoin Cash gets no lookup and only clears the refresh indicator and dialog. Called
        // from initData and on each pull-to-refresh.
        if(mInfo.getCoinType().equals("ICS")) {
            getIcsTransactionInfoBySecondServer(mInfo.getTxId());
        }else if(mInfo.getCoinType().equals(ZcashMain.get().getSymbol())){
            parseZcashTxInfoCenter(mInfo.getTxId());
        }else if(!mInfo.getCoinType().equals(BitcoinCashMain.get().getSymbol())){
            presenter.getTransactionInfo(mInfo.getTxId(), mInfo.getCoinType());
        }else {
            swipelayout.setRefreshing(false);
            dismiss();
        }
    }

    /**
     * Closes the dialog only when it exists and is showing, so each handler case can call this
     * without checking.
     */
    private void dismiss() {
        if(pd!=null&&pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops messages still queued for mHandler before closing the dialog.
        mHandler.removeCallbacksAndMessages(null);
        dismiss();
        super.onDestroy();
    }

    /**
     * Replaces the shown inputs and outputs only with non-empty lists from info; a null or empty
     * list keeps what is already shown, such as the outputs parsed from the raw transaction in
     * getTxOut. The lists are refilled in place and the adapters, once created, are notified.
     */
    private void setPutsData(BicTxRecordInfo info) {
        List<BicTxRecordInfo.Inputs> inputs  = info.getInputs();
        if(inputs!=null&&inputs.size()>0) {
            mInputs.clear();
            mInputs.addAll(inputs);
        }
        if(inputAdapter != null) {
            inputAdapter.notifyDataSetChanged();
        }

        List<BicTxRecordInfo.Outputs> outputs  = info.getOutputs();
        if(outputs!=null&&outputs.size()>0) {
            mOutputs.clear();
            mOutputs.addAll(outputs);
        }

        if(outputAdapter != null) {
            outputAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.chrome_tx:
                Intent mIntent = new Intent(mContext,WebViewActivity.class);
                // Passes the explorer URL that CoinUtil builds for this coin and transaction id.
                mIntent.putExtra("url",CoinUtil.getTxdetailUrl(cointype,mInfo.getTxId()));
                mIntent.putExtra("type",1);
                startActivity(mIntent);

                break;
            default:
                break;
        }
    }

    /**
     * Fallback lookup on chain.so, with the coin type lowercased in the path, so "BTC" becomes
     * "btc". A "success" status posts the parsed record as 0x11; any other status posts
     * COIN_DETAIL_FAIL without text, and a transport failure posts it with the response text.
     */
    private void getTransactionInfoBySecondServer(final String coinType, final String txId) {
        String url = "https://chain.so/api/v2/get_tx/"+coinType.toLowerCase()+"/"+txId;
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                if("success".equals(status)) {
                    BicTxRecordInfo items = JsonParseUtils.parseTxInfoCenter(response);
                    items.setTxId(txId);
                    items.setCoinType(coinType);
                    if(items != null) {
                        Message msg = Message.obtain();
                        msg.what = BROAD_COIN_SUCESS;
                        msg.obj = items;
                        mHandler.sendMessage(msg);
                    }
                }else {
                    mHandler.sendEmptyMessage(COIN_DETAIL_FAIL);
                }

            }

            @Override
            public void onFailure(String response) {
                Message msg = mHandler.obtainMessage();
                msg.what= COIN_DETAIL_FAIL;
                msg.obj = response;
                mHandler.sendMessage(msg);

            }
        }));
    }

    /**
     * Looks up an ICS transaction on the ICS server; every outcome reaches mHandler as
     * ICS_DETAIL_SUCESS or ICS_DETAIL_FAIL.
     */
    private void getIcsTransactionInfoBySecondServer(final String txhash) {
        String url = API.ICS_HTTP_HEADER+API.URL_GET_TX_DETAIL_INFO+txhash;
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Success is judged by the "code" field in the body, not by the transport
                    // status. A body that is not JSON is logged and reported as a failure.
                    if(code == 200) {
                        BicTxRecordInfo items = JsonParseUtils.parseIcsTxInfoCenter(response);
                        items.setTxId(txhash);
                        // The coin type comes from mInfo, and the ICS success case uses it as the
                        // fee unit.
                        items.setCoinType(mInfo.getCoinType());
                        if(items != null) {
                            Message msg = Message.obtain();
                            msg.what = ICS_DETAIL_SUCESS;
                            msg.obj = items;
                            mHandler.sendMessage(msg);
                        }
                    }else {
                        mHandler.sendEmptyMessage(ICS_DETAIL_FAIL);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(ICS_DETAIL_FAIL);
                }
            }

            @Override
            public void onFailure(String response) {
                // Uses ICS_DETAIL_FAIL, so a transport error goes through the ICS failure path.
                Message msg = mHandler.obtainMessage();
                msg.what= ICS_DETAIL_FAIL;
                msg.obj = response;
                mHandler.sendMessage(msg);

            }
        }));
    }

    /**
     * Pushes the stored raw transaction as "hex" to a blockr.io host named after the coin type. A
     * non-"success" status or a transport failure hands the same record to
     * secondCenterBroadCastTx.
     */
    private void firstCenterBroadCastTx(final BicTxRecordInfo info) {
        String url = "https://" +info.getCoinType()+".blockr.io/api/v1/tx/push";
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        OkHttpUtils.Param param = new OkHttpUtils.Param("hex",info.getmRawTx());
        params.add(param);
        OkHttpUtils.post(url, params, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                LogUtils.e("BalanceActivity","use first server to broadcast...");
                if("success".equals(status)) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = BROAD_COIN_SUCESS;
                    Bundle bundle = new Bundle();
                    // The record travels in the data Bundle under "info" and obj stays null, so
                    // the 0x11 case does not read it and does not start another broadcast.
                    bundle.putParcelable("info",info);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }else {
                    secondCenterBroadCastTx(info);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                secondCenterBroadCastTx(info);
            }
        }));

    }

    /**
     * Posts "tx_hex" to chain.so once. A non-"success" reply or failure is only logged.
     */
    private void secondCenterBroadCastTx(final BicTxRecordInfo info) {
        String url = "https://chain.so/api/v2/send_tx/"+info.getCoinType();
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        OkHttpUtils.Param param = new OkHttpUtils.Param("tx_hex",info.getmRawTx());
        params.add(param);
        OkHttpUtils.post(url, params, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                if("success".equals(status)) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = BROAD_COIN_SUCESS;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("info",info);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }else {
                    LogUtils.e("BalanceActivity","second server broadcast failed: "+response);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                LogUtils.e("BalanceActivity","second server broadcast failed: "+errorMsg);
            }
        }));
    }

    /**
     * Posts the stored raw transaction as "hex" to the ICS send endpoint. The reply is only
     * logged, a failure is ignored, and nothing is sent to mHandler, so the screen does not
     * change.
     */
    private void BroadCastIcsTx(final BicTxRecordInfo info) {
        String url = API.ICS_HTTP_HEADER+API.URL_SEND_TX;
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        OkHttpUtils.Param param = new OkHttpUtils.Param("hex",info.getmRawTx());
        params.add(param);
        OkHttpUtils.post(url, params, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                Log.e("broad_tx",response);
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        }));
    }

    @Override
    public void getTransactionModelInfo(BicTxRecordInfo info) {
        Message msg = Message.obtain();
        msg.what = COIN_DETAIL_SUCESS;
        msg.obj = info;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure(String error) {
        mHandler.sendEmptyMessage(MSG_SECOND_SERVER);
    }

    /**
     * Zcash only: asks a new BicServerclient for the current chain height and posts the result
     * string, which the handler parses as JSON with an integer "result".
     */
    private void getSpvHeight() {
        serverclient = new BicServerclient(cointype,0);
        serverclient.getHeight(new GetSpvCallback() {
            @Override
            public void onSuccess(String result) {
                Message message = Message.obtain();
                message.what = MSG_ZEC_BLOCK_HEIGHT_SUCESS;
                message.obj = result;
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure() {
                Message message = Message.obtain();
                message.what = MSG_ZEC_BLOCK_HEIGHT_FAIL;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Fetches Zcash transaction details; the parsed record goes to MSG_ZEC_DETAIL_SUCESS, while a
     * body that is not JSON or a transport failure goes to MSG_ZEC_DETAIL_FAIL.
     */
    private void parseZcashTxInfoCenter(final String txhash) {
        String url = API.URL_ZCASH_TXDETAIL+txhash;
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    // throws JSONException if the response is not valid JSON
                    JSONObject object = new JSONObject(response);
                    BicTxRecordInfo items = JsonParseUtils.parseZcashTxInfoCenter(response);
                    items.setTxId(txhash);
                    items.setCoinType(mInfo.getCoinType());
                    if(items != null) {
                        Message msg = Message.obtain();
                        msg.what = MSG_ZEC_DETAIL_SUCESS;
                        msg.obj = items;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_ZEC_DETAIL_FAIL);
                }
            }

            @Override
            public void onFailure(String response) {
                Message msg = mHandler.obtainMessage();
                msg.what= MSG_ZEC_DETAIL_FAIL;
                msg.obj = response;
                mHandler.sendMessage(msg);

            }
        }));
    }
}
