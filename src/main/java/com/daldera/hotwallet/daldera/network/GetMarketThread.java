/*
 * Fetches price tickers for one coin symbol from up to two web sources and posts each result to a
 * Handler as a MarketModel. run() picks the request methods by the symbol; each one issues an HTTP
 * GET through OkHttpUtils with a callback that parses the JSON body, fills a new model and sends
 * it with a success code, or sends a bare failure code. The first source for a coin reports with
 * the WEB1 codes and the second with the WEB2 codes, so the receiver can tell the two quotes apart
 * by message code. All callbacks write the same mMarketModel field and the same handler.
 */
package com.daldera.hotwallet.daldera.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.daldera.hotwallet.daldera.model.MarketModel;
import com.daldera.hotwallet.daldera.utils.MarketUtil;
import com.daldera.hotwallet.daldera.utils.MoneyUtil;
import com.daldera.hotwallet.daldera.utils.NumberUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMarketThread extends Thread {
    /**
     * WEB1 codes are sent only by getBitFinex and getBitfinexBch, and WEB2 codes by the other
     * request methods, so a receiver can get one message of each kind per coin, or only WEB2 for
     * DASH.
     */
    public static final int MARKET_WEB1_SUCESS = 17;
    public static final int MARKET_WEB1_FAIL = 19;
    public static final int MARKET_WEB2_SUCESS = 18;
    public static final int MARKET_WEB2_FAIL = 20;
    private Handler handler;
    private Context context;
    /**
     * Each successful callback assigns a newly built model here and then sends that same object as
     * msg.obj, so the field always holds the most recently parsed quote from whichever request
     * finished last.
     */
    private MarketModel mMarketModel;
    /**
     * Coin symbol matched case-sensitively with equals in run(); it is also copied into every
     * model as the coin name and passed to MarketUtil.getMarketType.
     */
    private String type;

    public GetMarketThread(String type, Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        this.type = type;
    }

    @Override
    public void run() {
        super.run();
        // A symbol with no matching branch sends no request and no message at all. BCH uses
        // getBitfinexBch instead of getBitFinex because its first source returns a flat object
        // without the datas/ticker wrapper.
        if (type.equals("BTC")) {
            getBitFinex("https://www.btc123.com/api/getTicker?symbol=bitfinexbtcusd");
            getBitstampBtc();
        } else if (type.equals("BCH")) {
            getBitfinexBch();
            getBittrex("https://bittrex.com/api/v1.1/public/getmarketsummary?market=usdt-bcc");
        } else if (type.equals("LTC")) {
            getBitFinex("https://www.btc123.com/api/getTicker?symbol=bitfinexltcusd");
            getBittrex("https://bittrex.com/api/v1.1/public/getmarketsummary?market=usdt-ltc");
        } else if (type.equals("ETH")) {
            getBitFinex("https://www.btc123.com/api/getTicker?symbol=bitfinexethusd");
            getBittrex("https://bittrex.com/api/v1.1/public/getmarketsummary?market=usdt-eth");
        } else if (type.equals("DASH")) {
            getBittrex("https://bittrex.com/api/v1.1/public/getmarketsummary?market=usdt-dash");
        } else if (type.equals("ETC")) {
            getBitFinex("https://www.btc123.com/api/getTicker?symbol=bitfinexetcusd");
            getBittrex("https://bittrex.com/api/v1.1/public/getmarketsummary?market=usdt-etc");
        }
    }

    /**
     * Parses the same datas/ticker nesting as getBitFinex but reports in the second slot and sets
     * neither a rate nor a market type.
     */
    private void getOkcoinLtc(String url) {
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    JSONObject jsonData = new JSONObject(response);
                    // The value under "datas" is read as a string and parsed again; getString
                    // returns the text of either a nested object or a string holding JSON, so both
                    // shapes parse the same way.
                    JSONObject json = new JSONObject(jsonData.getString("datas"));
                    JSONObject jsonObject = new JSONObject(json.getString("ticker"));

                    if (jsonObject != null) {
                        mMarketModel = new MarketModel();
                        mMarketModel.setSource("okcoin");
                        mMarketModel.setLastrmb(NumberUtil.getPot2f(jsonObject.getString("last")));
                        // The USD price comes from the same "last" field passed through
                        // MoneyUtil.cnytousd, while the RMB price keeps "last" formatted by
                        // getPot2f.
                        mMarketModel.setLastusd(MoneyUtil.cnytousd(jsonObject.getString("last")));
                        mMarketModel.setHigrmb(NumberUtil.getPot2f(jsonObject.getString("high")));
                        mMarketModel.setLowrmb(NumberUtil.getPot2f(jsonObject.getString("low")));
                        mMarketModel.setVolume(NumberUtil.getVolStr(jsonObject.getString("vol")));
                        mMarketModel.setCoinname(type);
                        mMarketModel.setChange("0");
                        Message msg = handler.obtainMessage();
                        msg.obj = mMarketModel;
                        msg.what = MARKET_WEB2_SUCESS;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MARKET_WEB2_FAIL);
                }
            }

            @Override
            public void onFailure(String response) {
                handler.sendEmptyMessage(MARKET_WEB2_FAIL);
            }
        }));
    }

    /**
     * Shared by BTC, LTC, ETH and ETC, which differ only in the symbol query parameter of the URL.
     */
    private void getBitFinex(String url) {
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    JSONObject jsonData = new JSONObject(response);
                    JSONObject json = new JSONObject(jsonData.getString("datas"));
                    JSONObject jsonObject = new JSONObject(json.getString("ticker"));
                    if (jsonObject != null) {
                        mMarketModel = new MarketModel();
                        mMarketModel.setSource("bitfinex");
                        // Unlike the other sources, both prices are read as separate fields: RMB
                        // from "last" and USD from "last_price", with no conversion between them.
                        mMarketModel.setLastrmb(NumberUtil.getPot2f(jsonObject.getString("last")));
                        mMarketModel.setLastusd(NumberUtil.getPot2f(jsonObject.getString("last_price")));
                        mMarketModel.setHigrmb(NumberUtil.getPot2f(jsonObject.getString("high")));
                        mMarketModel.setLowrmb(NumberUtil.getPot2f(jsonObject.getString("low")));
                        mMarketModel.setVolume(NumberUtil.getVolStr(jsonObject.getString("vol")));
                        // The only source that fills the rate, taken from "riseRate" and formatted
                        // with getVolStr.
                        mMarketModel.setRate(NumberUtil.getVolStr(jsonObject.getString("riseRate")));
                        mMarketModel.setCoinname(type);
                        mMarketModel.setChange("0");
                        mMarketModel.setMarkettype(MarketUtil.getMarketType(type, "bitfinex"));
                        Message msg = handler.obtainMessage();
                        msg.obj = mMarketModel;
                        msg.what = MARKET_WEB1_SUCESS;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MARKET_WEB1_FAIL);
                }
            }

            @Override
            public void onFailure(String response) {
                handler.sendEmptyMessage(MARKET_WEB1_FAIL);
            }
        }));
    }

    /**
     * Second-slot source for BTC; its parse matches getOkcoinLtc, with the USD price derived from
     * "last" through MoneyUtil.cnytousd.
     */
    private void getBitstampBtc() {
        String url = "https://www.btc123.com/api/getTicker?symbol=bitstampbtcusd";
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    JSONObject jsonData = new JSONObject(response);
                    JSONObject json = new JSONObject(jsonData.getString("datas"));
                    JSONObject jsonObject = new JSONObject(json.getString("ticker"));

                    if (jsonObject != null) {
                        mMarketModel = new MarketModel();
                        mMarketModel.setSource("bitstamp");
                        mMarketModel.setLastrmb(NumberUtil.getPot2f(jsonObject.getString("last")));
                        mMarketModel.setLastusd(MoneyUtil.cnytousd(jsonObject.getString("last")));
                        mMarketModel.setHigrmb(NumberUtil.getPot2f(jsonObject.getString("high")));
                        mMarketModel.setLowrmb(NumberUtil.getPot2f(jsonObject.getString("low")));
                        mMarketModel.setVolume(NumberUtil.getVolStr(jsonObject.getString("vol")));
                        mMarketModel.setCoinname(type);
                        mMarketModel.setChange("0");
                        Message msg = handler.obtainMessage();
                        msg.obj = mMarketModel;
                        msg.what = MARKET_WEB2_SUCESS;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MARKET_WEB2_FAIL);
                }
            }

            @Override
            public void onFailure(String response) {
                handler.sendEmptyMessage(MARKET_WEB2_FAIL);
            }
        }));

    }

    /**
     * The response is the ticker object itself, so it is parsed directly. Its prices are in USD,
     * and the RMB fields are derived from them through MoneyUtil.usdtocny.
     */
    private void getBitfinexBch() {
        String url = "https://api.bitfinex.com/v1/pubticker/bchusd";
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null) {
                        mMarketModel = new MarketModel();
                        mMarketModel.setSource("bitfinex");
                        mMarketModel.setLastrmb(MoneyUtil.usdtocny(jsonObject.getString("last_price")));
                        mMarketModel.setLastusd(NumberUtil.getPot2f(jsonObject.getString("last_price")));
                        mMarketModel.setHigrmb(MoneyUtil.usdtocny(jsonObject.getString("high")));
                        mMarketModel.setLowrmb(MoneyUtil.usdtocny(jsonObject.getString("low")));
                        // This response names the volume "volume", not "vol" as in the wrapped
                        // tickers; reading "vol" here would throw and send MARKET_WEB1_FAIL.
                        mMarketModel.setVolume(NumberUtil.getVolStr(jsonObject.getString("volume")));
                        mMarketModel.setCoinname(type);
                        mMarketModel.setChange("0");
                        mMarketModel.setMarkettype(MarketUtil.getMarketType(type, "bitfinex"));
                        Message msg = handler.obtainMessage();
                        msg.obj = mMarketModel;
                        msg.what = MARKET_WEB1_SUCESS;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MARKET_WEB1_FAIL);
                }
            }

            @Override
            public void onFailure(String response) {
                handler.sendEmptyMessage(MARKET_WEB1_FAIL);
            }
        }));

    }

    /**
     * Second-slot source for BCH, LTC, ETH, DASH and ETC; only the market query parameter differs
     * between coins.
     */
    private void getBittrex(String url) {
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The ticker is the first element of the "result" array. If the array is
                    // empty, get(0) throws JSONException and the callback sends MARKET_WEB2_FAIL;
                    // a first element that is not an object throws ClassCastException, which is
                    // not caught.
                    JSONObject jsonObject = (JSONObject) (new JSONArray(json.getString("result"))).get(0);

                    if (jsonObject != null) {
                        mMarketModel = new MarketModel();
                        mMarketModel.setSource("bittrex");
                        // The keys are capitalised in this response. "Last" is the USD price, so
                        // the RMB fields go through MoneyUtil.usdtocny and the USD field is only
                        // formatted.
                        mMarketModel.setLastrmb(MoneyUtil.usdtocny(jsonObject.getString("Last")));
                        mMarketModel.setLastusd(NumberUtil.getPot2f(jsonObject.getString("Last")));
                        mMarketModel.setHigrmb(MoneyUtil.usdtocny(jsonObject.getString("High")));
                        mMarketModel.setLowrmb(MoneyUtil.usdtocny(jsonObject.getString("Low")));
                        mMarketModel.setVolume(NumberUtil.getVolStr(jsonObject.getString("Volume")));
                        mMarketModel.setCoinname(type);
                        mMarketModel.setChange("0");
                        mMarketModel.setMarkettype(MarketUtil.getMarketType(type, "bittrex"));
                        Message msg = handler.obtainMessage();
                        msg.obj = mMarketModel;
                        msg.what = MARKET_WEB2_SUCESS;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MARKET_WEB2_FAIL);
                }
            }

            @Override
            public void onFailure(String response) {
                handler.sendEmptyMessage(MARKET_WEB2_FAIL);
            }
        }));

    }
}
