/*
 * Exercises the ERC-20 token catalogue, the token and coin detail screens, the add-token form and
 * the fee screen, each test starting on the User tab of the main screen. The setup first waits
 * until the EthTokenManager table holds at least three tokens. The tests read that table to check
 * what switches and forms wrote. Server searches go through a directly launched
 * GetTokenListActivity, and serverSearch waits for that screen's adapter to be replaced. The fee
 * test zeroes the static fee fields of Constant so its wait can tell freshly fetched values from
 * old ones.
 */
package com.daldera.hotwallet.daldera.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.TestHost;
import com.daldera.hotwallet.daldera.Constant;
import com.daldera.hotwallet.daldera.base.BaseApplication;
import com.daldera.hotwallet.daldera.base.CoinBase;
import com.daldera.hotwallet.daldera.db.EthTokenManager;
import com.daldera.hotwallet.daldera.model.EthTokenModel;
import com.daldera.hotwallet.daldera.ui.activity.AddTokenActivity;
import com.daldera.hotwallet.daldera.ui.activity.CoinMsgActivity;
import com.daldera.hotwallet.daldera.ui.activity.EthTokenMsgActivity;
import com.daldera.hotwallet.daldera.ui.activity.GetTokenListActivity;
import com.daldera.hotwallet.daldera.utils.AesUtil;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.sevenheaven.iosswitch.ShSwitchView;
import com.talravia.core.coins.EthereumMain;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 32 to 35: the ERC-20 token catalogue, token and coin details, a new token, recommended fees. */
@RunWith(RobolectricTestRunner.class)
public class TokenJobsTest {
    /**
     * Contract of the token the catalogue shows as its single row at first; its symbol is STT.
     */
    private static final String STT = "0x87367f766b2a6fc909ac326d9a061c3d59c6e08e";
    /**
     * Contract that the server search finds, returning the token with symbol BET.
     */
    private static final String BET = "0x3333333333333333333333333333333333333333";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same token table the screens write, so status and display can be checked after
     * each click.
     */
    private final EthTokenManager tokens = new EthTokenManager(app);
    private Activity main;

    @Before
    public void startAtMain() throws Exception {
        StandIn.start();
        // Waits up to 30 seconds for the main screen.
        main = TestHost.runToMain(app, 30000);
        // the start (splash) has filled eth_token_table from the token manager's list (the stand-in keeps added ones)
        TestHost.waitFor("the token catalogue", 10000, () -> tokens.getTokenLists() != null && tokens.getTokenLists().size() >= 3);
        // Opens the User tab, where the tests click the get_token, cold_wallet_setting and
        // text_best_fee entries.
        main.findViewById(R.id.tv_user).performClick();
    }

    /** 32: the shown tokens; a switch turned off, then on from the search, is kept; the server search by text or contract. */
    @Test
    public void catalogueSwitchesAreKeptAndServerSearchFinds() throws Exception {
        Activity list = openTokenList();
        ListView shown = (ListView) list.findViewById(R.id.token_list);
        // The catalogue screen starts with one row, the STT token.
        assertEquals(1, shown.getAdapter().getCount());
        // Turning the row's switch off sets status "0" both in the loaded model and in
        // queryTokenStatus, which looks the token up by symbol and numeric token id.
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.switch_view).performClick();
        assertEquals("0", token(STT).getstaus());
        assertEquals("0", tokens.queryTokenStatus(token(STT).getSymbol(), Integer.parseInt(token(STT).getTokenid())));

        list.findViewById(R.id.btn_title_right).performClick();
        // The title's right button opens the search screen.
        Activity search = TestHost.launchNext(app);
        ((EditText) search.findViewById(R.id.search_edit)).setText("st");
        ListView found = (ListView) search.findViewById(R.id.token_list);
        // Typing "st" filters the stored tokens to one hit, found even though it is turned off, so
        // its switch reads off.
        assertEquals(1, found.getAdapter().getCount());
        ShSwitchView on = (ShSwitchView) found.getAdapter().getView(0, null, found).findViewById(R.id.switch_view);
        assertFalse(on.isOn());
        // Turning the token on from the search sets both status and display to "1".
        on.performClick();
        assertEquals("1", token(STT).getstaus());
        assertEquals("1", token(STT).getDisplay());

        // Launched on its own so its search reaches the server; a text query matches by name
        // ("alpha" gives ALP), and a contract query matches by address.
        GetTokenListActivity remote = (GetTokenListActivity) TestHost.launch(new Intent(app, GetTokenListActivity.class));
        assertEquals("ALP", serverSearch(remote, "alpha").getSb());
        assertEquals("BET", serverSearch(remote, BET).getSb());
    }

    /** 33: a token's details and its activation QR (encrypted {a, cn, en, p, sb}); a coin's details from the settings. */
    @Test
    public void tokenDetailsActivationQrAndCoinDetails() throws Exception {
        Activity list = openTokenList();
        ((ListView) list.findViewById(R.id.token_list)).performItemClick(null, 0, 0);
        // Tapping row 0 opens EthTokenMsgActivity with that token's names, decimals and total
        // supply.
        Activity msg = TestHost.launchNext(app);
        assertTrue(msg instanceof EthTokenMsgActivity);
        assertEquals("StandinToken", text(msg, R.id.tv_engname));
        assertEquals("STT", text(msg, R.id.tv_symbol));
        assertEquals("18", text(msg, R.id.tv_decimal));
        assertEquals("1000000000", text(msg, R.id.tv_totalnum));

        msg.findViewById(R.id.fork_showqr).performClick();
        // Idles so the dialog fragment is committed under the tag "tag" before it is looked up.
        TestHost.idle(200);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) msg).getSupportFragmentManager().findFragmentByTag("tag");
        ImageView qr = (ImageView) dialog.getDialog().findViewById(R.id.qr_code);
        // The QR text is AES-decrypted with BaseApplication.seed and parsed as JSON: a holds the
        // contract, sb the symbol, p the decimals, en and cn the two names.
        JSONObject activation = new JSONObject(AesUtil.decrypt(BaseApplication.seed, TestHost.readQr(qr)));
        assertEquals(STT, activation.getString("a"));
        assertEquals("STT", activation.getString("sb"));
        assertEquals("18", activation.getString("p"));
        assertEquals("StandinToken", activation.getString("en"));
        assertEquals("Stand-in Test Token", activation.getString("cn"));

        // Coin details are reached from settings through the coin-type button.
        main.findViewById(R.id.cold_wallet_setting).performClick();
        TestHost.launchNext(app).findViewById(R.id.btn_setting_coin_Type).performClick();
        Activity coins = TestHost.launchNext(app);
        // Finds ETH's index in CoinBase.getCoinList() and clicks that row position, so the coin
        // screen must list coins in the same order.
        int eth = 0;
        while (!CoinBase.getCoinList().get(eth).getCoinType().equals(EthereumMain.get())) eth++;
        ((ListView) coins.findViewById(R.id.coin_list)).performItemClick(null, eth, eth);
        Activity coin = TestHost.launchNext(app);
        // The coin screen shows the symbol and English name of the clicked coin.
        assertTrue(coin instanceof CoinMsgActivity);
        assertEquals("ETH", text(coin, R.id.coin_simpol_name));
        assertEquals("Ethereum", text(coin, R.id.eng_name));
    }

    /** 34: an empty or non-ETH contract is refused; the typed values go to the token manager and a search finds them. */
    @Test
    public void newTokenIsSubmittedWithTypedValues() throws Exception {
        openTokenList().findViewById(R.id.btn_title_right).performClick();
        TestHost.launchNext(app).findViewById(R.id.to_add_token_buttom).performClick();
        Activity add = TestHost.launchNext(app);
        assertTrue(add instanceof AddTokenActivity);
        String contract = "0x52bc44d5378309ee2abf1539bf71de1b7d7be3b5";
        // Submitting with an empty contract shows the insert-contract toast and keeps the form
        // open.
        add.findViewById(R.id.commit_msg).performClick();
        assertEquals(add.getString(R.string.text_insert_contract_address), ShadowToast.getTextOfLatestToast());
        // A Bitcoin-form address is refused with the same toast.
        type(add, R.id.tv_contract_address, "1BoatSLRHtKNngkdXEeobR76b53LETtpyT");
        add.findViewById(R.id.commit_msg).performClick();
        assertEquals(add.getString(R.string.text_insert_contract_address), ShadowToast.getTextOfLatestToast());

        type(add, R.id.tv_contract_address, contract);
        type(add, R.id.tv_symbol, "NTK");
        type(add, R.id.tv_engname, "NewToken");
        type(add, R.id.tv_cn_name, "新代币");
        type(add, R.id.tv_totalnum, "5000000");
        type(add, R.id.tv_decimal, "8");
        // With all six fields filled, the submit finishes the form and shows the success toast.
        add.findViewById(R.id.commit_msg).performClick();
        TestHost.waitFor("the submit", 10000, add::isFinishing);
        assertEquals(add.getString(R.string.text_commit_token_sucess), ShadowToast.getTextOfLatestToast());

        GetTokenListActivity remote = (GetTokenListActivity) TestHost.launch(new Intent(app, GetTokenListActivity.class));
        // A server search by the new contract returns the token with every typed value, supply and
        // decimals included as strings.
        EthTokenModel added = serverSearch(remote, contract);
        assertEquals("NTK", added.getSb());
        assertEquals("NewToken", added.getEn());
        assertEquals("新代币", added.getCn());
        assertEquals("5000000", added.getNum());
        assertEquals("8", added.getP());
    }

    /** 35: the BTC fee per kB (Stratum estimatefee) and the ETH gas price (30 Gwei) fill the rows and the settings. */
    @Test
    public void recommendedFeesFromTheNodes() throws Exception {
        // Zeroing both fields lets the wait below see only values fetched after this point.
        Constant.BTC_FEE_PERKB = 0;
        Constant.ETH_GEWI = 0;
        main.findViewById(R.id.text_best_fee).performClick();
        Activity fees = TestHost.launchNext(app);
        // The test waits until both static fields are positive before reading the rows.
        TestHost.waitFor("both fees", 10000, () -> Constant.BTC_FEE_PERKB > 0 && Constant.ETH_GEWI > 0);
        TestHost.idle(200);
        ListView rows = (ListView) fees.findViewById(R.id.coin_list);
        String btc = null;
        String eth = null;
        // Rows are matched by their unit suffix, so the test does not depend on row order.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            String fee = text(rows.getAdapter().getView(i, null, rows), R.id.fee);
            if (fee.endsWith("BTC/KB")) btc = fee;
            if (fee.endsWith("GWEI")) eth = fee;
        }
        // The expected BTC text goes through BigDecimal so the fee appears in plain digits: a fee
        // of 0.0001 becomes the string "1.0E-4", then "0.00010".
        assertEquals(new java.math.BigDecimal(Constant.BTC_FEE_PERKB + "").toPlainString() + "BTC/KB", btc);
        assertEquals("30 GWEI", eth);
        assertEquals(30.0, Constant.ETH_GEWI, 0);
        // 30 Gwei is 30 × 10^9 wei, kept as the string "30000000000"; the Gwei figure is also
        // saved in preferences as 30.0.
        assertEquals("30000000000", Constant.ETH_GAS_PRICE);
        assertEquals(30.0, (Double) SpfHelper.getParam(app, Constant.ETH_GAS_KEYSTR, 0.0), 0);
    }

    private Activity openTokenList() throws Exception {
        // Opens the catalogue from the User tab and returns the screen it starts.
        main.findViewById(R.id.get_token).performClick();
        return TestHost.launchNext(app);
    }

    /** Types the query and taps search; returns the one hit (local matches and then the server's are listed). */
    private static EthTokenModel serverSearch(GetTokenListActivity screen, String query) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.token_list);
        // The current adapter is kept so the wait ends once the screen installs a new one on the
        // server's reply; exactly one hit must then be listed.
        final ListAdapter before = list.getAdapter();
        ((EditText) screen.findViewById(R.id.search_edit)).setText(query);
        screen.findViewById(R.id.search_text).performClick();
        TestHost.waitFor("the server's reply", 10000, () -> list.getAdapter() != before);
        assertEquals(1, list.getAdapter().getCount());
        return (EthTokenModel) list.getAdapter().getItem(0);
    }

    private EthTokenModel token(String contract) {
        // Reloads the list from the table on each call, so it sees values written by earlier
        // clicks; a contract that is not there fails the test.
        for (EthTokenModel t : tokens.getTokenLists()) {
            if (t.getContractAddress().equals(contract)) {
                return t;
            }
        }
        throw new AssertionError("no token " + contract);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
