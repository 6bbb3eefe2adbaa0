/*
 * Shows the details of one Ethereum or Ethereum Classic transaction record passed in the launching
 * intent, filling them from a JSON-RPC node queried on background threads. onCreate binds the
 * views, initView reads the record to choose the node URL, token flag and symbol, and initData
 * then shows a progress dialog and starts the transaction lookup. Each network method posts its
 * raw reply to the main-thread handler, which parses it and updates the views. A successful lookup
 * sets mTxMsgModel and only then starts the block-height, block and receipt queries, which depend
 * on it. When the node has no result or the lookup throws, the stored raw transaction is broadcast
 * again, and confirmation counts are written back to the database.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthereumMain;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.db.EthTokenManager;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.model.EthTxMsgModel;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.EthThread;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.EthParseData;
import com.daldera.hotwallet.daldera.utils.EthUtil;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.daldera.hotwallet.daldera.utils.TimeUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the explorer link and as the refresh listener for the swipe
 * layout. Every network reply passes through the single handler field.
 */
public class EthTxRecordDetailsActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.chrome_tx)
    TextView txChrome;
    @Bind(R.id.text_tx)
    TextView mTx;
    @Bind(R.id.text_block)
    TextView mBlock;
    @Bind(R.id.text_time)
    TextView mTime;
    @Bind(R.id.text_from)
    TextView mFrom;
    @Bind(R.id.text_to)
    TextView mTo;
    @Bind(R.id.text_nonce)
    TextView mNonce;
    @Bind(R.id.text_gas_price)
    TextView mGasPrice;
    @Bind(R.id.text_gas_limit)
    TextView mGasLimit;
    @Bind(R.id.text_gas_used)
    TextView mGasUsed;
    @Bind(R.id.text_fee)
    TextView mFee;
    @Bind(R.id.text_amount)
    TextView mAmount;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.text_block_sure_num)
    TextView mSureNum;
    @Bind(R.id.swipelayout)
    SwipeRefreshLayout swipelayout;
    /**
     * Record taken from the intent. Its txid, coin type, asset id and raw transaction are read,
     * and its status is overwritten with the confirmation count.
     */
    private BicTxRecordInfo mInfo;
    private String mTxhash;
    private CoinType cointype;
    private String type;
    /**
     * Node address chosen from the coin type; every RPC method posts to it. It stays null when the
     * intent carries no record.
     */
    private String mUrl;
    private ProgressDialog pd;
    /**
     * Token recipient decoded from the call input. It stays null unless the input is exactly 138
     * characters long.
     */
    private String mReciveStr;
    private long gasused;
    private String mAmountStr;
    /**
     * Set on the main thread when a lookup reply is parsed. getBlockDetail and the height and gas
     * cases read it, so they must only run after it is set.
     */
    private EthTxMsgModel mTxMsgModel;
    private Context mContext;
    private boolean isToken;
    private String symbol;

    /**
     * initView must run before initData, because initData uses mTxhash, symbol and pd, which
     * initView sets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eth_tx_record_details);
        ButterKnife.bind(this);
        mContext = this;
        initView();
        initData();
        addBackEvent();
    }

    private void initView() {
        txChrome.setOnClickListener(this);
        swipelayout.setOnRefreshListener(this);
        EthTokenManager manager = new EthTokenManager(mContext);
        // Without a "bic_record" extra, none of the fields derived from the record are set.
        mInfo = getIntent().getParcelableExtra("bic_record");
        if (mInfo != null) {
            mTxhash = mInfo.getTxId();
            type = mInfo.getCoinType();
            cointype = CoinBase.getCoinType(type);
            // Any coin type other than EthereumMain gets the ETC node address.
            if (cointype.equals(EthereumMain.get())) {
                mUrl = API.ETH_HTTP_ADDRESS;
            } else {
                mUrl = API.ETC_HTTP_ADDRESS;
            }
            // When getIsCoin returns 3 the record is handled as a token: the symbol comes from the
            // stored token list matched on asset id, and the amount and recipient later come from
            // the record and the call input.
            if (mInfo.getIsCoin() == 3) {
                isToken = true;
                List<EthTokenModel> list = manager.getTokenLists();
                if (list.size() > 0 && list != null) {
                    // The loop keeps scanning after a match, so the last matching token's symbol
                    // wins. With no match, symbol stays null.
                    for (int i = 0; i < list.size(); i++) {
                        EthTokenModel model = list.get(i);
                        if (mInfo.getAssetID().equals(model.getA())) {
                            symbol = model.getSb();
                        }
                    }
                }
            } else {
                symbol = cointype.getSymbol();
            }
        }
        // The dialog is created here, shown in initData, and closed by the first handler message
        // of any kind or in onDestroy.
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.text_querying));
    }

    private void initData() {
        mTx.setText(mTxhash);
        // The title joins the detail label and the symbol with a hyphen, for example
        // "<label>-ETH".
        tvTitle.setText(getResources().getString(R.string.text_trade_detail) +"-"+ symbol);
        pd.show();
        // The RPC call blocks, so it runs on its own thread and reports back through the handler.
        new Thread(getTxDetail).start();
    }

    /**
     * Shared by the first load and by every pull-to-refresh, so each run repeats the whole chain
     * of follow-up queries.
     */
    Runnable getTxDetail = new Runnable() {
        @Override
        public void run() {
            getTxMsg(mTxhash);
        }
    };

    @Override
    public void onRefresh() {
        new Thread(getTxDetail).start();
    }

    Runnable  getGasused = new Runnable() {
        @Override
        public void run() {
            getGasused(mTxhash);
        }
    };
    /**
     * Reads mTxMsgModel when it runs, which is why it is started only from the successful lookup
     * branch.
     */
    Runnable getBlockDetail = new Runnable() {
        @Override
        public void run() {
            getBlockMessage(mTxMsgModel.getBlockHash());
        }
    };

    Runnable getBlockHeight = new Runnable() {
        @Override
        public void run() {
            getBlockHeight();
        }
    };

    /**
     * Each RPC method sends the SUCESS code with the raw response body, or the FAIL code when
     * anything in its call throws.
     */
    private static final int MSG_GETXMSG_SUCESS = 16;
    private static final int MSG_GETXMSG_FAIL = 17;
    private static final int MSG_BLOCK_HEIGHT_SUCESS = 18;
    private static final int MSG_BLOCK_HEIGHT_FAIL = 19;
    private static final int MSG_BLOCKMSG_SUCESS = 20;
    private static final int MSG_BLOCKMSG_FAIL = 21;
    private static final int MSG_BROAD_SUCESS = 22;
    private static final int MSG_BROAD_FAIL = 23;
    private static final int MSG_GASUSED_SUCESS = 24;
    private static final int MSG_GASUSED_FAIL = 25;


    /**
     * Created during construction, so the handler belongs to the main thread's looper.
     * handleMessage therefore runs where views may be changed, even though replies come from
     * worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply, including failures, stops the refresh indicator and closes the dialog
            // first.
            swipelayout.setRefreshing(false);
            dismiss();
            switch (msg.what) {
                case MSG_GETXMSG_SUCESS:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A JSON-RPC error object is shown as its code and message joined directly
                        // together in a toast.
                        if (jsonObject.has("error")) {
                            JSONObject jsonerror = jsonObject.getJSONObject("error");
                            String errrocode = jsonerror.getString("code");
                            String errormessage = jsonerror.getString("message");
                            Toast.makeText(mContext, errrocode + errormessage, Toast.LENGTH_SHORT).show();
                        } else {
                            /**
                             * 如果交易未上链，则重新发送交易
                             */
                            JSONObject jsondata = jsonObject.optJSONObject("result");
                            if (jsondata == null) {
                                resendTx();
                                Toast.makeText(mContext, getResources().getString(R.string.text_gettxmsg_fail), Toast.LENGTH_SHORT).show();
                                break;
                            }
                            mTxMsgModel = EthParseData.getTxDetail(result);
                            if (!jsondata.isNull("input")) {
                                String inputStr=jsondata.getString("input");
                                if(!StringUtil.isEmpty(inputStr)){
                                    // 138 characters is "0x", an 8-digit selector and two 64-digit
                                    // argument words. Characters 34 to 73 are the last 40 hex
                                    // digits of the first word, that is, the 20-byte address after
                                    // 24 characters of padding.
                                    if(inputStr.length()==138) {
                                        mReciveStr = "0x"+inputStr.substring(34, 74);
                                    }
                                }
                            }
                            // No block number means the transaction is not yet in a block, so it
                            // is broadcast again while the known fields are still shown.
                            if (mTxMsgModel.getBlock() == null) {
                                resendTx();
                            }
                            if (mTxMsgModel != null) {
                                updateView();
                                // The three queries run in parallel, and their replies may arrive
                                // in any order. Each reply is handled in its own case.
                                new Thread(getBlockHeight).start();
                                new Thread(getBlockDetail).start();
                                new Thread(getGasused).start();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_GETXMSG_FAIL:
                    resendTx();
                    Toast.makeText(mContext, getResources().getString(R.string.text_gettxmsg_fail), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_BLOCK_HEIGHT_SUCESS:
                    String noresult = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(noresult);
                        if (jsonObject.has("error")) {
                            JSONObject jsonerror = jsonObject.getJSONObject("error");
                            String errrocode = jsonerror.getString("code");
                            String errormessage = jsonerror.getString("message");
                            Toast.makeText(mContext, errrocode + errormessage, Toast.LENGTH_SHORT).show();
                        } else {
                            String heightHex = jsonObject.getString("result");
                            String height = null;
                            if (!StringUtil.isEmpty(heightHex)) {
                                height = EthUtil.BigHexToString(heightHex);
                            }
                            // Both the block number and the current height are parsed as decimal
                            // ints.
                            if (mTxMsgModel.getBlock() != null && !StringUtil.isEmpty(height)) {
                                // For example, a current height of 1000 and a transaction block of
                                // 990 gives 1000 - 990 + 1 = 11 confirmations, counting the
                                // containing block itself.
                                int confrim = Integer.parseInt(height) - Integer.parseInt(mTxMsgModel.getBlock()) + 1;
                                mSureNum.setText(" (" + confrim + getResources().getString(R.string.text_trade_confirm) + ")");
                                // The count is stored on the in-memory record, saved with the
                                // whole record, and also written through the status-by-id update.
                                mInfo.setStatus(confrim);
                                DataBaseUtils.get(mContext).updateTxRecordById(mInfo.getTxId(), mInfo);
                                DataBaseUtils.get(mContext).updateTxStatusById(confrim, mInfo.getTxId());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_BLOCK_HEIGHT_FAIL:
                    Toast.makeText(mContext, getResources().getString(R.string.text_getblockheigh_fail), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_BLOCKMSG_SUCESS:
                    String tResult = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(tResult);
                        if (jsonObject.has("error")) {
                            JSONObject jsonerror = jsonObject.getJSONObject("error");
                            String errrocode = jsonerror.getString("code");
                            String errormessage = jsonerror.getString("message");
                            Toast.makeText(mContext, errrocode + errormessage, Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("result");
                            // The block's hex timestamp is converted, parsed as a long and
                            // formatted by TimeUtil. No other block field is read.
                            Long time = Long.parseLong(EthUtil.BigHexToString(jsonObject1.getString("timestamp")));
                            mTime.setText(TimeUtil.getDateToString(time));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case MSG_BLOCKMSG_FAIL:
                    Toast.makeText(mContext, getResources().getString(R.string.text_getblockmsg_fail), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GASUSED_SUCESS:
                    String resultGasused = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(resultGasused);
                        if (jsonObject.has("error")) {
                            JSONObject jsonerror = jsonObject.getJSONObject("error");
                            String errrocode = jsonerror.getString("code");
                            String errormessage = jsonerror.getString("message");
                            Toast.makeText(mContext, errrocode + errormessage, Toast.LENGTH_SHORT).show();
                        } else {
                            JSONObject jsonresult = jsonObject.getJSONObject("result");
                            // gasUsed comes from the receipt, not from the transaction, because
                            // only the receipt records what execution consumed.
                            gasused = Long.parseLong(EthUtil.BigHexToString(jsonresult.getString("gasUsed")));
                            mGasUsed.setText(gasused + "");
                            Double gasprice = Double.parseDouble(EthUtil.BigHexToString(mTxMsgModel .getGasPrice()));
                            // Fee is price times used gas, in the node's base units; for example,
                            // 20000000000 × 21000 = 420000000000000.
                            Double fee = gasprice * gasused;
                            String oxfee = EthUtil.toHexString(NumberUtil.setFormate(fee + ""));
                            // The product is formatted, hex-encoded and rendered by ETHToStr. It
                            // uses the coin type's symbol rather than the token symbol, because
                            // gas is paid in the chain's own coin.
                            mFee.setText(NumberUtil.setFormate(EthUtil.ETHToStr(oxfee)) + " " + cointype.getSymbol());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case MSG_GASUSED_FAIL:
                    Toast.makeText(mContext, getResources().getString(R.string.text_getgasused_fail), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Fills the static fields from mTxMsgModel. Any exception ends the method silently, leaving
     * the remaining views unchanged.
     */
    private void updateView() {
        try {
            if(!StringUtil.isEmpty(mTxMsgModel.getBlock())){
                mBlock.setText(""+mTxMsgModel.getBlock());
            }else{
                mBlock.setText("");
            }
            mFrom.setText("" + mTxMsgModel.getFrom());
            mNonce.setText(""+mTxMsgModel.getNonce());
            // For tokens, the amount comes from the stored record and the recipient from the
            // decoded input. The transaction's own value and to-address describe the contract call
            // instead.
            if(isToken){
                mAmount.setText(mInfo.getmTokenValue()+" "+symbol);
                mTo.setText(mReciveStr);
            }else{
                mTo.setText(mTxMsgModel.getSendto());
                mAmount.setText(NumberUtil.setFormate(mTxMsgModel.getAmount()) + " " +symbol);
            }
            // The hex wei gas price is shown in Gwei via toShannon, while the gas limit below is
            // shown as a plain decimal.
            mGasPrice.setText(EthUtil.toShannon(mTxMsgModel.getGasPrice()) + " Gwei");
            Double gasprice = Double.parseDouble(EthUtil.BigHexToString(mTxMsgModel.getGasPrice()));
            Double gaslimit = Double.parseDouble(EthUtil.BigHexToString(mTxMsgModel.getGaslimit()));
            Double fee = gasprice * Double.parseDouble(Constant.ETC_GAS_USED);
            mGasLimit.setText(EthUtil.BigHexToString(mTxMsgModel.getGaslimit()));
        } catch (Exception e) {

        }
    }

    /**
     * The raw transaction is read on the main thread before the worker starts. Because sendTx adds
     * the "0x" prefix itself, the stored raw transaction must not carry one.
     */
    private void resendTx() {
        final String rawTx = mInfo.getmRawTx();
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendTx(rawTx);
            }
        }).start();
    }

    /**
     * Called on every handler message and in onDestroy; dismissing a dialog that is not showing
     * has no effect.
     */
    private void dismiss() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops queued replies so no handler case touches views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the explorer link is registered here. It opens the coin type's transaction page for
        // this txid in WebViewActivity.
        switch (view.getId()) {
            case R.id.chrome_tx:
                Intent mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("url", CoinUtil.getTxdetailUrl(cointype, mInfo.getTxId()));
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
                break;
        }
    }


    /**
     * Asks the node for the transaction by hash. Any exception during the request, including a
     * network failure, becomes MSG_GETXMSG_FAIL, which also triggers a rebroadcast.
     */
    public void getTxMsg(String txid) {
        try {
            /**
             * mUrl 为节点地址，ETH、ETC 不同
             */
            String url = mUrl;
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_getTransactionByHash\",\"params\":[\"" + txid + "\"],\"id\":1}";
            String result = String.valueOf(EthThread.post(url, postdata));
            Message msg = handler.obtainMessage();
            msg.obj = result;
            msg.what = MSG_GETXMSG_SUCESS;
            handler.sendMessage(msg);
        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_GETXMSG_FAIL);
        }
    }
    /**
     * Fetches the receipt, whose gasUsed field drives the gas-used and fee views.
     */
    public void getGasused(String txid) {
        try {
            String url = mUrl;
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_getTransactionReceipt\",\"params\":[\""+txid+"\"],\"id\":1}";
            String result = String.valueOf(EthThread.post(url, postdata));
            Message msg = handler.obtainMessage();
            msg.obj = result;
            msg.what = MSG_GASUSED_SUCESS;
            handler.sendMessage(msg);
        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_GASUSED_FAIL);
        }
    }

    /**
     * Fetches the latest block number, which the handler compares with the transaction's block to
     * count confirmations.
     */
    public void getBlockHeight() {
        try {
            String url = mUrl;
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_blockNumber\",\"params\":[],\"id\":83}";
            String result = String.valueOf(EthThread.post(url, postdata));
            Message msg = handler.obtainMessage();
            msg.obj = result;
            msg.what = MSG_BLOCK_HEIGHT_SUCESS;
            handler.sendMessage(msg);
        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_BLOCK_HEIGHT_FAIL);
        }
    }

    /**
     * Passing true asks the node to include full transaction objects, though the handler reads
     * only the timestamp.
     */
    public void getBlockMessage(String blcokhash) {
        try {
            String url = mUrl;
            /**
             * 传入交易所在块的块哈希值，获取块信息
             */
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_getBlockByHash\",\"params\":[\"" + blcokhash + "\", true],\"id\":1}";
            String result = String.valueOf(EthThread.post(url, postdata));
            Message msg = handler.obtainMessage();
            msg.obj = result;
            msg.what = MSG_BLOCKMSG_SUCESS;
            handler.sendMessage(msg);
        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_BLOCKMSG_FAIL);
        }
    }

    /**
     * Broadcasts the stored raw transaction with eth_sendRawTransaction. handleMessage has no case
     * for the broadcast codes, so their only effect is the shared refresh and dialog reset.
     */
    public void sendTx(String tx) {
        try {
            String url = mUrl;
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_sendRawTransaction\",\"params\":[\"0x" + tx + "\"],\"id\":1}";
            String result = String.valueOf(EthThread.post(url, postdata));
            Message msg = handler.obtainMessage();
            msg.obj = result;
            msg.what = MSG_BROAD_SUCESS;
            handler.sendMessage(msg);
        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_BROAD_FAIL);
        }


    }
}
