/*
 * Wraps one StratumClient for a single coin type and server, and turns wallet requests into RPC
 * calls whose results reach the caller through callbacks. These requests cover balance and UTXO
 * lookup, broadcast, history, block height, fee, mempool and transaction lookups. Each public
 * entry point asks isClientConnected first; when the client is not running, it registers a
 * Service.Listener whose running() sends the query and only then calls startClient, so the first
 * request also opens the connection. The UTXO path chains calls: a listunspent reply is parsed
 * into UtxoBean objects, then getTransaction fetches each funding transaction with bitcoinj to
 * read the spent output's script before one JSON summary goes back. BicRequestCallback replies
 * carry a string code plus data or a message, while the other callback types get the raw result
 * string or a bare onFailure.
 */
package com.daldera.hotwallet.daldera.socket;

import com.talravia.core.coins.CoinType;
import com.talravia.core.exceptions.AddressMalformedException;
import com.talravia.core.log.L;
import com.talravia.core.network.CoinAddress;
import com.google.common.base.Preconditions;
import com.talravia.stratumj.ServerAddress;
import com.talravia.stratumj.StratumClient;
import com.talravia.stratumj.messages.CallMessage;
import com.talravia.stratumj.messages.ResultMessage;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.model.BicUtxoInfo;
import com.daldera.hotwallet.daldera.model.HistoryBean;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.Service;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.bitcoinj.core.Address;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.core.Utils;
import org.bitcoinj.utils.Threading;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is bound to the coin type and server index given at construction; every query goes
 * through the stratumClient field as it stands at call time.
 */
public class BicServerclient implements BicBlockChainConnection {
    /**
     * Index into the matching coin entry's address list, used by getServerAddress to pick which
     * server this client talks to.
     */
    private int httpheader;
    /**
     * Kept so isClientConnected can build a replacement client for the same server after the
     * current one has stopped or failed.
     */
    private ServerAddress serverAddress;
    /**
     * May be replaced by isClientConnected when the client is stopping, terminated or failed, so
     * methods read this field afresh on each call rather than holding a reference.
     */
    private StratumClient stratumClient;
    /**
     * These lists, utxoInfo and mScript are fields shared by every query on this client. The
     * queries that use them replace them instead of working on locals. getTransaction collects its
     * UTXOs in a local, and the coin-type getUnspendTx its UTXOs and parsed address.
     */
    List<BicUtxoInfo.UtxoBean> listResult;
    /**
     * Rebuilt by each successful, non-empty listunspent reply in both getUnspendTx methods and in
     * getUtxoList; it holds the UTXO set parsed most recently by any of them.
     */
    List<BicUtxoInfo.UtxoBean> list;
    /**
     * Reset by every getPendingTx call and filled by its callbacks in the order the replies
     * arrive.
     */
    List<String> txList;
    /**
     * The last output script extracted in getTransaction; a UTXO whose tx_pos lies outside its
     * transaction's outputs borrows this value.
     */
    String mScript;
    long totalInput = 0;
    /**
     * Network parameters that bitcoinj needs to parse the raw transaction bytes in getTransaction
     * and getInputFee.
     */
    private CoinType coinType;
    /**
     * Serialized by gson as the success payload of the coin-type getUnspendTx and of getUtxoList;
     * each of them sets its UTXO list just before serializing.
     */
    BicUtxoInfo utxoInfo = new BicUtxoInfo();
    Gson gson = new Gson();
    private String coinAddrss;


    /**
     * Builds the client but does not start it; the connection starts lazily when the first query
     * reaches startClient.
     */
    public BicServerclient(CoinType coinType, int httpheader) {
        this.coinType = coinType;
        this.httpheader = httpheader;
        createStratumClient(coinType);
    }

    private StratumClient createStratumClient(CoinType coinType) {
        // Guards against building a second client over an existing one; the constructor calls this
        // while the field is still null.
        Preconditions.checkState(stratumClient == null);
        this.serverAddress = getServerAddress(coinType);
        stratumClient = new StratumClient(serverAddress);
        return stratumClient;
    }

    /**
     * Scans every configured coin entry and takes the address at index httpheader from each entry
     * whose type matches, so the last match wins. With no matching entry the result is null, and
     * an index past the end of the list makes get throw IndexOutOfBoundsException.
     */
    private ServerAddress getServerAddress(CoinType coinType) {
        ServerAddress serverAddress = null;

        for (CoinAddress coinAddress : Constant.DEFAULT_COINS_SERVERS) {
            if (coinType.equals(coinAddress.getType())) {
                serverAddress = coinAddress.getAddresses().get(httpheader);
            }

        }
        return serverAddress;
    }

    public void stopAsync() {
        // A connected client or one that is still starting is stopped; a client never started is left alone.
        if (stratumClient != null && (stratumClient.isConnected() || stratumClient.state() == Service.State.STARTING)) {
            stratumClient.stopAsync();
        }
    }

    /**
     * A Guava Service cannot be restarted once it leaves RUNNING, so a client in STOPPING,
     * TERMINATED or FAILED state is swapped for a fresh one in NEW state that startClient can
     * start. The method still returns false in that case, which sends the caller down the listener
     * path. It is synchronized together with startClient because both read the field and this one
     * may replace it.
     */
    private synchronized boolean isClientConnected() {
        if (stratumClient.isConnected()) {
            return true;
        }
        Service.State state = stratumClient.state();
        if (state == Service.State.STOPPING || state == Service.State.TERMINATED || state == Service.State.FAILED) {
            stratumClient = new StratumClient(serverAddress);
        }
        return false;
    }

    private synchronized void startClient() {
        // startAsync is legal only from NEW; a client already STARTING or RUNNING is left alone,
        // and the listener the caller just queued still fires when it reaches RUNNING.
        if (stratumClient.state() == Service.State.NEW) {
            stratumClient.startAsync();
        }
    }

    //查询可花费的UTXO
    @Override
    public void bicCheckBalance(final String address, final BicRequestCallback callback) {
        coinAddrss = address;
        if (isClientConnected()) {
            getUnspendTx(address, callback);
        } else {

            // The listener is registered before startClient because Guava delivers only later
            // state changes to a newly added listener; the query runs on Threading.USER_THREAD
            // once the client is RUNNING.
            stratumClient.addListener(new Service.Listener() {
                                          @Override
                                          public void running() {
                                              getUnspendTx(address, callback);
                                          }
                                      }, Threading.USER_THREAD
            );
            startClient();
        }
    }

    //广播交易
    @Override
    public void bicBroadcastTx(final String requestMessage, final BicRequestCallback callback) {
        // Same connect-or-wait pattern as bicCheckBalance: send now when connected, otherwise
        // queue the broadcast for the RUNNING transition and start the client.
        if (isClientConnected()) {
            broadcastTx(requestMessage, callback);
        } else {

            stratumClient.addListener(new Service.Listener() {

                                          @Override
                                          public void running() {

                                              broadcastTx(requestMessage, callback);
                                          }
                                      }, Threading.USER_THREAD
            );
            startClient();
        }

    }

    //获取历史交易记录
    public void bicGetHistory(final String address, final GetHistoryCallback callback) {

        // Uses the same pattern, with the history call as the queued action.
        if (isClientConnected()) {
            getHistoryTx(address, callback);
        } else {

            stratumClient.addListener(new Service.Listener() {
                                          @Override
                                          public void running() {
                                              getHistoryTx(address, callback);
                                          }
                                      }, Threading.USER_THREAD
            );
            startClient();
        }

    }

    private void getHistoryTx(String address, final GetHistoryCallback callback) {
        // The address is the only parameter; the whole ResultMessage goes back as a string, so the
        // callback does the parsing.
        CallMessage message = new CallMessage("blockchain.address.get_history", address);
        ListenableFuture<ResultMessage> result = stratumClient.call(message);
        Futures.addCallback(result, new FutureCallback<ResultMessage>() {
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


    //获取交易当前块高
    @Override
    public void getHeight(final GetSpvCallback callback) {
        // Runs the block-height subscription at once when connected, or after the client reaches
        // RUNNING.
        if (isClientConnected()) {
            getBlockHeight(callback);
        } else {

            stratumClient.addListener(new Service.Listener() {
                                          @Override
                                          public void running() {
                                              getBlockHeight(callback);
                                          }
                                      }, Threading.USER_THREAD
            );
            startClient();
        }
    }

    //获取交易交易详情
    @Override
    public void getTxdetail(final String address, final String Txhash, final GetSpvCallback callback) {
        // Queues getTxDetail with both arguments when the client is not yet running, then starts
        // it.
        if (isClientConnected()) {
            getTxDetail(address, Txhash, callback);
        } else {

            stratumClient.addListener(new Service.Listener() {
                                          @Override
                                          public void running() {
                                              getTxDetail(address, Txhash, callback);
                                          }
                                      }, Threading.USER_THREAD
            );
            startClient();
        }
    }

    public void getBlockHeight(final GetSpvCallback callback) {
        // The subscribe method takes no parameters, hence the null list; its reply is treated as a
        // single result and passed on as a string.
        CallMessage message = new CallMessage("blockchain.numblocks.subscribe", (List<String>) null);
        ListenableFuture<ResultMessage> result = stratumClient.call(message);
        Futures.addCallback(result, new FutureCallback<ResultMessage>() {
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

    public void getTxDetail(String address, String txHash, final GetSpvCallback callback) {
        // The parameters go in the order address, then hash, and the message is built with an
        // explicit id of 1.
        List<String> list = new ArrayList<>();
        list.add(address);
        list.add(txHash);
        CallMessage message = new CallMessage(1, "blockchain.address.get_tx_height", list);
        ListenableFuture<ResultMessage> result = stratumClient.call(message);
        Futures.addCallback(result, new FutureCallback<ResultMessage>() {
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


    private void broadcastTx(String requestMessage, final BicRequestCallback callback) {
        Preconditions.checkNotNull(stratumClient);
        CallMessage message = new CallMessage("blockchain.transaction.broadcast", requestMessage);
        ListenableFuture<ResultMessage> result = stratumClient.call(message);
        Futures.addCallback(result, new FutureCallback<ResultMessage>() {
            @Override
            public void onSuccess(ResultMessage result) {
                L.v("getUTXO", result.toString());
                // An exception thrown from the caller's onResponse is caught and printed here
                // rather than escaping into the future's callback machinery.
                try {
                    callback.onResponse("0000", result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Every transport or server failure, whatever its cause, becomes code "1001" with
                // a fixed message; the Throwable is not passed on.
                callback.onResponse("1001", "交易发送失败");
            }
        }, Threading.USER_THREAD);

    }

    //查询UTXO
    private void getUnspendTx(String address, final BicRequestCallback callback) {
        Preconditions.checkNotNull(stratumClient);
        CallMessage message = new CallMessage("blockchain.address.listunspent", address);
        ListenableFuture<ResultMessage> result = stratumClient.call(message);
        L.v("getUTXO", "before");
        Futures.addCallback(result, new FutureCallback<ResultMessage>() {
            @Override
            public void onSuccess(ResultMessage result) {
                L.v("getUTXO_sucess", result.toString());
                try {
                    // The reply is parsed again from its string form. UTXO entries are read from
                    // the "result" array, each with height, tx_hash, tx_pos and value, and a
                    // missing key throws JSONException, which ends in code "1001".
                    JSONObject responseBody = new JSONObject(result.toString());
                    JSONArray array = responseBody.getJSONArray("result");
                    if (array.length() > 0) {
                        // Replaces the shared list field; the beans built below are the same
                        // objects that getTransaction later fills with scripts.
                        list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            BicUtxoInfo.UtxoBean bean = new BicUtxoInfo.UtxoBean();
                            bean.setHeight(object.getInt("height"));
                            bean.setTx_hash(object.getString("tx_hash"));
                            bean.setTx_pos(object.getInt("tx_pos"));
                            bean.setValue(object.getLong("value"));
                            list.add(bean);
                        }
                        // The count goes out first with code "1004" so the caller knows how many
                        // transaction fetches follow; getTransaction then reports progress and the
                        // final data through the same callback. For example, three unspent entries
                        // give "1004" with "3", then progress "1", "2" and "3", then "0000" with
                        // the summary.
                        callback.onResponse("1004", list.size() + "");
                        getTransaction(list, callback);
                    } else {
                        // An empty result array means there are no spendable outputs; it gets code
                        // "1003" and no transaction is fetched.
                        callback.onResponse("1003", "该地址当前没有余额");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResponse("1001", "查询失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onResponse("1001", "查询失败");
            }
        }, Threading.USER_THREAD);
    }

    //通过txid获取交易详情
    private void getTransaction(List<BicUtxoInfo.UtxoBean> list, final BicRequestCallback callback) {
        // Sends one blockchain.transaction.get per UTXO without waiting and collects each UTXO,
        // now carrying its locking script, into the local listResult. Replies can arrive in any
        // order, so listResult follows completion order, not the order of the input list.
        Preconditions.checkNotNull(stratumClient);
        final List<BicUtxoInfo.UtxoBean> listResult = new ArrayList<>();
        CallMessage message = new CallMessage("blockchain.transaction.get", (List<String>) null);

        // A one-element array gives the anonymous callbacks a counter they can increment, since
        // captured locals must be effectively final.
        final int[] j = {0};

        for (final BicUtxoInfo.UtxoBean utxo : list) {
            String tx_hash = utxo.getTx_hash();

            message.setParam(tx_hash);
            ListenableFuture<ResultMessage> result = stratumClient.subscribe(message, null);

            // The direct executor is given here, so Guava runs these callbacks on the thread that
            // completes the future, not on Threading.USER_THREAD as the single-call methods do.
            Futures.addCallback(result, new FutureCallback<ResultMessage>() {

                @Override
                public void onSuccess(ResultMessage result) {
                    L.v("getTransaction", result.toString());
                    // The counter rises before parsing, so a reply that fails to parse still
                    // counts toward the total and triggers its own "1002". A transport failure
                    // does not count, and in that case the final "0000" response for this batch is
                    // not sent.
                    j[0]++;
                    callback.onSucessNum(j[0] + "");
                    try {
                        /**
                         * 根据pos在输出中提取 script
                         */
                        String rawTx = result.getResult().getString(0);
                        byte[] txBytes = Utils.HEX.decode(rawTx);

                        Transaction transaction = new Transaction(coinType, txBytes);
                        List<TransactionOutput> outputs = transaction.getOutputs();
                        int pos = utxo.getTx_pos();
                        // tx_pos selects the output this UTXO spends; that output's script bytes
                        // are hex-encoded, stored on the bean and remembered in mScript.
                        if (outputs.size() > pos) {

                            TransactionOutput transactionOutput = outputs.get(pos);
                            byte[] bytes = transactionOutput.getScriptBytes();
                            String script = Utils.HEX.encode(bytes);
                            mScript = script;
                            utxo.setScript(script);

                            listResult.add(utxo);
                        } else {
                            // When tx_pos is out of range, the UTXO takes mScript, the script from
                            // the last output any reply has extracted so far; if none has been
                            // extracted yet, the UTXO is left out of the result.
                            if (!StringUtil.isEmpty(mScript)) {
                                utxo.setScript(mScript);
                                listResult.add(utxo);
                            }
                        }
                        // Only the reply that brings the counter up to the list size sends the
                        // summary. With two UTXOs, the first reply makes j 1 and reports "1"; the
                        // second makes it 2, reports "2" and then serializes listResult with code
                        // "0000".
                        if (j[0] == list.size()) {

                            BicUtxoInfo info = new BicUtxoInfo();
                            info.setUtxo(listResult);
                            String data = gson.toJson(info);
                            callback.onResponse("0000", data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onResponse("1002", "数据解析失败");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Each failed fetch sends its own "1001", so a batch with two failures reports
                    // twice.
                    callback.onResponse("1001", "查询失败");
                }
            }, MoreExecutors.directExecutor());
        }
    }

    public void getPendingTx(List<HistoryBean> list, final GetPendingTxCallback callback) {
        // Fetches every transaction in the history list and passes the raw reply strings, in
        // arrival order, to onSuccess once all of them have come back. An empty list triggers no
        // callbacks, so the caller hears nothing.
        Preconditions.checkNotNull(stratumClient);
        txList = new ArrayList<>();
        CallMessage message = new CallMessage("blockchain.transaction.get", (List<String>) null);
        //查询完成数
        final int[] j = {0};

        for (HistoryBean utxo : list) {

            message.setParam(utxo.getTx_hash());
            ListenableFuture<ResultMessage> result = stratumClient.subscribe(message, null);

            Futures.addCallback(result, new FutureCallback<ResultMessage>() {
                @Override
                public void onSuccess(ResultMessage result) {
                    j[0]++;
                    txList.add(result.toString());
                    if (j[0] == list.size()) {
                        callback.onSuccess(txList);
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    // A failure calls onFailure without counting, so after any failure this batch
                    // does not reach onSuccess.
                    callback.onFailure();
                }
            }, MoreExecutors.directExecutor());
        }


    }

    public void getTransactionByTxId(final String txId, final BicRequestCallback callback) {
        // Looks up one transaction by id and returns the raw reply with code "0000". The direct
        // executor runs the callback on whichever thread completes the future.
        Preconditions.checkNotNull(stratumClient);
        CallMessage message = new CallMessage("blockchain.transaction.get", txId);
        ListenableFuture<ResultMessage> result = stratumClient.call(message);

        Futures.addCallback(result, new FutureCallback<ResultMessage>() {
            @Override
            public void onSuccess(@Nullable ResultMessage result) {
                try {
                    callback.onResponse("0000", result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed lookup maps to code "1001" with its own fixed message; the Throwable is
                // dropped.
                callback.onResponse("1001", "获取交易信息失败");
            }
        }, MoreExecutors.directExecutor());
    }

    @Override
    public void bicTxRecord(final String txId, final BicRequestCallback callback) {
        // Queues the lookup by id until the client is RUNNING when it is not yet connected.
        if (isClientConnected()) {
            getTransactionByTxId(txId, callback);
        } else {

            stratumClient.addListener(new Service.Listener() {
                                          @Override
                                          public void running() {
                                              getTransactionByTxId(txId, callback);
                                          }
                                      }, Threading.USER_THREAD
            );
            startClient();
        }
    }

    @Override
    public void bicMempool(final String txId, final GetMempoolCallback callback) {
        // Uses the same connect-or-wait pattern, with getMempool as the queued action.
        if (isClientConnected()) {
            getMempool(txId, callback);
        } else {

            stratumClient.addListener(new Service.Listener() {
                                          @Override
                                          public void running() {
                                              getMempool(txId, callback);
                                          }
                                      }, Threading.USER_THREAD
            );
            startClient();
        }
    }

    private void getMempool(String txId, final GetMempoolCallback callback) {
        // The txId argument is sent as the single parameter of get_mempool, and the raw reply is
        // passed on without parsing.
        CallMessage message = new CallMessage("blockchain.address.get_mempool", txId);
        ListenableFuture<ResultMessage> result = stratumClient.call(message);

        Futures.addCallback(result, new FutureCallback<ResultMessage>() {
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

    @Override
    public void getBlockMsg(final GetBlockMsgCallback callback) {
        // Runs getBlockMsgs at once when connected, otherwise after startup.
        if (isClientConnected()) {
            getBlockMsgs(callback);
        } else {

            stratumClient.addListener(new Service.Listener() {
                                          @Override
                                          public void running() {
                                              getBlockMsgs(callback);
                                          }
                                      }, Threading.USER_THREAD
            );
            startClient();
        }
    }

    public void getBlockMsgs(final GetBlockMsgCallback callback) {
        // The headers subscription takes no parameters; the raw reply string is handed to
        // onSuccess.
        CallMessage message = new CallMessage("blockchain.headers.subscribe", (List<String>) null);
        ListenableFuture<ResultMessage> result = stratumClient.call(message);

        Futures.addCallback(result, new FutureCallback<ResultMessage>() {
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

    //获取utxolist
    @Override
    public void getUtxo(final String address, final BicRequestCallback callback) {
        // Routes to getUtxoList, which asks the server for scripts directly instead of fetching
        // transactions.
        if (isClientConnected()) {
            getUtxoList(address, callback);
        } else {

            stratumClient.addListener(new Service.Listener() {
                                          @Override
                                          public void running() {
                                              getUtxoList(address, callback);
                                          }
                                      }, Threading.USER_THREAD
            );
            startClient();
        }
    }

    //获取utxolist
    @Override
    public void getUtxo(final boolean hasVersion, final CoinType cointype, final String address, final BicRequestCallback callback) {
        // Routes to the coin-type getUnspendTx, which may build scripts locally from the parsed
        // address.
        if (isClientConnected()) {
            getUnspendTx(hasVersion, cointype, address, callback);
        } else {

            stratumClient.addListener(new Service.Listener() {
                                          @Override
                                          public void running() {
                                              getUnspendTx(hasVersion, cointype, address, callback);
                                          }
                                      }, Threading.USER_THREAD
            );
            startClient();
        }
    }

    //查询UTXO
    private void getUnspendTx(final boolean haschainVersion, final CoinType mCointype, String address, final BicRequestCallback callback) {
        // A failed parse leaves null here.
        Address parsed = null;
        // Whether the address parses with the given coin type decides the path below: a parsed
        // address skips the transaction fetches, while a failed parse falls back to fetching each
        // transaction.
        try {
            parsed = (Address) mCointype.newAddress(address);
        } catch (AddressMalformedException e) {
            e.printStackTrace();
        }
        // Copied to a final local so the anonymous callback can capture it.
        final Address add = parsed;
        final List<BicUtxoInfo.UtxoBean> listResult = new ArrayList<>();
        Preconditions.checkNotNull(stratumClient);
        CallMessage message = new CallMessage("blockchain.address.listunspent", address);
        ListenableFuture<ResultMessage> result = stratumClient.call(message);
        L.v("getUTXO", "before");
        Futures.addCallback(result, new FutureCallback<ResultMessage>() {
            @Override
            public void onSuccess(ResultMessage result) {
                L.v("getUTXO_sucess", result.toString());
                try {
                    JSONObject responseBody = new JSONObject(result.toString());
                    JSONArray array = responseBody.getJSONArray("result");
                    if (array.length() > 0) {
                        list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            BicUtxoInfo.UtxoBean bean = new BicUtxoInfo.UtxoBean();
                            bean.setHeight(object.getInt("height"));
                            bean.setTx_hash(object.getString("tx_hash"));
                            bean.setTx_pos(object.getInt("tx_pos"));
                            bean.setValue(object.getLong("value"));
                            // With hasVersion false and a parsed address, the script is assembled
                            // locally by placing the hex of the address's hash160 between fixed
                            // prefix and suffix bytes, so no transaction has to be fetched for it.
                            if (!haschainVersion && add != null) {
                                String script = "76a914" + Utils.HEX.encode(add.getHash160()) + "88ac";
                                bean.setScript(script);
                            }
                            listResult.add(bean);
                            list.add(bean);
                        }
                        // Without a parsed address, the method takes the same "1004" count plus
                        // getTransaction path as the single-argument getUnspendTx. With a parsed
                        // address the beans go out at once with "0000", and when hasVersion is
                        // true they carry no script.
                        if (add == null) {
                            callback.onResponse("1004", list.size() + "");
                            getTransaction(list, callback);
                        } else {
                            utxoInfo.setUtxo(listResult);
                            String data = gson.toJson(utxoInfo);
                            callback.onResponse("0000", data);
                        }

                    } else {
                        callback.onResponse("1003", "该地址当前没有余额");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResponse("1001", "查询失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onResponse("1001", "查询失败");
            }
        }, Threading.USER_THREAD);
    }


    //查询UTXO
    public void getUtxoList(String address, final BicRequestCallback callback) {
        Preconditions.checkNotNull(stratumClient);
        // Calls the script-based listunspent with an explicit id of 1; each entry in the reply
        // must carry a "script" field, and no transaction fetch follows.
        CallMessage message = new CallMessage(1, "blockchain.address.script.listunspent", address);
        ListenableFuture<ResultMessage> result = stratumClient.call(message);

        Futures.addCallback(result, new FutureCallback<ResultMessage>() {
            @Override
            public void onSuccess(ResultMessage result) {
                L.v("getUTXO_sucess", result.toString());
                try {
                    JSONObject responseBody = new JSONObject(result.toString());
                    JSONArray array = responseBody.getJSONArray("result");
                    if (array.length() > 0) {
                        list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            BicUtxoInfo.UtxoBean bean = new BicUtxoInfo.UtxoBean();
                            bean.setHeight(object.getInt("height"));
                            bean.setTx_hash(object.getString("tx_hash"));
                            bean.setTx_pos(object.getInt("tx_pos"));
                            bean.setValue(object.getLong("value"));
                            // A missing "script" key throws JSONException and ends in code "1001",
                            // dropping the entries parsed before it.
                            bean.setScript(object.getString("script"));
                            list.add(bean);
                        }

                        utxoInfo.setUtxo(list);
                        String data = gson.toJson(utxoInfo);
                        callback.onResponse("0000", data);

                    } else {
                        callback.onResponse("1003", "该地址当前没有余额");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onResponse("1001", "查询失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onResponse("1001", "查询失败");
            }
        }, Threading.USER_THREAD);
    }

    public void getBestFee(final GetBlockMsgCallback callback) {
        // The estimatefee method is sent with the integer 20 as its one parameter; the raw reply
        // string reaches onSuccess unparsed.
        CallMessage message = new CallMessage("blockchain.estimatefee", 20);
        ListenableFuture<ResultMessage> result = stratumClient.call(message);
        Futures.addCallback(result, new FutureCallback<ResultMessage>() {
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

    @Override
    public void getFee(final GetBlockMsgCallback callback) {
        // Queues getBestFee until the client is RUNNING when it is not yet connected.
        if (isClientConnected()) {
            getBestFee(callback);
        } else {

            stratumClient.addListener(new Service.Listener() {
                                          @Override
                                          public void running() {
                                              getBestFee(callback);
                                          }
                                      }, Threading.USER_THREAD
            );
            startClient();
        }
    }

    @Override
    public void getInputValue(final List<BicUtxoInfo.UtxoBean> inputlist, final GetBlockMsgCallback callback) {
        // Queues getInputFee with the caller's list when the client is not yet running.
        if (isClientConnected()) {
            getInputFee(inputlist, callback);
        } else {

            stratumClient.addListener(new Service.Listener() {
                                          @Override
                                          public void running() {
                                              getInputFee(inputlist, callback);
                                          }
                                      }, Threading.USER_THREAD
            );
            startClient();
        }
    }

    private void getInputFee(final List<BicUtxoInfo.UtxoBean> list, final GetBlockMsgCallback callback) {
        // Reports the address that owns the output spent by the first UTXO in the list. It fetches
        // that UTXO's funding transaction, takes the output at tx_pos and reads the address from
        // the output's text description. Only list.get(0) is examined, and an empty list throws
        // IndexOutOfBoundsException before any call is made.
        Preconditions.checkNotNull(stratumClient);
        listResult = new ArrayList<>();
        CallMessage message = new CallMessage("blockchain.transaction.get", (List<String>) null);
        final int[] j = {0};
        BicUtxoInfo.UtxoBean utxo = list.get(0);
        String tx_hash = utxo.getTx_hash();

        message.setParam(tx_hash);
        ListenableFuture<ResultMessage> result = stratumClient.subscribe(message, null);
        Futures.addCallback(result, new FutureCallback<ResultMessage>() {
            @Override
            public void onSuccess(ResultMessage result) {
                j[0]++;
                try {
                    // The reply format matches getTransaction: the hex transaction sits at index 0
                    // of the result array.
                    String rawTx = result.getResult().getString(0);
                    byte[] txBytes = Utils.HEX.decode(rawTx);

                    Transaction transaction = new Transaction(coinType, txBytes);
                    List<TransactionOutput> outputs = transaction.getOutputs();
                    int pos = utxo.getTx_pos();
                    if (outputs.size() > pos) {
                        TransactionOutput output = outputs.get(pos);
                        String address = output.toString();
                        // the output's address is the sixth space-separated token of its description
                        String in_address = address.toString().split(" ")[5];
                        if (!StringUtil.isEmpty(in_address)) {
                            callback.onSuccess("" + in_address);
                        } else {
                            callback.onFailure();
                        }

                    } else {
                        // When tx_pos is outside the outputs, there is nothing to read and
                        // onFailure is called.
                        callback.onFailure();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Throwable t) {

                callback.onFailure();
            }
        }, MoreExecutors.directExecutor());
    }
    //查询UTXO
    @Override
    public void getInputTxlist(final String address, final BicRequestCallback callback) {
        coinAddrss = address;
        // Queues getInputTxList until the client is RUNNING when it is not yet connected.
        if (isClientConnected()) {
            getInputTxList(address, callback);
        } else {

            stratumClient.addListener(new Service.Listener() {
                                          @Override
                                          public void running() {
                                              getInputTxList(address, callback);
                                          }
                                      }, Threading.USER_THREAD
            );
            startClient();
        }
    }
    private void getInputTxList(String address, final BicRequestCallback callback) {
        // Checks that the address has unspent outputs and, if it does, returns the whole raw
        // listunspent reply with code "1004" instead of parsed beans; an empty result gives
        // "1003".
        Preconditions.checkNotNull(stratumClient);
        CallMessage message = new CallMessage("blockchain.address.listunspent", address);
        ListenableFuture<ResultMessage> result = stratumClient.call(message);
        L.v("getUTXO", "before");
        Futures.addCallback(result, new FutureCallback<ResultMessage>() {
            @Override
            public void onSuccess(ResultMessage result) {
                L.v("getUTXO_sucess", result.toString());
                try {
                    JSONObject responseBody = new JSONObject(result.toString());
                    JSONArray array = responseBody.getJSONArray("result");
                    if (array.length() > 0) {
                        callback.onResponse("1004", result.toString());

                    } else {
                        callback.onResponse("1003", "该地址当前没有余额");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse and transport failures go to onSucessNum with a message string rather
                    // than to onResponse, so a caller has to handle both methods to see every
                    // outcome.
                    callback.onSucessNum("查询失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onSucessNum("查询失败");
            }
        }, Threading.USER_THREAD);
    }
}
