/*
 * Fetches a fee for the given coin type from one BicServerclient and the Ethereum gas price over
 * JSON-RPC, then reports both to the caller's Handler. Raw results travel in msg.obj, and parsing,
 * fallback and client shutdown are left to that Handler. The message code numbers differ from
 * CommitStatisThread's codes of the same names, so they only mean something to the Handler given
 * here.
 */
package com.daldera.hotwallet.daldera.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.daldera.socket.BicServerclient;
import com.daldera.hotwallet.daldera.socket.GetBlockMsgCallback;

public class GetBestFeeThread extends Thread {
    private CoinType type;
    private Handler handler;
    private Context context;
    private BicServerclient serverclient;
    /**
     * The BTC codes are used for whatever coin type was passed in.
     */
    public static final int GET_BTC_FEE_SUCESS = 19;
    public static final int GET_BTC_FEE_FAIL = 20;
    public static final int GET_ETH_FEE_SUCESS = 21;
    public static final int GET_ETH_FEE_FAIL = 22;
    /**
     * Passed to BicServerclient as its second argument and never changed here, so only the client
     * built with 0 is tried.
     */
    private int datefrom = 0;//请求数据从哪里来

    public GetBestFeeThread(CoinType type, Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        this.type = type;
    }

    @Override
    public void run() {
        super.run();
        // getEthGas runs after getFee returns, whatever the coin type.
        getBestFee();
        getEthGas();
    }

    private void getBestFee() {
        if (serverclient == null) {
            serverclient = new BicServerclient(type, datefrom);
        }
        serverclient.getFee(new GetBlockMsgCallback() {
            @Override
            public void onSuccess(String result) {
                Message msg = handler.obtainMessage();
                msg.obj = result;
                msg.what = GET_BTC_FEE_SUCESS;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(GET_BTC_FEE_FAIL);
            }
        });
    }

    /**
     * 获取 Eth 的最优手续费
     */
    public void getEthGas() {
        try {

            String url = API.ETH_HTTP_ADDRESS;
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_gasPrice\",\"params\":[],\"id\":73}";
            String result = String.valueOf(EthThread.post(url, postdata));
            Message msg = handler.obtainMessage();
            msg.obj = result;
            msg.what = GET_ETH_FEE_SUCESS;
            handler.sendMessage(msg);

        } catch (Exception e) {
            handler.sendEmptyMessage(GET_ETH_FEE_FAIL);
        }
    }
}
