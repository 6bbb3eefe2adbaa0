/*
 * Runs the ETH or ETC account queries on its own thread against one JSON-RPC node and posts each
 * raw reply to the handler. run picks the node by coin and reports that URL first. It then sends
 * the balance, nonce and gas price requests one after another, and finally a token balance call
 * when a contract address was given. Each request succeeds or fails on its own, so the handler may
 * get any mix of success and failure codes. EthTokenThread reuses the static helpers.
 */
package com.daldera.hotwallet.daldera.network;

import android.os.Handler;
import android.os.Message;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthClassicMain;
import com.daldera.hotwallet.daldera.utils.EthUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 查询以太坊/以太经典地址的余额、nonce、gasprice，传入合约地址时再查 token 余额（ERC-20 balanceOf）。
 * 结果（节点返回的 JSON）通过 handler 发送：16/17 余额，18/19 nonce，20/21 gasprice，33/34 token 余额，
 * 37 当前请求的节点地址。
 */
public class EthThread extends Thread {
    private static final int MSG_BALANCE_SUCESS = 16;
    private static final int MSG_BALANCE_FAIL = 17;
    private static final int MSG_NONCE_SUCESS = 18;
    private static final int MSG_NONCE_FAIL = 19;
    private static final int MSG_GASPRICE_SUCESS = 20;
    private static final int MSG_GASPRICE_FAIL = 21;
    private static final int MSG_TOKEN_BALANCE_SUCESS = 33;
    private static final int MSG_TOKEN_BALANCE_FAIL = 34;
    private static final int MSG_REQUEST_URL = 37;

    private CoinType cointype;
    private String address;
    private String contractAddress;
    private Handler handler;

    public EthThread(CoinType cointype, String address, Handler handler) {
        this(cointype, address, null, handler);
    }

    public EthThread(CoinType cointype, String address, String contractAddress, Handler handler) {
        this.cointype = cointype;
        this.address = address;
        this.contractAddress = contractAddress;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Any coin other than Ethereum Classic goes to the ETH node.
        String url = cointype.equals(EthClassicMain.get()) ? API.ETC_HTTP_ADDRESS : API.ETH_HTTP_ADDRESS;
        // Posted before any request, so the receiver knows which node the following replies came
        // from.
        send(handler, MSG_REQUEST_URL, url);
        request(handler, url, "{\"jsonrpc\":\"2.0\",\"method\":\"eth_getBalance\",\"params\":[\"" + address + "\",\"latest\"],\"id\":1}",
                MSG_BALANCE_SUCESS, MSG_BALANCE_FAIL);
        request(handler, url, "{\"jsonrpc\":\"2.0\",\"method\":\"eth_getTransactionCount\",\"params\":[\"" + address + "\",\"latest\"],\"id\":1}",
                MSG_NONCE_SUCESS, MSG_NONCE_FAIL);
        request(handler, url, "{\"jsonrpc\":\"2.0\",\"method\":\"eth_gasPrice\",\"params\":[],\"id\":73}",
                MSG_GASPRICE_SUCESS, MSG_GASPRICE_FAIL);
        // A null or empty contract address skips the token query; the three-argument constructor
        // passes null.
        if (contractAddress != null && contractAddress.length() > 0) {
            request(handler, url, balanceOfJson(contractAddress, address), MSG_TOKEN_BALANCE_SUCESS, MSG_TOKEN_BALANCE_FAIL);
        }
    }

    /**
     * 发送请求，成功时把响应发给 handler（what 为 sucess），失败时发送空消息 fail
     */
    static void request(Handler handler, String url, String postdata, int sucess, int fail) {
        // Any exception, including the IOException for a non-200 status, becomes an empty fail
        // message, so the receiver never sees the error itself.
        try {
            send(handler, sucess, post(url, postdata));
        } catch (Exception e) {
            handler.sendEmptyMessage(fail);
        }
    }

    static void send(Handler handler, int what, Object obj) {
        // obtainMessage takes a pooled Message bound to this handler; obj carries the reply string
        // or, from EthTokenThread, the token list.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * ERC-20 balanceOf(address) 的 eth_call 请求
     */
    static String balanceOfJson(String contractAddress, String address) {
        String addr = EthUtil.addressTolow(address).replace("0x", "");
        // The call data is the fixed four-byte prefix followed by the address as one 32-byte word:
        // 24 zero hex digits plus the 40 hex digits of the lower-cased address without 0x, 64
        // digits in all.
        String data = "0x70a08231" + "000000000000000000000000" + addr;
        return "{\"jsonrpc\":\"2.0\",\"method\":\"eth_call\",\"params\":[{\"to\":\"" + contractAddress + "\",\"data\":\"" + data
                + "\"},\"latest\"],\"id\":1}";
    }

    /**
     * 向节点 POST 一个 JSON-RPC 请求，返回响应的第一行；非 200 时抛出 IOException
     */
    public static String post(String url, String postdata) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setDoOutput(true);
            // writeBytes keeps only the low byte of each char, which is enough for the ASCII JSON
            // these callers build.
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            try {
                wr.writeBytes(postdata);
                wr.flush();
            } finally {
                wr.close();
            }
            // The status is checked before opening the input stream, since getInputStream throws
            // for error statuses.
            if (con.getResponseCode() != 200) {
                throw new IOException("HTTP " + con.getResponseCode());
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            try {
                return in.readLine();
            } finally {
                in.close();
            }
        } finally {
            // disconnect runs even when writing or reading throws, releasing the connection.
            con.disconnect();
        }
    }
}
