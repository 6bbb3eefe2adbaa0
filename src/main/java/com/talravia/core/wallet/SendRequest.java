package com.talravia.core.wallet;

import org.spongycastle.crypto.params.KeyParameter;

/**
 * A transaction to complete and sign: the AES key of the wallet password, and whether to sign.
 */
public class SendRequest {
    private final AbstractTransaction tx;

    /**
     * The key derived from the wallet password; needed to sign when the wallet is encrypted.
     */
    public KeyParameter aesKey;

    public boolean signTransaction = true;

    public SendRequest(AbstractTransaction tx) {
        this.tx = tx;
    }

    public AbstractTransaction getTx() {
        return tx;
    }
}
