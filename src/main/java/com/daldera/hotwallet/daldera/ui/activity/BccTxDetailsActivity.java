/*
 * Shows the details of one transaction record passed in through the intent and keeps its
 * confirmation count and stored copy current. onCreate decodes the record's raw hex to list its
 * outputs, then starts several asynchronous lookups. Their callbacks never touch views directly;
 * they post Messages to mHandler, which applies each result on the main thread. A failed detail
 * lookup falls back to a second HTTP server. A failed fallback, or a reply with depth 0,
 * rebroadcasts the raw hex through two servers in turn. The mDestroyed flag and the handler's
 * queue stop late replies from reaching a finished screen.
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.BitcoinCashMain;
import com.talravia.core.coins.CoinType;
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
import com.daldera.hotwallet.daldera.utils.TimeUtil;
import com.daldera.hotwallet.daldera.view.ITransactionModelView;
import com.daldera.hotwallet.daldera.view.ListViewNoScroll;
import com.daldera.hotwallet.daldera.view.TransactionModelPresenter;

import java.util.ArrayList;
import java.util.List;

import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.core.Utils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refresh and presenter callbacks all feed the same handler cases, so one switch decides how every
 * detail reply is shown and stored.
 */
public class BccTxDetailsActivity extends BaseActivity implements View.OnClickListener , ITransactionModelView,SwipeRefreshLayout.OnRefreshListener{

    @Bind(R.id.chrome_tx)
    TextView txChrome;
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
    @Bind(R.id.Fee_lay)
    LinearLayout mFeeLay;
    @Bind(R.id.ll_inputs_list)
    LinearLayout mInputLay;
    @Bind(R.id.input_view)
    View  mInputView;
    /**
     * Local record from the intent. Handler cases read its tx id, coin type and raw hex, and some
     * cases write depth, status and time back into it.
     */
    private BicTxRecordInfo mInfo;
    private InputAdapter inputAdapter;
    /**
     * Backing lists for the input and output adapters. They are cleared and refilled in place and
     * never reassigned, because the adapters were built with these exact list objects.
     */
    private List<BicTxRecordInfo.Inputs> mInputs;
    private List<BicTxRecordInfo.Outputs> mOutputs;
    private OutputAdapter outputAdapter;
    private Context mContext;
    private ProgressDialog pd;
    /**
     * Message codes for mHandler: each async reply picks one, and the switch in handleMessage
     * routes it to its case.
     */
    private static final int COIN_DETAIL_FAIL = 2;
    private static final int ICS_DETAIL_SUCESS =3;
    private static final int ICS_DETAIL_FAIL = 4;
    /**
     * mDetailUrl starts as the link built by CoinUtil and may be replaced by the explorer reply.
     * mOutAddress holds the address of the last decoded output and is sent with the SPV detail
     * request.
     */
    private String rawTx,mDetailUrl,mOutAddress;
    private CoinType cointype;
    private static final int GET_SPV_DETAIL_SUCESS = 20;
    private static final int GET_SPV_DETAIL_FAIL = 21;
    private BicServerclient serverclient;
    /**
     * Set in onDestroy and checked first in handleMessage, so replies that arrive after the screen
     * is gone are dropped.
     */
    private boolean mDestroyed;

    private static final int   BROAD_COIN_SUCESS=19;
    private static final int MSG_SECOND_SERVER = 21;

    private static final int MSG_ZEC_DETAIL_SUCESS = 34;
    private static final int MSG_ZEC_DETAIL_FAIL = 35;
    private static final int MSG_ZEC_BLOCK_HEIGHT_SUCESS  = 36;
    private static final int MSG_ZEC_BLOCK_HEIGHT_FAIL  = 37;
    /**
     * Asked again on each pull-to-refresh; it answers through getTransactionModelInfo or
     * onFailure.
     */
    private TransactionModelPresenter presenter;

    private static final int MSG_BLOCKCC_DETAIL_SUCESS = 38;
    private static final int MSG_BLOCKCC_DETAIL_FAIL = 39;

    public static final int COIN_DETAIL_SUCESS = 17;
    /**
     * inblock and mTime carry the containing block height and the broadcast time from the detail
     * reply to the later height reply, which needs both.
     */
    private int inblock;
    private String mTime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binding must precede initView, which dereferences the bound views. initView must precede
        // initData because it loads mInfo and creates the lists that initData fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_bcc_details);
        ButterKnife.bind(this);
        mContext = this;
        presenter = new TransactionModelPresenter(this);
        initView();
        initData();
        addBackEvent();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the queue is cleared because network callbacks still in flight
        // can post new messages after removeCallbacksAndMessages returns.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private void initView(){
        mInputs=new ArrayList<BicTxRecordInfo.Inputs>();
        mOutputs=new ArrayList<BicTxRecordInfo.Outputs>();
        // The record under "bic_record" must be present, because both initView and initData
        // dereference it.
        mInfo=(BicTxRecordInfo)getIntent().getParcelableExtra("bic_record");
        txChrome.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        swipelayout.setOnRefreshListener(this);
        // Shows the depth stored in the record until a server reply replaces it.
        tvAffirm.setText(""+mInfo.getBlockDepth());
    }

    private void initData(){
        // Any exception during decoding or setup, for example malformed or null raw hex, shows a
        // failure toast and closes the screen.
        try{
            // Only records whose isCoin flag is 0 or 1 get the coin type appended to the title;
            // any other value keeps the layout's title.
            if(mInfo.getIsCoin()== 0 || mInfo.getIsCoin()== 1){
                if (mInfo.getCoinType() != null) {
                    tvTitle.setText(getResources().getString(R.string.text_trade_detail)+"-"+mInfo.getCoinType());
                }
            }
            cointype = CoinBase.getCoinType(mInfo.getCoinType());
            tvHash.setText(mInfo.getTxId());
            tvTime.setText(mInfo.getBroadTime());
            rawTx = mInfo.getmRawTx();
            mDetailUrl = CoinUtil.getTxdetailUrl(cointype, mInfo.getTxId());
            // getTxOut must run before getTxdetail, which sends the mOutAddress that getTxOut
            // sets.
            getTxOut(rawTx);
            getTxdetail();
            getBlockccDetail();
            // The adapters are created after the requests start. Replies reach the views only
            // through mHandler, whose messages run after onCreate returns, so the adapters exist
            // by the time setPutsData uses them.
            inputAdapter = new InputAdapter(mContext,mInputs,mInfo.getCoinType(),mInfo.getIsCoin());
            ListViewNoScroll listInput = (ListViewNoScroll) findViewById(R.id.lv_input_lists);
            listInput.setAdapter(inputAdapter);
            outputAdapter = new OutputAdapter(mContext,mOutputs,mInfo.getCoinType(),mInfo.getIsCoin());
            ListViewNoScroll listOutput = (ListViewNoScroll) findViewById(R.id.lv_output_lists);
            listOutput.setAdapter(outputAdapter);
        }catch(Exception e){
            ShowUtils.showShort(mContext,getResources().getString(R.string.text_gettrade_msg_fail));
            finish();
        }
    }

    private void getTxOut(String rawtx){
        // The raw transaction is hex text, so every two characters become one byte before
        // BitTransaction parses it for this coin type.
        byte[] txBytes= Utils.HEX.decode(rawtx);
        BitTransaction tx=new BitTransaction(cointype,txBytes);
        List<TransactionOutput> listOutput=tx.getOutputs();
        if(listOutput!=null){
            // Each output's address fills both the row and mOutAddress, so after the loop
            // mOutAddress holds the last output's address, or stays null when there are no
            // outputs.
            for(int i=0;i<listOutput.size();i++){
                BicTxRecordInfo.Outputs output=new BicTxRecordInfo.Outputs();
                // the output's text form carries the amount at index 2 and the address at index 5
                String key=listOutput.get(i).toString();
                String[] args=key.toString().split(" ");
                output.address=args[5];
                mOutAddress=args[5];
                output.unit=cointype.getSymbol();
                String str=args[2];
                // The amount text is a decimal coin amount, which parseDoubleTOLong converts to a
                // long for this coin type before the adapter displays it.
                Double amount=Double.parseDouble(str);
                output.value=BicUtils.parseDoubleTOLong(amount, cointype);
                mOutputs.add(output);
            }
        }
    }

    @Override
    public void onRefresh() {
        // The reply returns through getTransactionModelInfo or onFailure. Both lead to a
        // COIN_DETAIL case, and those cases stop the refresh spinner.
        presenter.getTransactionInfo(mInfo.getTxId(), mInfo.getCoinType());
    }

    private void getTxdetail(){
        // A new client is made per request, replacing any earlier one held in serverclient.
        // Success posts the raw reply string, and failure switches to the HTTP fallback.
        serverclient = new BicServerclient(cointype, 0);
        serverclient.getTxdetail(mOutAddress,mInfo.getTxId(), new GetSpvCallback() {
            @Override
            public void onSuccess(String result) {
                Message msg = Message.obtain();
                msg.what = GET_SPV_DETAIL_SUCESS;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
            @Override
            public void onFailure() {
                mHandler.sendEmptyMessage(MSG_SECOND_SERVER);
            }
        });
    }

    private void dismiss(){
        // Does nothing when pd is null or not showing, so every handler case can call it
        // unconditionally.
        if(pd!=null && pd.isShowing()){
            pd.dismiss();
        }
    }
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(mDestroyed){
                return;
            }
            switch(msg.what){
                case COIN_DETAIL_FAIL:
                    // A failed lookup with raw hex on hand rebroadcasts it. The transport's
                    // failure text is shown if there is any; otherwise the generic message
                    // appears.
                    if(mInfo.getmRawTx()!=null){
                        firstCenterBroadCastTx(mInfo);
                    }
                    swipelayout.setRefreshing(false);
                    String result=(String)msg.obj;
                    if(BicUtils.isStringNotNull(result)){
                        Toast.makeText(mContext,result,Toast.LENGTH_LONG).show();
                    }else{
                        ShowUtils.showLong(mContext, getString(R.string.failed_to_get_record));
                    }
                    dismiss();
                    break;

                case COIN_DETAIL_SUCESS:
                    swipelayout.setRefreshing(false);
                    dismiss();
                    BicTxRecordInfo info=(BicTxRecordInfo)msg.obj;
                    if(info!=null){
                        // Status doubles as the confirmation depth here. A depth of 0 pushes the
                        // local raw hex out again.
                        if(info.getStatus()== 0 ){
                            firstCenterBroadCastTx(mInfo);
                        }
                        try{
                            int newDepth = info.getStatus();
                            setPutsData(info);
                            tvTotal.setText(BicUtils.parseFloatValue(info.getSpentTotal(),cointype)+" "+mInfo.getCoinType());
                            tvFee.setText(NumberUtil.setFormate(BicUtils.parseFloatValue(info.getSpentFee(),cointype))+" "+mInfo.getCoinType());
                            // The local broadcast time is copied into the server record before
                            // that record overwrites the stored row, so the stored time stays the
                            // local one.
                            info.setBroadTime(mInfo.getBroadTime());
                            DataBaseUtils.get(mContext).updateTxRecordById(mInfo.getTxId(),info);
                            tvAffirm.setText(newDepth + "");
                            // The separate status update runs only at a depth of 6 or more.
                            // Smaller depths are shown but skip this call.
                            if(newDepth>=6){
                                DataBaseUtils.get(mContext).updateTxStatusById(newDepth,mInfo.getTxId());
                            }
                        }catch(NumberFormatException e){
                            // malformed amounts are ignored
                        }catch(Exception e){
                            // Any other failure while applying the reply rebroadcasts the server
                            // record and reports the failure. A NumberFormatException skips both.
                            firstCenterBroadCastTx(info);
                            ShowUtils.showLong(mContext, getResources().getString(R.string.text_gettrade_fail));
                        }
                        // Once any reply is applied, the record button is hidden.
                        btnRecord.setVisibility(View.GONE);
                    }
                    break;
                case ICS_DETAIL_SUCESS:
                    swipelayout.setRefreshing(false);
                    BicTxRecordInfo icsInfo=(BicTxRecordInfo)msg.obj;
                    if(icsInfo!=null){
                        dismiss();
                        try{
                            int newDepth = icsInfo.getStatus();
                            setPutsData(icsInfo);
                            // An isCoin value of 1 labels the total with the coin type, and any
                            // other value uses the asset type. The fee is read as a long and
                            // always labelled with the reply's own coin type.
                            if(mInfo.getIsCoin()==1){
                                tvTotal.setText(BicUtils.parseFloatValue(icsInfo.getSpentTotal(),cointype)+" "+mInfo.getCoinType());
                            }else{
                                tvTotal.setText(BicUtils.parseFloatValue(icsInfo.getSpentTotal(),cointype)+" "+mInfo.getAssetType());
                            }
                            tvFee.setText(BicUtils.parseLongValue((long) icsInfo.getSpentFee(),cointype)+" "+icsInfo.getCoinType());
                            icsInfo.setBroadTime(mInfo.getBroadTime());
                            DataBaseUtils.get(mContext).updateTxRecordById(mInfo.getTxId(),icsInfo);

                            tvAffirm.setText(newDepth + "");
                            if(newDepth>=6){
                                DataBaseUtils.get(mContext).updateTxStatusById(newDepth,mInfo.getTxId());
                            }
                        }catch(NumberFormatException e){
                            // malformed amounts are ignored
                        }catch(Exception e){
                            ShowUtils.showLong(mContext, getResources().getString(R.string.text_gettrade_fail));
                        }
                        btnRecord.setVisibility(View.GONE);
                    }
                    break;
                case ICS_DETAIL_FAIL:
                    swipelayout.setRefreshing(false);
                    String results=(String)msg.obj;
                    if(BicUtils.isStringNotNull(results)){
                        Toast.makeText(mContext,results,Toast.LENGTH_LONG).show();
                    }else{
                        // Without a server message the screen closes. A message from the server is
                        // shown instead, and the screen stays open.
                        ShowUtils.showLong(mContext, getString(R.string.failed_to_get_record));
                        finish();
                    }

                    dismiss();
                    break;
                case GET_SPV_DETAIL_SUCESS:
                    String spvResult=(String)msg.obj;
                    try {
                        // Expects an object whose "result" array's first element has an integer
                        // "diff", used as the depth, and a "timestamp", shown as the time. A
                        // missing key only logs the exception and leaves the views as they were.
                        JSONObject jsondata = new JSONObject(spvResult);
                        JSONArray jsonarry = jsondata.getJSONArray("result");
                        JSONObject jsonresult = (JSONObject) jsonarry.get(0);
                        int depth = jsonresult.getInt("diff");
                        tvTime.setText(TimeUtil.getDateToString(jsonresult.getLong("timestamp")));
                        tvAffirm.setText(depth+"");
                        mInfo.setBlockDepth(depth);
                        // Depth is written to the stored status here without the 6-or-more
                        // threshold used in the other cases.
                        DataBaseUtils.get(mContext).updateTxStatusById(depth,mInfo.getTxId());
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    break;
                case MSG_BLOCKCC_DETAIL_SUCESS:
                    BicTxRecordInfo txInfo1 = (BicTxRecordInfo) msg.obj;
                    // The fee is followed directly by the symbol with no space, unlike the other
                    // cases.
                    tvFee.setText(txInfo1.getSpentFee()+cointype.getSymbol());
                    // The fee row, input list and input separator are made visible only by this
                    // case.
                    mFeeLay.setVisibility(View.VISIBLE);
                    mInputLay.setVisibility(View.VISIBLE);
                    mInputView.setVisibility(View.VISIBLE);
                    // Only inputs are replaced. Outputs keep whatever getTxOut or an earlier reply
                    // loaded.
                    updateInput(txInfo1);
                    // Later taps on the link open the URL from this reply instead of the one built
                    // in initData.
                    mDetailUrl = txInfo1.getmDetailUrl();
                    break;
                case MSG_ZEC_DETAIL_SUCESS:
                    BicTxRecordInfo txInfo = (BicTxRecordInfo) msg.obj;
                    tvFee.setText(NumberUtil.setFormate(txInfo.getSpentFee()+"")+" "+mInfo.getCoinType());
                    // The reply's status is the height of the block containing the transaction,
                    // kept in inblock for the height reply.
                    inblock = txInfo.getStatus();
                    mTime = mInfo.getBroadTime();
                    setPutsData(txInfo);
                    // The confirmation count needs the current chain height, so a second request
                    // is chained here.
                    getSpvHeight();
                    break;

                case MSG_ZEC_BLOCK_HEIGHT_SUCESS:
                    dismiss();
                    String str1 = (String)msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(str1);
                        int blockheight =  jsonObject.getInt("result");
                        if(blockheight >0 &&inblock > 0){
                            // Counts the containing block itself: a tip of 1000 and an inblock of
                            // 995 give 1000 - 995 + 1 = 6. Both values must be positive, so an
                            // inblock of 0 leaves the count unchanged.
                            int confrim = blockheight - inblock +1;
                            tvAffirm.setText(confrim+"");
                            mInfo.setStatus(confrim);
                            // Restores the broadcast time saved with the detail reply before the
                            // record overwrites the stored row.
                            mInfo.setBroadTime(mTime);
                            DataBaseUtils.get(mContext).updateTxRecordById(mInfo.getTxId(),mInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case MSG_ZEC_BLOCK_HEIGHT_FAIL:
                    dismiss();
                    break;

                case MSG_SECOND_SERVER:
                    // Fallback for a failed SPV or presenter lookup. Its result re-enters this
                    // handler as COIN_DETAIL_SUCESS or COIN_DETAIL_FAIL.
                    getTransactionInfoBySecondServer(mInfo.getCoinType(),mInfo.getTxId());
                    break;
            }
        }
    };
    /**
     * The parameter shadows the mInfo field, so this reads the reply, not the local record. Lists
     * are replaced only when the reply has entries, so an empty reply keeps the outputs decoded
     * from the raw hex. The adapters are notified either way.
     */
    private void setPutsData(BicTxRecordInfo mInfo){
        List<BicTxRecordInfo.Inputs> inputs=mInfo.getInputs();
        if(inputs!=null && inputs.size()>0){
            mInputs.clear();
            mInputs.addAll(inputs);
        }
        if(inputAdapter!=null){
            inputAdapter.notifyDataSetChanged();
        }
        List<BicTxRecordInfo.Outputs> outputs=mInfo.getOutputs();
        if(outputs!=null && outputs.size()>0){
            mOutputs.clear();
            mOutputs.addAll(outputs);
        }
        if(outputAdapter!=null){
            outputAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same rule as setPutsData, but for inputs only: an empty or null input list keeps the current
     * rows.
     */
    private void updateInput(BicTxRecordInfo mInfo){
        List<BicTxRecordInfo.Inputs> inputs=mInfo.getInputs();
        if(inputs!=null && inputs.size()>0){
            mInputs.clear();
            mInputs.addAll(inputs);
        }
        if(inputAdapter!=null){
            inputAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.chrome_tx:
                Intent mIntent=new Intent(mContext,WebViewActivity.class);
                // Opens whichever URL mDetailUrl holds at the moment of the tap, which may be the
                // explorer reply's link.
                mIntent.putExtra("url",mDetailUrl);
                mIntent.putExtra("type",1);
                startActivity(mIntent);
                break;
        }
    }

    private void getTransactionInfoBySecondServer(final String coinType, final String txId){
        // The coin type string is lowercased to form the path segment, followed by the tx id.
        String url = "https://chain.so/api/v2/get_tx/"+coinType.toLowerCase()+"/" +txId;
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                // Only the status string "success" counts. Any other status posts a failure
                // without text, which gives the generic message.
                if("success".equals(status)){
                    BicTxRecordInfo items = JsonParseUtils.parseTxInfoCenter(response);
                    items.setTxId(txId);
                    items.setCoinType(coinType);
                    if (items != null) {
                        Message msg = Message.obtain();
                        msg.what = COIN_DETAIL_SUCESS;
                        msg.obj = items;
                        mHandler.sendMessage(msg);
                    }
                }else{
                    mHandler.sendEmptyMessage(COIN_DETAIL_FAIL);
                }
            }
            @Override
            public void onFailure(String response) {
                // A transport failure carries its response text, which COIN_DETAIL_FAIL shows as a
                // long toast.
                Message msg = mHandler.obtainMessage();
                msg.what = COIN_DETAIL_FAIL;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }));
    }

    private void firstCenterBroadCastTx(final BicTxRecordInfo info) {
        // The raw hex is posted to a first server. A non-success status or a transport failure
        // retries once on a second server.
        String url = "https://"+info.getCoinType()+".blockr.io/api/v1/tx/push";
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        OkHttpUtils.Param param = new OkHttpUtils.Param("hex",info.getmRawTx());
        params.add(param);
        OkHttpUtils.post(url, params, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                LogUtils.e("BalanceActivity", "use first server to broadcast...");
                if("success".equals(status)){
                    Message msg = mHandler.obtainMessage();
                    // Success posts the record in the message's data bundle under "info" rather
                    // than in obj.
                    msg.what = BROAD_COIN_SUCESS;
                    Bundle bd=new Bundle();
                    bd.putParcelable("info",info);
                    msg.setData(bd);
                    mHandler.sendMessage(msg);
                }else{
                    secondCenterBroadCastTx(info);
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                secondCenterBroadCastTx(info);
            }
        }));
    }

    private void secondCenterBroadCastTx(final BicTxRecordInfo info) {
        // The second server is the last attempt; its failures are only logged.
        String url = "https://chain.so/api/v2/send_tx/"+info.getCoinType();
        List<OkHttpUtils.Param> params = new ArrayList<OkHttpUtils.Param>();
        OkHttpUtils.Param param = new OkHttpUtils.Param("tx_hex",info.getmRawTx());
        params.add(param);
        OkHttpUtils.post(url, params, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                if("success".equals(status )){
                    Message msg = mHandler.obtainMessage();
                    msg.what = BROAD_COIN_SUCESS;
                    Bundle bd=new Bundle();
                    bd.putParcelable("info",info);
                    msg.setData(bd);
                    mHandler.sendMessage(msg);
                }else{
                    LogUtils.e("BalanceActivity", "second server broadcast failed");
                }
            }
            @Override
            public void onFailure(String errorMsg) {
                LogUtils.e("BalanceActivity", "second server broadcast failed");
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
        // Presenter failure switches to the HTTP fallback server rather than showing an error.
        mHandler.sendEmptyMessage(MSG_SECOND_SERVER);
    }

    private void getSpvHeight(){
        // Fetches the current chain height. The reply string is parsed in the
        // MSG_ZEC_BLOCK_HEIGHT_SUCESS case, which combines it with inblock.
        serverclient = new BicServerclient(cointype, 0);
        serverclient.getHeight( new GetSpvCallback() {
            @Override
            public void onSuccess(String result) {
                Message msg = Message.obtain();
                msg.what = MSG_ZEC_BLOCK_HEIGHT_SUCESS;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
            @Override
            public void onFailure() {
                Message msg = Message.obtain();
                msg.what = MSG_ZEC_BLOCK_HEIGHT_FAIL;
                mHandler.sendMessage(msg);
            }
        });
    }

    private void parseZcashTxInfoCenter(final String txhash){
        // Requests the detail for txhash and stamps the parsed record with the hash and the local
        // coin type. It posts the record as MSG_ZEC_DETAIL_SUCESS, which then chains the height
        // request.
        String url = API.URL_ZCASH_TXDETAIL + txhash;
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(final String status, final String response) {
                try {
                    // validates that the response is JSON
                    new JSONObject(response);
                    BicTxRecordInfo items = JsonParseUtils.parseZcashTxInfoCenter(response);
                    items.setTxId(txhash);
                    items.setCoinType(mInfo.getCoinType());
                    if (items != null) {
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
                msg.what = MSG_ZEC_DETAIL_FAIL;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }));
    }

    private void getBlockccDetail(){
        // Queries the URL from getUrl and posts the parsed record as MSG_BLOCKCC_DETAIL_SUCESS.
        // That case supplies the fee, the inputs and the detail link.
        String url = getUrl();
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(final String status, final String response) {
                try {
                    // validates that the response is JSON
                    new JSONObject(response);
                    BicTxRecordInfo items = JsonParseUtils.parseBlockccDetail(response);
                    items.setCoinType(mInfo.getCoinType());
                    if (items != null) {
                        Message msg = Message.obtain();
                        msg.what = MSG_BLOCKCC_DETAIL_SUCESS;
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
                msg.what = MSG_BLOCKCC_DETAIL_FAIL;
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        }));
    }

    private String getUrl(){
        String url;

        // Bitcoin Cash main net is queried with the fixed code BCC instead of the coin type's
        // symbol, and every other coin uses its symbol. The %20 after the tx id is an encoded
        // space kept in the query string.
        if(cointype.equals(BitcoinCashMain.get())){
            url = "https://hk.block.cc/api/v1/query?str="+mInfo.getTxId()+"%20&coin=BCC&act=tx";
        }else{
            url = "https://hk.block.cc/api/v1/query?str="+mInfo.getTxId()+"%20&coin="+cointype.getSymbol()+"&act=tx";
        }
        return url;
    }

}
