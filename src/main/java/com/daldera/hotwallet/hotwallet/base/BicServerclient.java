/*
 * Stratum client that serves blockchain requests through one StratumClient, built in the
 * constructor from the coin type and a server index. Each public request method sends its call at
 * once when the client is connected. Otherwise it registers a Service listener that sends the call
 * when the service reaches running, then starts the service if it is still new. Replies come back
 * as Guava futures whose callbacks run on bitcoinj's user thread. They pass the reply's string
 * form, or a bare failure signal, to the caller's callback. stopAsync shuts down the shared
 * client.
 */
package com.daldera.hotwallet.hotwallet.base;

import com.talravia.core.coins.CoinType;
import com.talravia.core.network.CoinAddress;
import com.talravia.core.util.Preconditions;
import com.talravia.stratumj.ServerAddress;
import com.talravia.stratumj.StratumClient;
import com.talravia.stratumj.messages.CallMessage;
import com.talravia.stratumj.messages.ResultMessage;
import com.daldera.hotwallet.daldera.Constant;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Service;

import java.util.ArrayList;
import java.util.List;

import org.bitcoinj.utils.Threading;

public class BicServerclient implements BicBlockChainConnection {

    /**
     * Single connection shared by every request. It is created once from the constructor and never
     * replaced, and the state check in createStratumClient holds to that.
     */
    private StratumClient stratumClient;

    /**
     * 钱包币种
     */
    private CoinType coinType;

    /**
     * Server chosen by getServerAddress for coinType at index httpheader.
     */
    private ServerAddress serverAddress;

    /**
     * Index into the matching coin entry's list of server addresses, fixed at construction.
     */
    private int httpheader;

    /**
     * Holds the last address passed to bicCheckBalance.
     */
    private String coinAddrss;

    /**
     * httpheader is assigned before createStratumClient runs because getServerAddress reads it to
     * pick the server. Swapping these two assignments would select index 0 instead.
     */
    public BicServerclient(CoinType coinType, int httpheader) {
        this.coinType = coinType;
        this.httpheader = httpheader;

        createStratumClient(coinType);
    }


    /**
     * The precondition fails if a client already exists, so this can run only once per instance,
     * which is the constructor's call.
     */
    private StratumClient createStratumClient(CoinType coinType) {
        Preconditions.checkState(stratumClient == null);
        serverAddress = getServerAddress(coinType);

        stratumClient = new StratumClient(serverAddress);
        return stratumClient;
    }

    /**
     * Scans every configured entry without stopping early, so when several entries match the type,
     * the last one wins. If no entry matches, the result stays null. Example: with matching
     * entries A then B and httpheader 1, B's second address is returned.
     */
    private ServerAddress getServerAddress(CoinType coinType) {

        ServerAddress addresses = null;
        for (CoinAddress coinAddress : Constant.DEFAULT_COINS_SERVERS) {
            if (coinType.equals(coinAddress.getType())) {
                addresses = coinAddress.getAddresses().get(httpheader);
            }
        }
        return addresses;
    }

    /**
     * Stops the client, including one that is still starting.
     */
    public void stopAsync() {
        if (stratumClient != null) {
            stratumClient.stopAsync();
        }
    }

    /**
     * The client is started lazily by the first request that finds it disconnected, not by the
     * constructor.
     */
    private void startIfNew() {
        if (stratumClient.state() == Service.State.NEW) {
            stratumClient.startAsync();
        }
    }

    @Override
    public void bicCheckBalance(String address, BicRequestCallback bicRequestCallback) {
        coinAddrss = address;
        if (stratumClient.isConnected()) {
            getUnspendTx(address, bicRequestCallback);
        } else {
            // Every deferred call adds its own listener. Several requests made before the
            // connection is up are each sent once the service becomes running, and each listener
            // runs on the user thread.
            stratumClient.addListener(new Service.Listener() {
                @Override
                public void running() {
                    getUnspendTx(address, bicRequestCallback);
                }
            }, Threading.USER_THREAD);

            // Guava's Service lets startAsync succeed only from the NEW state, so startIfNew
            // starts it only from there; a client already starting just gains the listener.
            startIfNew();
        }
    }

    @Override
    public void bicBroadcastTx(final String requestMessage, final BicRequestCallback bicRequestCallback) {
        if (stratumClient.isConnected()) {
            broadcastTx(requestMessage, bicRequestCallback);
        } else {
            stratumClient.addListener(new Service.Listener() {
                @Override
                public void running() {
                    broadcastTx(requestMessage, bicRequestCallback);
                }
            }, Threading.USER_THREAD);
            startIfNew();
        }
    }

    /**
     * This method is not declared in the interface, but it follows the same connect-or-defer steps
     * and delivers the raw history reply to GetHistoryCallback.
     */
    public void bicGetHistory(final String address, final GetHistoryCallback getPendingTxCallback) {

        if (stratumClient.isConnected()) {
            getHistoryTx(address, getPendingTxCallback);
        } else {
            stratumClient.addListener(new Service.Listener() {
                @Override
                public void running() {
                    getHistoryTx(address, getPendingTxCallback);
                }
            }, Threading.USER_THREAD);
            startIfNew();
        }
    }

    //获取地址交易记录
    private void getHistoryTx(final String address, final GetHistoryCallback calldata) {
        // The address is the call's only parameter.
        CallMessage callMessage = new CallMessage("blockchain.address.get_history", address);
        ListenableFuture<ResultMessage> result = stratumClient.call(callMessage);
        Futures.addCallback(
                result,
                new FutureCallback<ResultMessage>() {
                    @Override
                    public void onSuccess(ResultMessage result) {
                        // The caller gets the ResultMessage's string form, unparsed.
                        calldata.onSuccess(result.toString());
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // The Throwable is dropped, so callers learn only that the call failed,
                        // not why.
                        calldata.onFailure();
                    }
                }, Threading.USER_THREAD);


    }

    @Override
    public void getHeight(GetSpvCallback callback) {
        if (stratumClient.isConnected()) {
            getBlockHeight(callback);
        } else {
            stratumClient.addListener(new Service.Listener() {
                @Override
                public void running() {
                    getBlockHeight(callback);
                }
            }, Threading.USER_THREAD);

            startIfNew();
        }

    }

    @Override
    public void getTxdetail(final String address,final String Txhash, GetSpvCallback callback) {
        if (stratumClient.isConnected()) {
            getTxDetail(address,Txhash, callback);
        } else {
            stratumClient.addListener(new Service.Listener() {
                @Override
                public void running() {
                    getTxDetail(address ,Txhash, callback);
                }
            }, Threading.USER_THREAD);

            startIfNew();
        }

    }

    //获取区块高度
    public void getBlockHeight(GetSpvCallback callback) {
        // The null is cast to List<Object> to select the list-taking CallMessage constructor. A
        // bare null would match both that one and the single-string form used elsewhere.
        CallMessage callMessage = new CallMessage("blockchain.numblocks.subscribe",(List<Object>) null);
        ListenableFuture<ResultMessage> result = stratumClient.call(callMessage);
        Futures.addCallback(
                result,
                new FutureCallback<ResultMessage>() {
                    @Override
                    public void onSuccess(ResultMessage result) {
                        // The reply is returned once as a string, because the future completes a
                        // single time.
                        callback.onSuccess(result.toString());
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        callback.onFailure();
                    }
                }, Threading.USER_THREAD);

    }

    //获取交易所在区块高度
    public void getTxDetail(String address, String Txhash, GetSpvCallback callback) {

        // The list becomes the call's parameters in this order: address first, then hash.
        List<String> list = new ArrayList<>();
        list.add(address);
        list.add(Txhash);
        // Passes 1L as an extra leading constructor argument, which the other calls leave out.
        CallMessage callMessage = new CallMessage(1L, "blockchain.address.get_tx_height", list);
        ListenableFuture<ResultMessage> result = stratumClient.call(callMessage);
        Futures.addCallback(
                result,
                new FutureCallback<ResultMessage>() {
                    @Override
                    public void onSuccess(ResultMessage result) {
                        callback.onSuccess(result.toString());
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        callback.onFailure();
                    }
                }, Threading.USER_THREAD);

    }

    //    广播签名过的交易
    private void broadcastTx(String requestMessage, final BicRequestCallback bicRequestCallback) {

        CallMessage callMessage = new CallMessage("blockchain.transaction.broadcast", requestMessage);


        ListenableFuture<ResultMessage> result = stratumClient.call(callMessage);
        Futures.addCallback(
                result,
                new FutureCallback<ResultMessage>() {
                    @Override
                    public void onSuccess(ResultMessage result) {
                        // The caller's callback is wrapped so an exception it throws is printed
                        // instead of escaping into the future's callback.
                        try {
                            // Status 0x11 marks success and carries the reply's string form.
                            bicRequestCallback.onResponse(0x11, result.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Status 0x22 marks failure and carries fixed text. The Throwable itself
                        // is not passed on.
                        bicRequestCallback.onResponse(0x22, "交易发送失败");
                    }
                }, Threading.USER_THREAD);

    }

    //    地址未花费输出查询
    private void getUnspendTx(String address, final BicRequestCallback bicRequestCallback) {

        // Uses the same single-address parameter shape as the history call.
        CallMessage callMessage = new CallMessage("blockchain.address.listunspent", address);

        ListenableFuture<ResultMessage> result = stratumClient.call(callMessage);
        Futures.addCallback(
                result,
                new FutureCallback<ResultMessage>() {
                    @Override
                    public void onSuccess(ResultMessage result) {

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                }, Threading.USER_THREAD);


    }

    @Override
    public void bicTxRecord(final String address, final BicRequestCallback bicRequestCallback) {
        if (!stratumClient.isConnected()) {
            stratumClient.addListener(new Service.Listener() {
                @Override
                public void running() {

                }
            }, Threading.USER_THREAD);
            startIfNew();
        }

    }

    @Override
    public void bicMempool(final String txId, final GetMempoolCallback getMempoolCallback) {

        // The incoming string is passed through unchanged as the mempool call's only parameter.
        if (stratumClient.isConnected()) {
            getMempool(txId, getMempoolCallback);
        } else {
            stratumClient.addListener(new Service.Listener() {
                @Override
                public void running() {
                    getMempool(txId, getMempoolCallback);
                }
            }, Threading.USER_THREAD);
            startIfNew();
        }
    }

    private void getMempool(String txId, final GetMempoolCallback getMempoolCallback) {

        // The reply is delivered as its string form, and a failure is delivered without its cause.
        CallMessage callMessage = new CallMessage("blockchain.address.get_mempool", txId);
        ListenableFuture<ResultMessage> result = stratumClient.call(callMessage);
        Futures.addCallback(
                result,
                new FutureCallback<ResultMessage>() {
                    @Override
                    public void onSuccess(ResultMessage result) {
                        getMempoolCallback.onSuccess(result.toString());
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        getMempoolCallback.onFailure();
                    }
                }, Threading.USER_THREAD);

    }

    @Override
    public void getBlockMsg(GetBlockMsgCallback getBlockMsgCallback) {

        if (stratumClient.isConnected()) {
            getBlockMsgs(getBlockMsgCallback);
        } else {
            stratumClient.addListener(new Service.Listener() {
                @Override
                public void running() {
                    getBlockMsgs(getBlockMsgCallback);
                }
            }, Threading.USER_THREAD);
            startIfNew();
        }
    }


    public void getBlockMsgs(final GetBlockMsgCallback getBlockMsgCallback) {

        // The headers call takes no parameters. The same List<Object> cast picks the list
        // overload.
        CallMessage callMessage = new CallMessage("blockchain.headers.subscribe",(List<Object>)null);
        ListenableFuture<ResultMessage> result = stratumClient.call(callMessage);
        Futures.addCallback(
                result,
                new FutureCallback<ResultMessage>() {
                    @Override
                    public void onSuccess(ResultMessage result) {
                        // Only the first reply reaches the callback, because the future completes
                        // once.
                        getBlockMsgCallback.onSuccess(result.toString());
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        getBlockMsgCallback.onFailure();
                    }
                }, Threading.USER_THREAD);

    }


    @Override
    public void getUtxo(String address, BicRequestCallback bicRequestCallback) {
        // Uses the same defer-and-start step as the other request methods when the client is not
        // connected.
        if (!stratumClient.isConnected()) {
            stratumClient.addListener(new Service.Listener() {
                @Override
                public void running() {

                }
            }, Threading.USER_THREAD);


            startIfNew();


        }

    }
}
