/*
 * Runs the online-account screens end to end: registration by phone and SMS code, login and
 * logout, password reset, and the upload and download of contacts. Each test gets a new phone
 * number. Users are either registered through the screens or created directly with HTTP posts to
 * the API paths. The SMS code comes from a system property keyed by the number. Screens started
 * for a result report back through returnResult, which hands that result to the main screen.
 * Contact tests write through DataBaseUtils and imitate a reinstall by deleting its database and
 * clearing its singleton.
 */
package com.daldera.hotwallet.daldera.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldera.hotwallet.R;
import com.daldera.hotwallet.TestHost;
import com.daldera.hotwallet.daldera.db.DataBaseUtils;
import com.daldera.hotwallet.daldera.model.BicContactInfo;
import com.daldera.hotwallet.daldera.network.API;
import com.daldera.hotwallet.daldera.utils.SpfHelper;
import com.talravia.core.coins.BitcoinMain;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.EthereumMain;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24 to 27: the online account and the contact backup, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Bitcoin-form address of the first saved contact, the one removed by the reinstall and
     * brought back by the download.
     */
    private static final String BTC = "1BoatSLRHtKNngkdXEeobR76b53LETtpyT";
    /**
     * Ethereum-form address of the second contact, the one kept across the reinstall.
     */
    private static final String ETH = "0x52bc44d5378309ee2abf1539bf71de1b7d7be3b5";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * An eleven-digit number, "139" plus System.nanoTime() modulo 10^8 padded to eight digits: a
     * nanoTime ending in 00012345 gives 13900012345, so each test gets its own number.
     */
    private final String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
    private Activity main;

    @Before
    public void startAtMain() throws Exception {
        // DataBaseUtils keeps the helper of its first caller; each test has a new application
        ReflectionHelpers.setStaticField(DataBaseUtils.class, "mInstance", null);
        StandIn.start();
        // Waits up to 30 seconds for the main screen.
        main = TestHost.runToMain(app, 30000);
    }

    /** 25: a phone that is no mobile number is refused, the SMS code and twice the same password register it. */
    @Test
    public void registerByPhone() throws Exception {
        main.findViewById(R.id.tv_register).performClick();
        Activity setAccount = TestHost.launchNext(app);
        // Replacing the leading 1 with 2 keeps the length, but the number is refused with the
        // phone-error toast.
        type(setAccount, R.id.user_phone, "2" + phone.substring(1));
        setAccount.findViewById(R.id.btn_sendmsg).performClick();
        assertEquals(setAccount.getString(R.string.text_phone_error), ShadowToast.getTextOfLatestToast());
        // Sends the valid number and opens the code screen it leads to.
        Activity register = sendCode(setAccount, phone);

        // The code is read from the system property "standin.sms." plus the number.
        type(register, R.id.user_msg_code, System.getProperty("standin.sms." + phone));
        type(register, R.id.user_pass, "secret");
        // The two passwords differ only in case, so the comparison that shows the mismatch toast
        // is case-sensitive.
        type(register, R.id.user_pass_agin, "Secret");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.text_pass_diff), ShadowToast.getTextOfLatestToast());
        type(register, R.id.user_pass_agin, "secret");
        register.findViewById(R.id.btn_register).performClick();
        TestHost.waitFor("registration", 10000, register::isFinishing);
        // A successful registration finishes the code screen and the phone screen before it.
        assertTrue(setAccount.isFinishing());
        assertEquals(register.getString(R.string.text_regis_sucess), ShadowToast.getTextOfLatestToast());

        // the stand-in holds the user: the number cannot register again
        main.findViewById(R.id.tv_register).performClick();
        setAccount = TestHost.launchNext(app);
        type(setAccount, R.id.user_phone, phone);
        setAccount.findViewById(R.id.btn_sendmsg).performClick();
        // The server's refusal arrives as a toast after the request, so the test waits for its
        // text.
        TestHost.waitFor("the server's refusal", 10000, () -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 26: the login stores the account and token and the User tab shows it; log out clears the token. */
    @Test
    public void loginAndLogout() throws Exception {
        // The user already exists at the backend, so the login screen can sign in directly.
        registered("secret");
        main.findViewById(R.id.tv_login).performClick();
        Activity login = TestHost.launchNext(app);
        login(login, "secret");
        // The login screen was started for a result, and delivering that result updates the User
        // tab.
        returnResult(login);
        // Login stores the phone as the account name in preferences.
        assertEquals(phone, SpfHelper.getParam(app, "daldera_account_name", ""));
        TextView account = (TextView) main.findViewById(R.id.tv_account);
        assertEquals(View.VISIBLE, account.getVisibility());
        assertEquals(phone, account.getText().toString());

        main.findViewById(R.id.more_setting).performClick();
        Activity setting = TestHost.launchNext(app);
        setting.findViewById(R.id.btn_exit).performClick();
        TestHost.waitFor("logout", 10000, setting::isFinishing);
        // Logout leaves an empty token in preferences; its result then hides the account text and
        // shows login_lay.
        assertEquals("", SpfHelper.getParam(app, "daldera_account_token", ""));
        returnResult(setting);
        assertEquals(View.GONE, account.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_lay).getVisibility());
    }

    /** 27: forgot password: SMS code and a new password; the new one logs in, the old one no longer does. */
    @Test
    public void resetForgottenPassword() throws Exception {
        registered("old-secret");
        main.findViewById(R.id.tv_login).performClick();
        Activity login = TestHost.launchNext(app);
        login.findViewById(R.id.forget_pass).performClick();
        Activity forget = TestHost.launchNext(app);
        Activity register = sendCode(forget, phone);
        // The extra "type" 1 marks the code screen as a password reset.
        assertEquals(1, register.getIntent().getIntExtra("type", 0));
        type(register, R.id.user_msg_code, System.getProperty("standin.sms." + phone));
        type(register, R.id.user_pass, "new-secret");
        type(register, R.id.user_pass_agin, "new-secret");
        register.findViewById(R.id.btn_register).performClick();
        TestHost.waitFor("the reset", 10000, register::isFinishing);
        // The reset also finishes the forgot-password screen.
        assertTrue(forget.isFinishing());

        // The earlier login screen is still open; the old password must be refused with the
        // server's error text before the new one logs in.
        type(login, R.id.user_account, phone);
        type(login, R.id.user_pass, "old-secret");
        login.findViewById(R.id.btn_login).performClick();
        TestHost.waitFor("the refusal", 10000, () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(login, "new-secret");
    }

    /** 27: the number edited after the SMS code was asked for does not replace the one the code went to. */
    @Test
    public void resetKeepsTheNumberTheCodeWentTo() throws Exception {
        registered("secret");
        main.findViewById(R.id.tv_login).performClick();
        TestHost.launchNext(app).findViewById(R.id.forget_pass).performClick();
        Activity forget = TestHost.launchNext(app);
        type(forget, R.id.user_phone, phone);
        // The first send goes with the valid number; the edited number sent next only gets the
        // phone-error toast.
        forget.findViewById(R.id.btn_sendmsg).performClick();
        type(forget, R.id.user_phone, "2" + phone.substring(1));
        forget.findViewById(R.id.btn_sendmsg).performClick();
        assertEquals(forget.getString(R.string.text_phone_error), ShadowToast.getTextOfLatestToast());
        TestHost.waitFor("the SMS code", 10000, () -> shadowOf(forget).peekNextStartedActivity() != null);
        // The code screen started by the first send carries the number the code went to in
        // "telphone".
        assertEquals(phone, shadowOf(forget).getNextStartedActivity().getStringExtra("telphone"));
    }

    /**
     * 24: without a token the upload sends to the login; with one the contacts go up, come back on a
     * fresh install without duplicating the one already there, and a 301 reply sends to the login.
     */
    @Test
    public void contactsBackupAndRestore() throws Exception {
        Activity setting = uploadTwoThenReinstallWithOne();
        setting.findViewById(R.id.lay_upload_data).performClick();
        Activity restore = TestHost.launchNext(app);
        // Confirming get_data downloads the contacts saved at the server.
        confirm(restore, R.id.get_data);
        TestHost.waitFor("the download", 10000,
                () -> restore.getString(R.string.text_getcontact_sucess).equals(ShadowToast.getTextOfLatestToast()));
        // The download adds only the BTC contact the reinstall lacked, under its uploaded name
        // "old", and leaves the ETH one single: two in all.
        List<BicContactInfo> contacts = DataBaseUtils.get(app).getContactLists();
        assertEquals(2, contacts.size());
        assertEquals("old", DataBaseUtils.get(app).getContact(BTC, "BTC").getName());

        // the token no longer valid at the server: 301 sends the user to log in
        post(API.API_HEADER + "/app/user/logout?token=" + SpfHelper.getParam(app, "daldera_account_token", ""), "");
        setting.findViewById(R.id.lay_upload_data).performClick();
        Activity expired = TestHost.launchNext(app);
        confirm(expired, R.id.get_data);
        // The 301 reply leads the data screen to start LoginActivity.
        TestHost.waitFor("the login screen", 10000, () -> shadowOf(expired).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }

    /** 24: a second download on the same screen stores no contact twice. */
    @Test
    public void secondRestoreDoesNotDuplicateContacts() throws Exception {
        Activity setting = uploadTwoThenReinstallWithOne();
        setting.findViewById(R.id.lay_upload_data).performClick();
        Activity restore = TestHost.launchNext(app);
        for (int i = 0; i < 2; i++) {
            // Clears Robolectric's toast record so each wait needs a new success toast, not the
            // one left from the previous download.
            ShadowToast.reset();
            confirm(restore, R.id.get_data);
            TestHost.waitFor("the download", 10000,
                    () -> restore.getString(R.string.text_getcontact_sucess).equals(ShadowToast.getTextOfLatestToast()));
        }
        // Two downloads still leave two contacts.
        assertEquals(2, DataBaseUtils.get(app).getContactLists().size());
    }

    /**
     * Logs in from the upload item, uploads two contacts, then starts a fresh install holding one of
     * them; returns the settings screen.
     */
    private Activity uploadTwoThenReinstallWithOne() throws Exception {
        registered("secret");
        // Both contacts are stored before the upload so the server gets both.
        save("old", BTC, BitcoinMain.get());
        save("new", ETH, EthereumMain.get());
        main.findViewById(R.id.more_setting).performClick();
        Activity setting = TestHost.launchNext(app);
        // With no token stored, the upload entry opens the login first; logging in there stores
        // the token.
        setting.findViewById(R.id.lay_upload_data).performClick();
        login(TestHost.launchNext(app), "secret");

        // The second click reaches the data screen, where confirming dave_data uploads both
        // contacts.
        setting.findViewById(R.id.lay_upload_data).performClick();
        Activity dataSet = TestHost.launchNext(app);
        confirm(dataSet, R.id.dave_data);
        TestHost.waitFor("the upload", 10000,
                () -> dataSet.getString(R.string.text_save_sucess).equals(ShadowToast.getTextOfLatestToast()));

        // Deleting the database file and clearing the singleton makes the next DataBaseUtils.get
        // build a helper over an empty database; saving the ETH contact again leaves one contact
        // already there.
        app.deleteDatabase("bic_table.db");
        ReflectionHelpers.setStaticField(DataBaseUtils.class, "mInstance", null);
        save("new", ETH, EthereumMain.get());
        return setting;
    }

    /** Types the phone, asks for the SMS code and opens the code screen the app starts. */
    private Activity sendCode(Activity screen, String number) throws Exception {
        type(screen, R.id.user_phone, number);
        screen.findViewById(R.id.btn_sendmsg).performClick();
        // Waits until the screen has started an activity, then checks it is RegisterActivity
        // carrying the number, and launches it.
        TestHost.waitFor("the SMS code", 10000, () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(number, next.getStringExtra("telphone"));
        return TestHost.launch(next);
    }

    /** Logs in on the login screen. */
    private void login(Activity login, String password) throws Exception {
        type(login, R.id.user_account, phone);
        type(login, R.id.user_pass, password);
        login.findViewById(R.id.btn_login).performClick();
        // The login is done when its screen finishes; a non-empty token must then be stored.
        TestHost.waitFor("the login", 10000, login::isFinishing);
        assertTrue(((String) SpfHelper.getParam(app, "daldera_account_token", "")).length() > 0);
    }

    /** Hands a finished screen's result to the main screen, which started it for a result. */
    private void returnResult(Activity finished) throws Exception {
        // Delivers the finished screen's request intent, result code and data to the main screen
        // by hand, then idles so the main screen handles them.
        shadowOf(main).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        TestHost.idle(100);
    }

    private static void confirm(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // The screen's button opens a confirmation dialog; its positive button performs the
        // action.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle(100);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private void save(String name, String address, CoinType type) {
        BicContactInfo info = new BicContactInfo();
        info.setName(name);
        info.setAddress(address);
        info.setCointype(type);
        // The amount is stored as "0"; name, address and coin type identify the contact.
        info.setAmount("0");
        DataBaseUtils.get(app).insertContact(info);
    }

    /** A user the stand-in already holds, registered directly at the backend. */
    private void registered(String password) throws Exception {
        // Asks the backend for a code for the phone, then registers with that code, without any
        // screen.
        post(API.API_REGISTER_CODE, "{\"account\":\"" + phone + "\"}");
        post(API.API_REGISTER, "{\"identCode\":\"" + System.getProperty("standin.sms." + phone)
                + "\",\"password\":\"" + password + "\",\"phone\":\"" + phone + "\"}");
    }

    private static JSONObject post(String url, String json) throws Exception {
        // Enabling output makes HttpURLConnection send a POST; only the first line of the reply is
        // read and parsed, so the reply must be one line of JSON.
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setDoOutput(true);
        con.getOutputStream().write(json.getBytes("UTF-8"));
        BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
        return new JSONObject(in.readLine());
    }
}
