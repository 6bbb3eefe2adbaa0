/*
 * Fetches the unspent outputs of one address on a background thread, checks its pending mempool
 * transactions, and reports every outcome to a Handler as Message codes. run starts getSpvUtxo1,
 * and a "1001" or "1002" answer there triggers one retry through getSpvUtxo2 with datefrom set to
 * 1. A "0000" answer parses utxoList and moves to getMempool, which starts a 10-second timeout
 * that stops the current client. An empty mempool ends the chain with MSG_SUCCESS; otherwise
 * getPendingChangeUtxo fetches the raw pending transactions and handPendingChangeUtxo applies
 * them. Each stage swaps the shared serverclient field, so the timeout always stops whichever
 * client is current.
 */
package com.daldera.hotwallet.daldera.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.daldera.model.AssetsUtxoBean;
import com.daldera.hotwallet.daldera.model.DetailBalanceInfo;
import com.daldera.hotwallet.daldera.model.HistoryBean;
import com.daldera.hotwallet.daldera.model.UnspentOutputsBean;
import com.daldera.hotwallet.daldera.socket.BicRequestCallback;
import com.daldera.hotwallet.daldera.socket.BicServerclient;
import com.daldera.hotwallet.daldera.socket.GetMempoolCallback;
import com.daldera.hotwallet.daldera.socket.GetPendingTxCallback;
import com.daldera.hotwallet.daldera.utils.PendingChangeUtil;
import com.daldera.hotwallet.daldera.utils.UtxoParseUtil;
import com.google.gson.Gson;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GetUtxoThread extends Thread {
    private Handler handler;
    private Context context;

    /**
     * Handler "what" codes; REQ_NO_BALANCE is sent whenever the server answers "1003", and
     * MSG_FAILURE only when the second attempt also answers "1001" or "1002".
     */
    public static final int REQ_NO_BALANCE = 34;
    public static final int MSG_SUCCESS = 17;
    public static final int MSG_FAILURE = 18;
    public static final int MSG_UNCONFIRM_FAILURE = 25;

    /**
     * Progress codes whose obj is a String: the "1004" result text, block numbers from the UTXO
     * stage and the pending stage, and the mempool entry count.
     */
    public static final int MSG_GET_UTXO_NUM = 35;
    public static final int MSG_GET_RAWTX_NUM = 36;
    public static final int MSG_GET_MEMPOOL_NUM = 37;
    public static final int MSG_GET_MERAWTX_NUM = 38;

    /**
     * Carries a DetailBalanceInfo in obj rather than a String.
     */
    public static final int MSG_UPDATE_UNCONFIRM = 23;

    private List<UnspentOutputsBean> newUtxoList;

    /**
     * Parsed mempool entries; an empty list skips the pending-transaction stage.
     */
    private List<HistoryBean> historyPendingList;
    /**
     * Replaced by a new client at several stages; timerTask stops whichever instance is stored
     * here when the timeout fires.
     */
    private BicServerclient serverclient;
    /**
     * Set from the "0000" response, later replaced by the change outputs from
     * handPendingChangeUtxo, and serialized by responseUtxo.
     */
    private List<UnspentOutputsBean> utxoList;
    /**
     * A fresh Timer is created on each startTimer call and cancelled once the mempool or pending
     * stage finishes.
     */
    private Timer timer;
    /**
     * Cleared by the timeout and set again by startTimer.
     */
    private boolean isContinue = true;
    /**
     * Passed as the second BicServerclient argument; it starts at 0 and becomes 1 after a "1001"
     * or "1002" answer.
     */
    private int datefrom = 0;
    private String address;
    private CoinType type;
    private boolean haveVersion = false;

    /**
     * The timeout action is run from a wrapper task inside startTimer and is never scheduled
     * itself, because a TimerTask instance can be scheduled only once and this one is reused for
     * every timer.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            isContinue = false;
            if (null != serverclient) {
                serverclient.stopAsync();
            }
        }
    };

    /**
     * Only stores its arguments; no request is made until the thread is started.
     */
    public GetUtxoThread(boolean haveVersion,String address, CoinType type, Handler handler, Context context) {
        this.haveVersion = haveVersion;
        this.address = address;
        this.handler = handler;
        this.context = context;
        this.type = type;
    }

    @Override
    public void run() {
        // Thread.run does nothing here because no Runnable was passed to the superclass.
        super.run();
        getSpvUtxo1();
    }


    
	/**
	 * Balance-check route through bicCheckBalance, with the same code handling as getSpvUtxo1:
	 * "0000" proceeds to the mempool, and "1001"/"1002" retry once on datefrom 1.
	 */
	private void getUtxoList() {
        if (null == serverclient) {
            serverclient = new BicServerclient(type,0);
        }
        serverclient.bicCheckBalance(address, new BicRequestCallback() {
            @Override
            public void onResponse(String respcd, String result) {
                // Any respcd outside these four cases posts nothing, so the handler gets no
                // message at all.
                switch (respcd) {
                    case "0000":
                        utxoList = UtxoParseUtil.parseSpvUtxo(result, type);

                        getMempool();
                        break;
                    case "1001":
                    case "1002":
                        // The first client is stopped before getUtxoLis1 replaces it with one
                        // built for datefrom 1.
                        serverclient.stopAsync();
                        datefrom =1;
                       getUtxoLis1();
                        break;
                    case "1003":
                        handler.sendEmptyMessage(REQ_NO_BALANCE);
                        break;
                    case "1004":
                        Message message = handler.obtainMessage();
                        message.obj = result;
                        message.what = MSG_GET_UTXO_NUM;
                        handler.sendMessage(message);
                        break;
                }
            }

            @Override
            public void onSucessNum(String blockNum) {
                Message message = handler.obtainMessage();
                message.obj = blockNum;
                message.what = MSG_GET_RAWTX_NUM;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Always builds a new client so the retry uses datefrom 1; failure codes here end with
     * MSG_FAILURE instead of retrying, which caps the chain at two attempts.
     */
    private void getUtxoLis1() {
        serverclient = new BicServerclient(type, datefrom);
        serverclient.bicCheckBalance(address, new BicRequestCallback() {
            @Override
            public void onResponse(String respcd, String result) {
                switch (respcd) {
                    case "0000":
                        utxoList = UtxoParseUtil.parseSpvUtxo(result, type);

                        getMempool();
                        break;
                    case "1001":
                    case "1002":
                        handler.sendEmptyMessage(MSG_FAILURE);
                        break;
                    case "1003":
                        handler.sendEmptyMessage(REQ_NO_BALANCE);
                        break;
                    case "1004":
                        Message message = handler.obtainMessage();
                        message.obj = result;
                        message.what = MSG_GET_UTXO_NUM;
                        handler.sendMessage(message);
                        break;
                }
            }

            @Override
            public void onSucessNum(String blockNum) {
                Message message = handler.obtainMessage();
                message.obj = blockNum;
                message.what = MSG_GET_RAWTX_NUM;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取Spv交易信息
     */
    private void getSpvUtxo1() {
        // Reuses an existing client and creates one with the current datefrom only when none
        // exists.
        if (null == serverclient) {
            serverclient = new BicServerclient(type,datefrom);
        }
        serverclient.getUtxo(haveVersion,type,address, new BicRequestCallback() {
            @Override
            public void onResponse(String respcd, String result) {
                switch (respcd) {
                    case "0000":
                        utxoList = UtxoParseUtil.parseSpvUtxo(result, type);
                        getMempool();
                        break;
                    case "1001":
                    case "1002":
                        // A "1001" or "1002" answer stops the first client, switches datefrom to 1
                        // and retries once; for example, 1001 followed by 1002 ends with
                        // MSG_FAILURE from getSpvUtxo2.
                        serverclient.stopAsync();
                        datefrom =1;
                        getSpvUtxo2();
                        break;
                    case "1003":
                        handler.sendEmptyMessage(REQ_NO_BALANCE);
                        break;
                    case "1004":
                        Message message = handler.obtainMessage();
                        message.obj = result;
                        message.what = MSG_GET_UTXO_NUM;
                        handler.sendMessage(message);
                        break;
                }
            }

            @Override
            public void onSucessNum(String blockNum) {
                Message message = handler.obtainMessage();
                message.obj = blockNum;
                message.what = MSG_GET_RAWTX_NUM;
                handler.sendMessage(message);
            }
        });
    }

    private void getSpvUtxo2() {
            // A new client is built unconditionally so the retry does not reuse the stopped
            // datefrom 0 client.
            serverclient = new BicServerclient(type, datefrom);

        serverclient.getUtxo(haveVersion,type, address,new BicRequestCallback() {
            @Override
            public void onResponse(String respcd, String result) {
                switch (respcd) {
                    case "0000":
                        utxoList = UtxoParseUtil.parseSpvUtxo(result, type);
                        getMempool();
                        break;
                    case "1001":
                    case "1002":
                        handler.sendEmptyMessage(MSG_FAILURE);
                        break;
                    case "1003":
                        handler.sendEmptyMessage(REQ_NO_BALANCE);
                        break;
                    case "1004":
                        Message message = handler.obtainMessage();
                        message.obj = result;
                        message.what = MSG_GET_UTXO_NUM;
                        handler.sendMessage(message);
                        break;
                }
            }

            @Override
            public void onSucessNum(String blockNum) {
                Message message = handler.obtainMessage();
                message.obj = blockNum;
                message.what = MSG_GET_RAWTX_NUM;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 获取Mempool交易信息
     */
    private void getMempool() {
        // The timer starts before the request, so the 10-second limit covers both the mempool call
        // and any pending-transaction fetch that follows.
        startTimer();
        if (null == serverclient) {
            serverclient = new BicServerclient(type,datefrom);
        }

        // The mempool query always gets a fresh client built with the current datefrom.
        serverclient = new BicServerclient(type, datefrom);

        serverclient.bicMempool(address, new GetMempoolCallback() {
            @Override
            public void onSuccess(String mempoollist) {
                historyPendingList = UtxoParseUtil.parseHistory(mempoollist);
                Message message = handler.obtainMessage();
                // The count is sent as text; three pending entries give "3".
                message.obj = "" + historyPendingList.size();
                message.what = MSG_GET_MEMPOOL_NUM;
                handler.sendMessage(message);

                // With no pending entries the confirmed utxoList is final, so it is reported as
                // MSG_SUCCESS and the timeout is cancelled.
                if (historyPendingList.size() == 0) {
                    responseUtxo();
                    timer.cancel();
                } else {
                    // Pending entries exist, so the timer keeps running into the
                    // pending-transaction stage.
                    getPendingChangeUtxo(historyPendingList);
                }
            }

            @Override
            public void onFailure() {
                // On failure the confirmed list is reported first, then the mempool query is
                // repeated on node index 1 under a new timer.
                responseUtxo();
                timer.cancel();
                getMempool2();
            }
        });
    }

    /**
     * 从节点2获取Mempool交易信息
     */
    private void getMempool2() {
        startTimer();
        // Uses index 1 whatever datefrom holds.
        serverclient = new BicServerclient(type, 1);
        serverclient.bicMempool(address, new GetMempoolCallback() {
            @Override
            public void onSuccess(String mempoollist) {
                historyPendingList = UtxoParseUtil.parseHistory(mempoollist);
                Message message = handler.obtainMessage();
                message.obj = "" + historyPendingList.size();
                message.what = MSG_GET_MEMPOOL_NUM;
                handler.sendMessage(message);

                if (historyPendingList.size() == 0) {
                    responseUtxo();
                    timer.cancel();
                } else {
                    getPendingChangeUtxo(historyPendingList);
                }
            }

            @Override
            public void onFailure() {
                // No further fallback exists after this second mempool attempt fails.
                responseUtxo();
                timer.cancel();
            }
        });
    }

    private void startTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Delegates to the shared timerTask, which sets isContinue to false and stops
                // serverclient.
                timerTask.run();
            }
        }, 10000);
        isContinue = true;
    }

    /**
     * 返回数据
     */
    private void responseUtxo() {
        // Gson serializes the current utxoList; if no "0000" response ever set it, obj is the
        // string "null".
        Message msg = handler.obtainMessage();
        msg.obj = getUtxoString(utxoList);
        msg.what = MSG_SUCCESS;
        handler.sendMessage(msg);
    }

    /**
     * 未确认交易处理
     */
    private void getPendingChangeUtxo(@NonNull List<HistoryBean> historyList) {
        // Normally reuses the client created for the mempool stage.
        if (null == serverclient) {
            serverclient = new BicServerclient(type,datefrom);
        }
        serverclient.getPendingTx(historyList, new GetPendingTxCallback() {
            @Override
            public void onSuccess(List<String> rawtxList) {
                // A non-null list replaces utxoList with the change outputs, and the balance info
                // is posted as MSG_UPDATE_UNCONFIRM; a null list falls back to reporting the
                // confirmed list as MSG_SUCCESS.
                if (null != rawtxList) {
                    utxoList = handPendingChangeUtxo(utxoList, rawtxList);
                    timer.cancel();
                } else {
                    responseUtxo();
                    timer.cancel();
                }
            }

            @Override
            public void onSucessNum(String blockNum) {
                Message message = handler.obtainMessage();
                message.obj = blockNum;
                message.what = MSG_GET_MERAWTX_NUM;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure() {
                // On failure the unmodified confirmed outputs are reported.
                responseUtxo();
                timer.cancel();
            }
        });
    }


    /**
     * Converts the output list to a JSON array string for the handler message.
     */
    private String getUtxoString(List<UnspentOutputsBean> utxoBeanList) {
        Gson gson = new Gson();
        return gson.toJson(utxoBeanList);
    }

    private String getAssetsUtxoString(List<AssetsUtxoBean> utxoBeanList) {
        Gson gson = new Gson();
        return gson.toJson(utxoBeanList);
    }


    /**
     * 处理未确认交易信息
     */
    private List<UnspentOutputsBean> handPendingChangeUtxo(@NonNull List<UnspentOutputsBean> utxoList, @NonNull List<String> pendingList) {
        // PendingChangeUtil starts from the confirmed outputs for this address and coin type, and
        // handleData applies the raw pending transactions to them.
        PendingChangeUtil logic = new PendingChangeUtil(type, address, utxoList);
        DetailBalanceInfo balanceInfo = logic.handleData(pendingList);

        List<UnspentOutputsBean> changeUtxo = balanceInfo.getChangeUtxo();

        Message msg = handler.obtainMessage();
        msg.what = MSG_UPDATE_UNCONFIRM;
        // The whole DetailBalanceInfo goes to the handler, while only its change outputs are
        // returned to become the new utxoList.
        msg.obj = balanceInfo;
        handler.sendMessage(msg);

        return changeUtxo;
    }


}
