/*
 * Base for every coin description. It extends bitcoinj NetworkParameters so that one object serves
 * bitcoinj's address, key and transaction classes as well as the wallet's own Value arithmetic.
 * Each subclass fills the protected fields in its private constructor and exposes a single
 * instance through get. Amounts are kept in the coin's smallest unit, scaled by unitExponent.
 * Block checks and money limits are switched off here.
 */
package com.talravia.core.coins;

import com.talravia.core.coins.families.Families;
import com.talravia.core.exceptions.AddressMalformedException;
import com.talravia.core.wallet.AbstractAddress;

import java.nio.charset.Charset;

import org.bitcoinj.core.Block;
import org.bitcoinj.core.Coin;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.core.StoredBlock;
import org.bitcoinj.store.BlockStore;
import org.bitcoinj.utils.MonetaryFormat;

/**
 * 币种描述：每个币种一个单例（见 *Main 类），按 id 比较（NetworkParameters.equals）。
 */
public abstract class CoinType extends NetworkParameters implements ValueType {
    protected Families family;

    protected String coinID;
    protected String name;
    protected String cnName;
    protected String symbol;
    protected String uriScheme;
    protected int bip44Index;
    protected int unitExponent;
    protected Value feeValue;
    protected Value minNonDust;
    protected Value minGlobalNetwokFee;
    protected Value softDustLimit;
    protected SoftDustPolicy softDustPolicy;
    protected FeePolicy feePolicy;
    protected byte[] signedMessageHeader;

    protected CoinType() {
        // No P2SH version until a coin sets one; -1 matches no address byte.
        p2shHeader = -1;
    }

    /**
     * Parses an address of this coin.
     */
    public abstract AbstractAddress newAddress(String addressStr) throws AddressMalformedException;

    public Families getFamily() {
        return family;
    }

    /**
     * No coin here has a message factory, so none carries transaction messages.
     */
    public boolean canHandleMessages() {
        return false;
    }

    public String getCoinID() {
        return coinID;
    }

    public String getName() {
        return name;
    }

    public String getCnName() {
        return cnName;
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    @Override
    public int getUnitExponent() {
        return unitExponent;
    }

    public int getBip44Index() {
        return bip44Index;
    }

    public Value getFeeValue() {
        return feeValue;
    }

    /**
     * Takes the fee in smallest units, so 10000 with unitExponent 8 means 0.0001 of the coin.
     */
    public void setFeeValue(long feeValue) {
        this.feeValue = value(feeValue);
    }

    /**
     * Wraps a count of smallest units as a Value typed to this coin.
     */
    protected Value value(long units) {
        return Value.valueOf(this, units);
    }

    /**
     * Returns UTF-8 bytes; the subclasses use it for their signed-message headers.
     */
    protected static byte[] toBytes(String str) {
        return str.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public String getUriScheme() {
        return uriScheme;
    }

    @Override
    public String getPaymentProtocolId() {
        // The coin id, such as bitcoin.main, doubles as the payment protocol id.
        return id;
    }

    /**
     * Blocks are not verified here: the wallet reads transactions from its servers.
     */
    @Override
    public void checkDifficultyTransitions(StoredBlock storedPrev, Block next, BlockStore blockStore) {
    }

    @Override
    public Coin getMaxMoney() {
        // Long.MAX_VALUE units, together with hasMaxMoney returning false, means no amount is
        // refused as too large.
        return Coin.valueOf(Long.MAX_VALUE);
    }

    @Override
    public boolean hasMaxMoney() {
        return false;
    }

    @Override
    public Coin getMinNonDustOutput() {
        // The dust limit's raw units become a bitcoinj Coin, for example 546 for the
        // Bitcoin-family coins.
        return Coin.valueOf(minNonDust.value);
    }

    @Override
    public MonetaryFormat getMonetaryFormat() {
        // A fresh format is built on each call; noCode leaves out the currency code.
        return new MonetaryFormat().noCode();
    }
}
