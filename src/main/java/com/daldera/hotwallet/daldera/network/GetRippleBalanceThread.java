/*
 * Requests the account data for one ledger address and forwards the raw JSON reply to a Handler.
 * run() calls getBalance, which posts the JSON-RPC body built by getRequestBalanceJson through
 * OkHttpUtils.postnoAes. The callback sends the response text with GET_BALANCE_SUCESS, or sends
 * GET_BALANCE_FAIL on an HTTP failure, an empty reply or unparseable JSON.
 */
package com.daldera.hotwallet.daldera.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.daldera.hotwallet.daldera.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRippleBalanceThread extends Thread {
    public static final int GET_BALANCE_SUCESS = 35;
    public static final int GET_BALANCE_FAIL = 82;
    private Handler handler;
    private Context context;
    private String address;

    public GetRippleBalanceThread(String address, Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        this.address = address;
    }

    @Override
    public void run() {
        super.run();
        getBalance();
    }

    private void getBalance() {
        String url = API.URL_RIPPLE_UTXO;
        OkHttpUtils.postnoAes(url, getRequestBalanceJson(address), new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    // parsed only to reject responses that are not JSON
                    new JSONObject(response);
                    if (!StringUtil.isEmpty(response)) {
                        Message msg = handler.obtainMessage();
                        // The unparsed response string is what the receiver gets, so extracting
                        // the balance is left to the handler side.
                        msg.obj = response;
                        msg.what = GET_BALANCE_SUCESS;
                        handler.sendMessage(msg);
                    } else
                        handler.sendEmptyMessage(GET_BALANCE_FAIL);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(GET_BALANCE_FAIL);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                handler.sendEmptyMessage(GET_BALANCE_FAIL);
            }
        }));
    }

    /**
     * Builds
     * {"method":"account_info","params":[{"account":address,"strict":true,"ledger_index":"validated"}]},
     * asking for the account state in the latest validated ledger.
     */
    private String getRequestBalanceJson(String address) {
        JSONObject json = new JSONObject(), jsonObj = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            // With a null address, JSONObject.put removes the key, so the request goes out without
            // an "account" field.
            jsonObj.put("account", address);
            jsonObj.put("strict", true);
            jsonObj.put("ledger_index", "validated");
            array.put(0, jsonObj);
            json.put("method", "account_info");
            json.putOpt("params", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
