/*
 * Keeps a per-coin ledger of raw transactions and answers both line-based Stratum JSON-RPC
 * sessions and explorer HTTP requests from it. load() fills the ledger and must run before
 * session, which reads hosts; broadcast() grows it. Addresses come from output scripts and each
 * coin's version bytes, and spentBy records which ledger transaction spends each outpoint. Unspent
 * lists, history, fees and confirmations are recomputed from the ledger on every request. session
 * holds StandIn.LOCK while it picks the coin and while each call runs.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.Transaction;
import org.bitcoinj.core.TransactionInput;
import org.bitcoinj.core.TransactionOutPoint;
import org.bitcoinj.core.TransactionOutput;
import org.bitcoinj.core.Utils;
import org.bitcoinj.core.VersionedChecksummedBytes;
import org.bitcoinj.params.MainNetParams;
import org.bitcoinj.script.Script;

/**
 * Stand-in, for tests, for the Stratum (Electrum) nodes of the Bitcoin-family coins, and for the
 * block explorers read from the same chains (chain.so, blockr.io, block.cc, zcha.in, the ICS node's
 * HTTP API). The ledger (per coin: tip height, address versions, keys with their WIFs, raw
 * transactions with height and time) is data/stratum.json; a broadcast that spends known unspent
 * outputs with valid signatures joins it as a mempool transaction (height 0).
 * The coin of a Stratum connection is the one the file's "hosts" names for its host:port or host,
 * else the first label of its host name without digits ("btc1.wallet-nodes.example" is BTC); a
 * coin not in the file has an empty ledger.
 */
class Stratum {
    static final NetworkParameters PARAMS = MainNetParams.get();
    static final Map<String, Coin> coins = new LinkedHashMap<>();
    static JsonObject hosts;

    static class Coin {
        String symbol;
        int p2pkh = -1;
        int p2sh = -1;
        int height;
        long time;
        double minFee = 0.0001;
        Map<String, Tx> txs = new LinkedHashMap<>();
        Map<String, String> spentBy = new HashMap<>();
    }

    static class Tx {
        Transaction tx;
        String hex;
        int height;
        long time;
    }

    static void load() throws IOException {
        JsonObject file = StandIn.readJson("stratum.json").getAsJsonObject();
        hosts = file.getAsJsonObject("hosts");
        for (JsonElement e : file.getAsJsonArray("coins")) {
            JsonObject o = e.getAsJsonObject();
            Coin c = coin(o.get("symbol").getAsString());
            c.p2pkh = o.get("p2pkh").getAsInt();
            c.p2sh = o.get("p2sh").getAsInt();
            c.height = o.get("height").getAsInt();
            c.time = o.get("time").getAsLong();
            c.minFee = o.get("minFee").getAsDouble();
            for (JsonElement t : o.getAsJsonArray("txs")) {
                JsonObject tx = t.getAsJsonObject();
                add(c, tx.get("hex").getAsString(), tx.get("height").getAsInt(), tx.get("time").getAsLong());
            }
        }
    }

    static Coin coin(String symbol) {
        Coin c = coins.get(symbol.toUpperCase());
        if (c == null) {
            c = new Coin();
            c.symbol = symbol.toUpperCase();
            coins.put(c.symbol, c);
        }
        return c;
    }

    private static Tx add(Coin c, String hex, int height, long time) {
        Tx t = new Tx();
        t.tx = new Transaction(PARAMS, Utils.HEX.decode(hex));
        t.hex = hex;
        t.height = height;
        t.time = time;
        c.txs.put(t.tx.getHashAsString(), t);
        if (!t.tx.isCoinBase()) {
            for (TransactionInput in : t.tx.getInputs()) {
                c.spentBy.put(key(in.getOutpoint()), t.tx.getHashAsString());
            }
        }
        return t;
    }

    private static String key(TransactionOutPoint op) {
        return op.getHash() + ":" + op.getIndex();
    }

    static String address(Coin c, Script script) {
        try {
            if (script.isSentToAddress()) {
                return new VersionedChecksummedBytes(c.p2pkh, script.getPubKeyHash()) { }.toString();
            }
            if (script.isPayToScriptHash()) {
                return new VersionedChecksummedBytes(c.p2sh, script.getPubKeyHash()) { }.toString();
            }
            if (script.isSentToRawPubKey()) {
                return new VersionedChecksummedBytes(c.p2pkh, Utils.sha256hash160(script.getPubKey())) { }.toString();
            }
        } catch (Exception ignored) {
            // not an address script
        }
        return "";
    }

    /** The output a ledger input spends, or null (coinbase or unknown). */
    private static TransactionOutput spent(Coin c, TransactionInput in) {
        Tx prev = c.txs.get(in.getOutpoint().getHash().toString());
        if (in.isCoinBase() || prev == null || in.getOutpoint().getIndex() >= prev.tx.getOutputs().size()) {
            return null;
        }
        return prev.tx.getOutput((int) in.getOutpoint().getIndex());
    }

    private static boolean touches(Coin c, Tx t, String address) {
        for (TransactionOutput out : t.tx.getOutputs()) {
            if (address.equals(address(c, out.getScriptPubKey()))) {
                return true;
            }
        }
        for (TransactionInput in : t.tx.getInputs()) {
            TransactionOutput out = spent(c, in);
            if (out != null && address.equals(address(c, out.getScriptPubKey()))) {
                return true;
            }
        }
        return false;
    }

    private static long fee(Coin c, Tx t) {
        if (t.tx.isCoinBase()) {
            return 0;
        }
        long fee = 0;
        for (TransactionInput in : t.tx.getInputs()) {
            TransactionOutput out = spent(c, in);
            fee += out == null ? 0 : out.getValue().value;
        }
        for (TransactionOutput out : t.tx.getOutputs()) {
            fee -= out.getValue().value;
        }
        return fee;
    }

    /** Confirmed outputs to the address that no confirmed transaction spends (mempool spends are get_mempool's). */
    private static JsonArray unspent(Coin c, String address, boolean withScript) {
        JsonArray list = new JsonArray();
        for (Tx t : c.txs.values()) {
            for (TransactionOutput out : t.tx.getOutputs()) {
                String spender = c.spentBy.get(key(out.getOutPointFor()));
                if (t.height > 0 && address.equals(address(c, out.getScriptPubKey()))
                        && (spender == null || c.txs.get(spender).height == 0)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("tx_hash", t.tx.getHashAsString());
                    o.addProperty("tx_pos", out.getIndex());
                    o.addProperty("height", t.height);
                    o.addProperty("value", out.getValue().value);
                    if (withScript) {
                        o.addProperty("script", Utils.HEX.encode(out.getScriptBytes()));
                    }
                    list.add(o);
                }
            }
        }
        return list;
    }

    /**
     * Any block-count argument the client sends is ignored. The result is the ledger's average fee
     * per kB, but never below minFee, whereas an Electrum server estimates for the confirmation
     * target it is given.
     */
    private static double estimateFee(Coin c) {
        long fees = 0;
        long bytes = 0;
        for (Tx t : c.txs.values()) {
            if (!t.tx.isCoinBase()) {
                fees += fee(c, t);
                bytes += t.hex.length() / 2;
            }
        }
        if (bytes == 0) {
            return c.minFee;
        }
        double perKb = BigDecimal.valueOf(fees * 1000 / bytes, 8).doubleValue();
        return Math.max(perKb, c.minFee);
    }

    /** The txid, or the refusal as an Electrum server words it (the app looks for "rejected"). */
    static String broadcast(Coin c, String hex) {
        // Checks only decoding, duplicates, coinbase, known inputs, double spends, signatures and
        // that outputs do not exceed inputs, so a zero-fee transaction is accepted here; Bitcoin
        // nodes also refuse transactions below their minimum relay fee or outside their
        // standardness rules.
        Transaction tx;
        try {
            tx = new Transaction(PARAMS, Utils.HEX.decode(hex));
        } catch (Exception e) {
            return reject("TX decode failed");
        }
        if (c.txs.containsKey(tx.getHashAsString())) {
            return reject("txn-already-known");
        }
        if (tx.isCoinBase()) {
            return reject("coinbase");
        }
        long value = 0;
        for (TransactionInput in : tx.getInputs()) {
            TransactionOutput out = spent(c, in);
            if (out == null) {
                return reject("Missing inputs");
            }
            if (c.spentBy.containsKey(key(in.getOutpoint()))) {
                return reject("txn-mempool-conflict");
            }
            try {
                in.verify(out);
            } catch (Exception e) {
                return reject("mandatory-script-verify-flag-failed");
            }
            value += out.getValue().value;
        }
        for (TransactionOutput out : tx.getOutputs()) {
            value -= out.getValue().value;
        }
        if (value < 0) {
            return reject("bad-txns-in-belowout");
        }
        return add(c, hex, 0, StandIn.now()).tx.getHashAsString();
    }

    private static String reject(String why) {
        return "the transaction was rejected by network rules.\n\n" + why;
    }

    /** One Stratum connection: a JSON-RPC object per line each way. */
    static void session(String host, int port, InputStream in, OutputStream out) throws IOException {
        JsonElement mapped = hosts.has(host + ":" + port) ? hosts.get(host + ":" + port) : hosts.get(host);
        Coin c;
        synchronized (StandIn.LOCK) {
            c = coin(mapped != null ? mapped.getAsString() : host.split("\\.")[0].replaceAll("[0-9]", ""));
        }
        String line;
        while ((line = StandIn.readLine(in)) != null) {
            if (line.trim().isEmpty()) {
                continue;
            }
            JsonObject req = JsonParser.parseString(line).getAsJsonObject();
            JsonObject reply = new JsonObject();
            reply.add("id", req.get("id"));
            JsonElement p = req.get("params");
            JsonArray params = new JsonArray();
            if (p != null && p.isJsonArray()) {
                params = p.getAsJsonArray();
            } else if (p != null && !p.isJsonNull()) {
                params.add(p);
            }
            try {
                synchronized (StandIn.LOCK) {
                    reply.add("result", call(c, req.get("method").getAsString(), params));
                }
            } catch (Exception e) {
                JsonObject error = new JsonObject();
                error.addProperty("code", 1);
                error.addProperty("message", e.getMessage());
                reply.add("error", error);
            }
            out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    private static JsonElement call(Coin c, String method, JsonArray params) {
        switch (method) {
            // Returns a fixed software/protocol pair and ignores the client's arguments; an
            // Electrum server answers with its own software name and the negotiated protocol
            // version.
            case "server.version":
                JsonArray version = new JsonArray();
                version.add("stand-in");
                version.add("1.0");
                return version;
            case "server.ping":
                return JsonNull.INSTANCE;
            case "blockchain.numblocks.subscribe":
                return new JsonPrimitive(c.height);
            // Only height and timestamp are sent, not the full block header that an Electrum
            // server returns.
            case "blockchain.headers.subscribe":
                JsonObject header = new JsonObject();
                header.addProperty("block_height", c.height);
                header.addProperty("timestamp", c.time);
                return header;
            case "blockchain.estimatefee":
                return new JsonPrimitive(estimateFee(c));
            case "blockchain.address.listunspent":
                return unspent(c, params.get(0).getAsString(), false);
            case "blockchain.address.script.listunspent":
                return unspent(c, params.get(0).getAsString(), true);
            case "blockchain.address.get_mempool":
            case "blockchain.address.get_history":
                boolean mempool = method.endsWith("mempool");
                JsonArray list = new JsonArray();
                for (Tx t : c.txs.values()) {
                    if ((!mempool || t.height == 0) && touches(c, t, params.get(0).getAsString())) {
                        JsonObject o = new JsonObject();
                        o.addProperty("tx_hash", t.tx.getHashAsString());
                        o.addProperty("height", t.height);
                        list.add(o);
                    }
                }
                return list;
            case "blockchain.address.get_tx_height":
                JsonArray heights = new JsonArray();
                Tx t = c.txs.get(params.get(1).getAsString());
                if (t != null && touches(c, t, params.get(0).getAsString())) {
                    JsonObject o = new JsonObject();
                    o.addProperty("height", t.height);
                    o.addProperty("diff", t.height > 0 ? c.height - t.height + 1 : 0);
                    o.addProperty("timestamp", t.time);
                    heights.add(o);
                }
                return heights;
            case "blockchain.transaction.get":
                // A verbose argument, if given, is ignored and raw hex always comes back, unlike
                // Electrum servers, which can return a decoded transaction.
                Tx tx = c.txs.get(params.get(0).getAsString());
                if (tx == null) {
                    throw new IllegalArgumentException("No such mempool or blockchain transaction");
                }
                return new JsonPrimitive(tx.hex);
            case "blockchain.transaction.broadcast":
                return new JsonPrimitive(broadcast(c, params.get(0).getAsString()));
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
    }

    // ---- block explorers (HTTP) ----

    static StandIn.Resp explorer(StandIn.Req req) {
        String host = req.host;
        String[] path = req.path.split("/");
        String last = path[path.length - 1];
        if (req.method.equals("POST")) {
            String symbol = host.equals("chain.so") ? last : host.startsWith("icochain") ? "ICS" : host.split("\\.")[0];
            String hex = req.param(host.equals("chain.so") ? "tx_hex" : "hex");
            String result = broadcast(coin(symbol), hex == null ? "" : hex);
            boolean ok = !result.contains("rejected");
            JsonObject o = new JsonObject();
            o.addProperty("status", ok ? "success" : "fail");
            o.addProperty("code", ok ? 200 : 400);
            if (host.equals("chain.so")) {
                JsonObject data = new JsonObject();
                data.addProperty("network", symbol.toUpperCase());
                data.addProperty(ok ? "txid" : "tx_hex", result);
                o.add("data", data);
            } else {
                o.addProperty("data", result);
            }
            return new StandIn.Resp(o);
        }
        String txid = host.equals("hk.block.cc") ? req.param("str").trim() : last;
        Coin c = null;
        Tx t = null;
        for (Coin each : coins.values()) {
            if (each.txs.containsKey(txid)) {
                c = each;
                t = each.txs.get(txid);
            }
        }
        if (t == null) {
            return new StandIn.Resp(404, "{\"status\":\"fail\",\"code\":404,\"data\":{\"txid\":\"Transaction not found\"}}");
        }
        List<String[]> ins = new ArrayList<>();
        for (TransactionInput in : t.tx.getInputs()) {
            TransactionOutput out = spent(c, in);
            if (out != null) {
                ins.add(new String[]{address(c, out.getScriptPubKey()), coins(out.getValue().value)});
            }
        }
        List<String[]> outs = new ArrayList<>();
        for (TransactionOutput out : t.tx.getOutputs()) {
            outs.add(new String[]{address(c, out.getScriptPubKey()), coins(out.getValue().value)});
        }
        int confirmations = t.height > 0 ? c.height - t.height + 1 : 0;
        String fee = coins(fee(c, t));
        JsonObject data = new JsonObject();
        if (host.equals("chain.so")) {
            data.addProperty("network", c.symbol);
            data.addProperty("txid", txid);
            data.addProperty("confirmations", confirmations);
            data.addProperty("time", t.time);
            data.add("inputs", entries(ins, "input_no", "value", null, false));
            data.add("outputs", entries(outs, "output_no", "value", null, false));
            data.addProperty("fee", fee);
            data.addProperty("tx_hex", t.hex);
            return success(data);
        }
        if (host.endsWith(".blockr.io")) {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            data.addProperty("tx", txid);
            data.addProperty("block", t.height);
            data.addProperty("confirmations", confirmations);
            data.addProperty("time_utc", utc.format(new Date(t.time * 1000)));
            data.add("vins", entries(ins, "n", "amount", null, true));
            data.add("vouts", entries(outs, "n", "amount", null, false));
            data.addProperty("fee", fee);
            return success(data);
        }
        if (host.startsWith("icochain")) {
            data.addProperty("txid", txid);
            data.addProperty("confirmations", confirmations);
            data.addProperty("time", t.time);
            data.add("vins", entries(ins, "n", "amount", c.symbol, false));
            data.add("vouts", entries(outs, "n", "amount", c.symbol, false));
            return success(data);
        }
        if (host.equals("hk.block.cc")) {
            data.addProperty("txid", txid);
            data.addProperty("confirmations", confirmations);
            data.addProperty("time", t.time);
            data.add("inputs", entries(ins, "n", "value", null, false));
            data.add("outputs", entries(outs, "n", "value", null, false));
            data.addProperty("fee", fee);
            data.addProperty("detail_url", "https://hk.block.cc/" + c.symbol.toLowerCase() + "/tx/" + txid);
            JsonArray list = new JsonArray();
            list.add(data);
            JsonObject wrap = new JsonObject();
            wrap.add("data", list);
            return success(wrap);
        }
        // api.zcha.in
        JsonObject zec = new JsonObject();
        zec.addProperty("code", 200);
        zec.addProperty("hash", txid);
        zec.addProperty("blockHeight", t.height);
        zec.addProperty("timestamp", t.time);
        zec.add("vin", vouts(ins, true));
        zec.add("vout", vouts(outs, false));
        zec.addProperty("fee", Double.parseDouble(fee));
        return new StandIn.Resp(zec);
    }

    private static StandIn.Resp success(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("code", 200);
        o.add("data", data);
        return new StandIn.Resp(o);
    }

    private static String coins(long satoshi) {
        return BigDecimal.valueOf(satoshi, 8).toPlainString();
    }

    private static JsonArray entries(List<String[]> list, String indexName, String valueName, String unit,
                                     boolean negative) {
        JsonArray array = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty(indexName, i);
            o.addProperty("address", list.get(i)[0]);
            o.addProperty(valueName, (negative ? "-" : "") + list.get(i)[1]);
            if (unit != null) {
                o.addProperty("unit", unit);
            }
            array.add(o);
        }
        return array;
    }

    private static JsonArray vouts(List<String[]> list, boolean retrieved) {
        JsonArray array = new JsonArray();
        for (String[] e : list) {
            JsonObject out = new JsonObject();
            out.addProperty("value", Double.parseDouble(e[1]));
            JsonObject script = new JsonObject();
            JsonArray addresses = new JsonArray();
            addresses.add(e[0]);
            script.add("addresses", addresses);
            out.add("scriptPubKey", script);
            if (retrieved) {
                JsonObject in = new JsonObject();
                in.add("retrievedVout", out);
                array.add(in);
            } else {
                array.add(out);
            }
        }
        return array;
    }
}
