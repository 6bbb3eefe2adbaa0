/*
 * Shows two rows of market quotes for the coin type given in the "market_type" argument: row one
 * for bitfinex and row two for bittrex. onCreateView binds the row views, creates the database
 * manager and reads the argument, then fills both rows from stored models. A GetMarketThread is
 * started with the fragment's handler right away for "BTC" only, and again on each swipe or
 * refresh() call. The handler measures each fetched model against the stored one, saves it, and
 * repaints its row, red for a fall and green for a rise.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.db.MarketManager;
import com.daldera.hotwallet.daldera.model.MarketModel;
import com.daldera.hotwallet.daldera.network.GetMarketThread;
import com.daldera.hotwallet.daldera.utils.MarketUtil;
import com.daldera.hotwallet.daldera.utils.NumberUtil;
import com.daldera.hotwallet.daldera.utils.StringUtil;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * market list
 *
 */
public class MarketListFragmentBf extends Fragment {

    private View mView;
    private Context mContext;

    private LinearLayout mMarketLay1, mMarketLay2;

    private TextView mWeb1Name, mWeb1LastRmb, mWeb1LastUsd, mWeb1higRmb, mWeb1lowRmb, mWeb1volume,mWeb1cointype;
    private TextView mWeb2Name, mWeb2LastRmb, mWeb2LastUsd, mWeb2higRmb, mWeb2lowRmb, mWeb2volume,mWeb2cointype;
    MarketManager mDbManager;
    GetMarketThread thread;
    MarketModel modelWeb1;
    MarketModel modelWeb2;

    private SwipeRefreshLayout swipeContainer;

    private String mMarketType;
    private MarketModel mMarketModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_market_list_bf, null);
        mContext = getContext();
        // Order matters: the row views must exist before initData fills them, and initView must
        // set mDbManager, mMarketType and swipeContainer before initData uses them.
        initMarketView();
        initView();
        initData();
        return mView;
    }

    private void initView() {

        mDbManager = new MarketManager(mContext);
        mMarketModel = new MarketModel();
        // The fragment needs arguments holding a non-null "market_type", because initView and
        // initData both call equals on it.
        mMarketType = getArguments().getString("market_type");

        initSwipe();

        // then start threat
        thread = new GetMarketThread(mMarketType, handler, mContext);
        // Other coin types show only stored data until the user swipes or refresh() is called.
        if (mMarketType.equals("BTC"))
            thread.start();

    }

    private void initData() {
        // For DASH the bitfinex row is hidden, but it is still filled below like any other type.
        if (mMarketType.equals("DASH"))
            mMarketLay1.setVisibility(View.GONE);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //  run http threat
                setThreat();
            }
        });

        // add our data to ui
        modelWeb1 = mDbManager.getMarkerModel(MarketUtil.getMarketType(mMarketType, "bitfinex"));
        modelWeb2 = mDbManager.getMarkerModel(MarketUtil.getMarketType(mMarketType, "bittrex"));

        updateView1(modelWeb1);
        updateView2(modelWeb2);
    }

    /**
     * Fills row one from a model, or with "bitfinex" and zero placeholders when the model is null.
     * The price colour follows the sign of the stored change: "-2.5" parses to -2.5 and turns red,
     * "1.2" turns green. A change of "0" or an empty one leaves the colour as it was. A change
     * that does not parse is swallowed by the catch, which also leaves the colour unchanged.
     */
    private void updateView1(MarketModel model) {

        if (model != null) {
            // add our data to ui
            mWeb1Name.setText(model.getSource());
            mWeb1LastRmb.setText("￥" + model.getLastrmb());
            mWeb1LastUsd.setText("$" + model.getLastusd());
            mWeb1higRmb.setText(model.getHigrmb());
            mWeb1lowRmb.setText(model.getLowrmb());
            mWeb1volume.setText(model.getVolume());
            mWeb1cointype.setText(model.getCoinname());

            try {
                if (!StringUtil.isEmpty(model.getChange())) {
                    double change = Double.parseDouble(model.getChange());
                    if (change < 0) {
                        mWeb1LastRmb.setTextColor(getResources().getColor(R.color.text_market_item_red));
                        mWeb1LastUsd.setTextColor(getResources().getColor(R.color.text_market_item_red));
                    } else if (change > 0) {
                        mWeb1LastRmb.setTextColor(getResources().getColor(R.color.text_market_item_greed));
                        mWeb1LastUsd.setTextColor(getResources().getColor(R.color.text_market_item_greed));
                    }
                }
            } catch (Exception e) {

            }


        } else {
            // With no stored or fetched model, the prices are shown green.
            mWeb1Name.setText("bitfinex");
            mWeb1LastRmb.setText("￥ 0.0");
            mWeb1LastUsd.setText("$ 0.0");
            mWeb1higRmb.setText("0.0");
            mWeb1lowRmb.setText("0.0");
            mWeb1volume.setText("0.0");
            mWeb1cointype.setText("0.0");
            mWeb1LastRmb.setTextColor(getResources().getColor(R.color.text_market_item_greed));
            mWeb1LastUsd.setTextColor(getResources().getColor(R.color.text_market_item_greed));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets both rows' price colours to white. Because onResume runs after
        // onCreateView, this also overwrites the colours set by initData, so a rise or fall colour
        // shows only after a handler update.
        mWeb1LastRmb.setTextColor(getResources().getColor(R.color.color_white));
        mWeb1LastUsd.setTextColor(getResources().getColor(R.color.color_white));
        mWeb2LastRmb.setTextColor(getResources().getColor(R.color.color_white));
        mWeb2LastUsd.setTextColor(getResources().getColor(R.color.color_white));
    }

    /**
     * Fills row two the same way as row one, with two differences: a change of exactly zero counts
     * as green here, and the parse is not wrapped in a try.
     */
    private void updateView2(MarketModel model) {

        if (model != null) {

            // set text
            mWeb2Name.setText(model.getSource());
            mWeb2LastRmb.setText("￥" + model.getLastrmb());
            mWeb2LastUsd.setText("$" + model.getLastusd());
            mWeb2higRmb.setText(model.getHigrmb());
            mWeb2lowRmb.setText(model.getLowrmb());
            mWeb2volume.setText(model.getVolume());
            mWeb2cointype.setText(model.getCoinname());
            // set color
            if (!StringUtil.isEmpty(model.getChange())) {
                double change = Double.parseDouble(model.getChange());


                if (change < 0) {
                    mWeb2LastRmb.setTextColor(getResources().getColor(R.color.text_market_item_red));
                    mWeb2LastUsd.setTextColor(getResources().getColor(R.color.text_market_item_red));
                } else {
                    mWeb2LastRmb.setTextColor(getResources().getColor(R.color.text_market_item_greed));
                    mWeb2LastUsd.setTextColor(getResources().getColor(R.color.text_market_item_greed));
                }
            }


        } else {
            mWeb2Name.setText("bittrex");
            mWeb2LastRmb.setText("￥ 0.0");
            mWeb2LastUsd.setText("$ 0.0");
            mWeb2higRmb.setText("0.0");
            mWeb2lowRmb.setText("0.0");
            mWeb2volume.setText("0.0");
            mWeb2cointype.setText("0.0");
            mWeb2LastRmb.setTextColor(getResources().getColor(R.color.text_market_item_greed));
            mWeb2LastUsd.setTextColor(getResources().getColor(R.color.text_market_item_greed));
        }

    }


    /**
     * Public trigger for a reload. If the swipe container has not been looked up yet, it tries
     * initSwipe first, which works only once the view is inflated. A fetch thread is started in
     * both branches.
     */
    public void refresh() {
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(true);
            setThreat();
        } else {
            initSwipe();
            if (null != swipeContainer) {
                swipeContainer.setRefreshing(true);
            }
            setThreat();
        }
    }

    /**
     * Each call creates and starts a new thread. The field only keeps the latest one, and the
     * handler receives results from all of them.
     */
    public void setThreat() {
        thread = new GetMarketThread(mMarketType, handler, mContext);
        thread.start();
    }

    /**
     * Both rows use the same child ids, so each lookup is scoped to its row layout instead of
     * mView.
     */
    private void initMarketView() {

        mMarketLay1 = (LinearLayout) mView.findViewById(R.id.market_lay1);
        mMarketLay2 = (LinearLayout) mView.findViewById(R.id.market_lay2);

        mWeb1Name = (TextView) mMarketLay1.findViewById(R.id.market_source);
        mWeb1LastRmb = (TextView) mMarketLay1.findViewById(R.id.market_last_rmb);
        mWeb1LastUsd = (TextView) mMarketLay1.findViewById(R.id.market_last_usd);
        mWeb1higRmb = (TextView) mMarketLay1.findViewById(R.id.market_high);
        mWeb1lowRmb = (TextView) mMarketLay1.findViewById(R.id.market_low);
        mWeb1volume = (TextView) mMarketLay1.findViewById(R.id.market_volume);
        mWeb1cointype = (TextView) mMarketLay1.findViewById(R.id.coin_type);


        mWeb2Name = (TextView) mMarketLay2.findViewById(R.id.market_source);
        mWeb2LastRmb = (TextView) mMarketLay2.findViewById(R.id.market_last_rmb);
        mWeb2LastUsd = (TextView) mMarketLay2.findViewById(R.id.market_last_usd);
        mWeb2higRmb = (TextView) mMarketLay2.findViewById(R.id.market_high);
        mWeb2lowRmb = (TextView) mMarketLay2.findViewById(R.id.market_low);
        mWeb2volume = (TextView) mMarketLay2.findViewById(R.id.market_volume);

        mWeb2cointype = (TextView) mMarketLay2.findViewById(R.id.coin_type);

    }

    /**
     * Does nothing when the view is not inflated, which leaves swipeContainer null.
     */
    private void initSwipe() {
        if (mView != null) {
            swipeContainer = (SwipeRefreshLayout) mView.findViewById(R.id.swipeContainer);
            swipeContainer.setColorSchemeResources(R.color.progress_bar_color_1, R.color.progress_bar_color_1,
                    R.color.progress_bar_color_4, R.color.progress_bar_color_4);
        }
    }

    /**
     * Message 17 carries the bitfinex model for the first row and 18 carries the bittrex model for
     * the second. Any message stops the refresh spinner; a message that arrives while there is no
     * swipe container (the view was never built) is dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (swipeContainer == null)
                return;
            // The spinner is stopped before the message type is checked, so even an unknown code
            // ends the refresh.
            swipeContainer.setRefreshing(false);

            switch (msg.what) {
                case 17:
                    mMarketModel = (MarketModel) msg.obj;
                    // The stored row is read before anything is written, so the change is measured
                    // against the previous fetch and not the new one.
                    modelWeb1 = mDbManager.getMarkerModel(MarketUtil.getMarketType(mMarketType, "bitfinex"));
                    // On the first fetch the model is inserted as it arrives, with no change
                    // computed. Its colour then depends on whatever change value the model already
                    // carries.
                    if (modelWeb1 == null)
                        mDbManager.insert(mMarketModel);
                    else {

                        if (mMarketModel != null) {
                            // calculate change and update the database
                            double oldlastprice = Double.parseDouble(modelWeb1.getLastrmb());
                            double newlastprice = Double.parseDouble(mMarketModel.getLastrmb());
                            double change = NumberUtil.sub(newlastprice, oldlastprice);
                            mMarketModel.setChange("" + change);
                            mDbManager.updateMarket(mMarketModel);
                        }
                    }

                    // The fetched model, not the stored one, is shown, so a null message object
                    // falls back to the placeholders.
                    updateView1(mMarketModel);
                    break;

                case 18:
                    mMarketModel = (MarketModel) msg.obj;
                    // Same steps as message 17, but for the bittrex row and updateView2.
                    modelWeb2 = mDbManager.getMarkerModel(MarketUtil.getMarketType(mMarketType, "bittrex"));
                    if (modelWeb2 == null)
                        mDbManager.insert(mMarketModel);
                    else {

                        if (mMarketModel != null) {
                            // calculate change and update the database
                            double oldlastprice = Double.parseDouble(modelWeb2.getLastrmb());
                            double newlastprice = Double.parseDouble(mMarketModel.getLastrmb());
                            double change = NumberUtil.sub(newlastprice, oldlastprice);
                            mMarketModel.setChange("" + change);
                            mDbManager.updateMarket(mMarketModel);
                        }
                    }

                    updateView2(mMarketModel);
                    break;


                default:
                    break;
            }
        }
    };
}
