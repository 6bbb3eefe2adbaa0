package com.talravia.core.wallet;

import com.talravia.core.coins.CoinType;
import com.talravia.core.coins.Value;
import com.talravia.core.messages.TxMessage;

import org.bitcoinj.crypto.ChildNumber;
import org.bitcoinj.crypto.DeterministicKey;
import org.bitcoinj.crypto.HDKeyDerivation;
import org.bitcoinj.crypto.KeyCrypterException;
import org.spongycastle.crypto.params.KeyParameter;

import javax.annotation.Nullable;

/**
 * An account of one coin type, kept under its BIP44 account key m/44'/coin'/0'. Its receive
 * address is the first one of the external chain, m/44'/coin'/0'/0/0.
 */
public abstract class AbstractWallet implements WalletAccount {
    protected final CoinType type;
    /**
     * Encrypted together with the wallet.
     */
    protected DeterministicKey accountKey;

    protected AbstractWallet(CoinType type, DeterministicKey accountKey) {
        this.type = type;
        this.accountKey = accountKey;
    }

    /**
     * One account per coin type, so the coin's id is the account's.
     */
    public String getId() {
        return type.getId();
    }

    public CoinType getCoinType() {
        return type;
    }

    /**
     * The key of the receive address; from an encrypted account key it is derived from the public
     * key alone, so no password is needed.
     */
    protected DeterministicKey getReceiveKey() {
        return HDKeyDerivation.deriveChildKey(HDKeyDerivation.deriveChildKey(accountKey, ChildNumber.ZERO), ChildNumber.ZERO);
    }

    /**
     * The private key of the receive address. A wrong aesKey throws KeyCrypterException.
     */
    protected DeterministicKey getSigningKey(@Nullable KeyParameter aesKey) throws KeyCrypterException {
        DeterministicKey key = accountKey.isEncrypted() ? accountKey.decrypt(aesKey) : accountKey;
        return HDKeyDerivation.deriveChildKey(HDKeyDerivation.deriveChildKey(key, ChildNumber.ZERO), ChildNumber.ZERO);
    }

    public abstract SendRequest getSendToRequest(AbstractAddress destination, Value amount, @Nullable TxMessage message) throws WalletAccountException;

    public abstract void completeAndSignTx(SendRequest request) throws WalletAccountException;
}
