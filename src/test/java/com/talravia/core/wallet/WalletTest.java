/*
 * Checks that a fixed twelve-word seed derives a known Ethereum receive address, that the address
 * survives encryption and a save and load, that only the current password opens the master key,
 * and that a signed transfer really comes from that address. The signing check decodes the raw
 * transaction as RLP and rebuilds the unsigned list. It then recovers the public key from the
 * signature and hashes it into an address, which is compared with ADDRESS.
 */
package com.talravia.core.wallet;

import com.google.common.base.Splitter;
import com.talravia.core.coins.EthereumMain;
import com.talravia.core.coins.Value;
import com.talravia.core.coins.eth.crypto.HashUtil;
import com.talravia.core.coins.eth.util.RLP;
import com.talravia.core.coins.eth.util.RLPItem;
import com.talravia.core.coins.eth.util.RLPList;
import com.talravia.core.wallet.families.ethereum.EthFamilyWallet;
import com.talravia.core.wallet.families.ethereum.EthTransaction;

import org.bitcoinj.core.Coin;
import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.Utils;
import org.bitcoinj.crypto.KeyCrypterException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.spongycastle.util.BigIntegers;

import java.io.File;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class WalletTest {
    private static final List<String> SEED = Splitter.on(' ').splitToList(
            "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about");
    // m/44'/60'/0'/0/0 of that seed
    private static final String ADDRESS = "0x9858effd232b4033e47d90003d41ec34ecaeda94";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The account is created before encrypt, so each test starts from an encrypted wallet that
     * already holds ethereum.main.
     */
    private Wallet newWallet() {
        Wallet wallet = new Wallet(SEED);
        wallet.createAccount(EthereumMain.get());
        wallet.encrypt("pass1234");
        return wallet;
    }

    @Test
    public void seedGivesItsEthereumAddressAgainWhenRestoredAndWhenLoaded() throws Exception {
        Wallet wallet = newWallet();
        assertEquals(ADDRESS, wallet.getAccount("ethereum.main").getReceiveAddress().toString());
        // A second wallet from the same seed, never encrypted, must give the same address, so
        // encryption must not change the address.
        assertEquals(ADDRESS, new Wallet(SEED).createAccount(EthereumMain.get()).getReceiveAddress().toString());

        File file = folder.newFile("wallet");
        wallet.setWalletFile(file);
        wallet.saveNow();
        Wallet loaded = Wallet.loadFromFile(file);
        assertEquals(ADDRESS, loaded.getAccount("ethereum.main").getReceiveAddress().toString());
        // There is no assertion here: decrypting the loaded master key with the pass1234 key must
        // not throw, which shows the encryption survived the file round trip.
        loaded.getMasterKey().decrypt(loaded.getKeyCrypter().deriveKey("pass1234"));
    }

    @Test
    public void onlyThePasswordOpensTheWalletAndSigns() throws Exception {
        Wallet wallet = newWallet();
        // The check of ChangePassFragment
        wallet.getMasterKey().decrypt(wallet.getKeyCrypter().deriveKey("pass1234"));
        try {
            wallet.getMasterKey().decrypt(wallet.getKeyCrypter().deriveKey("wrong"));
            fail();
        } catch (KeyCrypterException expected) {
        }
        try {
            // With a wrong old password the change must throw and leave pass1234 in place, which
            // the next line relies on.
            wallet.resetEncryptionFromPassword("wrong", "new-pass");
            fail();
        } catch (KeyCrypterException expected) {
        }
        wallet.resetEncryptionFromPassword("pass1234", "new-pass");

        // The send of EtherTransactionActivity
        EthFamilyWallet account = (EthFamilyWallet) wallet.getAccount("ethereum.main");
        // 0x3 is nonce 3 and 0x5208 is a gas limit of 21000; the gas price is 22000000000 wei.
        account.setNonce("0x3");
        account.setGasPrice(BigInteger.valueOf(22000000000L));
        account.setGasLimit("0x5208");
        SendRequest request = account.getSendToRequest(EthereumMain.get().newAddress("0x1111111111111111111111111111111111111111"),
                Value.valueOf(EthereumMain.get(), Coin.parseCoin("0.01")), null);
        request.aesKey = wallet.getKeyCrypter().deriveKey("pass1234");
        // After the change, a key derived from the old password must no longer sign, so
        // completeAndSignTx is expected to throw.
        try {
            account.completeAndSignTx(request);
            fail();
        } catch (KeyCrypterException expected) {
        }
        request.aesKey = wallet.getKeyCrypter().deriveKey("new-pass");
        account.completeAndSignTx(request);

        // Items 0 to 5 of the decoded list are nonce, gas price, gas limit, recipient, value and
        // data; items 6 to 8 are v, r and s. The value 0.01 ether is 10^16 wei.
        RLPList tx = (RLPList) RLP.decode2(((EthTransaction) request.getTx()).getRawTransaction()).get(0);
        assertEquals(new BigInteger("10000000000000000"), item(tx, 4));
        // The unsigned list has the six fields with empty data and no chain id entries, which
        // matches the recovery id of v minus 27 below. The recipient is re-encoded as raw bytes
        // and the other fields as integers.
        byte[] unsigned = RLP.encodeList(RLP.encodeBigInteger(item(tx, 0)), RLP.encodeBigInteger(item(tx, 1)),
                RLP.encodeBigInteger(item(tx, 2)), RLP.encodeElement(((RLPItem) tx.get(3)).getRLPData()),
                RLP.encodeBigInteger(item(tx, 4)), RLP.encodeElement(new byte[0]));
        // The Keccak hash goes into Sha256Hash only as a 32-byte holder; false asks for the
        // uncompressed public key.
        ECKey signer = ECKey.recoverFromSignature(item(tx, 6).intValue() - 27,
                new ECKey.ECDSASignature(item(tx, 7), item(tx, 8)), Sha256Hash.wrap(HashUtil.sha3(unsigned)), false);
        byte[] pubKey = signer.getPubKey();
        // The key's first byte, the uncompressed prefix, is dropped before hashing, and the
        // address is hash bytes 12 to 31, the last 20.
        byte[] hash = HashUtil.sha3(Arrays.copyOfRange(pubKey, 1, pubKey.length));
        assertEquals(ADDRESS, "0x" + Utils.HEX.encode(Arrays.copyOfRange(hash, 12, 32)));
    }

    /**
     * Null data is read as zero, and other data as an unsigned big-endian number, so a high first
     * bit does not make it negative.
     */
    private static BigInteger item(RLPList list, int index) {
        byte[] data = ((RLPItem) list.get(index)).getRLPData();
        return data == null ? BigInteger.ZERO : BigIntegers.fromUnsignedByteArray(data);
    }
}
