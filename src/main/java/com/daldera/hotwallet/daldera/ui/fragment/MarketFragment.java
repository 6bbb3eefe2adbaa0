/*
 * Builds a market screen made of a horizontal strip of nine tab labels above a ViewPager with nine
 * list pages: one for favourites and one for each coin symbol. onCreateView binds the views first
 * and then builds the pages, adapter and listeners, because the page setup reads the pager and the
 * tab views. Tab taps and page swipes both lead to the same three steps: highlight one tab by
 * index, scroll the strip so that tab moves toward the screen middle, and ask the matching page
 * fragment to refresh. The TAB_ constants, the order the pages are added in and the indices passed
 * to setSelected must all agree.
 */
package com.daldera.hotwallet.daldera.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talravia.core.coins.BitcoinCashMain;
import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.DashMain;
import com.talravia.core.coins.EthClassicMain;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.coins.LitecoinMain;
import com.talravia.core.coins.RippleMain;
import com.talravia.core.coins.ZcashMain;
import com.daldera.hotwallet.R;
import com.daldera.hotwallet.daldera.db.MarketFavManager;
import com.daldera.hotwallet.daldera.ui.adapter.ViewPagerAdapter;
import com.daldera.hotwallet.daldera.utils.ScreenUtil;

import java.util.ArrayList;

public class MarketFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private TextView mMarketFav;
    /**
     * Scroll container for the tab labels; setTabCenter reads and changes its scroll offset.
     */
    private HorizontalScrollView mHorscroll;
    /**
     * Indicator under the tabs; onPageScrolled moves it by changing its left margin, so its layout
     * params must be LinearLayout.LayoutParams.
     */
    private ImageView mTabLine;
    private TextView mMarketBTC, mMarketBCH, mMarketETH, mMarketLTC, mMarketDASH, mMarketZEC, mMarketXRP, mMarketETC;

    private ViewPager mViewPager;

    /**
     * Page indices used by both listeners. Each value must equal the position at which initData
     * adds the matching fragment: Fav is 0, BTC is 1, and so on up to ETC at 8.
     */
    public static final int TAB_FAV = 0;
    public static final int TAB_BTC = 1;
    public static final int TAB_BCH = 2;
    public static final int TAB_LTC = 3;
    public static final int TAB_ETH = 4;
    public static final int TAB_DASH = 5;
    public static final int TAB_ZEC = 6;
    public static final int TAB_XRP = 7;
    public static final int TAB_ETC = 8;


    /**
     * Holds the pages in pager order. The adapter is built from this list, so the index of each
     * add call becomes that page's position.
     */
    private ArrayList<Fragment> mListFrags;
    ViewPagerAdapter mPagerAdapter;

    MarketListFragment mMarketFavFragment;
    MarketListFragment mMarketBTCFragment;
    MarketListFragment mMarketBCHFragment;
    MarketListFragment mMarketLTCFragment;
    MarketListFragment mMarketETHFragment;
    MarketListFragment mMarketDASHFragment;
    MarketListFragment mMarketZECFragment;
    MarketListFragment mMarketXRPFragment;
    /**
     * ETC is the one page built from a different fragment class. Both listeners still call refresh
     * on it in the same way as on the other pages.
     */
    MarketListFragmentBf mMarketETCFragment;


    public MarketFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout params from the root element's
        // attributes are not applied against a container here.
        mView = inflater.inflate(R.layout.fragment_market, null);
        mContext = getContext();
        // Must run before initData, which uses mViewPager, mTabLine and the tab TextViews that
        // initView looks up.
        initView();
        initData();
        return mView;
    }


    private void initData() {

        mListFrags = new ArrayList<>();

        // Each page receives its market through the "market_type" argument. It is the literal
        // "Fav" for the favourites page and the coin singleton's getSymbol() value for the others.
        mMarketFavFragment = new MarketListFragment();
        Bundle b00 = new Bundle();
        b00.putString("market_type","Fav");
        mMarketFavFragment.setArguments(b00);
        mListFrags.add(mMarketFavFragment);

        mMarketBTCFragment = new MarketListFragment();
        Bundle b0 = new Bundle();
        b0.putString("market_type", BitcoinMain.get().getSymbol());
        mMarketBTCFragment.setArguments(b0);
        mListFrags.add(mMarketBTCFragment);

        mMarketBCHFragment = new MarketListFragment();
        Bundle b5 = new Bundle();
        b5.putString("market_type", BitcoinCashMain.get().getSymbol());
        mMarketBCHFragment.setArguments(b5);
        mListFrags.add(mMarketBCHFragment);

        mMarketLTCFragment = new MarketListFragment();
        Bundle b1 = new Bundle();
        b1.putString("market_type", LitecoinMain.get().getSymbol());
        mMarketLTCFragment.setArguments(b1);
        mListFrags.add(mMarketLTCFragment);

        mMarketETHFragment = new MarketListFragment();
        Bundle b2 = new Bundle();
        b2.putString("market_type", EthereumMain.get().getSymbol());
        mMarketETHFragment.setArguments(b2);
        mListFrags.add(mMarketETHFragment);

        mMarketDASHFragment = new MarketListFragment();
        Bundle b3 = new Bundle();
        b3.putString("market_type", DashMain.get().getSymbol());
        mMarketDASHFragment.setArguments(b3);
        mListFrags.add(mMarketDASHFragment);

        mMarketZECFragment = new MarketListFragment();
        Bundle b4 = new Bundle();
        b4.putString("market_type", ZcashMain.get().getSymbol());
        mMarketZECFragment.setArguments(b4);
        mListFrags.add(mMarketZECFragment);

        mMarketXRPFragment = new MarketListFragment();
        Bundle b6 = new Bundle();
        b6.putString("market_type", RippleMain.get().getSymbol());
        mMarketXRPFragment.setArguments(b6);
        mListFrags.add(mMarketXRPFragment);


        mMarketETCFragment = new MarketListFragmentBf();
        Bundle b7 = new Bundle();
        b7.putString("market_type", EthClassicMain.get().getSymbol());
        mMarketETCFragment.setArguments(b7);
        mListFrags.add(mMarketETCFragment);

        mPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), mListFrags);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        // With nine pages, a limit of 9 keeps every page on both sides of the current one, so no
        // page is torn down as the user moves between them.
        mViewPager.setOffscreenPageLimit(9);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the indicator smoothly while the user drags. Position plus the fractional
                // offset times one tab width gives the margin; for example, position 2, offset 0.5
                // and a 120 px BTC tab give 2.5 × 120 = 300 px. The BTC label's width is used for
                // every tab, so the result matches only while all tabs are that wide.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
                layoutParams.leftMargin = (int) ((position + positionOffset) * mMarketBTC.getWidth());
                mTabLine.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // Runs after a swipe settles, or after setCurrentItem changes the page. The switch
                // refreshes the newly shown page and recentres its tab.
                setSelected(position);
                switch (position) {
                    case TAB_FAV:
                        // The favourites page is refreshed through refreshFav, which adds a 500 ms
                        // delay; the coin pages are refreshed at once.
                        refreshFav();
                        setTabCenter(mMarketFav);
                        setSelected(0);
                        break;
                    case TAB_BTC:
                        mMarketBTCFragment.refresh();
                        setTabCenter(mMarketBTC);
                        setSelected(1);
                        break;
                    case TAB_BCH:
                        mMarketBCHFragment.refresh();
                        setTabCenter(mMarketBCH);
                        setSelected(2);
                        break;
                    case TAB_LTC:
                        mMarketLTCFragment.refresh();
                        setTabCenter(mMarketLTC);
                        setSelected(3);
                        break;
                    case TAB_ETH:
                        mMarketETHFragment.refresh();
                        setTabCenter(mMarketETH);
                        setSelected(4);
                        break;
                    case TAB_DASH:
                        mMarketDASHFragment.refresh();
                        setTabCenter(mMarketDASH);
                        setSelected(5);
                        break;
                    case TAB_ZEC:
                        mMarketZECFragment.refresh();
                        setTabCenter(mMarketZEC);
                        setSelected(6);
                        break;
                    case TAB_XRP:
                        mMarketXRPFragment.refresh();
                        setTabCenter(mMarketXRP);
                        setSelected(7);
                        break;
                    case TAB_ETC:
                        mMarketETCFragment.refresh();
                        setTabCenter(mMarketETC);
                        setSelected(8);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        new MarketFavManager(mContext);
        // The pager already sits at item 0 when setCurrentItem(0) is called, so onPageSelected
        // does not fire for the first page; its tab highlight is set here directly.
        setSelected(0);
    }

    @Override
    public void onClick(View v) {
        // Each tab highlights and recentres itself and refreshes its page before switching the
        // pager. If this changes the current page, onPageSelected then runs the same refresh and
        // centring steps a second time.
        switch (v.getId()) {
            case R.id.market_fav:
                setSelected(0);
                setTabCenter(mMarketFav);
                refreshFav();
                mViewPager.setCurrentItem(TAB_FAV);
                break;
            case R.id.market_btc:
                setSelected(1);
                setTabCenter(mMarketBTC);
                mMarketBTCFragment.refresh();
                mViewPager.setCurrentItem(TAB_BTC);
                break;
            case R.id.market_bch:
                setSelected(2);
                setTabCenter(mMarketBCH);
                mMarketBCHFragment.refresh();
                mViewPager.setCurrentItem(TAB_BCH);
                break;
            case R.id.market_ltc:
                setSelected(3);
                setTabCenter(mMarketLTC);
                mMarketLTCFragment.refresh();
                mViewPager.setCurrentItem(TAB_LTC);
                break;
            case R.id.market_eth:
                setSelected(4);
                setTabCenter(mMarketETH);
                mMarketETHFragment.refresh();
                mViewPager.setCurrentItem(TAB_ETH);
                break;
            case R.id.market_dash:
                setSelected(5);
                setTabCenter(mMarketDASH);
                mMarketDASHFragment.refresh();
                mViewPager.setCurrentItem(TAB_DASH);
                break;
            case R.id.market_zec:
                setSelected(6);
                setTabCenter(mMarketZEC);
                mMarketZECFragment.refresh();
                mViewPager.setCurrentItem(TAB_ZEC);
                break;
            case R.id.market_xrp:
                setSelected(7);
                setTabCenter(mMarketXRP);
                mMarketXRPFragment.refresh();
                mViewPager.setCurrentItem(TAB_XRP);
                break;
            case R.id.market_etc:
                setSelected(8);
                setTabCenter(mMarketETC);
                mMarketETCFragment.refresh();
                mViewPager.setCurrentItem(TAB_ETC);
                break;
        }
    }

    private void initView() {
        mHorscroll = (HorizontalScrollView) mView.findViewById(R.id.horizon_scrll);
        mTabLine = (ImageView) mView.findViewById(R.id.id_tab_line);

        mMarketFav = (TextView) mView.findViewById(R.id.market_fav);
        mMarketBTC = (TextView) mView.findViewById(R.id.market_btc);
        mMarketBCH = (TextView) mView.findViewById(R.id.market_bch);
        mMarketLTC = (TextView) mView.findViewById(R.id.market_ltc);
        mMarketETH = (TextView) mView.findViewById(R.id.market_eth);
        mMarketDASH = (TextView) mView.findViewById(R.id.market_dash);
        mMarketZEC = (TextView) mView.findViewById(R.id.market_zec);
        mMarketXRP = (TextView) mView.findViewById(R.id.market_xrp);
        mMarketETC = (TextView) mView.findViewById(R.id.market_etc);
        mViewPager = (ViewPager) mView.findViewById(R.id.viewpager);

        mMarketFav.setOnClickListener(this);
        mMarketBTC.setOnClickListener(this);
        mMarketBCH.setOnClickListener(this);
        mMarketLTC.setOnClickListener(this);
        mMarketETH.setOnClickListener(this);
        mMarketDASH.setOnClickListener(this);
        mMarketZEC.setOnClickListener(this);
        mMarketXRP.setOnClickListener(this);
        mMarketETC.setOnClickListener(this);
    }

    /**
     * Exactly one label is selected for an id from 0 to 8. Any other value clears all nine. The
     * index each label checks matches its TAB_ constant.
     */
    private void setSelected(int id) {
        mMarketFav.setSelected(0 == id);
        mMarketBTC.setSelected(1 == id);
        mMarketBCH.setSelected(2 == id);
        mMarketLTC.setSelected(3 == id);
        mMarketETH.setSelected(4 == id);
        mMarketDASH.setSelected(5 == id);
        mMarketETC.setSelected(8 == id);
        mMarketZEC.setSelected(6 == id);
        mMarketXRP.setSelected(7 == id);
    }

    /**
     * 将TextView移动到屏幕的中间位置
     */
    private void setTabCenter(View view) {
        //获取屏幕宽度的一半
        int x = ScreenUtil.getScreenWidth(mContext) / 2;
        //HorizontalScrollView移动的时候，一部分移出屏幕，要的她final的值
        int scrollx = mHorscroll.getScrollX();
        //textview的left值
        int tabx = view.getLeft();
        // The tab's left edge relative to the visible part of the strip. For example, with a 1080
        // px screen, x is 540; a scroll of 200 and a tab left of 900 give 700, so the strip
        // scrolls by 160 and the tab's left edge ends at 540, the screen's midpoint.
        int finalx = tabx - scrollx;
        //移动HorizontalScrollView的位置，使textview在屏幕的中间
        mHorscroll.smoothScrollBy(finalx - x, 0);
    }

    private void refreshFav() {
        // A Handler made with no Looper uses the calling thread's looper, here the UI thread. The
        // favourites refresh therefore runs on that thread 500 ms later, after the current tab or
        // page change has been handled.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mMarketFavFragment.refresh();
            }

        }, 500);
    }

}
