/*
 * Builds an Ethereum value transfer from the values an EthFamilyWallet copied in and turns it into
 * the RLP bytes a node accepts. sign must run before getRawTransaction to get the nine-field form;
 * until then, the raw bytes and the hash are those of the unsigned six-field list. The amount in
 * coin units is scaled up to wei for the encoding, and the fee is scaled back down to coin units
 * for getValue.
 */
package com.talravia.core.wallet.families.ethereum;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.Value;
import com.talravia.core.coins.eth.crypto.HashUtil;
import com.talravia.core.coins.eth.util.RLP;
import com.talravia.core.messages.TxMessage;
import com.talravia.core.wallet.AbstractTransaction;
import com.talravia.core.wallet.AbstractWallet;

import org.bitcoinj.core.ECKey;
import org.bitcoinj.core.Sha256Hash;
import org.bitcoinj.core.TransactionConfidence;
import org.bitcoinj.core.Utils;
import org.spongycastle.util.BigIntegers;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * An Ethereum transaction sending value to an address (no data), RLP-encoded as
 * [nonce, gasPrice, gasLimit, to, value, data] and, once signed, [.., v, r, s].
 */
public class EthTransaction extends AbstractTransaction {
    private final CoinType type;
    private final BigInteger nonce;
    private final BigInteger gasPrice;
    private final BigInteger gasLimit;
    private final byte[] to;
    private final Value amount;
    /**
     * Seconds since the epoch at the moment the object was built.
     */
    private final long timestamp;
    /**
     * v, r and s stay unset until sign runs; a null r marks the transaction as unsigned.
     */
    private int v;
    private BigInteger r;
    private BigInteger s;

    public EthTransaction(CoinType type, BigInteger nonce, BigInteger gasPrice, BigInteger gasLimit, byte[] to, Value amount) {
        this.type = type;
        this.nonce = nonce;
        this.gasPrice = gasPrice;
        this.gasLimit = gasLimit;
        this.to = to;
        this.amount = amount;
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    /**
     * The amount in wei: the coin counts in units of 10^-unitExponent.
     */
    private BigInteger getWei() {
        // For unitExponent 8, one unit is 10^10 wei, so an amount of 150000000 units becomes 1.5 ×
        // 10^18 wei.
        return BigInteger.valueOf(amount.value).multiply(BigInteger.TEN.pow(18 - type.getUnitExponent()));
    }

    /**
     * Signs the Keccak-256 hash of the unsigned encoding; v is 27 + the recovery id.
     */
    void sign(ECKey key) {
        // Hashes the six-field unsigned list with Keccak-256; the hash is wrapped only so that it
        // fits ECKey.sign.
        Sha256Hash hash = Sha256Hash.wrap(HashUtil.sha3(encode(false)));
        ECKey.ECDSASignature signature = key.sign(hash);
        // recoverFromSignature with compressed false returns an uncompressed key, so the signer's
        // key is decompressed for the byte comparison.
        byte[] pubKey = key.decompress().getPubKey();
        // A signature can yield up to four candidate keys; the one equal to the signer's key gives
        // the recovery id, so id 1, for example, gives v 28.
        for (int recId = 0; recId < 4; recId++) {
            ECKey recovered = ECKey.recoverFromSignature(recId, signature, hash, false);
            if (recovered != null && Arrays.equals(recovered.getPubKey(), pubKey)) {
                v = 27 + recId;
                break;
            }
        }
        r = signature.r;
        s = signature.s;
    }

    /**
     * Both forms share the first six fields, and the data field is always empty; the signed form
     * appends v, r and s, with r and s as unsigned big-endian bytes without a sign byte.
     */
    private byte[] encode(boolean withSignature) {
        byte[] nonceRlp = RLP.encodeBigInteger(nonce);
        byte[] gasPriceRlp = RLP.encodeBigInteger(gasPrice);
        byte[] gasLimitRlp = RLP.encodeBigInteger(gasLimit);
        byte[] toRlp = RLP.encodeElement(to);
        byte[] valueRlp = RLP.encodeBigInteger(getWei());
        byte[] dataRlp = RLP.encodeElement(new byte[0]);
        if (!withSignature) {
            return RLP.encodeList(nonceRlp, gasPriceRlp, gasLimitRlp, toRlp, valueRlp, dataRlp);
        }
        return RLP.encodeList(nonceRlp, gasPriceRlp, gasLimitRlp, toRlp, valueRlp, dataRlp,
                RLP.encodeBigInteger(BigInteger.valueOf(v)),
                RLP.encodeElement(BigIntegers.asUnsignedByteArray(r)),
                RLP.encodeElement(BigIntegers.asUnsignedByteArray(s)));
    }

    public EthAddress getToAddress() {
        return new EthAddress(type, Utils.HEX.encode(to));
    }

    /**
     * The signed transaction as eth_sendRawTransaction takes it (unsigned before sign).
     */
    public byte[] getRawTransaction() {
        // Only sign sets r, so its presence selects the signed encoding.
        return encode(r != null);
    }

    @Override
    public byte[] getHashBytes() {
        // Before signing, this is the hash of the unsigned list, so it changes once sign runs.
        return HashUtil.sha3(getRawTransaction());
    }

    /**
     * Built here and not yet seen on the network.
     */
    @Override
    public TransactionConfidence.ConfidenceType getConfidenceType() {
        return TransactionConfidence.ConfidenceType.UNKNOWN;
    }

    @Override
    public TransactionConfidence.Source getSource() {
        return TransactionConfidence.Source.SELF;
    }

    /**
     * The amount and the most it can cost in gas leave the sending wallet.
     */
    @Override
    public Value getValue(AbstractWallet wallet) {
        // gasPrice times gasLimit gives wei, scaled down to coin units with any remainder dropped;
        // for example, 20000000000 × 21000 is 420000000000000 wei, the same number of units when
        // unitExponent is 18.
        long fee = gasPrice.multiply(gasLimit).divide(BigInteger.TEN.pow(18 - type.getUnitExponent())).longValue();
        return Value.valueOf(type, -(amount.value + fee));
    }

    @Override
    public int getDepthInBlocks() {
        return 0;
    }

    @Override
    public boolean isGenerated() {
        return false;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public TxMessage getMessage() {
        return null;
    }
}
