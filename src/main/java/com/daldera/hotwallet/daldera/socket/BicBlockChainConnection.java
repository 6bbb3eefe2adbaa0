/*
 * Declares requests keyed by an address, a transaction id or a list of BicUtxoInfo.UtxoBean
 * entries. Each method is void and hands its outcome to a callback object instead of returning it.
 * The callback type differs per request, so results arrive as plain strings, counts or failure
 * signals depending on the method.
 */
package com.daldera.hotwallet.daldera.socket;

import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.daldera.model.BicUtxoInfo;

import java.util.List;

public interface BicBlockChainConnection {
    void getHeight(GetSpvCallback callback);
    void getTxdetail(String address, String txid, GetSpvCallback callback);

    void bicTxRecord(String address, BicRequestCallback callback);

    void bicCheckBalance(String address, BicRequestCallback callback);

    void getUtxo(String address, BicRequestCallback callback);
    void getUtxo(boolean type, CoinType coinType, String address, BicRequestCallback callback);

    void bicBroadcastTx(String address, BicRequestCallback callback);

    void getFee(GetBlockMsgCallback callback);

    void getInputValue(List<BicUtxoInfo.UtxoBean> address, GetBlockMsgCallback callback);

    void getBlockMsg(GetBlockMsgCallback callback);

    void bicMempool(String address, GetMempoolCallback callback);

    void getInputTxlist(String address, BicRequestCallback callback);
}
