/*
 * Drives the Home, Market and News screens of the running app under Robolectric, with
 * StandIn.start() called before each test. Each test checks the screens against fixed expected
 * values. Each test starts on the main screen and switches tabs by clicking the bottom-bar views.
 * It then waits with TestHost.waitFor until lists fill, because the screens load on their own.
 * Market checks reach a coin's page through the MarketFragment among the activity's fragments and
 * its child page keyed by the "market_type" argument. Favourites and stored prices are written or
 * read directly through MarketFavManager and MarketManager, so screen and database can be
 * compared.
 */
package com.daldera.hotwallet.daldera.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.TestHost;
import com.daldera.hotwallet.daldera.db.MarketFavManager;
import com.daldera.hotwallet.daldera.db.MarketManager;
import com.daldera.hotwallet.daldera.model.MarketModel;
import com.daldera.hotwallet.daldera.ui.activity.WebViewActivity;
import com.daldera.hotwallet.daldera.ui.fragment.MarketFragment;
import com.daldera.hotwallet.daldera.utils.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 28 to 31: the Home dashboard, the Market tab, the ETC market page and the News tab. */
@RunWith(RobolectricTestRunner.class)
public class MarketNewsJobsTest {
    /**
     * The managers built here and shadowOf(app) both use this application; shadowOf(app) records
     * the activities and popups the screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity main;

    @Before
    public void startAtMain() throws Exception {
        StandIn.start();
        // Waits up to 30 seconds for the main screen; every test navigates from this activity.
        main = TestHost.runToMain(app, 30000);
    }

    /** 28: back on Home, the saved favourite's ticker (CNY feed, USD by the rate) and the news; a tap opens it. */
    @Test
    public void homeShowsFavouriteTickerAndNews() throws Exception {
        // Saving the favourite before Home opens lets Home's first load include the row; the key
        // joins the coin symbol and the source name, the same key isHave checks later.
        new MarketFavManager(app).insert("BTCBitfinex", "BTC");
        main.findViewById(R.id.tv_home).performClick();
        final ListView market = (ListView) main.findViewById(R.id.home_market_list);
        final ListView news = (ListView) main.findViewById(R.id.home_news_list);
        // Both lists load on their own, so their adapters are read only after one favourite row
        // and three news items are present.
        TestHost.waitFor("home lists", 10000, () -> market.getCount() == 1 && news.getCount() == 3);
        assertFalse(System.getProperty("standin.news.query").contains("secret_key"));
        // Builds the row from the adapter instead of reading a child view, so the check does not
        // depend on the list having been laid out.
        View row = market.getAdapter().getView(0, null, market);
        assertEquals("Bitfinex", text(row, R.id.market_source));
        // Home writes CNY with two decimals and USD with one, the USD figure derived from the CNY
        // one: 63700.00 at a rate of 6.5 gives 9800.0.
        assertEquals("￥63700.00", text(row, R.id.market_last_rmb));
        assertEquals("$9800.0", text(row, R.id.market_last_usd));
        View first = news.getAdapter().getView(0, null, news);
        assertEquals("Block heights keep climbing", text(first, R.id.tv_news_title));
        // The expected time is formatted with TimeUtil rather than hard-coded, so the machine's
        // time zone does not change the expected text.
        assertEquals(TimeUtil.getDateToString(1515003000), text(first, R.id.tv_news_time));

        // Position 1 is the second article; the tap's intent is taken from the application's
        // started-activity queue and must name WebViewActivity with the article link in "url".
        news.performItemClick(null, 1, 1);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.jinse.com/news/1004", web.getStringExtra("url"));
    }

    /** 29: a coin's tickers in USD; a long-press adds the row to the favourites (Fav tab, Home) and removes it. */
    @Test
    public void marketTabTickersAndFavourites() throws Exception {
        Fragment market = btcPage();
        ListView btc = list(page(market, "BTC"));
        View row = btc.getAdapter().getView(0, null, btc);
        assertEquals("Bitfinex", text(row, R.id.market_source));
        // The Market tab formats the other way round from Home: USD with two decimals, CNY with
        // one.
        assertEquals("$9800.00", text(row, R.id.market_last_usd));
        assertEquals("￥63700.0", text(row, R.id.market_last_rmb));

        // A long-press on a row that is not yet a favourite offers the add entry; after its click
        // the favourite is stored under the same key Home uses.
        TextView add = longPress(btc);
        assertEquals(main.getString(R.string.text_add_fav), add.getText().toString());
        add.performClick();
        assertTrue(new MarketFavManager(app).isHave("BTCBitfinex"));
        // Switches the Market tab to its Fav page; that page and Home each show the one favourite
        // only after their own loads, hence the two waits.
        market.getView().findViewById(R.id.market_fav).performClick();
        final ListView fav = list(page(market, "Fav"));
        TestHost.waitFor("the Fav tab row", 10000, () -> fav.getCount() == 1);
        main.findViewById(R.id.tv_home).performClick();
        final ListView home = (ListView) main.findViewById(R.id.home_market_list);
        TestHost.waitFor("the Home row", 10000, () -> home.getCount() == 1);

        // Returns to the Market tab so the Fav list is on screen again before its row is
        // long-pressed.
        main.findViewById(R.id.tv_market).performClick();
        TextView remove = longPress(fav);
        assertEquals(main.getString(R.string.text_remove_fav), remove.getText().toString());
        remove.performClick();
        // Removal shows in the Fav adapter at once, while Home drops the row only on its next
        // load.
        assertEquals(0, fav.getAdapter().getCount());
        main.findViewById(R.id.tv_home).performClick();
        TestHost.waitFor("no Home row", 10000, () -> home.getCount() == 0);
    }

    /** 29, on a device whose locale writes a decimal comma: the tickers and their volumes are shown. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void marketTabShowsVolumesWithDecimalComma() throws Exception {
        ListView btc = list(page(btcPage(), "BTC"));
        View row = btc.getAdapter().getView(0, null, btc);
        // The de-rDE qualifier gives a locale whose number format writes a decimal comma, so a
        // volume of 35200 with two decimals reads "35200,00".
        assertEquals("35200,00", text(row, R.id.market_volume));
    }

    /** 30: ETC from bitfinex (btc123) and bittrex; the next load colours the change against the stored price. */
    @Test
    public void etcPageColoursChangeAgainstStoredPrice() throws Exception {
        main.findViewById(R.id.tv_market).performClick();
        Fragment market = marketFragment();
        // The ETC page has two fixed rows instead of a list, so they are found by the ids
        // market_lay1 and market_lay2.
        market.getView().findViewById(R.id.market_etc).performClick();
        View etc = page(market, "ETC").getView();
        final MarketManager stored = new MarketManager(app);
        // The two ETC rows are stored under the types "60" and "61"; both must exist before they
        // are read or changed.
        TestHost.waitFor("both rows stored", 10000, () -> stored.getMarkerModel("60") != null && stored.getMarkerModel("61") != null);
        TestHost.idle(1000); // the tab's click and its page selection each load once
        View bitfinex = etc.findViewById(R.id.market_lay1);
        View bittrex = etc.findViewById(R.id.market_lay2);
        assertEquals("bitfinex", text(bitfinex, R.id.market_source));
        assertEquals("￥164.45", text(bitfinex, R.id.market_last_rmb));
        assertEquals("$25.3", text(bitfinex, R.id.market_last_usd));
        assertEquals("bittrex", text(bittrex, R.id.market_source));

        // Sets the stored CNY prices on either side of the current 164.45, so the next load gives
        // change = current minus stored: 164.45 − 200 = −35.55 and 164.45 − 100 = 64.45.
        setStoredLast(stored, "60", "200");
        setStoredLast(stored, "61", "100");
        market.getView().findViewById(R.id.market_etc).performClick();
        TestHost.waitFor("the changes", 10000, () -> "-35.55".equals(stored.getMarkerModel("60").getChange())
                && "64.45".equals(stored.getMarkerModel("61").getChange()));
        // The colours are read from the views, so the screen gets time to redraw after the stored
        // changes are updated.
        TestHost.idle(200);
        int red = main.getResources().getColor(R.color.text_market_item_red);
        int green = main.getResources().getColor(R.color.text_market_item_greed);
        // A negative change colours the CNY price red and a positive one green.
        assertEquals(red, ((TextView) bitfinex.findViewById(R.id.market_last_rmb)).getCurrentTextColor());
        assertEquals(green, ((TextView) bittrex.findViewById(R.id.market_last_rmb)).getCurrentTextColor());
    }

    /** 31: the signed query (the stand-in refuses a wrong sign; the secret key is not sent) fills the list, a pull reloads it, a tap opens the article. */
    @Test
    public void newsTabLoadsSignedPageAndOpensArticle() throws Exception {
        main.findViewById(R.id.tv_news).performClick();
        final PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.list_news);
        final ListView list = pull.getRefreshableView();
        // Counts articles only; the pull list's header and footer views are left out of the count.
        TestHost.waitFor("news", 10000, () -> news(list) == 3);
        assertFalse(System.getProperty("standin.news.query").contains("secret_key"));
        // Raw touch events start the refresh, so the list must be refreshing right after the drag,
        // then leave that state once the reload ends with three articles again.
        pullDown(pull);
        assertTrue(pull.isRefreshing());
        TestHost.waitFor("the pull's reload", 10000, () -> !pull.isRefreshing());
        assertEquals(3, news(list));

        list.performItemClick(null, 1, 1);
        // Unlike the Home check, the started activity is launched here, so the check reads the URL
        // the WebView actually loaded.
        Activity web = TestHost.launchNext(app);
        assertTrue(web instanceof WebViewActivity);
        WebView page = (WebView) web.findViewById(R.id.web_view);
        assertEquals("http://api.jinse.com/news/1005", shadowOf(page).getLastLoadedUrl());
    }

    /** Opens the Market tab's BTC page and waits for its three tickers; returns the market fragment. */
    private Fragment btcPage() throws Exception {
        main.findViewById(R.id.tv_market).performClick();
        Fragment market = marketFragment();
        market.getView().findViewById(R.id.market_btc).performClick();
        final ListView btc = list(page(market, "BTC"));
        // Callers read row 0 right away, so all three BTC tickers must be present first.
        TestHost.waitFor("BTC tickers", 10000, () -> btc.getCount() == 3);
        return market;
    }

    /**
     * Searches the activity's support fragments for the Market tab and fails the test instead of
     * returning null.
     */
    private Fragment marketFragment() {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MarketFragment) {
                return f;
            }
        }
        throw new AssertionError("no market tab");
    }

    /**
     * Picks the child page whose "market_type" argument equals the type, such as "BTC", "ETC" or
     * "Fav".
     */
    private static Fragment page(Fragment market, String type) {
        for (Fragment f : market.getChildFragmentManager().getFragments()) {
            if (type.equals(f.getArguments().getString("market_type"))) {
                return f;
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static ListView list(Fragment page) {
        // Every market page uses the id market_list for its list, so one lookup serves all of
        // them.
        return (ListView) page.getView().findViewById(R.id.market_list);
    }

    /** Long-presses the first row and returns the popup's add/remove entry. */
    private TextView longPress(ListView list) throws Exception {
        // Idles first so the list has laid out its rows; the listener is handed getChildAt(0),
        // which is null before layout.
        TestHost.idle(200);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // The popup is the latest one Robolectric recorded; its add_fav entry shows either the add
        // text or the remove text.
        return (TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.add_fav);
    }

    private static void setStoredLast(MarketManager stored, String type, String lastRmb) {
        MarketModel model = stored.getMarkerModel(type);
        // Only the stored CNY last price changes, so the next load computes this row's change
        // against the new value.
        model.setLastrmb(lastRmb);
        stored.updateMarket(model);
    }

    /** The user's pull: a drag down from the top of the list, then release. */
    private static void pullDown(View view) {
        // All events share the down time t, and each event time is t plus its y, so the drag lasts
        // 900 ms.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // From a touch at y 10 in the horizontal middle, thirty moves of 30 pixels each reach y
        // 900, a drag long enough to start the refresh, as the test asserts.
        for (int y = 30; y <= 900; y += 30) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 900, 0));
    }

    private static int news(ListView list) {
        // The adapter count includes the list's header and footer views; subtracting them leaves
        // the articles.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
