/*
 * Contract for asynchronous blockchain queries. Each method takes its input and a callback,
 * returns nothing, and reports its outcome only through that callback: balance, broadcast,
 * transaction record, mempool, block data, UTXOs, height and transaction detail.
 */
package com.daldera.hotwallet.hotwallet.base;

/**
 * 路由SPV链接
 */
public interface BicBlockChainConnection {


    void bicCheckBalance(String address, BicRequestCallback bicRequestCallback);

    void bicBroadcastTx(String requestMessage, BicRequestCallback bicRequestCallback);

    void bicTxRecord(String txId, BicRequestCallback bicRequestCallback);

    void bicMempool(String address, GetMempoolCallback getMempoolCallback);

    void getBlockMsg(GetBlockMsgCallback getBlockMsgCallback);

    void getUtxo(String address, BicRequestCallback bicRequestCallback);

    public void getHeight(GetSpvCallback callback);

    public void getTxdetail(String address, String Txhash,GetSpvCallback callback);

}
