/*
 * Works out how pending, unconfirmed transactions change a wallet's balance and its spendable
 * outputs. The constructor takes the coin type, receive address and current UTXO list; handleData
 * then parses each raw-transaction response, sorts the transactions into sends and receives,
 * totals both and fills a DetailBalanceInfo. getSendAmount walks the sends in list order. For each
 * one it removes the spent outpoints from a running UTXO list and adds outputs paying our address
 * as change. It leaves that list in newUtxoList and the change in changeUtxo_zl, which handleData
 * and getOkUtxo read afterwards.
 */
package com.daldera.hotwallet.daldera.utils;

import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.model.DetailBalanceInfo;
import com.daldera.hotwallet.daldera.model.UnspentOutputsBean;

import java.util.ArrayList;
import java.util.List;

import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.core.Utils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测待打包余额变化
 */
public class PendingChangeUtil {
    /**
     * Created once per instance and returned by handleData; changeUtxo_zl is only appended to, so
     * a second handleData call on the same instance adds to the first call's change.
     */
    private DetailBalanceInfo balanceInfo;
    //当前的utxo列表
    private List<UnspentOutputsBean> utxoList;
    //当前tx已花费的hash列表
    private List<String> currentSpentHashList;
    //过滤后，未花费的utxos
    private List<UnspentOutputsBean> newUtxoList;
    //接收地址
    private String receiveAddress;
    //币种信息
    private CoinType coinType;
    //修改余额 ok
    private List<UnspentOutputsBean> changeUtxo_ok;
    //修改余额  zl
    private List<UnspentOutputsBean> changeUtxo_zl;

    public PendingChangeUtil(CoinType mCointype, String receiveAddress, List<UnspentOutputsBean> utxoList) {
        this.receiveAddress = receiveAddress;
        this.coinType = mCointype;
        this.utxoList = utxoList;
        this.balanceInfo=new DetailBalanceInfo();
        changeUtxo_ok=new ArrayList<>();
        changeUtxo_zl=new ArrayList<>();
    }


    /**
     * @param txList 待打包Tx列表，过滤出sendtx和不是send的tx
     * @return 修改后的balance,包括待打包余额
     */
    public DetailBalanceInfo handleData(List<String> txList) {
        List<Transaction> sendTx = new ArrayList<>();
        List<Transaction> receiveTx = new ArrayList<>();
        // A tx counts as a send if any input spends an outpoint (hash and index) in the original
        // utxoList. Everything else counts as a receive, including a tx that spends only pending
        // change. parseTxStr returns null for unparsable JSON, and such entries are skipped.
        for (String txStr : txList) {
            //转Tx对象
            Transaction tx = parseTxStr(txStr);
            if (tx == null) continue;
            //过滤出send
            if (isSend(tx)) {
                sendTx.add(tx);
            } else {
                receiveTx.add(tx);
            }
        }
        //待打包 接收金额
        String receiveAmount = getReceiveAmount(receiveTx);
        //待打包 发送金额 和 找零UTXO
        String sendAmount = getSendAmount(sendTx);

        balanceInfo.setSendutxonum(sendTx.size());
        balanceInfo.setGetutxonum(receiveTx.size());
        //待打包,接收总额
        balanceInfo.setReceiveAmount(receiveAmount);
        //待打包,发送总额
        balanceInfo.setSendAmount(sendAmount);
        balanceInfo.setUtxo(utxoList);
        // With the flag on, changeUtxo is the original list untouched by pending sends; with it
        // off, it is the list with spent outpoints removed and change outputs added.
        if (BaseApplication.sp.getIsSupportDoubleSpent()){//支持双花
            balanceInfo.setChangeUtxo(utxoList);
        }else {//不支持双花
            balanceInfo.setChangeUtxo(newUtxoList);
        }
        balanceInfo.setChangeUtxo_zl(changeUtxo_zl);
        changeUtxo_ok= getOkUtxo(changeUtxo_zl);
        balanceInfo.setChangeUtxo_ok(changeUtxo_ok);
        return balanceInfo;
    }

    /**
     * 新的utxo中去掉找零utxo
     *
     * @param zl 找零utxo
     * @return
     */
    private List<UnspentOutputsBean> getOkUtxo(List<UnspentOutputsBean> zl) {
        // Works on a copy, so newUtxoList and the change list stay as they are. The change beans
        // are the very instances getSendAmount put into newUtxoList, so removeAll finds them even
        // without an equals override. The result keeps only outputs not created by a pending send.
        // newUtxoList is always assigned by getSendAmount before this runs.
        List<UnspentOutputsBean> list=new ArrayList<>();
        list.addAll(newUtxoList);
        list.removeAll(zl);
        return list;
    }

    /**
     * 接收金额
     *
     * @param receiveTx
     * @return
     */
    private String getReceiveAmount(List<Transaction> receiveTx) {
        long totalAmount = 0;
        for (Transaction tx : receiveTx) {
            List<TransactionOutput> receiveOutputs = tx.getOutputs();
            for (TransactionOutput output : receiveOutputs) {
                //输出地址 字符串
                String address = output.toString().split(" ")[5];
                // The address is the sixth space-separated token of the output's text form,
                // matched when receiveAddress ends with it; values are summed in the output's long
                // base units and converted once at the end.
                if (this.receiveAddress.endsWith(address)) {
                    totalAmount = totalAmount + output.getValue().value;//本方地址
                }
            }
        }
        return BicUtils.parseLongValue(totalAmount, null);
    }

    /**
     * 待花费金额 + 找零UTXO
     *
     * @param sendTx
     * @return
     */
    private String getSendAmount(List<Transaction> sendTx) {
        long totalAmount = 0;
        // getUnspentUtxo always returns a new list, so the caller's utxoList is never changed by
        // the pruning or the change added below.
        List<UnspentOutputsBean> unspentutxo = utxoList;
        // After each send's pruning, newUtxoList and unspentutxo are the same list object, so
        // change added below is seen by the next send's pruning: a later send that spends that
        // change removes it again.
        for (Transaction tx : sendTx) {
            //当前tx的  input的hash:index列表
            currentSpentHashList = getCurrentSpentTxHashList(tx);
            //获取下一次可花费的utxo
            unspentutxo = getUnspentUtxo(currentSpentHashList, unspentutxo);
            //找零永远会加到新的utxo里边 这里想计算出最新utxo，这样下次循环时  方便过滤
            newUtxoList = unspentutxo;
            //当前tx的tx id
            String hash = tx.getHash().toString();
            List<TransactionOutput> sendOutputs = tx.getOutputs();
            for (int i = 0; i < sendOutputs.size(); i++) {
                TransactionOutput output = sendOutputs.get(i);
                //输出地址 字符串
                String address = output.toString().split(" ")[5];
                // Outputs back to our address become change beans and are not counted as sent;
                // other outputs add to the amount leaving. For example, output 0 paying 50000000
                // elsewhere and output 1 paying 20000000 to us add 50000000 to the total and one
                // change bean with n 1 and this tx hash.
                if (this.receiveAddress.endsWith(address)) {
//                    scriptBytes 字节码
                    byte[] scriptBytes = output.getScriptBytes();
//                    字节码字符串
                    String script = Utils.HEX.encode(scriptBytes);
                    int index = i;
//                    金额
                    String value = BicUtils.parseLongValue(output.getValue().value, null);
                    if (script != null) {
                        UnspentOutputsBean bean = new UnspentOutputsBean();
                        bean.setValue(value);
                        bean.setScript(script);
                        bean.setTx(hash);
                        bean.setN(index);
                        newUtxoList.add(bean);
                        changeUtxo_zl.add(bean);
                    }
                } else {
//                    不是本方地址
                    totalAmount = totalAmount + output.getValue().value;
                }
            }
        }
        // When no send pays another address, including when there are no sends at all, newUtxoList
        // falls back to the unpruned utxoList, while changeUtxo_zl keeps any beans already added.
        if (totalAmount == 0) newUtxoList = utxoList;
        return BicUtils.parseLongValue(totalAmount, null);
    }

    /**
     * Stops at the first input whose outpoint hash and index both match an entry of the original
     * utxoList.
     */
    private boolean isSend(Transaction tx) {
        List<TransactionInput> inputList = tx.getInputs();
        boolean isSend = false;
        for (TransactionInput input : inputList) {
            if (isSend) break;
            isSend = false;
            //outhash
            String inputHash = input.getOutpoint().getHash().toString();
            long index = input.getOutpoint().getIndex();
            for (UnspentOutputsBean utxoBean : utxoList) {
                String utxoHash = utxoBean.getTx();
                if (inputHash.equals(utxoHash) && index == utxoBean.getN()) {
                    isSend = true;
                    break;
                }
            }
        }
        return isSend;
    }

    /**
     * 获取当前已被花费的hash:index列表
     *
     * @param currentTx 当前的tx
     */
    private List<String> getCurrentSpentTxHashList(Transaction currentTx) {
        // Keys use the same hash:index form that getUnspentUtxo builds from each bean; both sides
        // must keep that format for spent outputs to be matched.
        List<String> currentSpentTxHashList = new ArrayList<>();
        for (int i = 0; i < currentTx.getInputs().size(); i++) {
            TransactionInput currentInput = currentTx.getInputs().get(i);
            currentSpentTxHashList.add(currentInput.getOutpoint().getHash().toString() + ":" + currentInput.getOutpoint().getIndex());
        }
        return currentSpentTxHashList;
    }

    /**
     * @param currentSpentHashList 当前已被花费的tx hash:index列表
     * @param utxoList             之前的utxo list
     * @return 过滤出的新的未花费的utxo
     */
    private List<UnspentOutputsBean> getUnspentUtxo(List<String> currentSpentHashList, List<UnspentOutputsBean> utxoList) {
        // Each utxo is kept unless its hash:index is among the spent keys; a null or empty list
        // gives an empty new list.
        List<UnspentOutputsBean> newUtxoBeans = new ArrayList<>();
        if (utxoList == null || utxoList.size() == 0) return newUtxoBeans;
        for (int i = 0; i < utxoList.size(); i++) {
            String current = utxoList.get(i).getTx() + ":" + utxoList.get(i).getN();
            boolean isSpent = false;
            for (int j = 0; j < currentSpentHashList.size(); j++) {
                String spent = currentSpentHashList.get(j);
                if (current.equals(spent)) {
                    isSpent = true;
                    break;
                }
            }
//            不含有相同hash:index的utxo
            if (!isSpent) {
                newUtxoBeans.add(utxoList.get(i));
            }
        }
        return newUtxoBeans;
    }


    /**
     * @param data rpc返回的result字符串
     * @return Tx对象
     */
    private Transaction parseTxStr(String data) {
        Transaction currentTx = null;
        // Expects a JSON object whose "result" holds the raw transaction as hex, decoded for
        // coinType. Only JSONException is caught and turned into null; other exceptions reach
        // handleData.
        try {
            JSONObject json = new JSONObject(data);
            currentTx = new Transaction(coinType, Utils.HEX.decode(json.getString("result")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return currentTx;
    }

}
