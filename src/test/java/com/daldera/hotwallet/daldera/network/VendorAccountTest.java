package com.daldera.hotwallet.daldera.network;

import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account calls of the vendor backend, through OkHttpUtils (encrypted bodies, token header) to
 * the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VendorAccountTest {

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Test
    public void registrationNeedsTheSentCodeAndLoginGivesAToken() throws Exception {
        String phone = newPhone();
        assertEquals(200, post(API.API_REGISTER_CODE, "{\"account\":\"" + phone + "\"}", null).getInt("code"));
        String code = System.getProperty("standin.sms." + phone);
        String wrong = code.equals("000000") ? "000001" : "000000";
        assertEquals(500, post(API.API_REGISTER, register(phone, wrong), null).getInt("code"));
        assertEquals(200, post(API.API_REGISTER, register(phone, code), null).getInt("code"));
        assertEquals(500, post(API.API_LOGIN, "{\"account\":\"" + phone + "\",\"password\":\"other\"}", null).getInt("code"));
        JSONObject login = post(API.API_LOGIN, "{\"account\":\"" + phone + "\",\"password\":\"secret\"}", null);
        assertEquals(200, login.getInt("code"));
        assertEquals(phone, login.getJSONObject("body").getString("account"));
    }

    @Test
    public void contactsUploadedWithATokenComeBackUntilLogout() throws Exception {
        String phone = newPhone();
        post(API.API_REGISTER_CODE, "{\"account\":\"" + phone + "\"}", null);
        post(API.API_REGISTER, register(phone, System.getProperty("standin.sms." + phone)), null);
        String token = post(API.API_LOGIN, "{\"account\":\"" + phone + "\",\"password\":\"secret\"}", null)
                .getJSONObject("body").getString("token");
        String contacts = "[{\"coinAddres\":\"1GXD1Fxw5PmxbktdxcTYV2k7gqxwbs1Rww\",\"coinType\":\"BTC\",\"remark\":\"Bitcoin\"}]";
        assertEquals(200, post(API.UPLOAD_CONTACT, contacts, token).getInt("code"));
        JSONObject list = getByToken(API.GET_CONTACT_LIST, token);
        assertEquals("1GXD1Fxw5PmxbktdxcTYV2k7gqxwbs1Rww", list.getJSONArray("body").getJSONObject(0).getString("coinAddres"));
        post(API.API_LOGIN_OUT, "", token);
        assertEquals(301, getByToken(API.GET_CONTACT_LIST, token).getInt("code"));
    }

    private static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    private static String register(String phone, String code) {
        return "{\"identCode\":\"" + code + "\",\"password\":\"secret\",\"phone\":\"" + phone + "\"}";
    }

    private static JSONObject post(String url, String json, String token) throws Exception {
        Reply reply = new Reply();
        OkHttpUtils.post(url, json, token, new OkHttpCallback(reply));
        return reply.await();
    }

    private static JSONObject getByToken(String url, String token) throws Exception {
        Reply reply = new Reply();
        OkHttpUtils.getbyToken(url, token, new OkHttpCallback(reply));
        return reply.await();
    }

    static class Reply implements OkHttpCallback.OkHttpListener {
        String response;

        @Override
        public void onSuccess(String respcd, String response) {
            this.response = response;
        }

        @Override
        public void onFailure(String message) {
            response = "failure: " + message;
        }

        JSONObject await() throws Exception {
            for (int i = 0; i < 200 && response == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return new JSONObject(response);
        }
    }
}
