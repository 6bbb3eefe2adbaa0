package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in, for tests, for the market and news feeds: jinse (market/tick in CNY, or USD with
 * currency=USD; topic/list, three items a page before last_id), btc123 getTicker, bitfinex
 * pubticker and bittrex getmarketsummary. Every price is computed from data/tickers.json (USD
 * prices per coin and exchange, and the USD/CNY rate); news items are data/news.json. A topic/list
 * query must carry its sign (MD5 over the other non-empty parameters and the secret key the service
 * shares with the app, sorted by name, joined as k=v&k=v), else it is refused; the last such query
 * is readable by tests as the system property standin.news.query.
 */
class Feeds {
    private static final String SECRET_KEY = "NEWS_SECRET_KEY_PLACEHOLDER";
    static double usdCny;
    static JsonArray tickers;
    static JsonArray news;

    static void load() throws IOException {
        JsonObject o = StandIn.readJson("tickers.json").getAsJsonObject();
        usdCny = o.get("usdcny").getAsDouble();
        tickers = o.getAsJsonArray("tickers");
        news = StandIn.readJson("news.json").getAsJsonArray();
    }

    static StandIn.Resp handle(StandIn.Req req) throws Exception {
        String host = req.host;
        if (host.equals("api.jinse.com") && req.path.equals("/topic/list")) {
            System.setProperty("standin.news.query", req.query);
            if (!signed(req.query)) {
                return new StandIn.Resp(403, "{\"error\":\"bad sign\"}");
            }
            String lastId = req.param("last_id");
            JsonArray page = new JsonArray();
            for (JsonElement e : news) {
                if (page.size() < 3 && (lastId == null || e.getAsJsonObject().get("id").getAsInt() < Integer.parseInt(lastId))) {
                    page.add(e);
                }
            }
            return new StandIn.Resp(page);
        }
        if (host.equals("api.jinse.com")) {
            String coin = req.param("coin");
            boolean usd = "USD".equalsIgnoreCase(req.param("currency"));
            JsonArray result = new JsonArray();
            for (JsonElement e : tickers) {
                JsonObject t = e.getAsJsonObject();
                if (coin == null || alias(coin).equals(t.get("coin").getAsString())) {
                    double rate = usd ? 1 : usdCny;
                    JsonObject o = new JsonObject();
                    o.addProperty("coin_name", t.get("coin").getAsString().toUpperCase());
                    o.addProperty("exchange_name", t.get("exchange_name").getAsString());
                    o.addProperty("last", price(t, "last", rate));
                    o.addProperty("hight", price(t, "high", rate));
                    o.addProperty("low", price(t, "low", rate));
                    o.addProperty("vol", price(t, "vol", 0.0001));
                    o.addProperty("degree", t.get("degree").getAsString());
                    result.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("result", result);
            return new StandIn.Resp(o);
        }
        if (host.equals("www.btc123.com")) {
            String symbol = req.param("symbol");
            JsonObject t = find(symbol.substring(0, symbol.length() - 6), symbol.substring(symbol.length() - 6, symbol.length() - 3));
            JsonObject o = new JsonObject();
            if (t == null) {
                o.addProperty("isSuc", false);
                return new StandIn.Resp(o);
            }
            JsonObject ticker = new JsonObject();
            ticker.addProperty("last", price(t, "last", usdCny));
            ticker.addProperty("last_price", price(t, "last", 1));
            ticker.addProperty("high", price(t, "high", usdCny));
            ticker.addProperty("low", price(t, "low", usdCny));
            ticker.addProperty("vol", price(t, "vol", 1));
            ticker.addProperty("riseRate", t.get("degree").getAsString());
            JsonObject datas = new JsonObject();
            datas.add("ticker", ticker);
            o.addProperty("isSuc", true);
            o.add("datas", datas);
            return new StandIn.Resp(o);
        }
        if (host.equals("api.bitfinex.com")) {
            String pair = req.path.substring(req.path.lastIndexOf('/') + 1);
            // Only the coin part of the pair is used and its quote currency is ignored, so the
            // answer is always in USD. When bitfinex has no ticker for the coin, find falls back
            // to another exchange's ticker, whereas the Bitfinex pubticker answers only for pairs
            // that Bitfinex lists.
            JsonObject t = find("bitfinex", pair.substring(0, pair.length() - 3));
            if (t == null) {
                return new StandIn.Resp(400, "{\"message\":\"Unknown symbol\"}");
            }
            // The Bitfinex v1 pubticker also carries mid, bid and ask, which this stub leaves out.
            JsonObject o = new JsonObject();
            o.addProperty("last_price", price(t, "last", 1));
            o.addProperty("high", price(t, "high", 1));
            o.addProperty("low", price(t, "low", 1));
            o.addProperty("volume", price(t, "vol", 1));
            o.addProperty("timestamp", String.valueOf(StandIn.now()));
            return new StandIn.Resp(o);
        }
        // bittrex.com
        String market = req.param("market");
        // Only the part after the dash is matched, so the base currency in the market name is
        // ignored and any exchange's ticker may answer, whereas Bittrex answers only for the
        // markets it lists.
        JsonObject t = market == null ? null : find("bittrex", market.substring(market.indexOf('-') + 1));
        JsonObject o = new JsonObject();
        o.addProperty("success", t != null);
        o.addProperty("message", t != null ? "" : "INVALID_MARKET");
        if (t != null) {
            // A Bittrex market summary also has fields such as Bid, Ask, BaseVolume and TimeStamp,
            // which this stub leaves out.
            JsonObject summary = new JsonObject();
            summary.addProperty("MarketName", market.toUpperCase());
            summary.addProperty("High", t.get("high").getAsDouble());
            summary.addProperty("Low", t.get("low").getAsDouble());
            summary.addProperty("Volume", t.get("vol").getAsDouble());
            summary.addProperty("Last", t.get("last").getAsDouble());
            JsonArray result = new JsonArray();
            result.add(summary);
            o.add("result", result);
        }
        return new StandIn.Resp(o);
    }

    private static boolean signed(String query) throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && eq < pair.length() - 1) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String sign = params.remove("sign");
        params.put("secret_key", SECRET_KEY);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5)).equals(sign);
    }

    private static String alias(String coin) {
        return coin.toLowerCase().equals("bcc") ? "bch" : coin.toLowerCase();
    }

    /** The coin's ticker on that exchange, else on any exchange, else null. */
    private static JsonObject find(String exchange, String coin) {
        JsonObject any = null;
        for (JsonElement e : tickers) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("coin").getAsString().equals(alias(coin))) {
                if (t.get("exchange").getAsString().equals(exchange)) {
                    return t;
                }
                any = any == null ? t : any;
            }
        }
        return any;
    }

    private static String price(JsonObject t, String field, double rate) {
        return BigDecimal.valueOf(t.get(field).getAsDouble() * rate).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
