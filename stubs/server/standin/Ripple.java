package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.bitcoinj.core.Base58;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Utils;

/**
 * Stand-in, for tests, for the Ripple node (rippled JSON-RPC at s1.ripple.com: account_info,
 * submit) and the Ripple data API (data.ripple.com/v2/transactions/{hash}). Accounts (address,
 * balance in drops, sequence) and the ledger index come from data/ripple.json. submit reads the
 * fields of a binary Payment blob (no signature check), checks sequence and funds, applies it and
 * keeps it under its hash (SHA-512Half of "TXN\0" + blob).
 */
class Ripple {
    private static final String ALPHABET = "rpshnaf39wBUDNEGHJKLM4PQRST7VWXYZ2bcdeCg65jkm8oFqi1tuvAxyz";
    private static final String BITCOIN = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    /**
     * This is a fixed base reserve of 20 XRP in drops. On rippled the reserve is set by the
     * network and also grows with the account's owner count, which this stub always reports as 0.
     */
    private static final long RESERVE = 20000000;
    static long ledgerIndex;
    static final Map<String, long[]> accounts = new HashMap<>(); // address -> {balance, sequence}
    static final Map<String, JsonObject> txs = new HashMap<>();

    static void load() throws IOException {
        JsonObject o = StandIn.readJson("ripple.json").getAsJsonObject();
        ledgerIndex = o.get("ledger_index").getAsLong();
        for (JsonElement e : o.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("balance")) {
                continue; // a key whose account is not activated
            }
            accounts.put(a.get("address").getAsString(),
                    new long[]{a.get("balance").getAsLong(), a.get("sequence").getAsLong()});
        }
    }

    static StandIn.Resp handle(StandIn.Req req) throws Exception {
        if (req.host.startsWith("data.")) {
            JsonObject tx = txs.get(req.path.substring(req.path.lastIndexOf('/') + 1).toUpperCase());
            if (tx == null) {
                return new StandIn.Resp(404, "{\"result\":\"error\",\"message\":\"transaction not found\"}");
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", "success");
            o.add("transaction", tx);
            return new StandIn.Resp(o);
        }
        JsonObject call = req.json().getAsJsonObject();
        JsonObject params = call.getAsJsonArray("params").get(0).getAsJsonObject();
        JsonObject result = new JsonObject();
        if (call.get("method").getAsString().equals("account_info")) {
            String address = params.get("account").getAsString();
            long[] account = accounts.get(address);
            result.addProperty("ledger_index", ledgerIndex);
            result.addProperty("validated", true);
            if (account == null) {
                result.addProperty("account", address);
                result.addProperty("error", "actNotFound");
                result.addProperty("error_code", 19);
                result.addProperty("error_message", "Account not found.");
                result.addProperty("status", "error");
            } else {
                JsonObject data = new JsonObject();
                data.addProperty("Account", address);
                data.addProperty("Balance", String.valueOf(account[0]));
                data.addProperty("Flags", 0);
                data.addProperty("LedgerEntryType", "AccountRoot");
                data.addProperty("OwnerCount", 0);
                data.addProperty("Sequence", account[1]);
                result.add("account_data", data);
                result.addProperty("status", "success");
            }
        } else {
            submit(params.get("tx_blob").getAsString(), result);
        }
        JsonObject o = new JsonObject();
        o.add("result", result);
        return new StandIn.Resp(o);
    }

    /**
     * Every blob is treated as a Payment whatever its TransactionType. Fields other than Account,
     * Destination, Amount, Fee and Sequence have no effect here, whereas rippled applies each
     * transaction type by its own rules.
     */
    private static void submit(String blob, JsonObject result) throws Exception {
        byte[] bytes = Utils.HEX.decode(blob.toLowerCase());
        JsonObject tx = parse(bytes);
        MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
        sha512.update(new byte[]{'T', 'X', 'N', 0});
        String hash = Utils.HEX.encode(Arrays.copyOf(sha512.digest(bytes), 32)).toUpperCase();
        tx.addProperty("hash", hash);
        long[] from = accounts.get(tx.get("Account").getAsString());
        long[] to = accounts.get(tx.get("Destination").getAsString());
        long amount = tx.get("Amount").getAsLong();
        long fee = tx.get("Fee").getAsLong();
        long sequence = tx.get("Sequence").getAsLong();
        String code;
        int number;
        String message;
        if (txs.containsKey(hash)) {
            code = "tefALREADY";
            number = -198;
            message = "The exact transaction was already in this ledger.";
        } else if (from == null) {
            code = "terNO_ACCOUNT";
            number = -96;
            message = "The source account does not exist.";
        } else if (sequence < from[1]) {
            code = "tefPAST_SEQ";
            number = -190;
            message = "This sequence number has already passed.";
        } else if (sequence > from[1]) {
            code = "terPRE_SEQ";
            number = -92;
            message = "Missing/inapplicable prior transaction.";
        } else if (from[0] - RESERVE < amount + fee) {
            code = "tecUNFUNDED_PAYMENT";
            number = 104;
            message = "Insufficient XRP balance to send.";
        } else if (to == null && amount < RESERVE) {
            code = "tecNO_DST_INSUF_XRP";
            number = 125;
            message = "Destination does not exist. Too little XRP sent to create it.";
        } else {
            code = "tesSUCCESS";
            number = 0;
            message = "The transaction was applied. Only final in a validated ledger.";
            if (to == null) {
                to = new long[]{0, 1};
                accounts.put(tx.get("Destination").getAsString(), to);
            }
            from[0] -= amount + fee;
            from[1]++;
            to[0] += amount;
            // Each applied transaction moves the ledger index on by one and is recorded as final
            // at once, whereas rippled gathers many transactions into each ledger and validates
            // that ledger later.
            ledgerIndex++;
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject record = new JsonObject();
            record.addProperty("hash", hash);
            record.addProperty("ledger_index", ledgerIndex);
            record.addProperty("date", utc.format(new Date(StandIn.now() * 1000)));
            record.add("tx", tx);
            txs.put(hash, record);
        }
        result.addProperty("engine_result", code);
        result.addProperty("engine_result_code", number);
        result.addProperty("engine_result_message", message);
        result.addProperty("status", "success");
        result.addProperty("tx_blob", blob);
        result.add("tx_json", tx);
    }

    /**
     * Reads the fields of a canonical Payment blob up to its account ids; what follows them (memos,
     * paths) is not needed.
     */
    static JsonObject parse(byte[] b) {
        JsonObject tx = new JsonObject();
        int i = 0;
        while (i < b.length) {
            int type = (b[i] & 0xff) >> 4;
            int field = b[i] & 0x0f;
            i++;
            if (type == 0) {
                type = b[i++] & 0xff;
            }
            if (field == 0) {
                field = b[i++] & 0xff;
            }
            if (type == 1) {
                if (field == 2) {
                    tx.addProperty("TransactionType", ((b[i] & 0xff) << 8 | (b[i + 1] & 0xff)) == 0 ? "Payment" : "Other");
                }
                i += 2;
            } else if (type == 2) {
                long v = 0;
                for (int k = 0; k < 4; k++) {
                    v = (v << 8) | (b[i + k] & 0xff);
                }
                if (field == 4) {
                    tx.addProperty("Sequence", v);
                } else if (field == 14) {
                    tx.addProperty("DestinationTag", v);
                } else if (field == 2) {
                    tx.addProperty("Flags", v);
                }
                i += 4;
            } else if (type == 3 || type == 4 || type == 5) {
                i += type == 3 ? 8 : type == 4 ? 16 : 32;
            } else if (type == 6) {
                if ((b[i] & 0x80) != 0) {
                    i += 48; // not XRP
                    continue;
                }
                long v = 0;
                for (int k = 0; k < 8; k++) {
                    v = (v << 8) | (b[i + k] & 0xff);
                }
                v &= 0x3FFFFFFFFFFFFFFFL;
                tx.addProperty(field == 1 ? "Amount" : field == 8 ? "Fee" : "Amount" + field, String.valueOf(v));
                i += 8;
            } else if (type == 7 || type == 8) {
                int len = b[i++] & 0xff;
                if (len > 192) {
                    len = 193 + (len - 193) * 256 + (b[i++] & 0xff);
                }
                if (type == 7 && field == 3) {
                    tx.addProperty("SigningPubKey", Utils.HEX.encode(Arrays.copyOfRange(b, i, i + len)).toUpperCase());
                } else if (type == 8) {
                    tx.addProperty(field == 1 ? "Account" : field == 3 ? "Destination" : "Account" + field,
                            address(Arrays.copyOfRange(b, i, i + len)));
                }
                i += len;
            } else {
                break;
            }
        }
        return tx;
    }

    /** A Ripple address: base58check of 0x00 + account id, in Ripple's alphabet. */
    static String address(byte[] accountId) {
        byte[] payload = new byte[21];
        System.arraycopy(accountId, 0, payload, 1, 20);
        byte[] check = Sha256Hash.hashTwice(payload);
        byte[] full = Arrays.copyOf(payload, 25);
        System.arraycopy(check, 0, full, 21, 4);
        StringBuilder s = new StringBuilder();
        for (char ch : Base58.encode(full).toCharArray()) {
            s.append(ALPHABET.charAt(BITCOIN.indexOf(ch)));
        }
        return s.toString();
    }
}
