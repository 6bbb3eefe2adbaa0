/*
 * Covers app start-up: the first-run path from the launcher through guide and splash to the main
 * tabs, the work the splash does against StandIn, and the version check. Tests follow activities
 * through TestHost and poll with waitFor until background answers arrive. Version answers are
 * changed through system properties, which the @After method clears. The sync test zeroes static
 * Constant fields first, so that their becoming positive shows the sync has written them.
 */
package com.daldera.hotwallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.db.EthTokenManager;
import com.daldera.hotwallet.daldera.db.UserBehaviorManager;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.model.UserBehaveModel;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.ui.activity.GuideActivity;
import com.daldera.hotwallet.daldera.ui.activity.MainActivity;
import com.daldera.hotwallet.daldera.ui.activity.SplashActivity;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talravia.core.base.CoreCoinBase;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: the start through guide and splash, the start-up sync, the update check. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Runs once for the class, before any test, so the launcher flow finds StandIn already
     * answering.
     */
    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    /**
     * newerVersionOffersUpdate sets both properties; clearing them after every test keeps later
     * tests from seeing a newer or forced version.
     */
    @After
    public void sameVersionAgain() {
        System.clearProperty("standin.version");
        System.clearProperty("standin.isupdate");
    }

    /** First run: launcher → guide → splash → main, whose four tabs show their content; the next run skips the guide. */
    @Test
    public void firstRunShowsGuideThenMainTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts from the manifest's launcher intent, as a device would, rather than naming a
        // first activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TestHost.launch(launcher);
        // Gives the launcher activity time to ask for its next screen, which on a first run is the
        // guide.
        TestHost.idle(100);
        Activity guide = TestHost.launchNext(app);
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.btn_guide_enter).performClick();
        assertTrue(TestHost.launchNext(app) instanceof SplashActivity);
        // Splash moves on only after its own work, so the test polls until a started activity is
        // waiting.
        TestHost.waitFor("main screen", 5000, () -> shadowOf(app).peekNextStartedActivity() != null);
        final Activity main = TestHost.launchNext(app);
        assertTrue(main instanceof MainActivity);
        // Leaves time for the version check to answer; with the same version no dialog may appear.
        TestHost.idle(2000);
        assertNull("same version: no update dialog", ShadowDialog.getLatestDialog());

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        TextView title = (TextView) main.findViewById(R.id.title);
        int[] tabs = {R.id.tv_home, R.id.tv_market, R.id.tv_news, R.id.tv_user};
        int[] titles = {R.string.text_home, R.string.text_main_quation, R.string.text_news, R.string.text_user};
        // Tab i must select pager page i and set the matching title, so tabs and titles are listed
        // in pager order.
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(main.getString(titles[i]), title.getText().toString());
        }
        // each tab's content: news on Home and News, the market list, the version on User
        TestHost.waitFor("news", 5000, () -> ((AdapterView) main.findViewById(R.id.home_news_list)).getCount() > 0
                && ((PullToRefreshListView) main.findViewById(R.id.list_news)).getRefreshableView().getCount() > 1);
        main.findViewById(R.id.tv_market).performClick();
        main.findViewById(R.id.market_btc).performClick();
        // Every market page uses the same list id, so only rows of the list that is actually shown
        // are counted.
        TestHost.waitFor("BTC market", 5000, () -> shownRows(main.getWindow().getDecorView(), R.id.market_list) > 0);
        assertEquals("V 1.0.0", ((TextView) main.findViewById(R.id.text_version)).getText().toString());

        // Launching a second time within the same test goes straight to splash, because the first
        // run has already passed the guide.
        TestHost.launch(launcher);
        TestHost.idle(100);
        assertTrue(TestHost.launchNext(app) instanceof SplashActivity);
    }

    /** Rows of the shown list with this id (pages of a pager share ids). */
    private static int shownRows(View view, int id) {
        // A shown match returns its row count without searching inside it; non-groups and hidden
        // leaves add 0.
        if (view.getId() == id && view.isShown()) {
            return ((AdapterView) view).getCount();
        }
        int rows = 0;
        // The instanceof check is part of the loop condition, so a view that is not a group skips
        // the loop and adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            rows += shownRows(((ViewGroup) view).getChildAt(i), id);
        }
        return rows;
    }

    /** The splash's start-up work: statistics sent and cleared, token list replaced keeping flags, rate and fees stored. */
    @Test
    public void startSyncStoresTokensRateAndFees() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EthTokenModel kept = new EthTokenModel("0x87367f766b2a6fc909ac326d9a061c3d59c6e08e", "", "STT", "18", "STT", "1", "", "0", false);
        kept.setDisplay("0");
        // Stored before start-up, so the sync has to replace the token list while keeping this
        // row's flags.
        new EthTokenManager(app).insert(kept);
        UserBehaveModel behave = new UserBehaveModel();
        behave.setCoinID("0");
        behave.setCoinAddress("1BoatSLRHtKNngkdXEeobR76b53LETtpyT");
        behave.setCoinSum("0.1");
        behave.setCoinTime("1515000000");
        behave.setCoinType("BTC");
        behave.setTxId("");
        // One query statistic is queued; the sync's upload should send it and empty the table,
        // which getData() == null checks.
        behave.setStatiscType(Constant.USER_STATICTIS_QUERY);
        behave.setUid("");
        final UserBehaviorManager behaviour = new UserBehaviorManager(app);
        behaviour.insert(behave);
        // Zeroed so that the > 0 checks in the wait below can only pass once the sync has written
        // fresh values.
        Constant.CNY_TO_USD = 0;
        Constant.BTC_FEE_PERKB = 0;
        Constant.ETH_GEWI = 0;

        assertTrue(TestHost.runToMain(app, 10000) instanceof MainActivity);
        TestHost.waitFor("start-up sync", 10000, () -> behaviour.getData() == null && Constant.CNY_TO_USD > 0
                && Constant.BTC_FEE_PERKB > 0 && Constant.ETH_GEWI > 0);

        Map<String, EthTokenModel> tokens = new HashMap<>();
        List<EthTokenModel> rows = new EthTokenManager(app).getTokenLists();
        // Indexed by symbol; if two rows share a symbol, the later one replaces the earlier.
        for (EthTokenModel t : rows) {
            tokens.put(t.getSymbol(), t);
        }
        assertTrue(rows.size() >= 3);  // the stand-in's listed tokens (status 1), with any a test submitted
        assertEquals("0", tokens.get("STT").getStaus());  // the user's flags survive
        assertEquals("0", tokens.get("STT").getDisplay());
        assertEquals("Alpha", tokens.get("ALP").getEnName());
        assertEquals(6.5, Constant.CNY_TO_USD, 1e-9);
        assertEquals(30, Constant.ETH_GEWI, 1e-9);
        // 30 gwei written in wei: 30 × 10^9 = 30000000000.
        assertEquals("30000000000", Constant.ETH_GAS_PRICE);
        assertEquals(30.0, (Double) SpfHelper.getParam(app, Constant.ETH_GAS_KEYSTR, 0.0), 1e-9);
        assertEquals(Constant.BTC_FEE_PERKB, (Double) SpfHelper.getParam(app, Constant.BTC_FEE_KEYSTR, 0.0), 1e-9);
        // The BTC fee per kB is converted to satoshis and rounded, e.g. 0.0001 × 1e8 = 10000.
        assertEquals(Math.round(Constant.BTC_FEE_PERKB * 1e8), CoreCoinBase.BTC_FEE_VALUE);
    }

    /** A newer version gives an optional prompt at the start; a forced one (isupdate "1") can't be dismissed and opens the download page. */
    @Test
    public void newerVersionOffersUpdate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before MainActivity launches, so the check run at start already sees a newer
        // version.
        System.setProperty("standin.version", "1.0.1");
        final Activity main = TestHost.launch(new Intent(app, MainActivity.class));
        TestHost.waitFor("update prompt", 5000, () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.text_version_update_remind), shadowOf(prompt).getMessage().toString());
        // The negative button closes the optional prompt, and the app stays open.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.idle(100);
        assertFalse(prompt.isShowing());

        System.setProperty("standin.isupdate", "1");
        main.findViewById(R.id.tv_user).performClick();
        main.findViewById(R.id.lay_checkversion).performClick();
        // The optional prompt is still the latest dialog until the new one shows, so the wait
        // compares against it.
        TestHost.waitFor("forced update", 5000, () -> ShadowDialog.getLatestDialog() != prompt);
        AlertDialog forced = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.text_version_need_update), shadowOf(forced).getMessage().toString());
        // A forced update cannot be dismissed, so the only way out is the positive button.
        assertFalse(shadowOf(forced).isCancelable());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
        // The positive button opens the page at API.VERSION_UPDATE_URL.
        assertEquals(API.VERSION_UPDATE_URL, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
