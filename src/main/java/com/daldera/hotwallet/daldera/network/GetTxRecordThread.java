/*
 * Refreshes a list of stored transaction records by looking up each one on the network, updating
 * the database with what it finds, and sending the refreshed list to the caller's Handler. ETH and
 * ETC records use JSON-RPC block-height and transaction queries. ZEC records use an SPV height
 * plus a detail request, ICS records use their own detail API, and the rest query chain.so, with
 * blockr.io as the fallback. Every outcome appends records, refreshed or unchanged, to
 * mNewRecordInfos, and the append that brings its size to mRecordInfos's size sends the result.
 * Certain failures that complete the first pass start one second pass.
 */
package com.daldera.hotwallet.daldera.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.ZcashMain;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.model.BicTxRecordInfo;
import com.daldera.hotwallet.daldera.model.EthTxMsgModel;
import com.daldera.hotwallet.daldera.socket.BicServerclient;
import com.daldera.hotwallet.daldera.socket.GetSpvCallback;
import com.daldera.hotwallet.daldera.utils.CoinUtil;
import com.daldera.hotwallet.daldera.utils.EthParseData;
import com.daldera.hotwallet.daldera.utils.EthUtil;
import com.daldera.hotwallet.daldera.utils.JsonParseUtils;
import com.daldera.hotwallet.daldera.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be started with start(), because run() performs blocking HTTP posts before any request is
 * queued. Replies are processed by mHandler on the constructing thread, not on this worker thread.
 */
public class GetTxRecordThread extends Thread {

    /**
     * Caller's input list. Its size is the completion target that every callback compares against,
     * so it must not change while a search is running.
     */
    private List<BicTxRecordInfo> mRecordInfos;
    /**
     * Results in arrival order, not input order, mixing refreshed records with originals whose
     * lookup failed. This same list object is what the caller receives in Message.obj.
     */
    private List<BicTxRecordInfo> mNewRecordInfos;
    private Context context;
    private Handler handler;
    /**
     * Public codes are sent to the caller's handler, and private codes only to mHandler, so values
     * may repeat across the two sets.
     */
    public final static int MSG_SEARCH_SUCCESS = 17;
    private final static int MSG_GETXMSG_SUCESS = 16;
    /**
     * Has the same value as MSG_SEARCH_SUCCESS, so on the caller's handler a partly failed result
     * arrives with what == 17 and the list in obj, just like a full success.
     */
    private final static int MSG_GETXMSG_FAIL = 17;
    /**
     * Read only by mHandler. The value 18 is shared with MSG_SEARCH_FAILURE, which only ever goes
     * to the caller's handler.
     */
    private final static int MSG_ETC_BLOCK_HEIGHT_SUCESS = 18;
    private final static int MSG_ETH_BLOCKMSG_SUCESS = 20;
    private final static int MSG_ETH_BLOCKMSG_FAIL = 21;
    private final static int MSG_ETC_BLOCK_HEIGHT_FAIL = 22;
    private final static int MSG_ETH_BLOCK_HEIGHT_FAIL = 23;
    private final static int MSG_ETH_BLOCK_HEIGHT_SUCESS = 24;
    private final static int MSG_ETC_BLOCKMSG_SUCESS = 32;
    private final static int MSG_ETC_BLOCKMSG_FAIL = 33;
    public final static int MSG_SEARCH_FAILURE = 18;
    private final static int MSG_ZEC_BLOCKMSG_SUCESS = 34;
    private final static int MSG_ZEC_BLOCKMSG_FAIL = 35;
    private final static int MSG_ZEC_BLOCK_HEIGHT_SUCESS = 36;
    private final static int MSG_ZEC_BLOCK_HEIGHT_FAIL = 37;
    /**
     * Chain tip heights, written by mHandler when a height reply parses and read when
     * confirmations are computed for every record of that chain.
     */
    private int ethBlockHeigh;
    private int etcBlockHeigh;
    private int zecBlockHeight;
    /**
     * Starts true, and only the blockr.io success listener clears it. During the first pass it
     * therefore stays true, so a failure that completes the list there starts the second pass.
     */
    private boolean isAllFailure = true;
    /**
     * Set once the second pass starts, so a later completing failure ends the search with
     * MSG_SEARCH_FAILURE instead of looping.
     */
    private boolean isSecondSearch;
    /**
     * Shared cursor written by both search loops just before the per-record call. getZECSpvHeight
     * reads it, so it must be called right after the assignment.
     */
    private CoinType coinType;
    /**
     * Replaced for each ZEC record, so only the client of the most recent ZEC lookup stays
     * referenced.
     */
    private BicServerclient serverclient;


    /**
     * The empty result list is created here, and both search passes clear it again before they
     * start filling it.
     */
    public GetTxRecordThread(Context context, Handler handler, List<BicTxRecordInfo> records) {
        this.context = context;
        this.handler = handler;
        this.mRecordInfos = records;
        mNewRecordInfos = new ArrayList<BicTxRecordInfo>();

    }

    /**
     * Cancels the Volley requests tagged "txserver1", which are the chain.so and blockr.io
     * lookups. Cancelled Volley requests deliver no callback, so their records are never appended
     * and that pass never reports. OkHttp, SPV and JSON-RPC calls are not tagged here.
     */
    public void cancelRequest() {
        BaseApplication.getHttpQueue().cancelAll("txserver1");
    }

    @Override
    public void run() {
        super.run();
        // Runs the first pass on this worker thread, where the blocking height posts are allowed.
        startFirstSearch();

    }

    /**
     * Called from failure paths once the list is complete and isAllFailure is still true: Volley
     * and OkHttp error callbacks and several mHandler cases.
     */
    private void startSecondSearch() {
        // A second pass that fails as a whole again reports the failure instead of starting over.
        if (isSecondSearch) {
            handler.sendEmptyMessage(MSG_SEARCH_FAILURE);
            return;
        }
        isSecondSearch = true;
        // Drops the first-pass results so the completion count starts from zero. Every record,
        // including ETH and ETC ones via the fresh height fetch, must report again.
        mNewRecordInfos.clear();
        // This pass starts on the main thread, where the blocking height fetches may not run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getETHBlockHeight();
                getETCBlockHeight();
            }
        }).start();
        // ETH and ETC records are skipped here, because their lookups are launched from the height
        // replies in mHandler.
        for (int i = 0; i < mRecordInfos.size(); i++) {
            final BicTxRecordInfo info = mRecordInfos.get(i);
            coinType = CoinBase.getCoinType(info.getCoinType());
            if (!CoinUtil.isEther(info.getCoinType())) {
                if (info.getCoinType().equals("ICS")) {
                    getIcsTransactionInfo(info);
                } else if(coinType.equals(ZcashMain.get())){
                    getZECSpvHeight(info);
                }else {
                    // Non-ICS, non-ZEC records go to blockr.io on this pass instead of chain.so.
                    searchSecondCenter(mRecordInfos.get(i));
                }
            }
        }
    }

    /**
     * Height posts run first and block this thread, so their replies are already queued to
     * mHandler before the per-record requests are sent. Both arrive on the Looper thread,
     * interleaved with the Volley replies.
     */
    private void startFirstSearch() {
        // The list is cleared before the height replies, which add to it, can arrive.
        mNewRecordInfos.clear();
        getETHBlockHeight();
        getETCBlockHeight();
        for (int i = 0; i < mRecordInfos.size(); i++) {
            final BicTxRecordInfo info = mRecordInfos.get(i);
            coinType = CoinBase.getCoinType(info.getCoinType());
            // CoinUtil.isEther filters out the ETH-family records, which the height handlers match
            // by the exact strings "ETH" and "ETC".
            if (!CoinUtil.isEther(info.getCoinType())) {
                if (info.getCoinType().equals("ICS")) {
                    getIcsTransactionInfo(info);
                } else if(coinType.equals(ZcashMain.get())){
                    getZECSpvHeight(info);
                }else {
                    searchFirstCenter(mRecordInfos.get(i));
                }
            }
        }
    }

    private void searchSecondCenter(final BicTxRecordInfo info) {
        String url = "http://" + info.getCoinType().toLowerCase()
                + ".blockr.io" + "/api/v1/tx/info/" + info.getTxId();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BicTxRecordInfo newinfo = JsonParseUtils.parseTxInfo(response);
                        // The parsed record keeps its fetched fields, but coin type, tx id,
                        // broadcast time and spent fee are overwritten from the stored record, so
                        // those four never change from this lookup.
                        newinfo.setCoinType(info.getCoinType());
                        newinfo.setTxId(info.getTxId());
                        newinfo.setBroadTime(info.getBroadTime());
                        newinfo.setSpentFee(info.getSpentFee());
                        mNewRecordInfos.add(newinfo);
                        updateDb(newinfo);
                        // The only place that marks a success, so afterwards a failure that
                        // completes the list reports the partial result instead of
                        // MSG_SEARCH_FAILURE.
                        isAllFailure = false;
                        if (mNewRecordInfos.size() == mRecordInfos.size()) {
                            Message resultMsg = handler.obtainMessage();
                            resultMsg.obj = mNewRecordInfos;
                            resultMsg.what = MSG_SEARCH_SUCCESS;
                            handler.sendMessage(resultMsg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed lookup still counts toward completion by appending the unchanged stored
                // record.
                mNewRecordInfos.add(info);
                if (mNewRecordInfos.size() == mRecordInfos.size()) {
                    // Reaching here means the list is complete on the second pass. If no blockr.io
                    // reply succeeded, the caller gets MSG_SEARCH_FAILURE with no list.
                    if (isAllFailure) {
                        Message resultMsg = handler.obtainMessage();
                        resultMsg.what = MSG_SEARCH_FAILURE;
                        handler.sendMessage(resultMsg);
                    } else {
                        Message resultMsg = handler.obtainMessage();
                        resultMsg.obj = mNewRecordInfos;
                        resultMsg.what = MSG_GETXMSG_FAIL;
                        handler.sendMessage(resultMsg);
                    }
                }
            }
        });
        request.setTag("txserver1");
        // A 10000 ms timeout with one retry and backoff multiplier 1: Volley adds 10000 × 1 to the
        // timeout, so the retry waits up to 20000 ms, about 30 s in all.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        BaseApplication.getHttpQueue().add(request);
    }

    private void searchFirstCenter(final BicTxRecordInfo info) {
        String url = "https://chain.so" + "/api/v2/get_tx/"
                + info.getCoinType().toLowerCase() + "/" + info.getTxId();
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        BicTxRecordInfo newinfo = JsonParseUtils.parseTxInfoCenter(response);
                        // Logs the time parsed from chain.so before it is replaced by the stored
                        // broadcast time on the next lines.
                        Log.v("mtime", newinfo.getBroadTime());
                        newinfo.setCoinType(info.getCoinType());
                        newinfo.setTxId(info.getTxId());
                        newinfo.setBroadTime(info.getBroadTime());
                        newinfo.setSpentFee(info.getSpentFee());
                        mNewRecordInfos.add(newinfo);
                        updateDb(newinfo);
                        // This listener does not clear isAllFailure, so chain.so successes do not
                        // keep a later completing failure from starting the second pass.
                        if (mNewRecordInfos.size() == mRecordInfos.size()) {
                            Message resultMsg = handler.obtainMessage();
                            resultMsg.obj = mNewRecordInfos;
                            resultMsg.what = MSG_SEARCH_SUCCESS;
                            handler.sendMessage(resultMsg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mNewRecordInfos.add(info);
                if (mNewRecordInfos.size() == mRecordInfos.size()) {
                    // Still true on the first pass unless an earlier blockr.io success ran, so
                    // this normally starts the second pass.
                    if (isAllFailure) {
                        startSecondSearch();
                    } else {
                        Message resultMsg = handler.obtainMessage();
                        resultMsg.obj = mNewRecordInfos;
                        resultMsg.what = MSG_GETXMSG_FAIL;
                        handler.sendMessage(resultMsg);
                    }
                }
            }
        });
        request.setTag("txserver1");
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        BaseApplication.getHttpQueue().add(request);
    }

    private void getIcsTransactionInfo(final BicTxRecordInfo info) {
        // The tx id is appended directly to the configured ICS header and detail path.
        String url = API.ICS_HTTP_HEADER + API.URL_GET_TX_DETAIL_INFO + info.getTxId();
        OkHttpUtils.get(url, null,
                new OkHttpCallback(new OkHttpCallback.OkHttpListener() {

                    @Override
                    public void onSuccess(String status, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int rsponse = jsonObject.getInt("code");
                            // Only code 200 adds the parsed record. Any other code, or a body
                            // that is not JSON, counts as a failed lookup.
                            if (rsponse == 200) {
                                BicTxRecordInfo items = JsonParseUtils.parseIcsTxInfoCenter(response);
                                // Tx id, coin type, broadcast time, asset id and asset type come
                                // from the stored record. The spent fee is not copied back, unlike
                                // the chain.so and blockr.io paths.
                                items.setTxId(info.getTxId());
                                items.setCoinType(info.getCoinType());
                                items.setBroadTime(info.getBroadTime());
                                items.setIsCoin(2);
                                items.setAssetID(info.getAssetID());
                                items.setAssetType(info.getAssetType());
                                mNewRecordInfos.add(items);
                                updateDb(items);
                                if (mNewRecordInfos.size() == mRecordInfos.size()) {
                                    Message resultMsg = handler.obtainMessage();
                                    resultMsg.obj = mNewRecordInfos;
                                    resultMsg.what = MSG_SEARCH_SUCCESS;
                                    handler.sendMessage(resultMsg);
                                }
                            } else {
                                onFailure(response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(response);
                        }
                    }

                    // Reached from a non-200 code or a JSON parse error in onSuccess, and appends
                    // the unchanged stored record.
                    public void onFailure(String response) {
                        mNewRecordInfos.add(info);
                        if (mNewRecordInfos.size() == mRecordInfos.size()) {
                            if (isAllFailure) {
                                startSecondSearch();
                            } else {
                                Message resultMsg = handler.obtainMessage();
                                resultMsg.obj = mNewRecordInfos;
                                resultMsg.what = MSG_GETXMSG_FAIL;
                                handler.sendMessage(resultMsg);
                            }
                        }
                    }
                }));
    }

    /**
     * Overwrites the stored row matched by tx id with the refreshed record. It runs on whichever
     * thread delivered the callback.
     */
    private void updateDb(BicTxRecordInfo info) {
        DataBaseUtils.get(context).updateTxRecordById(info.getTxId(), info);
    }

    /**
     * Blocking, so it is called only from the worker thread or from the thread spawned in
     * startSecondSearch. Its outcome reaches mHandler as a height success or fail message.
     */
    public void getETCBlockHeight() {
        try {
            String url = API.ETC_HTTP_ADDRESS;
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_blockNumber\",\"params\":[],\"id\":83}";
            // Any status other than 200 counts as a failure, and the body of such a reply is not
            // read. Only the first line is read, so the JSON-RPC reply must arrive on a single
            // line. An empty body makes post return null, which String.valueOf turns into the
            // text "null".
            String result = String.valueOf(EthThread.post(url, postdata));
            // When post returned null, the text "null" is sent here. new JSONObject("null") then
            // throws in the handler, which turns it into MSG_ETC_BLOCK_HEIGHT_FAIL.
            Message msg = mHandler.obtainMessage();
            msg.obj = result;
            msg.what = MSG_ETC_BLOCK_HEIGHT_SUCESS;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            mHandler.sendEmptyMessage(MSG_ETC_BLOCK_HEIGHT_FAIL);
        }
    }

    /**
     * Same flow as getETCBlockHeight, against the ETH endpoint. Any exception from the post
     * becomes MSG_ETH_BLOCK_HEIGHT_FAIL.
     */
    public void getETHBlockHeight() {
        try {
            String url = API.ETH_HTTP_ADDRESS;
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_blockNumber\",\"params\":[],\"id\":83}";
            String result = String.valueOf(EthThread.post(url, postdata));
            Message msg = mHandler.obtainMessage();
            msg.obj = result;
            msg.what = MSG_ETH_BLOCK_HEIGHT_SUCESS;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            mHandler.sendEmptyMessage(MSG_ETH_BLOCK_HEIGHT_FAIL);
        }
    }

    /**
     * Run on its own thread per ETH record once the ETH height is known. For tx "0xab" the params
     * array is ["0xab"].
     */
    public void getEthTxMsg(final BicTxRecordInfo info) {
        try {
            String url = API.ETH_HTTP_ADDRESS;
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_getTransactionByHash\",\"params\":[\""
                    + info.getTxId() + "\"],\"id\":1}";
            String result = String.valueOf(EthThread.post(url, postdata));
            // Obtained from the caller's handler, but Handler.sendMessage resets the target, so it
            // is delivered to mHandler.
            Message msg = handler.obtainMessage();
            msg.obj = result;
            msg.what = MSG_ETH_BLOCKMSG_SUCESS;
            Bundle bundle = new Bundle();
            // The stored record travels in the Bundle, so the handler can append it whether the
            // reply parses or not.
            bundle.putParcelable("info", info);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            // obj carries the exception text instead of a reply, and the record stays in the
            // Bundle under "info".
            Message msg = mHandler.obtainMessage(MSG_ETH_BLOCKMSG_FAIL, e.toString());
            Bundle bundle = new Bundle();
            bundle.putParcelable("info", info);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Mirror of getEthTxMsg for the ETC endpoint. Its replies use the ETC message codes and
     * etcBlockHeigh.
     */
    public void getEtcTxMsg(final BicTxRecordInfo info) {
        try {
            String url = API.ETC_HTTP_ADDRESS;
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_getTransactionByHash\",\"params\":[\""
                    + info.getTxId() + "\"],\"id\":1}";
            String result = String.valueOf(EthThread.post(url, postdata));
            Message msg = handler.obtainMessage();
            msg.obj = result;
            msg.what = MSG_ETC_BLOCKMSG_SUCESS;
            Bundle bundle = new Bundle();
            bundle.putParcelable("info", info);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = mHandler.obtainMessage(MSG_ETC_BLOCKMSG_FAIL, e.toString());
            Bundle bundle = new Bundle();
            bundle.putParcelable("info", info);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    // Collects block heights and transaction details and reports to the caller's handler once every record is done
    private Handler mHandler = new Handler() {
        // The no-argument Handler constructor binds mHandler to the Looper of the thread that
        // constructs this object, so that thread needs a Looper, and every case below runs there
        // in order.
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ETH_BLOCK_HEIGHT_SUCESS:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A JSON-RPC error for the height counts as a failure for every ETH record
                        // at once. All of them are appended unchanged, and no transaction queries
                        // are made.
                        if (jsonObject.has("error")) {
                            for (int i = 0; i < mRecordInfos.size(); i++) {
                                if (mRecordInfos.get(i).getCoinType().equals("ETH")) {
                                    mNewRecordInfos.add(mRecordInfos.get(i));
                                } else {
                                    continue;
                                }
                            }
                            if (mNewRecordInfos.size() == mRecordInfos.size()) {
                                // When this completes the list, it still depends on isAllFailure,
                                // which only blockr.io successes clear.
                                if (isAllFailure) {
                                    startSecondSearch();
                                } else {
                                    Message resultMsg = handler.obtainMessage();
                                    resultMsg.obj = mNewRecordInfos;
                                    resultMsg.what = MSG_SEARCH_SUCCESS;
                                    handler.sendMessage(resultMsg);
                                }
                            }
                        } else {
                            String height = jsonObject.getString("result");
                            // The hex height is converted to a decimal string before parseInt,
                            // which limits it to the int range.
                            height = EthUtil.BigHexToString(height);
                            ethBlockHeigh = Integer.parseInt(height);
                            for (int i = 0; i < mRecordInfos.size(); i++) {
                                final BicTxRecordInfo info = mRecordInfos.get(i);
                                if (mRecordInfos.get(i).getCoinType().equals("ETH")) {
                                    // One thread per ETH record, because getEthTxMsg blocks on its
                                    // post and must stay off this Looper thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getEthTxMsg(info);
                                        }
                                    }).start();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A height reply that is not a JSON object, including the "null" text, is
                        // treated like a failed post.
                        mHandler.sendEmptyMessage(MSG_ETH_BLOCK_HEIGHT_FAIL);
                    }
                    break;
                case MSG_ETH_BLOCKMSG_SUCESS:
                    String result11 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result11);
                        // The error code and message are joined into one toast, and the record
                        // counts as a failed lookup.
                        if (jsonObject.has("error")) {
                            //错误返回信息
                            JSONObject jsonerror = jsonObject.getJSONObject("error");
                            String errrocode = jsonerror.getString("code");
                            String errormessage = jsonerror.getString("message");
                            Toast.makeText(context, errrocode + errormessage, Toast.LENGTH_SHORT).show();
                            // Message.obtain(msg) copies what, obj and the Bundle, so the FAIL
                            // case below still finds the record under "info".
                            Message failMsg = Message.obtain(msg);
                            failMsg.what = MSG_ETH_BLOCKMSG_FAIL;
                            mHandler.sendMessage(failMsg);
                        } else {
                            Bundle bundle = msg.getData();
                            EthTxMsgModel mTxMsgModel = EthParseData.getTxDetail(result11);
                            BicTxRecordInfo info = bundle.getParcelable("info");
                            // A time is taken from the chain only when one was parsed. Otherwise
                            // the stored broadcast time is kept.
                            if (!StringUtil.isEmpty(mTxMsgModel.getTime())) {
                                info.setBroadTime(mTxMsgModel.getTime());
                            }
                            if (!StringUtil.isEmpty(mTxMsgModel.getBlock()) && mTxMsgModel.getBlock() != null) {
                                int eBlock = Integer.parseInt(mTxMsgModel.getBlock());
                                // Counts the containing block as one confirmation. With tip 1000
                                // and tx block 995, the status becomes 6.
                                int confirm = ethBlockHeigh - eBlock + 1;
                                info.setStatus(confirm);
                            }
                            mNewRecordInfos.add(info);
                            updateDb(info);
                            if (mNewRecordInfos.size() == mRecordInfos.size()) {
                                Message resultMsg = handler.obtainMessage();
                                resultMsg.obj = mNewRecordInfos;
                                resultMsg.what = MSG_SEARCH_SUCCESS;
                                handler.sendMessage(resultMsg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message failMsg = Message.obtain(msg);
                        failMsg.what = MSG_ETH_BLOCKMSG_FAIL;
                        mHandler.sendMessage(failMsg);
                    }
                    break;
                case MSG_ETH_BLOCKMSG_FAIL:
                    String failResult = (String) msg.obj;
                    Bundle failBundle = msg.getData();
                    BicTxRecordInfo failInfo1 = null;
                    EthTxMsgModel failModel = EthParseData.getTxDetail(failResult);
                    failInfo1 = failBundle.getParcelable("info");
                    // Appends the unchanged record. Completion here always reports
                    // MSG_SEARCH_SUCCESS and never starts the second pass.
                    mNewRecordInfos.add(failInfo1);
                    if (mNewRecordInfos.size() == mRecordInfos.size()) {
                        Message resultMsg = handler.obtainMessage();
                        resultMsg.obj = mNewRecordInfos;
                        resultMsg.what = MSG_SEARCH_SUCCESS;
                        handler.sendMessage(resultMsg);
                    }
                    break;
                case MSG_ETC_BLOCK_HEIGHT_SUCESS:
                    String result2 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result2);
                        // ETC counterpart of the ETH height handling, matching records whose coin
                        // type is exactly "ETC".
                        if (jsonObject.has("error")) {
                            for (int i = 0; i < mRecordInfos.size(); i++) {
                                if (mRecordInfos.get(i).getCoinType().equals("ETC")) {
                                    mNewRecordInfos.add(mRecordInfos.get(i));
                                } else {
                                    continue;
                                }
                            }
                            if (mNewRecordInfos.size() == mRecordInfos.size()) {
                                if (isAllFailure) {
                                    startSecondSearch();
                                } else {
                                    Message resultMsg = handler.obtainMessage();
                                    resultMsg.obj = mNewRecordInfos;
                                    resultMsg.what = MSG_SEARCH_SUCCESS;
                                    handler.sendMessage(resultMsg);
                                }
                            }
                        } else {
                            String height = jsonObject.getString("result");
                            height = EthUtil.BigHexToString(height);
                            etcBlockHeigh = Integer.parseInt(height);
                            for (int i = 0; i < mRecordInfos.size(); i++) {
                                final BicTxRecordInfo info = mRecordInfos.get(i);
                                if (mRecordInfos.get(i).getCoinType().equals("ETC")) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            getEtcTxMsg(info);
                                        }
                                    }).start();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_ETC_BLOCK_HEIGHT_FAIL);
                    }

                    break;
                case MSG_ETC_BLOCK_HEIGHT_FAIL:
                    // Every ETC record is appended unchanged in one step, since none of them can
                    // be queried without a height.
                    for (int i = 0; i < mRecordInfos.size(); i++) {
                        if (mRecordInfos.get(i).getCoinType().equals("ETC")) {
                            mNewRecordInfos.add(mRecordInfos.get(i));
                        } else {
                            continue;
                        }
                    }
                    if (mNewRecordInfos.size() == mRecordInfos.size()) {
                        if (isAllFailure) {
                            startSecondSearch();
                        } else {
                            Message resultMsg = handler.obtainMessage();
                            resultMsg.obj = mNewRecordInfos;
                            resultMsg.what = MSG_SEARCH_SUCCESS;
                            handler.sendMessage(resultMsg);
                        }
                    }
                    break;
                case MSG_ETH_BLOCK_HEIGHT_FAIL:
                    // Every ETH record is appended unchanged in one step, reached from a failed
                    // post or an unparsable height reply.
                    for (int i = 0; i < mRecordInfos.size(); i++) {
                        if (mRecordInfos.get(i).getCoinType().equals("ETH")) {
                            mNewRecordInfos.add(mRecordInfos.get(i));
                        } else {
                            continue;
                        }
                    }
                    if (mNewRecordInfos.size() == mRecordInfos.size()) {
                        if (isAllFailure) {
                            startSecondSearch();
                        } else {
                            Message resultMsg = handler.obtainMessage();
                            resultMsg.obj = mNewRecordInfos;
                            resultMsg.what = MSG_SEARCH_SUCCESS;
                            handler.sendMessage(resultMsg);
                        }
                    }
                    break;
                case MSG_ETC_BLOCKMSG_SUCESS:
                    String result12 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result12);
                        if (jsonObject.has("error")) {
                            //错误返回信息
                            JSONObject jsonerror = jsonObject.getJSONObject("error");
                            String errrocode = jsonerror.getString("code");
                            String errormessage = jsonerror.getString("message");
                            Toast.makeText(context, errrocode + errormessage, Toast.LENGTH_SHORT).show();
                            Message failMsg = Message.obtain(msg);
                            failMsg.what = MSG_ETC_BLOCKMSG_FAIL;
                            mHandler.sendMessage(failMsg);
                        } else {
                            Bundle bundle = msg.getData();
                            EthTxMsgModel mTxMsgModel = EthParseData.getTxDetail(result12);
                            BicTxRecordInfo info = bundle.getParcelable("info");
                            // The same update as the ETH case, using etcBlockHeigh. With tip 2000
                            // and tx block 1990 the status becomes 11.
                            if (!StringUtil.isEmpty(mTxMsgModel.getTime())) {
                                info.setBroadTime(mTxMsgModel.getTime());
                            }
                            if (!StringUtil.isEmpty(mTxMsgModel.getBlock()) && mTxMsgModel.getBlock() != null) {
                                int eBlock = Integer.parseInt(mTxMsgModel.getBlock());
                                int confirm = etcBlockHeigh - eBlock + 1;
                                info.setStatus(confirm);
                            }
                            mNewRecordInfos.add(info);
                            updateDb(info);
                            if (mNewRecordInfos.size() == mRecordInfos.size()) {
                                Message resultMsg = handler.obtainMessage();
                                resultMsg.obj = mNewRecordInfos;
                                resultMsg.what = MSG_SEARCH_SUCCESS;
                                handler.sendMessage(resultMsg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message failMsg = Message.obtain(msg);
                        failMsg.what = MSG_ETC_BLOCKMSG_FAIL;
                        mHandler.sendMessage(failMsg);
                    }
                    break;
                case MSG_ETC_BLOCKMSG_FAIL:
                    Bundle failBundle1 = msg.getData();
                    BicTxRecordInfo failInfo3 = null;
                    failInfo3 = failBundle1.getParcelable("info");
                    // The stored ETC record is appended unchanged, and completion reports
                    // MSG_SEARCH_SUCCESS.
                    mNewRecordInfos.add(failInfo3);
                    if (mNewRecordInfos.size() == mRecordInfos.size()) {
                        Message resultMsg = handler.obtainMessage();
                        resultMsg.obj = mNewRecordInfos;
                        resultMsg.what = MSG_SEARCH_SUCCESS;
                        handler.sendMessage(resultMsg);
                    }
                    break;
                case MSG_ZEC_BLOCKMSG_SUCESS:
                    BicTxRecordInfo txInfoGetZECTxResult = (BicTxRecordInfo) msg.obj;
                    Bundle failBundle2 = msg.getData();
                    BicTxRecordInfo failInfo4 = null;
                    failInfo4 = failBundle2.getParcelable("info");
                    // If the parsed reply is null, nothing is appended for this record and no
                    // completion check runs.
                    if (txInfoGetZECTxResult != null) {
                        // For ZEC, the parsed reply carries the transaction's block height in its
                        // status field. The original record from the Bundle is the one updated and
                        // stored, and its status changes only when both heights are positive.
                        int inBlock = txInfoGetZECTxResult.getStatus();
                        if (inBlock > 0 && zecBlockHeight > 0) {
                            // No +1 here, unlike ETH and ETC. With height 500 and tx block 495 the
                            // status becomes 5.
                            int zecConfrim = zecBlockHeight - inBlock;
                            failInfo4.setStatus(zecConfrim);
                        }
                        mNewRecordInfos.add(failInfo4);
                        updateDb(failInfo4);
                        if (mNewRecordInfos.size() == mRecordInfos.size()) {
                            Message resultMsg = handler.obtainMessage();
                            resultMsg.obj = mNewRecordInfos;
                            resultMsg.what = MSG_SEARCH_SUCCESS;
                            handler.sendMessage(resultMsg);
                        }
                    }
                    break;
                case MSG_ZEC_BLOCKMSG_FAIL:
                    Bundle failBundle3 = msg.getData();
                    BicTxRecordInfo failInfo5 = null;
                    failInfo5 = failBundle3.getParcelable("info");
                    // Reached from a non-200 code, an unparsable detail reply or a failed request.
                    // The stored record is appended unchanged.
                    mNewRecordInfos.add(failInfo5);
                    if (mNewRecordInfos.size() == mRecordInfos.size()) {
                        Message resultMsg = handler.obtainMessage();
                        resultMsg.obj = mNewRecordInfos;
                        resultMsg.what = MSG_SEARCH_SUCCESS;
                        handler.sendMessage(resultMsg);
                    }
                    break;
                case MSG_ZEC_BLOCK_HEIGHT_SUCESS:
                    String str = (String) msg.obj;
                    // Each ZEC record asks for the height itself, and its reply carries it.
                    BicTxRecordInfo infoB = msg.getData().getParcelable("info");
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // The height is read as a plain JSON integer, not hex. Because the field
                        // is shared, the most recent ZEC height reply sets it for every ZEC record
                        // processed after it.
                        int blockheight = jsonObject.getInt("result");
                        zecBlockHeight = blockheight;
                        // Only after the height is stored does the detail request start, so the
                        // confirmation math sees a current zecBlockHeight.
                        parseZcashTxInfoCenter(infoB);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unparsable height reply counts as a failed lookup for this one record
                        // only.
                        mNewRecordInfos.add(infoB);
                        if (mNewRecordInfos.size() == mRecordInfos.size()) {
                            if (isAllFailure) {
                                startSecondSearch();
                            } else {
                                Message resultMsg = handler.obtainMessage();
                                resultMsg.obj = mNewRecordInfos;
                                resultMsg.what = MSG_SEARCH_SUCCESS;
                                handler.sendMessage(resultMsg);
                            }
                        }
                    }

                    break;
                case MSG_ZEC_BLOCK_HEIGHT_FAIL:
                    // The SPV height failure carries no reply. The record from the Bundle is
                    // appended unchanged.
                    mNewRecordInfos.add(msg.getData().getParcelable("info"));
                    if (mNewRecordInfos.size() == mRecordInfos.size()) {
                        if (isAllFailure) {
                            startSecondSearch();
                        } else {
                            Message resultMsg = handler.obtainMessage();
                            resultMsg.obj = mNewRecordInfos;
                            resultMsg.what = MSG_SEARCH_SUCCESS;
                            handler.sendMessage(resultMsg);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Requests the ZEC transaction detail. Every outcome posts one message to mHandler.
     */
    private void parseZcashTxInfoCenter(final BicTxRecordInfo info) {
        // The tx id is appended directly to the configured ZEC detail path.
        String url = API.URL_ZCASH_TXDETAIL+info.getTxId();
        OkHttpUtils.get(url, null,
                new OkHttpCallback(new OkHttpCallback.OkHttpListener() {

                    @Override
                    public void onSuccess(String status, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int rsponse = jsonObject.getInt("code");
                            // A code other than 200 counts as a failed lookup.
                            if (rsponse == 200) {
                                BicTxRecordInfo items = JsonParseUtils.parseZcashTxInfoCenter(response);
                                // Tx id, coin type and broadcast time are taken from the stored
                                // record. The parsed status is read by the handler as the block
                                // height.
                                items.setTxId(info.getTxId());
                                items.setCoinType(info.getCoinType());
                                items.setBroadTime(info.getBroadTime());
                                // Sent without a target, and mHandler.sendMessage sets it.
                                Message msg = Message.obtain();
                                msg.what = MSG_ZEC_BLOCKMSG_SUCESS;
                                msg.obj = items;
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("info", info);
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                            } else {
                                onFailure(response);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = mHandler.obtainMessage();
                            msg.what = MSG_ZEC_BLOCKMSG_FAIL;
                            msg.obj = response;
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("info", info);
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    }

                    // Called for non-200 codes from onSuccess. It reports the failure with the
                    // same message shape as the JSON-error branch.
                    public void onFailure(String response) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_ZEC_BLOCKMSG_FAIL;
                        msg.obj = response;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("info", info);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }

                ));
    }

    /**
     * Each ZEC record opens its own client and height request. The answer comes back
     * asynchronously to mHandler with the record in the Bundle.
     */
    private void getZECSpvHeight(final BicTxRecordInfo info) {
        // Uses the coinType field, which the search loop has just set to the ZEC type for this
        // record.
        serverclient = new BicServerclient(coinType, 0);
        // The same Bundle is attached to either outcome, so both handler cases can recover the
        // record.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("info", info);
        serverclient.getHeight(new GetSpvCallback() {
            @Override
            public void onSuccess(String result) {
                Message msg = Message.obtain();
                msg.what = MSG_ZEC_BLOCK_HEIGHT_SUCESS;
                msg.obj = result;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure() {
                Message msg = Message.obtain();
                msg.what = MSG_ZEC_BLOCK_HEIGHT_FAIL;
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
    }


}
