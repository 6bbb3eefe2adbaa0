package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Utils;
import org.spongycastle.crypto.digests.SHA3Digest;

/**
 * Stand-in, for tests, for the Ethereum and Ethereum Classic JSON-RPC nodes (hosts eth* and etc*).
 * Accounts (balance, nonce, and the private keys tests sign with) and ERC-20 balances per contract
 * come from data/eth.json. eth_sendRawTransaction decodes the signed transaction, recovers its
 * sender, checks chain id, nonce and funds, applies it (an ERC-20 transfer moves tokens) and mines
 * it in a block of its own, where the transaction, receipt and block look-ups then find it.
 */
class Eth {
    static final Map<String, Chain> chains = new HashMap<>();

    static class Chain {
        long chainId;
        long height;
        BigInteger gasPrice;
        Map<String, BigInteger> balances = new HashMap<>();
        Map<String, BigInteger> nonces = new HashMap<>();
        Map<String, Map<String, BigInteger>> tokens = new HashMap<>();
        Map<String, Integer> decimals = new HashMap<>();
        Map<String, JsonObject> txs = new HashMap<>();
        Map<String, JsonObject> receipts = new HashMap<>();
        Map<String, JsonObject> blocks = new HashMap<>();
    }

    static void load() throws IOException {
        for (JsonElement e : StandIn.readJson("eth.json").getAsJsonObject().getAsJsonArray("chains")) {
            JsonObject o = e.getAsJsonObject();
            Chain c = new Chain();
            c.chainId = o.get("chainId").getAsLong();
            c.height = o.get("height").getAsLong();
            c.gasPrice = new BigInteger(o.get("gasPrice").getAsString());
            for (JsonElement a : o.getAsJsonArray("accounts")) {
                JsonObject account = a.getAsJsonObject();
                String address = account.get("address").getAsString().toLowerCase();
                c.balances.put(address, new BigInteger(account.get("balance").getAsString()));
                c.nonces.put(address, BigInteger.valueOf(account.get("nonce").getAsLong()));
            }
            for (JsonElement t : o.getAsJsonArray("tokens")) {
                JsonObject token = t.getAsJsonObject();
                String contract = token.get("contract").getAsString().toLowerCase();
                Map<String, BigInteger> holders = new HashMap<>();
                for (Map.Entry<String, JsonElement> h : token.getAsJsonObject("balances").entrySet()) {
                    holders.put(h.getKey().toLowerCase(), new BigInteger(h.getValue().getAsString()));
                }
                c.tokens.put(contract, holders);
                c.decimals.put(contract, token.get("decimals").getAsInt());
            }
            chains.put(o.get("name").getAsString(), c);
        }
    }

    static StandIn.Resp handle(StandIn.Req req) {
        Chain c = chains.get(req.host.startsWith("etc") ? "ETC" : "ETH");
        JsonObject call = req.json().getAsJsonObject();
        JsonArray params = call.has("params") ? call.getAsJsonArray("params") : new JsonArray();
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", call.get("id"));
        try {
            reply.add("result", call(c, call.get("method").getAsString(), params));
        } catch (IllegalArgumentException e) {
            JsonObject error = new JsonObject();
            error.addProperty("code", -32000);
            error.addProperty("message", e.getMessage());
            reply.add("error", error);
        }
        return new StandIn.Resp(reply);
    }

    private static JsonElement call(Chain c, String method, JsonArray params) {
        switch (method) {
            case "eth_gasPrice":
                return hex(c.gasPrice);
            case "eth_blockNumber":
                if (params.size() > 0) {
                    throw new IllegalArgumentException("too many arguments, want at most 0");
                }
                return hex(BigInteger.valueOf(c.height));
            case "eth_getBalance":
                // Any block argument is ignored in this stub, so the balance and the count below
                // always come from the current state, unlike a node, which answers for the block
                // that is asked for.
                return hex(get(c.balances, params.get(0).getAsString()));
            case "eth_getTransactionCount":
                return hex(get(c.nonces, params.get(0).getAsString()));
            case "eth_call":
                JsonObject tx = params.get(0).getAsJsonObject();
                String contract = tx.get("to").getAsString().toLowerCase();
                String data = tx.get("data").getAsString().replace("0x", "");
                // No contract code runs in this stub: only the balanceOf and decimals selectors of
                // a listed token get an answer, and everything else gets 0x, where a node would
                // execute the contract.
                if (!c.tokens.containsKey(contract)) {
                    return new JsonPrimitive("0x");
                }
                if (data.startsWith("70a08231")) {
                    return word(get(c.tokens.get(contract), "0x" + data.substring(32, 72)));
                }
                if (data.startsWith("313ce567")) {
                    return word(BigInteger.valueOf(c.decimals.get(contract)));
                }
                return new JsonPrimitive("0x");
            case "eth_getTransactionByHash":
                return orNull(c.txs.get(params.get(0).getAsString().toLowerCase()));
            case "eth_getTransactionReceipt":
                return orNull(c.receipts.get(params.get(0).getAsString().toLowerCase()));
            case "eth_getBlockByHash":
                return orNull(c.blocks.get(params.get(0).getAsString().toLowerCase()));
            case "eth_sendRawTransaction":
                return new JsonPrimitive(send(c, Utils.HEX.decode(params.get(0).getAsString().replace("0x", ""))));
            default:
                throw new IllegalArgumentException("the method " + method + " does not exist/is not available");
        }
    }

    private static String send(Chain c, byte[] raw) {
        List<byte[]> f = decodeList(raw);
        BigInteger nonce = num(f.get(0));
        BigInteger gasPrice = num(f.get(1));
        BigInteger gas = num(f.get(2));
        String to = "0x" + Utils.HEX.encode(f.get(3));
        BigInteger value = num(f.get(4));
        byte[] data = f.get(5);
        BigInteger v = num(f.get(6));
        List<byte[]> signed = new ArrayList<>(f.subList(0, 6));
        int recId;
        if (v.longValue() >= 35) {
            long chainId = (v.longValue() - 35) / 2;
            if (chainId != c.chainId) {
                throw new IllegalArgumentException("invalid chain id for signer");
            }
            recId = (int) ((v.longValue() - 35) % 2);
            byte[] id = BigInteger.valueOf(chainId).toByteArray();
            signed.add(id[0] == 0 ? Arrays.copyOfRange(id, 1, id.length) : id);
            signed.add(new byte[0]);
            signed.add(new byte[0]);
        } else {
            recId = v.intValue() - 27;
        }
        ECKey key = ECKey.recoverFromSignature(recId, new ECKey.ECDSASignature(num(f.get(7)), num(f.get(8))),
                Sha256Hash.wrap(keccak(encodeList(signed))), false);
        if (key == null) {
            throw new IllegalArgumentException("invalid sender");
        }
        byte[] pub = key.getPubKey();
        String from = "0x" + Utils.HEX.encode(Arrays.copyOfRange(keccak(Arrays.copyOfRange(pub, 1, 65)), 12, 32));
        String hash = "0x" + Utils.HEX.encode(keccak(raw));
        if (c.txs.containsKey(hash)) {
            throw new IllegalArgumentException("known transaction: " + hash.substring(2));
        }
        int cmp = nonce.compareTo(get(c.nonces, from));
        if (cmp != 0) {
            throw new IllegalArgumentException(cmp < 0 ? "nonce too low" : "nonce too high");
        }
        // Gas used is only the intrinsic cost, 21000 plus 4 per zero and 68 per non-zero data
        // byte. No execution gas is added, unlike a node running a token contract, so a transfer
        // with 68 data bytes costs 21000 plus the byte costs and nothing more.
        long gasUsed = 21000;
        for (byte b : data) {
            gasUsed += b == 0 ? 4 : 68;
        }
        if (gas.longValue() < gasUsed) {
            throw new IllegalArgumentException("intrinsic gas too low");
        }
        if (get(c.balances, from).compareTo(value.add(gas.multiply(gasPrice))) < 0) {
            throw new IllegalArgumentException("insufficient funds for gas * price + value");
        }
        BigInteger cost = value.add(gasPrice.multiply(BigInteger.valueOf(gasUsed)));
        c.balances.put(from, get(c.balances, from).subtract(cost));
        c.balances.put(to, get(c.balances, to).add(value));
        c.nonces.put(from, nonce.add(BigInteger.ONE));
        boolean ok = true;
        Map<String, BigInteger> holders = c.tokens.get(to);
        String input = Utils.HEX.encode(data);
        if (holders != null && input.startsWith("a9059cbb") && input.length() >= 136) {
            String receiver = "0x" + input.substring(32, 72);
            BigInteger amount = new BigInteger(input.substring(72, 136), 16);
            ok = get(holders, from).compareTo(amount) >= 0;
            if (ok) {
                holders.put(from, get(holders, from).subtract(amount));
                holders.put(receiver, get(holders, receiver).add(amount));
            }
        }
        c.height++;
        String blockHash = "0x" + Utils.HEX.encode(keccak((c.chainId + " block " + c.height).getBytes(StandardCharsets.UTF_8)));
        // The block carries only its number, hash, timestamp and transaction hashes, and the hash
        // is Keccak of the chain id, the word block and the height, not of a block header as on a
        // node.
        JsonObject block = new JsonObject();
        block.addProperty("number", hexString(BigInteger.valueOf(c.height)));
        block.addProperty("hash", blockHash);
        block.addProperty("timestamp", hexString(BigInteger.valueOf(StandIn.now())));
        JsonArray blockTxs = new JsonArray();
        blockTxs.add(hash);
        block.add("transactions", blockTxs);
        c.blocks.put(blockHash, block);
        JsonObject tx = new JsonObject();
        tx.addProperty("hash", hash);
        tx.addProperty("nonce", hexString(nonce));
        tx.addProperty("blockHash", blockHash);
        tx.addProperty("blockNumber", hexString(BigInteger.valueOf(c.height)));
        tx.addProperty("transactionIndex", "0x0");
        tx.addProperty("from", from);
        tx.addProperty("to", to);
        tx.addProperty("value", hexString(value));
        tx.addProperty("gas", hexString(gas));
        tx.addProperty("gasPrice", hexString(gasPrice));
        tx.addProperty("input", "0x" + input);
        c.txs.put(hash, tx);
        JsonObject receipt = new JsonObject();
        receipt.addProperty("transactionHash", hash);
        receipt.addProperty("blockHash", blockHash);
        receipt.addProperty("blockNumber", hexString(BigInteger.valueOf(c.height)));
        receipt.addProperty("from", from);
        receipt.addProperty("to", to);
        receipt.addProperty("gasUsed", hexString(BigInteger.valueOf(gasUsed)));
        receipt.addProperty("cumulativeGasUsed", hexString(BigInteger.valueOf(gasUsed)));
        receipt.addProperty("status", ok ? "0x1" : "0x0");
        // Logs stay empty even for a token transfer, where a node's receipt would carry the token
        // contract's Transfer event.
        receipt.add("logs", new JsonArray());
        c.receipts.put(hash, receipt);
        return hash;
    }

    private static BigInteger get(Map<String, BigInteger> map, String address) {
        BigInteger v = map.get(address.toLowerCase());
        return v == null ? BigInteger.ZERO : v;
    }

    private static JsonElement orNull(JsonObject o) {
        return o == null ? JsonNull.INSTANCE : o;
    }

    private static String hexString(BigInteger n) {
        return "0x" + n.toString(16);
    }

    private static JsonPrimitive hex(BigInteger n) {
        return new JsonPrimitive(hexString(n));
    }

    private static JsonPrimitive word(BigInteger n) {
        return new JsonPrimitive("0x" + String.format("%64s", n.toString(16)).replace(' ', '0'));
    }

    private static BigInteger num(byte[] b) {
        return new BigInteger(1, b);
    }

    static byte[] keccak(byte[] in) {
        SHA3Digest d = new SHA3Digest(256);
        d.update(in, 0, in.length);
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    // ---- RLP: a list of byte strings, the shape of a transaction ----

    private static List<byte[]> decodeList(byte[] raw) {
        int[] pos = {0};
        int end = header(raw, pos) + pos[0];
        List<byte[]> items = new ArrayList<>();
        while (pos[0] < end) {
            if ((raw[pos[0]] & 0xff) < 0x80) {
                items.add(new byte[]{raw[pos[0]++]});
            } else {
                int len = header(raw, pos);
                items.add(Arrays.copyOfRange(raw, pos[0], pos[0] + len));
                pos[0] += len;
            }
        }
        return items;
    }

    /** Reads a string or list header at pos[0], moves past it, and returns the payload length. */
    private static int header(byte[] raw, int[] pos) {
        int p = raw[pos[0]++] & 0xff;
        int base = p >= 0xc0 ? 0xc0 : 0x80;
        if (p - base <= 55) {
            return p - base;
        }
        int len = 0;
        for (int i = 0; i < p - base - 55; i++) {
            len = (len << 8) | (raw[pos[0]++] & 0xff);
        }
        return len;
    }

    private static byte[] encodeList(List<byte[]> items) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (byte[] b : items) {
            if (b.length == 1 && (b[0] & 0xff) < 0x80) {
                payload.write(b[0]);
            } else {
                writeHeader(payload, 0x80, b.length);
                payload.write(b, 0, b.length);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeHeader(out, 0xc0, payload.size());
        byte[] p = payload.toByteArray();
        out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private static void writeHeader(ByteArrayOutputStream out, int base, int len) {
        if (len <= 55) {
            out.write(base + len);
            return;
        }
        byte[] l = BigInteger.valueOf(len).toByteArray();
        int start = l[0] == 0 ? 1 : 0;
        out.write(base + 55 + l.length - start);
        out.write(l, start, l.length - start);
    }
}
