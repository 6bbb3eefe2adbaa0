/*
 * Gathers locally recorded user-behavior records and posts them to the statistics endpoint. In the
 * same run it refreshes the exchange rate, the Bitcoin fee, the Ethereum gas price and the
 * Ethereum token list. Each request hands its raw response, or a failure code, to mHandler, whose
 * handleMessage parses it and writes the results into Constant fields, CoreCoinBase, BitcoinMain,
 * shared preferences or local databases. The Bitcoin fee is tried on one BicServerclient and then
 * a second, and the last good value is kept in preferences as the fallback. dbManager is set in
 * initData before the commit is sent, so the COMMIT_SUCESS branch can clear it.
 */
package com.daldera.hotwallet.daldera.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.talravia.core.base.CoreCoinBase;
import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.EthereumMain;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.db.CoinFeeManager;
import com.daldera.hotwallet.daldera.db.EthTokenManager;
import com.daldera.hotwallet.daldera.db.UserBehaviorManager;
import com.daldera.hotwallet.daldera.model.CoinFeeModel;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.model.StatisticsModel;
import com.daldera.hotwallet.daldera.model.UserBehaveModel;
import com.daldera.hotwallet.daldera.socket.BicServerclient;
import com.daldera.hotwallet.daldera.socket.GetBlockMsgCallback;
import com.daldera.hotwallet.daldera.utils.EthUtil;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.SetHttpUtil;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.daldera.hotwallet.daldera.utils.SystemUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为发送到服务器的线程
 */
public class CommitStatisThread extends Thread {
    private Context context;
    private String mUid;//account 的uid
    private Gson gson;
    UserBehaviorManager dbManager;
    /**
     * Bitcoin fee client, replaced by getBestFee2 on fallback and stopped once a fee result or the
     * final failure arrives.
     */
    private BicServerclient serverclient;
    /**
     * Message codes shared by the request callbacks and mHandler; they only need to be distinct
     * within this handler.
     */
    public static final int GET_RATE_SUCESS = 17;
    public static final int GET_RATE_FAIL = 18;
    public static final int GET_FEE_SUCESS = 19;
    public static final int GET_FEE_FAIL = 20;
    public static final int GET_BTC_FEE_SUCESS = 21;
    public static final int GET_BTC_FEE_FAIL = 22;
    public static final int GET_ETH_FEE_SUCESS = 23;
    public static final int GET_ETH_FEE_FAIL = 24;
    public static final int COMMIT_SUCESS = 35;
    public static final int COMMIT_FAIL = 82;

    public CommitStatisThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        // Steps run in this order: the behavior commit, then rate, Bitcoin fee, gas price and
        // token list. getEthGas posts its message only after its own post call returns inside this
        // thread.
        SetHttpUtil.checkCointype(EthereumMain.get());
        initData();

        getExchageRate();
        getBestFee();
        getEthGas();
        getEthToken();
    }

    /**
     * Fetches coin fee rows. The raw body goes to mHandler as GET_FEE_SUCESS, where each row is
     * stored per coin type.
     */
    private void getTxFee() {
        OkHttpUtils.get(API.API_TX_FEE, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    // The body is parsed here only as a check. Text that is not JSON throws and is
                    // caught, so neither a success nor a failure message is sent, and only the raw
                    // string travels in msg.obj.
                    JSONObject jsonObject = new JSONObject(response);
                    if (!StringUtil.isEmpty(response)) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = response;
                        msg.what = GET_FEE_SUCESS;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(GET_FEE_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                mHandler.sendEmptyMessage(GET_FEE_FAIL);
            }
        }));
    }

    /**
     * get人民币美元兑换汇率
     */
    private void getExchageRate() {
        OkHttpUtils.get("https://www.vendor.example/app/rate/getRateList", null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    // Same check as the fee request: a non-JSON body sends no message at all, and
                    // a valid one is parsed again in the GET_RATE_SUCESS branch.
                    JSONObject jsonObject = new JSONObject(response);
                    if (!StringUtil.isEmpty(response)) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = response;
                        msg.what = GET_RATE_SUCESS;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(GET_RATE_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                mHandler.sendEmptyMessage(GET_RATE_FAIL);
            }
        }));
    }

    /**
     * Created during construction, so it binds to the Looper of the constructing thread, and every
     * branch below runs there rather than on this worker thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_RATE_SUCESS:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // Only a code of 200 updates the rate; otherwise the previous CNY_TO_USD
                        // stays.
                        if (code == 200) {
                            JSONObject jsonData = jsonObject.getJSONObject("body");
                            Constant.CNY_TO_USD = jsonData.getDouble("fee");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case GET_FEE_SUCESS:
                    CoinFeeManager mManager = new CoinFeeManager(context);
                    String result_fee = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result_fee);
                        int code = jsonObject.getInt("code");
                        // One CoinFeeModel is reused for every row, with its fee fields
                        // overwritten before each insert.
                        CoinFeeModel model = new CoinFeeModel();
                        if (code == 200) {
                            JSONArray jsonarray = jsonObject.getJSONArray("body");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject json = jsonarray.getJSONObject(i);
                                String type = json.getString("type");
                                double fee = json.getDouble("fee");
                                model.setFee(fee + "");
                                model.setHighfee(json.getDouble("highfee") + "");
                                model.setLowfee(json.getDouble("lowfee") + "");
                                double highvale = json.getDouble("highvalue");
                                double lowvale = json.getDouble("lowvalue");
                                double forbidvale = json.getDouble("forbidvalue");
                                // These three Constants are overwritten on every row, so after the
                                // loop they hold the last row's values whatever its type; rows of
                                // types A then B leave B's thresholds.
                                Constant.BTC_FEE_HIGHVALUE = highvale;
                                Constant.BTC_FEE_LOWVALUE = lowvale;
                                Constant.BTC_FEE_FORBIDVALUE = forbidvale;
                                mManager.insert(type, model);
                                // Only a row whose type is exactly BTC sets the per-kB fee.
                                if (json.getString("type").equals("BTC")){
                                    Constant.BTC_FEE_PERKB=fee;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case COMMIT_SUCESS:
                    //提交成功
                    String resultsuc = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(resultsuc);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // Local behavior records are deleted only after the server answers
                            // code 200, so a failed or rejected commit keeps them for the next
                            // run.
                            dbManager.clear();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                //获取最优手续费成功
                case GET_BTC_FEE_SUCESS:
                    //取消连接
                    serverclient.stopAsync();
                    String bestfee_result = (String) msg.obj;
                    try {
                        JSONObject json = new JSONObject(bestfee_result);
                        // The result is rounded by getPot4f, then multiplied by 1E08 and truncated
                        // to long. A rounded fee of 0.0012 gives 120000.
                        double fee = NumberUtil.getPot4f(json.getDouble("result"));
                        Constant.BTC_FEE_PERKB = fee;
                        //将值存储，方便离线使用
                        long mFee = (long) NumberUtil.mul(fee, 1E08);
                        BitcoinMain.get().setFeeValue(mFee);
                        CoreCoinBase.BTC_FEE_VALUE = mFee;
                        // Saved as a double so that GET_BTC_FEE_FAIL can rebuild the same values
                        // when no server answers.
                        SpfHelper.setParam(context, Constant.BTC_FEE_KEYSTR, fee);

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    break;

                //获取最优手续费失败
                case GET_BTC_FEE_FAIL:
                    // Falls back to the last saved fee, or to 0.002 if none was ever saved, which
                    // gives 200000. Constant.BTC_FEE_PERKB is left as it was.
                    double fee = (Double) SpfHelper.getParam(context, Constant.BTC_FEE_KEYSTR, 0.002);
                    long mFee = (long) NumberUtil.mul(fee, 1E08);
                    BitcoinMain.get().setFeeValue(mFee);
                    CoreCoinBase.BTC_FEE_VALUE = mFee;
                    break;

                //获取以太坊最优手续费成功
                case GET_ETH_FEE_SUCESS:
                    String ethfee_result = (String) msg.obj;
                    try {
                        JSONObject json = new JSONObject(ethfee_result);
                        //返回最优的手续费
                        String gas = EthUtil.toGWei(json.getString("result"));
                        if (!StringUtil.isEmpty(gas)) {
                            double gasprice = Double.parseDouble(gas);
                            // Prices below 25 are raised to 25, and ETH_GAS_PRICE is the price
                            // times 1E09 passed through setFormate. A result of 12 becomes 25, and
                            // the product is 25000000000.
                            if (gasprice < 25) {
                                gasprice = 25;
                            }
                            Constant.ETH_GEWI = gasprice;
                            Constant.ETH_GAS_PRICE = NumberUtil.setFormate(NumberUtil.mul(gasprice, 1E09) + "");
                            // Stored for the GET_ETH_FEE_FAIL branch to reuse.
                            SpfHelper.setParam(context, Constant.ETH_GAS_KEYSTR, gasprice);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    break;

                //获取以太坊最优手续费失败
                case GET_ETH_FEE_FAIL:
                    // The default 25 is an Integer while saved values are Doubles, so the value
                    // goes through a string and parseDouble to accept either type. ETH_GAS_PRICE
                    // is not changed here.
                    Constant.ETH_GEWI = Double.parseDouble("" + SpfHelper.getParam(context, Constant.ETH_GAS_KEYSTR, 25));
                    break;

                //提交失败
                case COMMIT_FAIL:
                    break;

            }
        }
    };

    /**
     * Reads every stored behavior record and stamps each with system type, device parameters and
     * account uid. It sorts them by statistic type into query, transfer or broad groups and posts
     * the non-empty groups as one JSON array.
     */
    private void initData() {
        // An empty uid is used when no account uid was saved.
        mUid = (String) SpfHelper.getParam(context, "daldera_account_uid", "");
        gson = new Gson();
        dbManager = new UserBehaviorManager(context);
        List<UserBehaveModel> mList = new ArrayList<>();
        List<UserBehaveModel> mQueryList = new ArrayList<>();
        List<UserBehaveModel> mTransferList = new ArrayList<>();
        List<UserBehaveModel> mBroadList = new ArrayList<>();
        List<UserBehaveModel> mAllList = dbManager.getData();
        if (mAllList != null) {
            for (int i = 0; i < mAllList.size(); i++) {
                UserBehaveModel model = mAllList.get(i);
                model.setSystemType(Constant.USER_SYSTEM_TYPE);
                model.setPhonemsg(SystemUtil.getSystemParameter(context));
                model.setUid(mUid);
                if (model.getStatiscType().equals(Constant.USER_STATICTIS_QUERY)) {
                    // The type is cleared on each record once it is grouped, because the group
                    // carries it, and Gson leaves null fields out of the JSON by default.
                    model.setStatiscType(null);
                    mQueryList.add(model);
                } else if (model.getStatiscType().equals(Constant.USER_STATICTIS_TRANSFER)) {
                    model.setStatiscType(null);
                    mTransferList.add(model);
                } else {
                    // Any type other than query or transfer lands in the broad group.
                    model.setStatiscType(null);
                    mBroadList.add(model);
                }
            }
        }

        // Holds at most three groups, in query, transfer, broad order; a group is added only if it
        // holds a record.
        List<StatisticsModel> requestModel = new ArrayList<>();
        if (mQueryList != null && mQueryList.size() > 0) {
            StatisticsModel queryModel = new StatisticsModel();
            queryModel.setStatisticsDataList(mQueryList);
            queryModel.setStatisticsType(Constant.USER_STATICTIS_QUERY);
            requestModel.add(queryModel);
        }

        if (mTransferList != null && mTransferList.size() > 0) {
            StatisticsModel queryModel = new StatisticsModel();
            queryModel.setStatisticsDataList(mTransferList);
            queryModel.setStatisticsType(Constant.USER_STATICTIS_TRANSFER);
            requestModel.add(queryModel);
        }

        if (mBroadList != null && mBroadList.size() > 0) {
            StatisticsModel queryModel = new StatisticsModel();
            queryModel.setStatisticsDataList(mBroadList);
            queryModel.setStatisticsType(Constant.USER_STATICTIS_BROAD);
            requestModel.add(queryModel);
        }

        // With no records at all nothing is posted, so COMMIT_SUCESS never fires and the table is
        // not cleared.
        if (requestModel != null && requestModel.size() > 0) {
            final String requeststr = gson.toJson(requestModel);
            try {
                CommitBcc(requeststr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the grouped statistics JSON. A non-empty reply reaches the handler as COMMIT_SUCESS,
     * where the code decides whether records are cleared, and a transport failure sends
     * COMMIT_FAIL, which does nothing.
     */
    private void CommitBcc(String jsonData) {
        String url = "https://www.vendor.example/app/api/statistics/createStatistics";
        OkHttpUtils.post(url, jsonData, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!StringUtil.isEmpty(response)) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = response;
                        msg.what = COMMIT_SUCESS;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(COMMIT_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                mHandler.sendEmptyMessage(COMMIT_FAIL);
            }
        }));
    }

    /**
     * The first attempt uses a BicServerclient built with 0. A failure moves on to getBestFee2
     * instead of reporting.
     */
    private void getBestFee() {
        // An existing client is reused.
        if (serverclient == null) {
            serverclient = new BicServerclient(BitcoinMain.get(), 0);
        }
        serverclient.getFee(new GetBlockMsgCallback() {
            @Override
            public void onSuccess(String result) {
                Message msg = mHandler.obtainMessage();
                msg.obj = result;
                msg.what = GET_BTC_FEE_SUCESS;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure() {
                getBestFee2();
            }
        });
    }

    /**
     * Second attempt: any earlier client is stopped and replaced by one built with 1, so only one
     * client is held at a time. If this also fails, the client is stopped and GET_BTC_FEE_FAIL
     * loads the saved fee.
     */
    private void getBestFee2() {
        if (serverclient == null) {
            serverclient = new BicServerclient(BitcoinMain.get(), 1);
        } else {
            serverclient.stopAsync();
            serverclient = new BicServerclient(BitcoinMain.get(), 1);
        }
        serverclient.getFee(new GetBlockMsgCallback() {
            @Override
            public void onSuccess(String result) {
                Message msg = mHandler.obtainMessage();
                msg.obj = result;
                msg.what = GET_BTC_FEE_SUCESS;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure() {
                serverclient.stopAsync();
                mHandler.sendEmptyMessage(GET_BTC_FEE_FAIL);
            }
        });
    }

    /**
     * 获取 Eth 的最优手续费
     */
    public void getEthGas() {
        try {
            String url = API.ETH_HTTP_ADDRESS;
            // A JSON-RPC eth_gasPrice request. The reply's result field is what GET_ETH_FEE_SUCESS
            // converts with EthUtil.toGWei.
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_gasPrice\",\"params\":[],\"id\":73}";
            // A non-200 status, or any exception in this block, reports GET_ETH_FEE_FAIL.
            // Only the first response line is read. On an empty body post returns null, the
            // result then holds the text "null", and parsing in the handler throws.
            String result = String.valueOf(EthThread.post(url, postdata));
            Message msg = mHandler.obtainMessage();
            msg.obj = result;
            msg.what = GET_ETH_FEE_SUCESS;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            mHandler.sendEmptyMessage(GET_ETH_FEE_FAIL);
        }
    }

    /**
     * 获取 ETH  token list
     */
    private void getEthToken() {
        // The count of locally stored tokens is sent as the count parameter. It is zero when the
        // token list is null or empty.
        int tokensize = 0;
        EthTokenManager tokenManager = new EthTokenManager(context);
        List<EthTokenModel> mData = tokenManager.getTokenLists();
        if (mData != null) {
            tokensize = mData.size();
        }

        final String url = API.ETH_TOKEN_LIST + "&count=" + tokensize;
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                List<EthTokenModel> mData = new ArrayList<>();
                List<EthTokenModel> mNewData = new ArrayList<>();
                EthTokenManager manager = new EthTokenManager(context);
                //读取本地的token列表
                List<EthTokenModel> moldData = manager.getTokenLists();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!StringUtil.isEmpty(response)) {
                        EthTokenModel model;
                        // Code is read with getString, so a numeric 200 in the reply also matches.
                        if (jsonObject.getString("code").equals("200")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsondata = jsonArray.getJSONObject(i);
                                model = new EthTokenModel();
                                // Each field is copied only if present, so absent keys leave the
                                // model's defaults. The symbol is upper-cased and the contract
                                // address lower-cased with exChange.
                                if (jsondata.has("symbol")) {
                                    model.setSb(StringUtil.toUpper(jsondata.getString("symbol")));
                                }

                                if (jsondata.has("decimals")) {
                                    model.setP(jsondata.getString("decimals"));
                                }

                                if (jsondata.has("secondname")) {
                                    model.setCn(jsondata.getString("secondname"));
                                }
                                if (jsondata.has("enname")) {
                                    model.setEn(jsondata.getString("enname"));
                                }

                                if (jsondata.has("totalsupply")) {
                                    model.setNum(jsondata.getString("totalsupply"));
                                }

                                if (jsondata.has("status")) {
                                    model.setstaus("" + jsondata.getString("status"));
                                }

                                if (jsondata.has("imageurl")) {
                                    model.setImgurl(jsondata.getString("imageurl"));
                                }

                                if (jsondata.has("contractaddress")) {
                                    String cAddress = exChange(jsondata.getString("contractaddress"));
                                    model.setA(cAddress);
                                }

                                if (jsondata.has("balanceindex")) {
                                    model.setDisplay(jsondata.getString("balanceindex"));
                                }
                                mData.add(model);
                            }
                        }

                        //第一次获取数据刷新状态
                        if (moldData == null || moldData.size() == 0) {
                            // With no local tokens, the table is cleared and filled with the
                            // server list as sent.
                            manager.clear();
                            for (int i = 0; i < mData.size(); i++) {
                                EthTokenModel newModel = mData.get(i);
                                manager.insert(newModel);
                                mNewData.add(newModel);
                            }
                        } else {
                            //更新状态
                            if (mData != null && mData.size() > 0 && moldData != null && moldData.size() > 0) {
                                // Clearing happens only when both lists are non-empty, so an empty
                                // server reply keeps the local table.
                                manager.clear();
                                for (int i = 0; i < mData.size(); i++) {
                                    EthTokenModel newModel = mData.get(i);
                                    for (int j = 0; j < moldData.size(); j++) {
                                        // For a server token whose contract address matches a
                                        // local one, the local status and display values replace
                                        // the server's. If several local rows match, the last one
                                        // wins.
                                        if (mData.get(i).getContractAddress().equals(moldData.get(j).getContractAddress())) {
                                            newModel.setStaus(moldData.get(j).getStaus());
                                            newModel.setDisplay(moldData.get(j).getDisplay());
                                        }
                                    }
                                    manager.insert(newModel);
                                    mNewData.add(newModel);
                                }
                            }
                        }

                        Gson gson = new Gson();
                        // mData holds the same objects that were inserted, so the saved JSON
                        // includes carried-over status and display values. It is written even when
                        // no tokens were parsed.
                        String jsonstr = gson.toJson(mData);
                        SpfHelper.setParam(context, "eth_token_msg", jsonstr);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the table and preferences untouched.
            @Override
            public void onFailure(String errorMsg) {

            }
        }));
    }

    /**
     * 将地址大写转化为小写
     */
    public static String exChange(String text) {
        // Lower-cases each upper-case character and copies the rest, so 0xAbC1 gives 0xabc1. Null
        // gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (Character.isUpperCase(c)) {
                    sb.append(Character.toLowerCase(c));
                } else {
                    sb.append(Character.toString(c));
                }
            }
        }

        return sb.toString();
    }
}
