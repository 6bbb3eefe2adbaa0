/*
 * Static parsers that turn JSON text from several server formats into UnspentOutputsBean lists,
 * per-asset AssetsUtxoBean groups, or HistoryBean lists of unconfirmed transactions. Each method
 * builds a new list, catches JSONException, prints it and returns whatever it has built so far. So
 * a key missing from a later entry gives a partial list rather than an empty one, and unparsable
 * text gives an empty list. The formats differ in key names and in how the amount arrives: as
 * integer base units in parseSpvUtxo, as decimal text elsewhere.
 */
package com.daldera.hotwallet.daldera.utils;

import com.talravia.core.coins.CoinType;
import com.daldera.hotwallet.daldera.model.AssetsUtxoBean;
import com.daldera.hotwallet.daldera.model.HistoryBean;
import com.daldera.hotwallet.daldera.model.UnspentOutputsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装utxo 相关工具类
 */
public class UtxoParseUtil {

    private List<UnspentOutputsBean> utxoList;
    private String unit;
    private long assetsid;
    private String engname;
    private String secondname;
    private double total;

    /**
     * 解析服务器返回的utxo
     *
     * @param result
     * @return
     */
    public static List<UnspentOutputsBean> parseSpvUtxo(String result, CoinType cointype) {
        // Reads the top-level "utxo" array; each "value" is an integer amount converted for
        // cointype by BicUtils, then passed through NumberUtil.setFormate. No confirmation count
        // is set on these beans.
        List<UnspentOutputsBean> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("utxo");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    UnspentOutputsBean bean = new UnspentOutputsBean();
                    JSONObject obj = array.getJSONObject(i);
                    String tx = obj.getString("tx_hash");
                    String amount = BicUtils.parseLongValue(obj.getLong("value"), cointype);
                    amount = NumberUtil.setFormate(amount);
                    int n = obj.getInt("tx_pos");
                    String script = obj.getString("script");
                    bean.setN(n);
                    bean.setScript(script);
                    bean.setTx(tx);
                    bean.setValue(amount);
                    list.add(bean);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads data.txs; the amount is taken as text from "value" and only reformatted, and
     * confirmations come from "confirmations".
     */
    public static List<UnspentOutputsBean> parseUtxo2(String result) {
        List<UnspentOutputsBean> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            // getJSONObject needs data to be a JSON object here, unlike the asset parsers, which
            // take its text and parse it again.
            JSONObject object1 = object.getJSONObject("data");
            JSONArray array = object1.getJSONArray("txs");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    UnspentOutputsBean bean = new UnspentOutputsBean();
                    JSONObject obj = array.getJSONObject(i);
                    String tx = obj.getString("txid");
                    String amount = obj.getString("value");
                    amount = NumberUtil.setFormate(amount);
                    int n = obj.getInt("output_no");
                    String script = obj.getString("script_hex");
                    int confrim = obj.getInt("confirmations");
                    bean.setN(n);
                    bean.setScript(script);
                    bean.setTx(tx);
                    bean.setValue(amount);
                    bean.setConfrim(confrim);
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same shape as parseUtxo2, but reads data.unspent with the keys tx, amount, n, script and
     * confirmations.
     */
    public static List<UnspentOutputsBean> parseUtxo1(String result) {
        List<UnspentOutputsBean> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(result);
            JSONObject object1 = object.getJSONObject("data");
            JSONArray array = object1.getJSONArray("unspent");
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    UnspentOutputsBean bean = new UnspentOutputsBean();
                    JSONObject obj = array.getJSONObject(i);
                    String tx = obj.getString("tx");
                    String amount = obj.getString("amount");
                    amount = NumberUtil.setFormate(amount);
                    int n = obj.getInt("n");
                    String script = obj.getString("script");
                    int confrim = obj.getInt("confirmations");
                    bean.setN(n);
                    bean.setScript(script);
                    bean.setTx(tx);
                    bean.setValue(amount);
                    bean.setConfrim(confrim);
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 评估ICS资产
     *
     * @param result
     * @return
     */
    public static List<UnspentOutputsBean> parseUtxoICS(String result) {
        List<UnspentOutputsBean> list = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(result);
            // data is read as a string and parsed again as its own object before the assets array
            // is walked.
            JSONObject jsondata = new JSONObject(json.getString("data"));
            JSONArray jsonassets = jsondata.getJSONArray("assets");

            for (int i = 0; i < jsonassets.length(); i++) {

                JSONObject jsonunit = jsonassets.getJSONObject(i);
                // Only assets whose unit is exactly "ICS" contribute, read from the array spelled
                // "upspent" as in the response; several ICS entries all append to the one list.
                if (jsonunit.getString("unit").equals("ICS")) {
                    JSONArray array = jsonunit.getJSONArray("upspent");
                    if (array.length() > 0) {
                        int j=0;
                        while (j < array.length()) {
                            UnspentOutputsBean bean = new UnspentOutputsBean();
                            JSONObject obj = array.getJSONObject(j);
                            String tx = obj.getString("txid");
                            String amount = obj.getString("amount");
                            int n = obj.getInt("index");
                            String script = obj.getString("script");
                            // Block height, not a confirmation count, goes into the confrim field,
                            // and the amount is stored without setFormate, unlike in
                            // parseUtxoIcochain.
                            int confrim = obj.getInt("height");
                            bean.setN(n);
                            bean.setScript(script);
                            bean.setTx(tx);
                            bean.setValue(amount);
                            bean.setConfrim(confrim);
                            list.add(bean);
                            j++;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 服务端返回 ICS 评估的资产
     *
     * @param result
     * @return
     */
    public static List<AssetsUtxoBean> parseUtxoIcochain(String result) {
        List<AssetsUtxoBean> listassetsUtxoBean = new ArrayList<>();
        double total = 0;
        try {
            JSONObject json = new JSONObject(result);
            JSONObject jsondata = new JSONObject(json.getString("data"));
            // assets is likewise taken as text and parsed again as an array.
            JSONArray jsonassets = new JSONArray(jsondata.getString("assets"));
            for (int i = 0; i < jsonassets.length(); i++) {
                List<UnspentOutputsBean> list = new ArrayList<>();
                // total and list are reset for each asset, so every AssetsUtxoBean carries only
                // its own outputs and sum.
                total = 0;
                JSONObject jsonassetdata = jsonassets.getJSONObject(i);

                JSONArray jsonunspent = jsonassetdata.getJSONArray("upspent");
                if (jsonunspent.length() > 0) {

                    for (int j=0; j < jsonunspent.length(); j++) {
                        UnspentOutputsBean bean = new UnspentOutputsBean();
                        JSONObject obj = jsonunspent.getJSONObject(j);
                        String tx = obj.getString("txid");
                        String amount = obj.getString("amount");
                        amount = NumberUtil.setFormate(amount);
                        int n = obj.getInt("index");
                        String script = obj.getString("script");
                        int confrim = obj.getInt("height");
                        bean.setN(n);
                        bean.setScript(script);
                        bean.setTx(tx);
                        bean.setValue(amount);
                        bean.setConfrim(confrim);
                        total = NumberUtil.add(total, Double.parseDouble(amount));
                        list.add(bean);
                    }
                }
                // An asset with no entries, or whose entries sum to 0, is left out. A missing
                // unit, assetsid, engname or secondname throws and ends the whole parse, keeping
                // only the assets added before it.
                if(total!=0) {
                    AssetsUtxoBean assetsUtxoBean = new AssetsUtxoBean();
                    assetsUtxoBean.setUnit(jsonassetdata.getString("unit"));
                    assetsUtxoBean.setAssetsid(jsonassetdata.getLong("assetsid"));
                    assetsUtxoBean.setUnit(jsonassetdata.getString("unit"));
                    assetsUtxoBean.setEngname(jsonassetdata.getString("engname"));
                    assetsUtxoBean.setSecondname(jsonassetdata.getString("secondname"));
                    assetsUtxoBean.setTotal(total);
                    assetsUtxoBean.setUtxoList(list);
                    listassetsUtxoBean.add(assetsUtxoBean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listassetsUtxoBean;
    }


    //解析未确认(height<=0)的历史记录
    public static List<HistoryBean> parseHistory(String result) {
        List<HistoryBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // height and tx_hash are read before the filter, so an entry lacking either ends the
            // parse even if it would have been dropped.
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    long height = jsonArray.getJSONObject(i).getLong("height");
                    String txHash = jsonArray.getJSONObject(i).getString("tx_hash");
                    if (height <= 0) {
                        HistoryBean bean = new HistoryBean();
                        bean.setHeight(height);
                        bean.setTx_hash(txHash);
                        list.add(bean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    //btc
    public static List<HistoryBean> parseBtcHistory(String result) {
        List<HistoryBean> list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject object = obj.getJSONObject("data");
            // Every entry of unconfirmed_txs is kept with no height filter, and block_height is
            // stored as given; a missing data or unconfirmed_txs gives an empty list through the
            // caught exception.
            JSONArray array = object.getJSONArray("unconfirmed_txs");
            if (array.length() == 0 || array == null) {

            } else {
                for (int i = 0; i < array.length(); i++) {
                    HistoryBean bean = new HistoryBean();
                    bean.setTx_hash(array.getJSONObject(i).getString("hash"));
                    bean.setHeight(array.getJSONObject(i).getLong("block_height"));
                    list.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    //ltc
    public static List<HistoryBean> parseLtcHistory(String result) {
        List<HistoryBean> list = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject object = obj.getJSONObject("data");
            // Reads data.unconfirmed and takes each entry's "tx" field as the hash.
            JSONArray array = object.getJSONArray("unconfirmed");
            if (array.length() == 0 || array == null) {

            } else {
                for (int i = 0; i < array.length(); i++) {
                    HistoryBean bean = new HistoryBean();
                    bean.setTx_hash(array.getJSONObject(i).getString("tx"));
                    // The response gives no height here, so 0 is stored, which lies in the height
                    // <= 0 range that parseHistory keeps.
                    bean.setHeight(0);
                    list.add(bean);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
