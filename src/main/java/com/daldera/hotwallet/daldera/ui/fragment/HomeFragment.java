/*
 * Drives a home screen with shortcut tiles that open the scan, contact, transaction-record and
 * address-import screens, a news list, and a list of market ticks filtered to saved favourites.
 * onCreateView inflates the layout, looks up the widgets, starts both network loads and then wires
 * the click handlers. The network callbacks fill mNewsData and mFavData, the lists the adapters
 * were built on, and post a message so the handler redraws the matching list. A scan result
 * returns through onActivityResult and is passed to the host activity through Listener.
 */
package com.daldera.hotwallet.daldera.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.db.MarketFavManager;
import com.daldera.hotwallet.daldera.db.MarketManager;
import com.daldera.hotwallet.daldera.model.FavModel;
import com.daldera.hotwallet.daldera.model.MarketModel;
import com.daldera.hotwallet.daldera.model.NewsInfo;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.ui.activity.CaptureActivity;
import com.daldera.hotwallet.daldera.ui.activity.ContactListActivity;
import com.daldera.hotwallet.daldera.ui.activity.ImportAddressActivity;
import com.daldera.hotwallet.daldera.ui.activity.TxRecordListActivity;
import com.daldera.hotwallet.daldera.ui.activity.WebViewActivity;
import com.daldera.hotwallet.daldera.ui.adapter.HomeMarkAdapter;
import com.daldera.hotwallet.daldera.ui.adapter.NewsAdapter;
import com.daldera.hotwallet.daldera.utils.MoneyUtil;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.SignatureUtil;
import com.daldera.hotwallet.daldera.view.ListViewNoScroll;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {


    @Bind(R.id.lay_scan)
    LinearLayout mScan;
    @Bind(R.id.lay_contact)
    LinearLayout mContact;

    @Bind(R.id.lay_txrecord)
    LinearLayout mTxRecord;

    @Bind(R.id.add_marketself)
    LinearLayout mAddmarket;
    @Bind(R.id.lay_import_address)
    LinearLayout mImportAddress;//导入地址

    @Bind(R.id.market_fav)
    RelativeLayout mMarketFav;//行情自选分组

    @Bind(R.id.home_news_list)
    ListViewNoScroll mNewsList;

    @Bind(R.id.home_market_list)
    ListViewNoScroll mMarketList;

    private View mView;
    private Context mContext;
    private Intent mIntent = null;
    private static final int REQUEST_ADDRESS_SCAN = 1;
    private String mScanResult;
    private List<NewsInfo> mNewsData;
    private List<MarketModel> mFavData;
    private List<FavModel> mFavList;
    MarketFavManager mFavManager;
    private List<MarketModel> mListData, mNewListData;
    HomeMarkAdapter mMarketAdapter;
    private static final int GET_MARKET_SUCESS = 17;
    private static final int GET_MARKET_FAIL = 18;
    private static final int GET_NEWS_SUCESS = 17;
    private static final int GET_NEWS_FAIL = 18;
    MarketManager mMarketManager;
    private NewsAdapter mAdapter;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * fragment. The network callbacks post here, so adapter redraws run on that thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            // GET_NEWS_SUCESS and GET_MARKET_SUCESS both equal 17 and share this case. What 2
            // comes from a parsed market reply and 3 from a market reply that failed to parse.
            // What 18 falls through to default.
            switch (msg.what) {
                case GET_NEWS_SUCESS:
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    mMarketAdapter.notifyDataSetChanged();
                    break;
                // Restores the copy of mFavData that mRefresh saved in mNewListData, undoing the
                // clear made at the start of a market reply whose JSON failed to parse. Before any
                // mRefresh, mNewListData is still the empty list from initView, so the market list
                // ends up empty.
                case 3:
                    mFavData.clear();
                    mFavData.addAll(mNewListData);
                    mMarketAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    int lastID = 0;
    Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, null);
        mContext = getContext();
        // initView must run first, because initListener and initData call methods on the widgets
        // it looks up; it also starts the news and market loads.
        initView();
        initListener();
        initData();

        return mView;
    }

    /**
     * 初始化,找控件
     */
    private void initView() {
        mMarketFav = (RelativeLayout) mView.findViewById(R.id.market_fav);
        mScan = (LinearLayout) mView.findViewById(R.id.lay_scan);
        mImportAddress = (LinearLayout) mView.findViewById(R.id.lay_import_address);
        mContact = (LinearLayout) mView.findViewById(R.id.lay_contact);
        mTxRecord = (LinearLayout) mView.findViewById(R.id.lay_txrecord);
        mAddmarket = (LinearLayout) mView.findViewById(R.id.add_marketself);
        mNewsList = (ListViewNoScroll) mView.findViewById(R.id.home_news_list);
        mMarketList = (ListViewNoScroll) mView.findViewById(R.id.home_market_list);
        mFavManager = new MarketFavManager(mContext);
        mMarketManager = new MarketManager(mContext);
        mNewsData = new ArrayList<>();
        mFavList = new ArrayList<>();
        mFavData = new ArrayList<>();
        mListData = new ArrayList<>();
        mNewListData = new ArrayList<>();
        // mFavList holds the saved favourites that getMarket filters ticks against. The empty list
        // created just above is replaced here.
        mFavList = mFavManager.getData();
        // The adapters are built on mFavData and mNewsData. The load callbacks change those same
        // list objects in place and then ask the adapters to redraw.
        mMarketAdapter = new HomeMarkAdapter(mContext, mFavData, true);
        mAdapter = new NewsAdapter(mContext, mNewsData);
        mMarketList.setAdapter(mMarketAdapter);
        mNewsList.setAdapter(mAdapter);
        getNews(0);
        getMarket();
    }

    /**
     * 设置新闻列表的点击事件
     */
    private void initData() {
        mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mNewsData, the list the news adapter was built on, so the
                // clicked row and its URL correspond.
                Intent mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("url", mNewsData.get(position).getUrl());
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击跳转扫描
            case R.id.lay_scan:
                mIntent = new Intent(mContext, CaptureActivity.class);
                mIntent.putExtra("scantype", 0);
                mIntent.putExtra("scan_notice", 1);

                startActivityForResult(mIntent, REQUEST_ADDRESS_SCAN);
                break;
            //点击跳转联系人
            case R.id.lay_contact:
                mIntent = new Intent(mContext, ContactListActivity.class);
                startActivity(mIntent);
                break;
            //点击跳转交易记录
            case R.id.lay_txrecord:
                mIntent = new Intent(mContext, TxRecordListActivity.class);
                startActivity(mIntent);
                break;
            case R.id.lay_import_address:
                mIntent = new Intent(mContext, ImportAddressActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * mFavManager is set only in initView, so before the view exists this does nothing for the
     * market list. The current mFavData is copied into mNewListData before refetching, so handler
     * case 3 can restore it if the reply fails to parse. News is fetched only when none is loaded,
     * because getNews appends rather than replaces.
     */
    public void mRefresh() {
        if (mFavManager != null) {
            mFavList = mFavManager.getData();
            mNewListData = new ArrayList<>(mFavData);
            getMarket();
        }
        if (mNewsData == null || mNewsData.size() == 0) {
            getNews(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement Listener throws ClassCastException here. The
            // exception is swallowed and listener stays null, so scan results are then dropped.
            listener = (Listener) context;
        } catch (Exception e) {

        }
    }

    /**
     * 初始化所有点击事件的监听
     */
    private void initListener() {
        mScan.setOnClickListener(this);
        mContact.setOnClickListener(this);
        mTxRecord.setOnClickListener(this);
        mAddmarket.setOnClickListener(this);
        mMarketFav.setOnClickListener(this);
        mImportAddress.setOnClickListener(this);
    }

    private void getMarket() {
        //获取最新行情数据
        final String url = "http://api.jinse.com/market/tick";
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    // Clearing first rebuilds the list from this reply alone. On a parse error the
                    // list stays partly filled until handler case 3 restores the saved copy.
                    mFavData.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonarray = jsonObject.getJSONArray("result");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsondata = jsonarray.getJSONObject(i);
                        if (jsondata != null) {
                            MarketModel mMarketModel = new MarketModel();
                            mMarketModel.setSource(jsondata.getString("exchange_name"));
                            mMarketModel.setLastrmb(jsondata.getString("last"));
                            mMarketModel.setLastusd(MoneyUtil.cnytousd(jsondata.getString("last")));
                            mMarketModel.setHigrmb(jsondata.getString("hight"));
                            mMarketModel.setHigusd(MoneyUtil.cnytousd(jsondata.getString("hight")));
                            mMarketModel.setLowrmb(jsondata.getString("low"));
                            mMarketModel.setLowusd(MoneyUtil.cnytousd(jsondata.getString("low")));
                            // vol is scaled by 10000 before storing. For example, "1.5" becomes
                            // 15000.0 and is stored as the string "15000.0".
                            double volume = NumberUtil.mul(Double.parseDouble(jsondata.getString("vol")), 10000.00);
                            mMarketModel.setVolume("" + volume);
                            mMarketModel.setRate(jsondata.getString("degree"));
                            mMarketModel.setCoinname(jsondata.getString("coin_name"));
                            mMarketModel.setChange("0");
                            // The key is the coin name followed directly by the exchange name:
                            // coin "ABC" on exchange "X" gives "ABCX". It is matched against each
                            // favourite's market source.
                            mMarketModel.setMarkettype(jsondata.getString("coin_name") + jsondata.getString("exchange_name"));
                            // Only ticks whose key matches a saved favourite are kept, so with no
                            // favourites mFavData ends empty. The inner loop does not stop at a
                            // match, so a favourite saved twice adds the same model twice.
                            if (mFavList != null && mFavList.size() > 0) {
                                for (int j = 0; j < mFavList.size(); j++) {
                                    if (mMarketModel.getMarkettype().equals(mFavList.get(j).getMarketsource())) {
                                        mFavData.add(mMarketModel);
                                    }
                                }
                            }
                        }
                    }
                    Message msg = handler.obtainMessage();
                    msg.obj = mFavData;
                    msg.what = 2;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(String response) {
                // Sends 18, which has no case in the handler, so a failed request leaves the
                // market list as it was.
                handler.sendEmptyMessage(GET_NEWS_FAIL);
            }
        }));
    }

    /**
     * 获取新闻快讯
     *
     * @param ids 上次加载的最后一条新闻id,为0时不传
     */
    private void getNews(int ids) {
        //获取最新快讯数据
        String url = "http://api.jinse.com/topic/list";
        // Unix time in whole seconds; for example, 12,345,678 ms gives "12345".
        String currentTime = (System.currentTimeMillis() / 1000) + "";//当前时间
        // Because params is sorted by key, the order of the query string below is fixed, along
        // with the order of the map handed to SignatureUtil.sign.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("access_key", Constant.NEWS_ACCESS_KEY);
        params.put("date", currentTime);
        params.put("secret_key", Constant.NEWS_SCRET_KEY);
        // last_id is added only for a non-zero id. Both current calls pass 0, so they omit it.
        if (ids != 0) {
            params.put("last_id", ids + "");
        }
        String sign = SignatureUtil.sign(params, "MD5");
        // The secret key is signed, not sent.
        params.remove("secret_key");
        // sign is put in after the signature is computed, so it is sent but is not part of the
        // signed input.
        params.put("sign", sign);
        // Builds key=value pairs joined by '&', skipping empty values and adding no '&' after the
        // last key. Without last_id this gives access_key=…&date=…&sign=…, and an id of 5 would
        // insert last_id=5 between date and sign.
        StringBuffer sb = new StringBuffer();
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (value != null && !"".equals(value)) {
                // lastKey is always "sign" here, since it sorts after every other key put in.
                if (!params.lastKey().equals(key)) {
                    sb.append(key + "=" + value + "&");
                } else {
                    sb.append(key + "=" + value);
                }
            }
        }

        url = url + "?" + sb;
        OkHttpUtils.get(url, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    // The reply is a bare JSON array. A missing key in any element makes getString
                    // or getInt throw JSONException, and the loop stops there.
                    JSONArray jsonObject= new JSONArray(response);
                    if (mNewsData == null) {
                        mNewsData = new ArrayList<NewsInfo>();
                    }

                    for (int i = 0; i < jsonObject.length(); i++) {
                        JSONObject jsondata = jsonObject.getJSONObject(i);
                        NewsInfo info = new NewsInfo();
                        info.setTitle(jsondata.getString("title"));
                        info.setUrl(jsondata.getString("url"));
                        int id = jsondata.getInt("id");
                        info.setNid(id);
                        info.setContent(jsondata.getString("summary"));
                        info.setSource(jsondata.getString("resource"));
                        info.setImgUrl(jsondata.getString("thumbnail"));
                        String time = jsondata.getString("published_at");
                        info.setTime(time);
                        // Items are appended and never cleared, so each successful call adds to
                        // the rows already shown.
                        mNewsData.add(info);
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = GET_NEWS_SUCESS;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // GET_NEWS_FAIL is 18, which the handler ignores. Rows parsed before the error
                    // stay in mNewsData without a redraw.
                    handler.sendEmptyMessage(GET_NEWS_FAIL);
                }
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is done when no Intent comes back, and resultCode is not checked. The "result"
        // extra is handed to the host through Listener.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_ADDRESS_SCAN:
                    mScanResult = data.getStringExtra("result");
                    if (listener != null) {
                        listener.showSelectCoinDialog(mScanResult);
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Implemented by the host activity, which receives the raw text returned from CaptureActivity.
     */
    public interface Listener {
        void showSelectCoinDialog(String scanResult);
    }
}
