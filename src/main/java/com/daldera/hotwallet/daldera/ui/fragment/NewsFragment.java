/*
 * Shows a pull-to-refresh list of news items that open in WebViewActivity when tapped. getNews
 * builds a signed query from a sorted parameter map, fetches it with OkHttpUtils, and parses a
 * JSON array into mNewsData, the list the adapter reads. The handler then either notifies the
 * adapter, or restores the snapshot taken before the request and notifies it. Pulling up only
 * closes the indicator.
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
import android.widget.ListView;

import butterknife.ButterKnife;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.model.NewsInfo;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.ui.activity.WebViewActivity;
import com.daldera.hotwallet.daldera.ui.adapter.NewsAdapter;
import com.daldera.hotwallet.daldera.utils.SignatureUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
  *
 * the news fragment
 */
public class NewsFragment extends Fragment {

    private View mView;
    private Context mContext;

    PullToRefreshListView mListview;
    private List<NewsInfo> mNewsData;
    private List<NewsInfo> mNewsDataOld;
    private NewsAdapter mAdapter;
    /**
     * Never changed from 0, so the first load asks for the latest page, the same request as a
     * pull-down.
     */
    private int id = 0;

    private static final int GET_NEWS_SUCESS = 17;
    private static final int GET_NEWS_FAIL = 18;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_news, null);
        mListview = (PullToRefreshListView) mView.findViewById(R.id.list_news);
        // Binds the host activity, not this fragment's view; the list is looked up by hand above.
        ButterKnife.bind(getActivity());
        mContext = getContext();
        initView();
        initData();
        return mView;
    }

    private void initView() {

        mNewsData = new ArrayList<NewsInfo>();
        mNewsDataOld = new ArrayList<NewsInfo>();

        mAdapter = new NewsAdapter(mContext,mNewsData);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent mIntent = new Intent(mContext,WebViewActivity.class);
                // The click position is one ahead of mNewsData, so position 1 opens the first news
                // item.
                mIntent.putExtra("url",mNewsData.get(position - 1).getUrl());
                startActivity(mIntent);

            }
        });

        // Only pulling from the top is enabled, which is why the pull-up callback just closes the
        // indicator.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListview.getLoadingLayoutProxy(true, false).setPullLabel(mContext.getResources().getString(R.string.pull_refresh));
        mListview.getLoadingLayoutProxy(true, false).setReleaseLabel(mContext.getResources().getString(R.string.refresh_load));
        mListview.getLoadingLayoutProxy(true, false).setRefreshingLabel(mContext.getResources().getString(R.string.refreshing));

        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNews(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                mListview.onRefreshComplete();
            }
        });

        // add data
        mListview.setAdapter(mAdapter);

    }

    private void initData() {
        getNews(id);
    }


    /**
     * Holds the id of the last item added by the most recent parse. If a new response starts with
     * that same id, say 40 after a parse that ended at 40, the loop stops at once and the list
     * stays empty. Because it is updated per item, the loop also stops at any item whose id
     * repeats the item just before it.
     */
    int lastID = 0;
    private void getNews(int id) {
        // A copy, so that the fail handler can put back what was shown before this request cleared
        // the list.
        mNewsDataOld = new ArrayList<NewsInfo>(mNewsData);
        String url = "https://api.jinse.com/topic/list";
        // Request time in whole seconds since the epoch.
        String currentTime = "" + (System.currentTimeMillis() / 1000);
        // The sorted map keeps keys in alphabetical order for both signing and the query string:
        // access_key, date, last_id when given, then sign.
        SortedMap<String, String> params = new TreeMap<String, String>();
        params.put("access_key", Constant.NEWS_ACCESS_KEY);
        params.put("date", currentTime);
        params.put("secret_key", Constant.NEWS_SCRET_KEY);
        if (id != 0) {
            params.put("last_id", id + "");
        }
        String sign = SignatureUtil.sign(params, "MD5");
        // The secret key is signed, not sent.
        params.remove("secret_key");
        params.put("sign", sign);
        StringBuffer sb = new StringBuffer();
        // Joins the non-empty entries as key=value pairs with "&", leaving no separator after
        // lastKey(), which is "sign". An example is access_key=…&date=…&sign=….
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null || "".equals(value)) {
                continue;
            }
            if (!params.lastKey().equals(key)) {
                sb.append(key + "=" + value + "&");
            } else {
                sb.append(key + "=" + value);
            }
        }
        String urls = url + "?" + sb;

        OkHttpUtils.get(urls, null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {

                try {
                    // The list is cleared before parsing, so a JSON error partway through leaves a
                    // partial list until the fail message restores the snapshot.
                    mNewsData.clear();
                    JSONArray jsonObject = new JSONArray(response);
                    for (int i = 0;i < jsonObject.length();i++) {
                        JSONObject jsondata = jsonObject.getJSONObject(i);
                        NewsInfo info = new NewsInfo();
                        info.setTitle(jsondata.getString("title"));
                        info.setUrl(jsondata.getString("url"));
                        // This local id shadows the method's id parameter; only the item id is
                        // used from here on.
                        int id = jsondata.getInt("id");
                        info.setNid(id);
                        info.setContent(jsondata.getString("summary"));
                        info.setSource(jsondata.getString("resource"));
                        info.setImgUrl(jsondata.getString("thumbnail"));
                        String time = jsondata.getString("published_at");


                        if (lastID != 0 && lastID == id) {
                            break;
                        }

                        info.setTime(time);
                        lastID = id;
                        mNewsData.add(info);
                    }

                    // Parsing only fills the list; the adapter is notified through the handler.
                    Message msg = handler.obtainMessage();
                    msg.what = GET_NEWS_SUCESS;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(GET_NEWS_FAIL);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                handler.sendEmptyMessage(GET_NEWS_FAIL);
            }
        })
        );

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On success the adapter is told about the new data; on failure the previous data
                // is restored. Both close the pull indicator.
                case GET_NEWS_SUCESS:
                    mListview.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    break;

                case GET_NEWS_FAIL:
                    mNewsData.clear();
                    mNewsData.addAll(mNewsDataOld);
                    mListview.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

}
