/*
 * Answers the vendor's HTTP paths from static in-memory state that lasts only as long as the JVM,
 * and route() runs it under StandIn.LOCK. handle() first serves the token manager and the version,
 * rate and fee lists without reading the body. It then decodes the body through body() and serves
 * statistics, SMS codes, registration, password reset and login. Only after those does it require
 * a login token, answering 301 without one. Most /app replies go through reply(), which wraps the
 * result as {code, body}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in, for tests, for the vendor's backend (its /app/... paths under every vendor host name)
 * and its token manager (/tokenmanager/...). It keeps users (an SMS code is made per phone number
 * and kept until a registration or password reset uses it; the code "sent" is readable by tests
 * as the system property standin.sms.PHONE), login tokens, each user's uploaded address book and
 * the statistics it was sent. Version, fee list and token list come from data/vendor.json, the
 * exchange rate from data/tickers.json. Bodies may come as plain JSON, or AES-encrypted the way
 * daldera.utils.AesUtil does it (key BaseApplication.seed, Base64), or as the one value of a form.
 */
class Vendor {
    private static final String AES_KEY = "SEED_PLACEHOLDER";
    private static final SecureRandom RANDOM = new SecureRandom();
    static JsonObject data;
    static final Map<String, String[]> users = new HashMap<>(); // phone -> {password, uid}
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, String> tokens = new HashMap<>(); // token -> phone
    static final Map<String, JsonArray> contacts = new HashMap<>();
    static final JsonArray statistics = new JsonArray();

    static void load() throws IOException {
        data = StandIn.readJson("vendor.json").getAsJsonObject();
    }

    static StandIn.Resp handle(StandIn.Req req) {
        String path = req.path;
        if (path.startsWith("/tokenmanager/")) {
            return tokens(req);
        }
        if (path.equals("/app/android_version")) {
            JsonObject o = data.getAsJsonObject("version").deepCopy();
            // a test announces another release through the properties standin.version and standin.isupdate
            o.addProperty("version", System.getProperty("standin.version", o.get("version").getAsString()));
            o.addProperty("isupdate", System.getProperty("standin.isupdate", o.get("isupdate").getAsString()));
            o.addProperty("code", 200);
            return new StandIn.Resp(o);
        }
        if (path.equals("/app/rate/getRateList")) {
            JsonObject rate = new JsonObject();
            rate.addProperty("fee", Feeds.usdCny); // CNY per USD: MoneyUtil.cnytousd divides by it
            return reply(200, rate);
        }
        if (path.equals("/app/fee/getFeeList")) {
            return reply(200, data.getAsJsonArray("fees"));
        }
        JsonElement body = body(req);
        if (path.equals("/app/api/statistics/createStatistics")) {
            statistics.addAll(body.getAsJsonArray());
            return reply(200, "ok");
        }
        if (path.endsWith("/sendMsg")) {
            String phone = body.getAsJsonObject().get("account").getAsString();
            boolean registering = path.contains("/register/");
            if (registering == users.containsKey(phone)) {
                return reply(500, registering ? "该手机号已注册" : "该手机号未注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes.put(phone, code);
            System.setProperty("standin.sms." + phone, code);
            return reply(200, "验证码已发送");
        }
        if (path.equals("/app/user/register/phone") || path.equals("/app/user/resetLoginPwd")) {
            JsonObject o = body.getAsJsonObject();
            boolean registering = path.endsWith("/phone");
            String phone = o.get(registering ? "phone" : "account").getAsString();
            String code = codes.get(phone);
            if (code == null || !code.equals(o.get("identCode").getAsString())) {
                return reply(500, "验证码错误");
            }
            codes.remove(phone);
            String password = o.get(registering ? "password" : "newPassword").getAsString();
            // A new uid is 10000 plus the number of users already held, so the first phone
            // registered gets 10000 and the second 10001; a password reset keeps the user's stored
            // uid.
            String uid = registering ? String.valueOf(10000 + users.size()) : users.get(phone)[1];
            users.put(phone, new String[]{password, uid});
            return reply(200, registering ? "注册成功" : "密码已重置");
        }
        if (path.equals("/app/user/quickLogin")) {
            JsonObject o = body.getAsJsonObject();
            String phone = o.get("account").getAsString();
            String[] user = users.get(phone);
            if (user == null || !user[0].equals(o.get("password").getAsString())) {
                return reply(500, "账号或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, phone);
            JsonObject login = new JsonObject();
            login.addProperty("account", phone);
            login.addProperty("token", token);
            login.addProperty("uid", user[1]);
            return reply(200, login);
        }
        String token = token(req, body);
        String phone = token == null ? null : tokens.get(token);
        if (phone == null) {
            return reply(301, "登录已失效，请重新登录");
        }
        switch (path) {
            case "/app/user/logout":
                tokens.remove(token);
                return reply(200, "ok");
            case "/app/userCoinAddress/createUserCoinAddress":
                contacts.put(phone, body.getAsJsonArray());
                return reply(200, "保存成功");
            case "/app/userCoinAddress/getUserCoinAddressList":
                return reply(200, contacts.containsKey(phone) ? contacts.get(phone) : new JsonArray());
            default:
                return new StandIn.Resp(404, "{\"code\":404,\"body\":\"not found\"}");
        }
    }

    private static StandIn.Resp tokens(StandIn.Req req) {
        JsonObject o = new JsonObject();
        JsonArray list = data.getAsJsonArray("tokens");
        if (req.path.endsWith("/add")) {
            String contract = req.param("contractaddress");
            for (JsonElement e : list) {
                if (e.getAsJsonObject().get("contractaddress").getAsString().equalsIgnoreCase(contract)) {
                    o.addProperty("code", "500");
                    o.addProperty("message", "token already listed");
                    return new StandIn.Resp(o);
                }
            }
            JsonObject token = new JsonObject();
            token.addProperty("symbol", req.param("symbol"));
            token.addProperty("decimals", req.param("decimal"));
            token.addProperty("secondname", req.param("secondname"));
            token.addProperty("enname", req.param("enname"));
            token.addProperty("totalsupply", req.param("totalsupply"));
            token.addProperty("status", "1");
            token.addProperty("imageurl", "");
            token.addProperty("contractaddress", contract);
            token.addProperty("balanceindex", "0");
            list.add(token);
            o.addProperty("code", "200");
            return new StandIn.Resp(o);
        }
        String status = req.param("status");
        String search = req.param("search");
        boolean bySymbol = req.path.endsWith("/listAllSearch");
        JsonArray found = new JsonArray();
        for (JsonElement e : list) {
            JsonObject t = e.getAsJsonObject();
            String contract = t.get("contractaddress").getAsString();
            boolean match = search == null || search.isEmpty() || contract.equalsIgnoreCase(search.trim())
                    || bySymbol && (t.get("symbol").getAsString() + " " + t.get("enname").getAsString() + " "
                    + t.get("secondname").getAsString()).toLowerCase().contains(search.trim().toLowerCase());
            // count (the number of tokens the app holds) limits nothing: the app replaces its table with the reply
            if ((status == null || status.equals(t.get("status").getAsString())) && match) {
                found.add(t);
            }
        }
        o.addProperty("code", "200");
        o.add("data", found);
        return new StandIn.Resp(o);
    }

    private static StandIn.Resp reply(int code, Object body) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (body instanceof JsonElement) {
            o.add("body", (JsonElement) body);
        } else {
            o.addProperty("body", body.toString());
        }
        return new StandIn.Resp(o);
    }

    /** The JSON of a body: plain, AES-encrypted, or the single value of a form. */
    private static JsonElement body(StandIn.Req req) {
        String text = req.text().trim();
        if (text.isEmpty()) {
            return JsonNull.INSTANCE;
        }
        String form = text.substring(text.indexOf('=') + 1);
        try {
            form = URLDecoder.decode(form, "UTF-8");
        } catch (Exception e) {
            // not a form
        }
        for (String candidate : new String[]{text, form}) {
            if (candidate.startsWith("{") || candidate.startsWith("[")) {
                return JsonParser.parseString(candidate);
            }
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.US_ASCII), "AES"),
                        new IvParameterSpec("0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII)));
                byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(candidate));
                return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // not encrypted JSON
            }
        }
        return JsonNull.INSTANCE;
    }

    /** The login token: a "token" header, query or form parameter, or a field of the body. */
    private static String token(StandIn.Req req, JsonElement body) {
        String token = req.headers.get("token");
        if (token == null) {
            token = req.param("token");
        }
        if (token == null && body.isJsonObject() && body.getAsJsonObject().has("token")) {
            token = body.getAsJsonObject().get("token").getAsString();
        }
        return token;
    }
}
