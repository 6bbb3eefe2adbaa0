/*
 * Holds the seed, master key and coin accounts, which every public method reads or replaces while
 * holding the wallet's lock. The usual order is to build from mnemonic words, add accounts with
 * createAccount while the keys are still plain, encrypt, point at a file with setWalletFile, then
 * call saveNow. loadFromFile rebuilds an encrypted wallet from that JSON and sets its file. Loaded
 * keys stay encrypted, so signing needs the AES key that getKeyCrypter derives from the password.
 * resetEncryptionFromPassword decrypts everything with the old password and encrypts it again
 * under a fresh crypter.
 */
package com.talravia.core.wallet;

import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;
import com.talravia.core.base.CoreCoinBase;
import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.families.Families;
import com.talravia.core.wallet.families.ethereum.EthFamilyWallet;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Utils;
import org.bitcoinj.crypto.ChildNumber;
import org.bitcoinj.crypto.DeterministicKey;
import org.bitcoinj.crypto.EncryptedData;
import org.bitcoinj.crypto.HDKeyDerivation;
import org.bitcoinj.crypto.KeyCrypter;
import org.bitcoinj.crypto.KeyCrypterException;
import org.bitcoinj.crypto.KeyCrypterScrypt;
import org.bitcoinj.crypto.LazyECPoint;
import org.bitcoinj.wallet.DeterministicSeed;
import org.bitcoinj.wallet.Protos;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.crypto.params.KeyParameter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Nullable;

/**
 * The hot wallet: a BIP39 seed, its BIP32 master key and one account per coin type, all encrypted
 * with the wallet password (scrypt). saveNow() writes it to its wallet file as JSON.
 */
public class Wallet {
    /**
     * An explicit charset keeps the wallet file's bytes the same whatever the platform default is.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Plain until encrypt replaces it with its encrypted form; a loaded wallet gets the encrypted
     * form directly.
     */
    private DeterministicSeed seed;
    private DeterministicKey masterKey;
    /**
     * Null means unencrypted, which is exactly what isEncrypted tests; encrypt sets it only after
     * the seed and every key are done.
     */
    @Nullable
    private KeyCrypter keyCrypter;
    /**
     * Keyed by account id; insertion order lets resetEncryptionFromPassword pair decrypted keys
     * with accounts by position, and fixes the order in which saveNow writes the accounts.
     */
    private final LinkedHashMap<String, AbstractWallet> accounts = new LinkedHashMap<>();
    /**
     * Null until setWalletFile or loadFromFile sets it; saveNow writes to this file.
     */
    @Nullable
    private File walletFile;

    /**
     * A new, unencrypted wallet from the words of a BIP39 mnemonic (no passphrase).
     */
    public Wallet(List<String> mnemonic) {
        // The seed bytes come from the words with an empty passphrase, and the creation time is 0.
        seed = new DeterministicSeed(mnemonic, null, "", 0);
        masterKey = HDKeyDerivation.createMasterPrivateKey(seed.getSeedBytes());
    }

    private Wallet(DeterministicSeed seed, DeterministicKey masterKey, @Nullable KeyCrypter keyCrypter) {
        this.seed = seed;
        this.masterKey = masterKey;
        this.keyCrypter = keyCrypter;
    }

    /**
     * Adds the account of a coin type, at m/44'/coin'/0'. Only before the wallet is encrypted.
     */
    public synchronized AbstractWallet createAccount(CoinType type) {
        // The path from the master key is m/44'/index'/0'; for example, a coin with BIP44 index 60
        // gets m/44'/60'/0'.
        DeterministicKey key = masterKey;
        key = HDKeyDerivation.deriveChildKey(key, new ChildNumber(44, true));
        key = HDKeyDerivation.deriveChildKey(key, new ChildNumber(type.getBip44Index(), true));
        key = HDKeyDerivation.deriveChildKey(key, ChildNumber.ZERO_HARDENED);
        AbstractWallet account = newAccount(type, key.dropParent());
        // An account with the same id replaces the earlier one.
        accounts.put(account.getId(), account);
        return account;
    }

    private static AbstractWallet newAccount(CoinType type, DeterministicKey accountKey) {
        // Only Ethereum-family coins get an account; any other family throws, both here and when
        // loadFromFile meets a saved account of that family.
        if (type.getFamily() == Families.ETHEREUM) {
            return new EthFamilyWallet(type, accountKey);
        }
        throw new UnsupportedOperationException("No hot wallet account for " + type.getName());
    }

    @Nullable
    public synchronized WalletAccount getAccount(String id) {
        return accounts.get(id);
    }

    public synchronized List<AbstractWallet> getAllAccounts() {
        // Returns a copy, so callers can iterate it without holding the wallet's lock.
        return new ArrayList<>(accounts.values());
    }

    public synchronized DeterministicSeed getSeed() {
        return seed;
    }

    public synchronized DeterministicKey getMasterKey() {
        return masterKey;
    }

    @Nullable
    public synchronized KeyCrypter getKeyCrypter() {
        return keyCrypter;
    }

    public synchronized boolean isEncrypted() {
        return keyCrypter != null;
    }

    /**
     * Encrypts the seed and every key with a key derived from the password.
     */
    public synchronized void encrypt(String password) {
        KeyCrypter crypter = new KeyCrypterScrypt();
        // A fresh scrypt crypter with its default parameters derives the AES key, and that same
        // crypter then encrypts every key.
        encrypt(crypter, crypter.deriveKey(password));
    }

    /**
     * Replaces the seed, the master key and each account key with encrypted copies under one AES
     * key; keyCrypter is set last.
     */
    private void encrypt(KeyCrypter crypter, KeyParameter aesKey) {
        seed = seed.encrypt(crypter, aesKey);
        masterKey = masterKey.encrypt(crypter, aesKey, null);
        for (AbstractWallet account : accounts.values()) {
            account.accountKey = account.accountKey.encrypt(crypter, aesKey, null);
        }
        keyCrypter = crypter;
    }

    /**
     * A wrong old password throws KeyCrypterException and leaves the wallet as it was.
     */
    public synchronized void resetEncryptionFromPassword(String oldPassword, String newPassword) throws KeyCrypterException {
        // Needs an encrypted wallet: keyCrypter, with its stored parameters, turns the old
        // password into the old AES key.
        KeyParameter aesKey = keyCrypter.deriveKey(oldPassword);
        // A new password that gives no key (an empty one) fails here, before any key is changed
        KeyCrypter newCrypter = new KeyCrypterScrypt();
        KeyParameter newAesKey = newCrypter.deriveKey(newPassword);
        // The master key is checked against its public key first: a wrong key fails there
        DeterministicKey newMasterKey = masterKey.decrypt(aesKey);
        // The decrypted keys wait in this list, in map order, until the loop below hands them back
        // by the same position; this relies on the map not changing in between, which the lock
        // ensures.
        List<DeterministicKey> accountKeys = new ArrayList<>();
        for (AbstractWallet account : accounts.values()) {
            accountKeys.add(account.accountKey.decrypt(aesKey));
        }
        // The seed's decrypt runs before its assignment, so if it fails, no field has changed yet;
        // it uses the same empty passphrase as the mnemonic constructor.
        seed = seed.decrypt(keyCrypter, "", aesKey);
        masterKey = newMasterKey;
        int i = 0;
        for (AbstractWallet account : accounts.values()) {
            account.accountKey = accountKeys.get(i++);
        }
        // With the plain keys back in place, the shared encrypt step applies the new crypter
        // exactly as a first encryption would.
        encrypt(newCrypter, newAesKey);
    }

    public synchronized void setWalletFile(File walletFile) {
        this.walletFile = walletFile;
    }

    public synchronized void saveNow() throws IOException {
        try {
            JSONObject json = new JSONObject();
            // The scrypt parameters, salt included, are stored so that loadFromFile can rebuild
            // the crypter and the same password gives the same AES key; this needs keyCrypter to
            // be set.
            json.put("crypter", Utils.HEX.encode(((KeyCrypterScrypt) keyCrypter).getScryptParameters().toByteArray()));
            // Only encrypted material goes to the file: here the seed's encrypted data, and in
            // toJson each key's encrypted private key.
            json.put("seed", toJson(seed.getEncryptedData()));
            json.put("master", toJson(masterKey));
            JSONArray accountsJson = new JSONArray();
            for (AbstractWallet account : accounts.values()) {
                JSONObject accountJson = new JSONObject();
                // loadFromFile matches this coin type id against the known coin list.
                accountJson.put("type", account.getCoinType().getId());
                accountJson.put("key", toJson(account.accountKey));
                accountsJson.put(accountJson);
            }
            json.put("accounts", accountsJson);
            // Overwrites the whole file with the JSON text; a JSON failure is reported as an
            // IOException, like a write failure.
            Files.write(json.toString().getBytes(UTF_8), walletFile);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public static Wallet loadFromFile(File file) throws IOException {
        try {
            JSONObject json = new JSONObject(Files.asCharSource(file, UTF_8).read());
            KeyCrypter crypter = new KeyCrypterScrypt(Protos.ScryptParameters.parseFrom(Utils.HEX.decode(json.getString("crypter"))));
            // The seed comes back encrypted, with creation time 0, so a loaded wallet is encrypted
            // from the start.
            DeterministicSeed seed = new DeterministicSeed(encryptedData(json.getJSONObject("seed")), null, 0);
            Wallet wallet = new Wallet(seed, toKey(json.getJSONObject("master"), crypter), crypter);
            JSONArray accountsJson = json.getJSONArray("accounts");
            for (int i = 0; i < accountsJson.length(); i++) {
                JSONObject accountJson = accountsJson.getJSONObject(i);
                // An account whose type id matches no known coin is skipped.
                for (CoinType type : CoreCoinBase.getCoinList()) {
                    if (type.getId().equals(accountJson.getString("type"))) {
                        AbstractWallet account = newAccount(type, toKey(accountJson.getJSONObject("key"), crypter));
                        wallet.accounts.put(account.getId(), account);
                    }
                }
            }
            wallet.walletFile = file;
            return wallet;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject toJson(EncryptedData data) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("iv", Utils.HEX.encode(data.initialisationVector));
        json.put("data", Utils.HEX.encode(data.encryptedBytes));
        return json;
    }

    private static EncryptedData encryptedData(JSONObject json) throws JSONException {
        return new EncryptedData(Utils.HEX.decode(json.getString("iv")), Utils.HEX.decode(json.getString("data")));
    }

    /**
     * Stores the public key, the chain code and the encrypted private key but not the path, so
     * toKey rebuilds each key with an empty path and no parent.
     */
    private static JSONObject toJson(DeterministicKey key) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pub", Utils.HEX.encode(key.getPubKey()));
        json.put("chainCode", Utils.HEX.encode(key.getChainCode()));
        json.put("priv", toJson(key.getEncryptedPrivateKey()));
        return json;
    }

    private static DeterministicKey toKey(JSONObject json, KeyCrypter crypter) throws JSONException {
        byte[] chainCode = Utils.HEX.decode(json.getString("chainCode"));
        // The public key bytes are kept as a lazy point, which is decoded on the curve only when
        // needed.
        LazyECPoint pub = new LazyECPoint(ECKey.CURVE.getCurve(), Utils.HEX.decode(json.getString("pub")));
        return new DeterministicKey(ImmutableList.<ChildNumber>of(), chainCode, crypter, pub, encryptedData(json.getJSONObject("priv")), null);
    }
}
