/*
 * Lists recommended network fees for Bitcoin and Ethereum and refreshes them from the network.
 * initView builds one RecommendFeeModel per matching coin in CoinBase, each with a stored default
 * fee, and then starts two independent fetches. getBestFee asks a BicServerclient for the Bitcoin
 * fee and falls back once to getBestFee1. getGasTask runs getEthGas on a new thread, which makes a
 * JSON-RPC eth_gasPrice call. Both fetches report to handler on the main thread, which updates the
 * list row and the shared Constant values. Pull-to-refresh repeats both fetches, and onDestroy
 * stops the current server client.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.util.GenericUtils;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseActivity;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.model.CoinMsgModel;
import com.daldera.hotwallet.daldera.model.RecommendFeeModel;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.EthThread;
import com.daldera.hotwallet.daldera.socket.BicServerclient;
import com.daldera.hotwallet.daldera.socket.GetBlockMsgCallback;
import com.daldera.hotwallet.daldera.ui.adapter.RecommendFeeAdapter;
import com.daldera.hotwallet.daldera.utils.EthUtil;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import android.support.v4.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFeeListActivity extends BaseActivity {
    @Bind(R.id.tv_back)
    RelativeLayout mBack;
    @Bind(R.id.coin_list)
    ListView mCoinList;
    @Bind(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    private Context mContext;
    /**
     * Only one client is kept at a time; each new fee request stops the previous client before
     * replacing it.
     */
    private BicServerclient serverclient;
    /**
     * The adapter displays this same list, while the handler edits its items in place and then
     * calls notifyDataSetChanged.
     */
    private List<RecommendFeeModel> feelist;
    public static final int GET_BTC_FEE_SUCESS = 0X0013;
    public static final int GET_BTC_FEE_FAIL = 0x0014;
    public static final int GET_ETH_FEE_SUCESS=0x0015;
    public static final int GET_ETH_FEE_FAIL=0x0016;

    private RecommendFeeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommedn_fee);
        mContext = this;
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (serverclient != null) {
            serverclient.stopAsync();
        }
        super.onDestroy();
    }

    private void initView() {
        tvTitle.setText(getResources().getString(R.string.text_best_fee));
        feelist = new ArrayList<>();
        swipeContainer.setColorSchemeResources(R.color.progress_bar_color_1,
                R.color.progress_bar_color_1, R.color.progress_bar_color_4,
                R.color.progress_bar_color_4);
        // Only coins equal to BitcoinMain or EthereumMain pass this filter, and each matching
        // CoinBase entry adds one row. Each row starts with the fee stored in
        // Constant.BTC_FEE_PERKB or Constant.ETH_GEWI, and the network answers overwrite it later.
        for (int i = 0; i < CoinBase.getCoinList().size(); i++) {
            CoinType type = CoinBase.getCoinList().get(i).getCoinType();
            if (type.equals(BitcoinMain.get()) || type.equals(EthereumMain.get())) {
                RecommendFeeModel model = new RecommendFeeModel();
                CoinType cointype = CoinBase.getCoinList().get(i).getCoinType();
                model.setSymmbol(cointype.getSymbol());
                model.setCointype(cointype);
                if(cointype.equals(EthereumMain.get())){
                    model.setFee(Constant.ETH_GEWI+"");
                }else if (cointype.equals(EthClassicMain.get())){
                    model.setFee(Constant.ETC_GEWI+"");
                } else if(cointype.equals(BitcoinMain.get())){

                    model.setFee(Constant.BTC_FEE_PERKB+"");
                }else {
                    model.setFee(NumberUtil.setFormate(GenericUtils.formatCoinValue(cointype, cointype.getFeeValue())));
                }

                model.setImgurl(CoinBase.getCoinList().get(i).getIconRes());
                feelist.add(model);
            }
        }
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
       mAdapter = new RecommendFeeAdapter(mContext, feelist);
        mCoinList.setAdapter(mAdapter);

        // Both fetches start right away. The first handler message of any kind calls
        // setRefreshing(false), whichever fetch sends it.
        getBestFee();
        new Thread(getGasTask).start();
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBestFee();
               new Thread(getGasTask).start();

            }
        });

    }
    private void getBestFee() {
        if (serverclient == null) {
            // Server argument 0 is tried first, and getBestFee1 repeats the same request with
            // argument 1. A client left over from an earlier refresh is stopped first, so only one
            // request is active.
            serverclient = new BicServerclient(BitcoinMain.get(), 0);
        } else {
            serverclient.stopAsync();
            serverclient = new BicServerclient(BitcoinMain.get(), 0);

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
                // A first failure never reaches the handler, so the spinner keeps running until
                // the second attempt reports.
                getBestFee1();
            }
        });
    }
    // fallback to the second server when the first one fails
    private void getBestFee1(){
        if(serverclient ==null){
            serverclient =new BicServerclient(BitcoinMain.get(),1);
        }else {
            serverclient.stopAsync();
            serverclient =new BicServerclient(BitcoinMain.get(),1);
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
                // After both attempts fail, the handler only stops the spinner and the row keeps
                // its previous fee.
                handler.sendEmptyMessage(GET_BTC_FEE_FAIL);
            }
        });
    }
    /**
     * The handler is created on the main thread, so it can update views even though getEthGas
     * posts to it from a background thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            swipeContainer.setRefreshing(false);
            switch (msg.what) {
                case GET_BTC_FEE_SUCESS:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The "result" value is passed through NumberUtil.getPot4f and stored in
                        // Constant.BTC_FEE_PERKB even when it is zero. The list row changes only
                        // for a non-zero value.
                        double fee = NumberUtil.getPot4f(jsonObject.getDouble("result"));
                        Constant.BTC_FEE_PERKB=fee;
                        if (fee != 0) {
                            for (int i = 0; i < feelist.size(); i++) {
                                // Rows are matched by symbol text, so only the first row whose
                                // symbol is exactly "BTC" is updated.
                                if (feelist.get(i).getSymmbol().equals("BTC")) {
                                    feelist.get(i).setFee(fee+"");
                                    break;
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case GET_ETH_FEE_SUCESS:
                    String result2 = (String) msg.obj;
                    try {
                        JSONObject jsonObject2 = new JSONObject(result2);
                        String gasstr = EthUtil.toGWei(jsonObject2.getString("result"));

                        if (feelist != null) {
                            for (int i = 0; i < feelist.size(); i++) {
                                // The 25 floor is applied only inside this ETH row branch. If no
                                // row has the symbol "ETH", the unfloored value from
                                // EthUtil.toGWei is stored below. Example: a converted value of 12
                                // is shown as 25, and Constant.ETH_GEWI becomes 25.0.
                                if (feelist.get(i).getSymmbol().equals("ETH")) {
                                    // shown gas price is at least 25 GWei
                                    if (Double.parseDouble(gasstr) < 25) {
                                        gasstr = "25";
                                    }
                                    feelist.get(i).setFee(gasstr);
                                    break;
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        double gasprice = Double.parseDouble(gasstr);
                        Constant.ETH_GEWI = gasprice;
                        // ETH_GAS_PRICE receives gasprice combined with 1E09 through
                        // NumberUtil.mul and then formatted. gasprice itself is also passed to
                        // SpfHelper.setParam under Constant.ETH_GAS_KEYSTR.
                        Constant.ETH_GAS_PRICE = NumberUtil.setFormate(""+NumberUtil.mul(gasprice,1E09));
                        SpfHelper.setParam(mContext, Constant.ETH_GAS_KEYSTR, Double.valueOf(gasprice));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Each start and each refresh runs this task on a new Thread because EthThread.post returns
     * its reply directly and so waits for the network.
     */
    Runnable getGasTask= new Runnable() {
        @Override
        public void run() {
            getEthGas();
        }
    };
    public void getEthGas() {
        try{
            String url= API.ETH_HTTP_ADDRESS;
            String postdata = "{\"jsonrpc\":\"2.0\",\"method\":\"eth_gasPrice\",\"params\":[],\"id\":73}";
            // The reply is turned into text with String.valueOf and sent as a success without any
            // check. Parsing problems only show up later in the handler.
            String result=String.valueOf(EthThread.post(url, postdata));

            Message msg=handler.obtainMessage();
            msg.obj=result;
            msg.what=GET_ETH_FEE_SUCESS;
            handler.sendMessage(msg);
        }catch (Exception e){
            // Any exception from the request reports failure. The handler's switch has no case for
            // this message, so only the spinner stops.
            handler.sendEmptyMessage(GET_ETH_FEE_FAIL);
        }
    }

}
