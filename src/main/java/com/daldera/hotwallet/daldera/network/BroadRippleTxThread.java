/*
 * Submits a signed Ripple transaction blob to a node and reports the outcome to a Handler. run
 * calls getBalance, which posts the JSON-RPC submit body from getBroadcastTxJson to
 * URL_BROAD_RIPPLE and turns the callback into a message. A reply that parses as a JSON object is
 * sent as BROAD_TX_SUCESS with the raw text in obj. A parse failure or a transport failure sends
 * an empty BROADTX_FAIL.
 */
package com.daldera.hotwallet.daldera.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.daldera.hotwallet.daldera.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广播ripple trade线程
 *
 */
public class BroadRippleTxThread extends Thread {

	private Handler handler;
	private Context context;
	private String hex;
	/**
	 * Message codes the caller's Handler tells apart; only the success message carries a payload.
	 */
	public static final int BROAD_TX_SUCESS = 0x23;
	public static final int BROADTX_FAIL = 0x52;

	public BroadRippleTxThread(String hex, Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
		this.hex = hex;
	}

	public void run() {
		super.run();
		getBalance();
	}

	private void getBalance() {

		String url = API.URL_BROAD_RIPPLE;
		OkHttpUtils.postnoAes(url, getBroadcastTxJson(hex),
				new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
					@Override
					public void onSuccess(String status, String result) {
						try {
							// throws if the response is not a JSON object
							new JSONObject(result);

							if (!StringUtil.isEmpty(result)) {
								Message msg = handler.obtainMessage();
								msg.obj = result;
								msg.what = BROAD_TX_SUCESS;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(BROADTX_FAIL);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(BROADTX_FAIL);
						}

					}

					@Override
					public void onFailure(String errorMsg) {
						handler.sendEmptyMessage(BROADTX_FAIL);
					}
				}));
	}

	/**
	 * Ripple广播Trade请求数据json
	 */
	private String getBroadcastTxJson(String hex) {
		// Produces {"method":"submit","params":[{"tx_blob":hex}]}, with the blob object at index 0
		// of the params array.
		JSONObject json = new JSONObject();
		JSONObject jsonObj = new JSONObject();
		JSONArray array = new JSONArray();
		try {
			jsonObj.put("tx_blob", hex);
			array.put(0, jsonObj);
			json.put("method", "submit");
			json.putOpt("params", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
