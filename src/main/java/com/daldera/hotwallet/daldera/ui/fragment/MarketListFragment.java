/*
 * Shows a list of market quotes for the market type passed in the fragment arguments, or only the
 * user's favourites when that type is "Fav". onCreateView finds the views, binds one adapter to a
 * single list, then getMarket fetches JSON over HTTP and rebuilds that list in place from the
 * "result" array. Results go through the handler, which stops the refresh spinner and either
 * redraws or restores the rows saved before the request. A long press opens a popup that adds or
 * removes the row's key in MarketFavManager, and a pull-to-refresh or a call to refresh reloads
 * the stored favourites and fetches again.
 */
package com.daldera.hotwallet.daldera.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.db.MarketFavManager;
import com.daldera.hotwallet.daldera.db.MarketManager;
import com.daldera.hotwallet.daldera.model.FavModel;
import com.daldera.hotwallet.daldera.model.MarketModel;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.network.OkHttpCallback;
import com.daldera.hotwallet.daldera.network.OkHttpUtils;
import com.daldera.hotwallet.daldera.ui.adapter.MarketAdapter;
import com.daldera.hotwallet.daldera.utils.MoneyUtil;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.ScreenUtil;
import android.support.v4.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketListFragment extends Fragment {
    /**
     * Values for Message.what, telling the handler whether a fetch finished or failed.
     */
    private static final int GET_MARKET_SUCESS = 0x11;
    private static final int GET_MARKET_FAIL = 0x12;
    private Context mContext;
    private View mView;
    private SwipeRefreshLayout swipeContainer;
    private ListView mMarketList;
    /**
     * In the non-favourite tab this is the adapter's list; in the favourite tab it only holds
     * parsed rows that match a stored favourite, before they are copied into mFavData.
     */
    List<MarketModel> mListData;
    List<MarketModel> mNewListData;
    /**
     * The adapter's list in the favourite tab, filled in the order of mFavList.
     */
    private List<MarketModel> mFavData;
    MarketModel mMarketModel;
    MarketAdapter mAdapter;

    MarketManager mDbManager;
    MarketFavManager mFavManager;
    MarketManager mMarketManager;

    /**
     * Read from the arguments; it picks the request URL and is stored with each new favourite.
     */
    private String mMarketType;
    private boolean isFav;
    /**
     * Cached copy of the stored favourites, reloaded only by a swipe or refresh().
     */
    private List<FavModel> mFavList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_market_list, null);
        mContext = getContext();
        // initView must run first: it finds mMarketList and swipeContainer, which initData uses,
        // and it starts the first fetch.
        initView();
        initSwipe();
        initData();
        return mView;
    }



    private void initView() {
        swipeContainer = (SwipeRefreshLayout) mView.findViewById(R.id.swipeContainer);
        mMarketList = (ListView) mView.findViewById(R.id.market_list);
        mDbManager = new MarketManager(mContext);
        mFavManager = new MarketFavManager(mContext);
        mMarketManager = new MarketManager(mContext);

        mListData = new ArrayList<>();
        mNewListData = new ArrayList<>();
        mFavData = new ArrayList<>();

        mFavList = mFavManager.getData();

        Bundle bundle = getArguments();
        // A fragment created without arguments or without this key fails with a
        // NullPointerException at the equals call below.
        mMarketType = bundle.getString("market_type");

        if(mMarketType.equals("Fav")){
            isFav = true;
        }else {
            isFav = false;
        }

        // The adapter keeps this one list reference for the fragment's life, so every later update
        // clears and refills the same list instead of replacing it.
        if(isFav){
            mAdapter = new MarketAdapter(mContext, mFavData, true);
        }else {
            mAdapter = new MarketAdapter(mContext, mListData, false);
        }

        mMarketList.setAdapter(mAdapter);


        getMarket();
    }

    private void initData() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloading favourites before fetching makes favourites added or removed since the
                // last load count in this fetch.
                mFavManager = new MarketFavManager(mContext);
                mFavList = mFavManager.getData();
                getMarket();
            }
        });


        mMarketList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes whichever list the adapter is bound to; isFav is passed as
                // isAdd, so the favourite tab always offers removal. Returning false leaves the
                // long press unconsumed.
                if(isFav){
                    showPop(view, mFavData.get(i).getMarkettype(), isFav);
                }else {
                    showPop(view, mListData.get(i).getMarkettype(), isFav);
                }
                return false;
            }
        });

        mMarketList.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

                // Pull-to-refresh is enabled only while the first row is visible, so pulling down
                // further down the list scrolls instead of refreshing.
                if (firstVisibleItem == 0)
                    swipeContainer.setEnabled(true);
                else
                    swipeContainer.setEnabled(false);
            }
        });

    }

    /**
     * Both outcomes stop the refresh indicator first, whether it was started by a swipe or by
     * refresh().
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            swipeContainer.setRefreshing(false);
            switch (msg.what) {
                case GET_MARKET_SUCESS:
                    mAdapter.notifyDataSetChanged();
                    break;
                // mNewListData holds a copy of the rows shown when the request started. This puts
                // them back into the shown list.
                case GET_MARKET_FAIL:
                    if(isFav){
                        mFavData.clear();
                        mFavData.addAll(mNewListData);
                    }else {
                        mListData.clear();
                        mListData.addAll(mNewListData);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Entry point for a refresh started from outside; it turns the spinner on itself because no
     * swipe did.
     */
    public void refresh(){
        mFavManager = new MarketFavManager(mContext);
        mFavList = mFavManager.getData();
        swipeContainer.setRefreshing(true);
        getMarket();
    }

    private void getMarket() {
        // Remember the bound list's rows before the request replaces its contents.
        if(isFav){
            mNewListData = new ArrayList<>(mFavData);
        }else {
            mNewListData = new ArrayList<>(mListData);
        }
        OkHttpUtils.get(API.getMarketUrlUSD(mMarketType), null, new OkHttpCallback(new OkHttpCallback.OkHttpListener() {
            @Override
            public void onSuccess(String status, String response) {
                try {
                    JSONObject jsonObject2 = new JSONObject(response);
                    JSONArray jsonarray = jsonObject2.getJSONArray("result");
                    // In the favourite tab both lists are cleared because mListData is reused as a
                    // holding list for matched rows.
                    if(isFav){
                        mFavData.clear();
                        mListData.clear();
                    }else {
                        mListData.clear();
                    }


                    // Each row's key is coin_name followed by exchange_name, for example "BTC" and
                    // "Foo" give "BTCFoo"; this is the value compared with a favourite's
                    // marketsource.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        if (jsonObject != null) {
                            mMarketModel = new MarketModel();
                            mMarketModel.setSource(jsonObject.getString("exchange_name"));
                            // Favourite prices are converted from CNY, all others from USD
                            if(mMarketType.equals("Fav")){
                                mMarketModel.setLastrmb(jsonObject.getString("last"));
                                mMarketModel.setLastusd(MoneyUtil.cnytousd(jsonObject.getString("last")));
                                mMarketModel.setHigrmb(jsonObject.getString("hight"));
                                mMarketModel.setHigusd(MoneyUtil.cnytousd(jsonObject.getString("hight")));
                                mMarketModel.setLowrmb(jsonObject.getString("low"));
                                mMarketModel.setLowusd(MoneyUtil.cnytousd(jsonObject.getString("low")));
                            }else {
                                mMarketModel.setLastrmb(MoneyUtil.usdtocny(jsonObject.getString("last")));
                                mMarketModel.setLastusd(jsonObject.getString("last"));
                                mMarketModel.setHigrmb(MoneyUtil.usdtocny(jsonObject.getString("hight")));
                                mMarketModel.setHigusd(jsonObject.getString("hight"));
                                mMarketModel.setLowrmb(MoneyUtil.usdtocny(jsonObject.getString("low")));
                                mMarketModel.setLowusd(jsonObject.getString("low"));
                            }


                            // The vol figure is scaled by 10000 through NumberUtil.mul and kept as
                            // the string form of the double.
                            double volume = NumberUtil.mul(Double.parseDouble(jsonObject.getString("vol")), 10000);
                            mMarketModel.setVolume(volume + "");
                            mMarketModel.setRate(jsonObject.getString("degree"));
                            mMarketModel.setCoinname(jsonObject.getString("coin_name"));
                            // The change field is always "0" for fetched rows.
                            mMarketModel.setChange("0");
                            mMarketModel.setMarkettype(jsonObject.getString("coin_name") + jsonObject.getString("exchange_name"));

                            if(!isFav){
                                mListData.add(mMarketModel);
                            }else {
                                // A row is kept once for every favourite entry with the same key,
                                // so a key stored twice puts the row in twice.
                                if(mFavList != null && mFavList.size()>0){
                                    for (int j = 0; j < mFavList.size(); j++) {
                                        if(mMarketModel.getMarkettype().equals(mFavList.get(j).getMarketsource())){
                                            mListData.add(mMarketModel);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // This second pass orders mFavData by mFavList and saves each matched row
                    // through mMarketManager. For example favourites [B, A] and matched rows [A,
                    // B] give mFavData [B, A]; a favourite with no fetched row is skipped.
                    if(isFav){
                        if(mListData != null && mListData.size()>0 ){
                            if(mFavList != null){
                                for (int j = 0; j < mFavList.size(); j++) {
                                    MarketModel model1 = new MarketModel();
                                    model1.setMarkettype(mFavList.get(j).getMarketsource());
                                    for (int i = 0; i < mListData.size(); i++) {
                                        if(model1.getMarkettype().equals(mListData.get(i).getMarkettype())){
                                            model1 = mListData.get(i);
                                            mFavData.add(model1);
                                            mMarketManager.insert(model1);
                                        }
                                    }
                                }
                            }

                        }
                    }


                    // The lists were already refilled above; the handler only redraws them.
                    Message msg = handler.obtainMessage();
                    msg.obj = mMarketModel;
                    msg.what = GET_MARKET_SUCESS;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error can come after the lists were cleared, so the failure message
                    // restores the rows saved at the start of getMarket.
                    handler.sendEmptyMessage(GET_MARKET_FAIL);
                }

            }

            @Override
            public void onFailure(String response) {
                // A request failure leaves the lists untouched; the restore puts back the same
                // rows and stops the spinner.
                handler.sendEmptyMessage(GET_MARKET_FAIL);
            }
        }));

    }

    private void initSwipe() {
        // Works only after onCreateView has inflated mView; otherwise the color scheme is not set.
        if(mView == null ){
            return;
        }
        swipeContainer = (SwipeRefreshLayout) mView.findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeResources(R.color.progress_bar_color_1, R.color.progress_bar_color_1, R.color.progress_bar_color_4, R.color.progress_bar_color_4);
    }

    /**
     * Shows a small popup over the long-pressed row with one button that adds or removes the row's
     * key (markettype) from the stored favourites.
     */
    public void showPop(View anchor, String markettype, boolean isAdd){
        boolean remove;
        PopupWindow pop;
        View view = View.inflate(mContext, R.layout.popup_view, null);
        TextView add = (TextView) view.findViewById(R.id.add_fav);

        // The flag is inverted to its name: remove is true when the button adds a favourite and
        // false when it removes one.
        if(isAdd || mFavManager.isHave(markettype)){
            remove = false;
            add.setText(getResources().getString(R.string.text_remove_fav));
        }else {
            remove = true;
            add.setText(getResources().getString(R.string.text_add_fav));
        }

        // The -2 values ask for content size, but the fixed 160 by 400 pixel size set next takes
        // their place.
        pop = new PopupWindow(view, -2, -2);
        pop.setHeight(160);
        pop.setWidth(400);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        int screenWidth=ScreenUtil.getScreenWidth(mContext);
        // For example a 1080 pixel wide screen gives xPos 480, so the popup sits 480 pixels right
        // of the row's left edge and 150 pixels up.
        int xPos = screenWidth-600;
        pop.showAsDropDown(anchor, xPos, -150);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(remove){
                    // Duplicates are checked against mFavList, which is only reloaded on refresh,
                    // so a favourite added since then is not seen here.
                    if(!isInFav(markettype)){
                        mFavManager.insert(markettype, mMarketType);
                    }
                }else {
                    // The row is removed from storage in every tab, but only the favourite tab
                    // drops it from the shown list; the first row with that key is removed and the
                    // list redrawn.
                    mFavManager.delete(markettype);
                    if(isFav){
                        if(mFavData != null && mFavData.size()>0){
                            for (int i = 0; i < mFavData.size(); i++) {
                                if(mFavData.get(i).getMarkettype().equals(markettype)){
                                    mFavData.remove(i);
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }
                pop.dismiss();
            }
        });

    }

    /**
     * Linear search of the cached favourites by marketsource; it returns false when the cache is
     * null or has no match.
     */
    private boolean isInFav(String marketsource) {
        boolean ishave = false;
        if(mFavList != null){
            for (int i = 0; i < mFavList.size(); i++) {
                if(mFavList.get(i).getMarketsource().equals(marketsource)){
                    ishave = true;
                    return ishave;
                }
            }
            return ishave;
        }
        return ishave;
    }

}
