/*
 * Shows a splash screen for one second while starting background work, then opens MainActivity.
 * onCreate starts a statistics upload thread, schedules the timer task, calls
 * LanguageUtil.setLanguage and requests the token list. The reply is parsed into EthTokenModel
 * objects that replace the rows held by EthTokenManager, carrying over status and display from old
 * rows with the same contract address. The parsed list is also saved as JSON under
 * "eth_token_msg". The timer and the token request run independently, so the main screen may open
 * before the token list is stored.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.db.EthTokenManager;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.CommitStatisThread;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.utils.LanguageUtil;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.context = this;
        upLoadUserBehaver();
        // The TimerTask runs on the Timer's own background thread after 1000 ms, not on the main
        // thread.
        timer.schedule(task, 1000);  // 1秒后
        LanguageUtil.setLanguage(this);

        getEthToken();
    }

    /**
     * 统计上传后台
     */
    private void upLoadUserBehaver() {
        CommitStatisThread thread = new CommitStatisThread(context);
        thread.start();
    }

    /**
     * Both fields are set at construction, before onCreate schedules the task.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        public void run() {
            overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_right_out);
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            // Finishing removes the splash from the back stack, so back from MainActivity does not
            // return here.
            finish();
        }
    };

    /**
     * 获取eth
     */
    private void getEthToken() {
        String url = API.ETH_TOKEN_LIST;
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                JSONObject jsondata ;
                List<EthTokenModel>mData = new ArrayList<>();
                List<EthTokenModel>mNewData = new ArrayList<>();
                EthTokenManager manager = new EthTokenManager(context);
                // Existing rows are read before the reply is parsed; this list decides below
                // whether the table is filled fresh or merged.
                List<EthTokenModel>moldData = manager.getTokenLists();
                try {
                    // An empty or non-JSON reply throws here and is only logged, which leaves the
                    // stored tokens and the saved JSON unchanged.
                    JSONObject jsonObject = new JSONObject(response);
                    if (!StringUtil.isEmpty(response)) {
                        // "code" is read as a string, so a numeric 200 also matches once getString
                        // converts it. Any other code leaves mData empty, and the steps below
                        // still run with it.
                        if (jsonObject.getString("code").equals("200")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsondata = jsonArray.getJSONObject(i);
                                EthTokenModel model = new EthTokenModel();
                                if (jsondata.has("symbol")) {
                                    // Each field is set only when its key is present; an absent
                                    // key leaves the model's default.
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
                                    // The address passes through StringUtil.exChange before it is
                                    // stored, and the merge below matches on this stored form.
                                    String cAddress =StringUtil.exChange(jsondata.getString("contractaddress"));
                                    model.setA(cAddress);
                                }
                                mData.add(model);

                            }
                        }

                        // Example: on first launch, with an empty table and five tokens in the
                        // reply, all five are inserted as received. If the code was not 200, mData
                        // is empty, so this branch clears the table and inserts nothing.
                        if (moldData == null || moldData.size() ==0) {
                            // 初始化 Eth Token
                            manager.clear();
                            for (int i =0;i <mData.size();i++) {
                                EthTokenModel newModel = mData.get(i);
                                manager.insert(newModel);
                                mNewData.add(newModel);
                            }
                        } else if (mData != null && mData.size() > 0 &&moldData != null && moldData.size()>0 ) {
                            // 如果升级 对比数据库 更新数据
                            manager.clear();
                            for (int i =0;i <mData.size();i++) {
                                EthTokenModel newModel = mData.get(i);
                                for (int j =0;j <moldData.size();j++) {
                                    // For each new token, an old row with the same contract
                                    // address supplies status and display, so those two values
                                    // survive the refresh. A token not found keeps the status from
                                    // the reply, and old tokens missing from the reply are dropped
                                    // by the clear above.
                                    if (mData.get(i).getContractAddress().equals(moldData.get(j).getContractAddress())) {
                                        newModel.setStaus(moldData.get(j).getStaus());
                                        newModel.setDisplay(moldData.get(j).getDisplay());
                                    }
                                }
                                manager.insert(newModel);
                                mNewData.add(newModel);
                            }
                        }

                        Gson gson = new Gson();
                        // Serializes mData rather than mNewData; both hold the same model objects,
                        // so the merged status and display values are included.
                        String jsonstr = gson.toJson(mData);
                        SpfHelper.setParam(context, "eth_token_msg", jsonstr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String errorMsg) {

            }
        }));
    }


}
