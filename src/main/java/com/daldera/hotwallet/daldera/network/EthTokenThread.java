/*
 * Fetches an Ethereum address's balance, nonce and gas price, then the token balance of every
 * model in tokenList, always from the ETH node and through EthThread's request helpers. The first
 * three replies reach the handler as raw JSON, each under its own code. The token balances are
 * written into the models, and the whole list is sent once at the end. The list is changed on this
 * thread, so the receiver should read it only after the success message.
 */
package com.daldera.hotwallet.daldera.network;

import android.content.Context;
import android.os.Handler;

import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.ui.activity.TokenBalanceListActivity;

import org.json.JSONObject;

import java.util.List;

/**
 * 查询以太坊地址的余额、nonce、gasprice 和列表中每个 token 的余额（十六进制，填入 balance），
 * 结果按 TokenBalanceListActivity 的消息码发送。
 */
public class EthTokenThread extends Thread {
    private String address;
    private List<EthTokenModel> tokenList;
    private Handler handler;

    public EthTokenThread(String address, List<EthTokenModel> tokenList, Handler handler, Context context) {
        this.address = address;
        this.tokenList = tokenList;
        this.handler = handler;
    }

    @Override
    public void run() {
        String url = API.ETH_HTTP_ADDRESS;
        EthThread.request(handler, url, "{\"jsonrpc\":\"2.0\",\"method\":\"eth_getBalance\",\"params\":[\"" + address + "\",\"latest\"],\"id\":1}",
                TokenBalanceListActivity.MSG_BALANCE_SUCESS, TokenBalanceListActivity.MSG_BALANCE_FAIL);
        EthThread.request(handler, url, "{\"jsonrpc\":\"2.0\",\"method\":\"eth_getTransactionCount\",\"params\":[\"" + address + "\",\"latest\"],\"id\":1}",
                TokenBalanceListActivity.MSG_NONCE_SUCESS, TokenBalanceListActivity.MSG_NONCE_FAIL);
        EthThread.request(handler, url, "{\"jsonrpc\":\"2.0\",\"method\":\"eth_gasPrice\",\"params\":[],\"id\":73}",
                TokenBalanceListActivity.MSG_GASPRICE_SUCESS, TokenBalanceListActivity.MSG_GASPRICE_FAIL);
        // One failing token aborts the loop and sends a single fail message; models already
        // processed keep their new balance, and later ones keep their old one.
        try {
            for (EthTokenModel model : tokenList) {
                JSONObject json = new JSONObject(EthThread.post(url, EthThread.balanceOfJson(model.getA(), address)));
                // A reply without a result field counts as a zero balance, "0x0".
                model.setBalance(json.optString("result", "0x0"));
            }
            EthThread.send(handler, TokenBalanceListActivity.MSG_HTTP_TOKEN_BALANCE_SUCESS, tokenList);
        } catch (Exception e) {
            handler.sendEmptyMessage(TokenBalanceListActivity.MSG_TOKEN_BALANCE_FAIL);
        }
    }
}
