/*
 * Turns a transaction reply in JSON into an EthTxMsgModel by reading the object under "result".
 * Hex block number and nonce become decimal strings and the hex value becomes an ether amount
 * through EthUtil; gas price, gas, hashes and addresses are copied as given. A missing or empty
 * result leaves the model empty, and a JSONException returns it as filled up to that point.
 */
package com.daldera.hotwallet.daldera.utils;

import com.daldera.hotwallet.daldera.model.EthTxMsgModel;

import org.json.JSONException;
import org.json.JSONObject;

public class EthParseData {
    public static EthTxMsgModel getTxDetail(String data){
        EthTxMsgModel msgModel = new EthTxMsgModel();
        try {
            JSONObject jsonObject = new JSONObject(data);
            if(jsonObject.has("result")&&!StringUtil.isEmpty(jsonObject.getString("result"))) {
                JSONObject jsondata=jsonObject.getJSONObject("result");
                msgModel.setTx(jsondata.getString("hash"));
                // A JSON null block number is skipped by the comparison with the text "null",
                // which leaves block unset.
                if(jsondata.getString("blockNumber")!=null&&!jsondata.getString("blockNumber").equals("null")){
                    msgModel.setBlock(EthUtil.BigHexToString(jsondata.getString("blockNumber")));
                }
                msgModel.setFrom(jsondata.getString("from"));
                msgModel.setSendto(jsondata.getString("to"));
                msgModel.setAmount(EthUtil.ETHToStr(jsondata.getString("value")));
                msgModel.setNonce(EthUtil.BigHexToString(jsondata.getString("nonce")));
                msgModel.setGasPrice(jsondata.getString("gasPrice"));
                msgModel.setGaslimit(jsondata.getString("gas"));
                msgModel.setBlockHash(jsondata.getString("blockHash"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msgModel;
    }
}
