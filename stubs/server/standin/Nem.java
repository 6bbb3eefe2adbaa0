package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bitcoinj.core.Utils;
import org.spongycastle.crypto.digests.RIPEMD160Digest;

/**
 * Stand-in, for tests, for the NEM NIS node (port 7890): /account/get, /node/extended-info,
 * /transaction/get and /transaction/announce. Accounts (public key, balance in micro-XEM) and the
 * block height come from data/nem.json. An announced transfer (no signature check) is applied when
 * the signer can pay amount and fee, and kept under its hash (Keccak-256 of the data).
 */
class Nem {
    private static final long NEM_EPOCH = 1427587585L;
    static long height;
    static final Map<String, Long> balances = new HashMap<>();
    static final Map<String, String> publicKeys = new HashMap<>();
    static final Map<String, JsonObject> txs = new HashMap<>();

    static void load() throws IOException {
        JsonObject o = StandIn.readJson("nem.json").getAsJsonObject();
        height = o.get("height").getAsLong();
        for (JsonElement e : o.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            String address = address(Utils.HEX.decode(a.get("publicKey").getAsString()));
            balances.put(address, a.get("balance").getAsLong());
            publicKeys.put(address, a.get("publicKey").getAsString());
        }
    }

    static StandIn.Resp handle(StandIn.Req req) {
        JsonObject o = new JsonObject();
        long now = StandIn.now() - NEM_EPOCH;
        switch (req.path) {
            case "/account/get": {
                String address = req.param("address").replace("-", "").toUpperCase();
                JsonObject account = new JsonObject();
                account.addProperty("address", address);
                Long balance = balances.get(address);
                account.addProperty("balance", balance == null ? 0 : balance);
                account.addProperty("vestedBalance", balance == null ? 0 : balance);
                // Importance stays 0 and status stays LOCKED here whatever the account holds,
                // whereas NIS reports the account's real importance and harvesting state.
                account.addProperty("importance", 0);
                account.addProperty("publicKey", publicKeys.get(address));
                account.addProperty("harvestedBlocks", 0);
                o.add("account", account);
                JsonObject meta = new JsonObject();
                meta.addProperty("status", "LOCKED");
                meta.addProperty("remoteStatus", "INACTIVE");
                o.add("meta", meta);
                return new StandIn.Resp(o);
            }
            case "/node/extended-info": {
                JsonObject node = new JsonObject();
                node.addProperty("name", "stand-in");
                o.add("node", node);
                JsonObject info = new JsonObject();
                info.addProperty("currentTime", now);
                info.addProperty("application", "NEM Deploy");
                info.addProperty("version", "0.6.95-BETA");
                o.add("nisInfo", info);
                return new StandIn.Resp(o);
            }
            case "/transaction/get": {
                JsonObject tx = txs.get(req.param("hash").toLowerCase());
                if (tx == null) {
                    return new StandIn.Resp(400, "{\"timeStamp\":" + now
                            + ",\"error\":\"Not Found\",\"message\":\"Hash was not found in cache\",\"status\":400}");
                }
                return new StandIn.Resp(tx);
            }
            case "/transaction/announce":
                return announce(req.json().getAsJsonObject().get("data").getAsString());
            default:
                return new StandIn.Resp(404, "{\"error\":\"Not Found\",\"status\":404}");
        }
    }

    /** Reads a transfer: type, version, time stamp, signer, fee, deadline, recipient, amount (little endian). */
    private static StandIn.Resp announce(String data) {
        byte[] bytes = Utils.HEX.decode(data);
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        int type = b.getInt();
        // The version word is skipped here. On NIS it carries the network id, and a transaction
        // for another network is refused.
        b.getInt();
        int timeStamp = b.getInt();
        byte[] signer = new byte[b.getInt()];
        b.get(signer);
        long fee = b.getLong();
        // The deadline is only stored, and this stub never checks it, whereas NIS refuses a
        // transaction whose deadline has passed.
        int deadline = b.getInt();
        byte[] recipient = new byte[b.getInt()];
        b.get(recipient);
        long amount = b.getLong();
        String hash = Utils.HEX.encode(Eth.keccak(bytes));
        String from = address(signer);
        String to = new String(recipient, StandardCharsets.US_ASCII);
        Long balance = balances.get(from);
        JsonObject o = new JsonObject();
        o.addProperty("type", 1);
        // Only transfers (0x101) are accepted here. Other NEM transaction types, such as multisig,
        // namespace and mosaic transactions, which NIS handles, get FAILURE_UNKNOWN in this stub.
        if (type != 0x101) {
            o.addProperty("code", 5);
            o.addProperty("message", "FAILURE_UNKNOWN");
        } else if (txs.containsKey(hash)) {
            o.addProperty("code", 5);
            o.addProperty("message", "NEUTRAL");
        } else if (balance == null || balance < amount + fee) {
            o.addProperty("code", 5);
            o.addProperty("message", "FAILURE_INSUFFICIENT_BALANCE");
        } else {
            // The transfer takes effect at once and each one raises the height by one. On NIS an
            // announced transaction stays unconfirmed until a block includes it, and one block can
            // hold many transactions.
            balances.put(from, balance - amount - fee);
            balances.put(to, (balances.containsKey(to) ? balances.get(to) : 0) + amount);
            height++;
            JsonObject tx = new JsonObject();
            tx.addProperty("timeStamp", timeStamp);
            tx.addProperty("amount", amount);
            tx.addProperty("fee", fee);
            tx.addProperty("recipient", to);
            tx.addProperty("type", type);
            tx.addProperty("deadline", deadline);
            tx.addProperty("signer", Utils.HEX.encode(signer));
            JsonObject meta = new JsonObject();
            meta.addProperty("height", height);
            JsonObject hashData = new JsonObject();
            hashData.addProperty("data", hash);
            meta.add("hash", hashData);
            JsonObject record = new JsonObject();
            record.add("meta", meta);
            record.add("transaction", tx);
            txs.put(hash, record);
            o.addProperty("code", 1);
            o.addProperty("message", "SUCCESS");
            JsonObject transactionHash = new JsonObject();
            transactionHash.addProperty("data", hash);
            o.add("transactionHash", transactionHash);
        }
        return new StandIn.Resp(o);
    }

    /** Main-net address of a public key: base32 of 0x68 + RIPEMD-160(Keccak-256(key)) + checksum. */
    static String address(byte[] publicKey) {
        RIPEMD160Digest ripemd = new RIPEMD160Digest();
        byte[] sha3 = Eth.keccak(publicKey);
        ripemd.update(sha3, 0, sha3.length);
        byte[] versioned = new byte[25];
        versioned[0] = 0x68;
        ripemd.doFinal(versioned, 1);
        System.arraycopy(Eth.keccak(Arrays.copyOf(versioned, 21)), 0, versioned, 21, 4);
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder s = new StringBuilder();
        for (int bit = 0; bit < versioned.length * 8; bit += 5) {
            int v = 0;
            for (int k = 0; k < 5; k++) {
                v = (v << 1) | ((versioned[(bit + k) / 8] >> (7 - (bit + k) % 8)) & 1);
            }
            s.append(alphabet.charAt(v));
        }
        return s.toString();
    }
}
