/*
 * Turns an account key into an Ethereum receive address and into signed value transfers. The
 * caller sets nonce, gas price and gas limit, and getSendToRequest copies them into an
 * EthTransaction wrapped in a SendRequest. completeAndSignTx then signs that transaction with the
 * key it obtains for the request's AES key.
 */
package com.talravia.core.wallet.families.ethereum;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.Value;
import com.talravia.core.coins.eth.crypto.HashUtil;
import com.talravia.core.messages.TxMessage;
import com.talravia.core.wallet.AbstractAddress;
import com.talravia.core.wallet.AbstractWallet;
import com.talravia.core.wallet.SendRequest;

import org.bitcoinj.core.Utils;
import org.bitcoinj.crypto.DeterministicKey;

import java.math.BigInteger;
import java.util.Arrays;

import javax.annotation.Nullable;

/**
 * Account of an Ethereum-family coin. Nonce, gas price and gas limit of the next transaction are
 * set by the caller before getSendToRequest.
 */
public class EthFamilyWallet extends AbstractWallet {
    /**
     * All three start at zero and keep their values between sends until a setter changes them.
     */
    private BigInteger nonce = BigInteger.ZERO;
    private BigInteger gasPrice = BigInteger.ZERO;
    private BigInteger gasLimit = BigInteger.ZERO;

    public EthFamilyWallet(CoinType type, DeterministicKey accountKey) {
        super(type, accountKey);
    }

    /**
     * Keccak-256 of the uncompressed public key (without its 0x04 prefix), last 20 bytes.
     */
    @Override
    public EthAddress getReceiveAddress() {
        // Decompressed to 65 bytes; dropping the first byte leaves the 64 coordinate bytes, whose
        // 32-byte hash supplies its last 20 bytes, or 40 hex digits.
        byte[] pubKey = getReceiveKey().decompress().getPubKey();
        byte[] hash = HashUtil.sha3(Arrays.copyOfRange(pubKey, 1, pubKey.length));
        return new EthAddress(type, Utils.HEX.encode(Arrays.copyOfRange(hash, hash.length - 20, hash.length)));
    }

    /**
     * Hex with or without "0x", as are the gas limit's.
     */
    public void setNonce(String hex) {
        nonce = fromHex(hex);
    }

    public void setGasPrice(BigInteger gasPrice) {
        this.gasPrice = gasPrice;
    }

    public void setGasLimit(String hex) {
        gasLimit = fromHex(hex);
    }

    private static BigInteger fromHex(String hex) {
        // Every "0x" is removed before parsing in base 16; for example, "0x5208" gives 21000, and
        // an empty remainder throws NumberFormatException.
        return new BigInteger(hex.replace("0x", ""), 16);
    }

    @Override
    public SendRequest getSendToRequest(AbstractAddress destination, Value amount, @Nullable TxMessage message) throws WalletAccountException {
        // The destination must be an EthAddress, whose hex string is decoded into the raw to
        // bytes.
        byte[] to = Utils.HEX.decode(((EthAddress) destination).getHexString());
        return new SendRequest(new EthTransaction(type, nonce, gasPrice, gasLimit, to, amount));
    }

    @Override
    public void completeAndSignTx(SendRequest request) throws WalletAccountException {
        // With signTransaction false the transaction stays unsigned, and its raw encoding lacks v,
        // r and s.
        if (request.signTransaction) {
            ((EthTransaction) request.getTx()).sign(getSigningKey(request.aesKey));
        }
    }
}
