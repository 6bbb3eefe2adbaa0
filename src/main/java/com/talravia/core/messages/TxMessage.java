package com.talravia.core.messages;

import com.talravia.core.wallet.AbstractTransaction;

import java.io.Serializable;

/**
 * Extends Serializable, so every implementation's fields must also be serializable.
 */
public interface TxMessage extends Serializable {
    /**
     * Whether the message is public or private.
     */
    public enum Type {
        PUBLIC,
        PRIVATE
    }

    Type getType();

    /**
     * Writes this message's content into the given transaction.
     */
    void serializeTo(AbstractTransaction tx);

    /**
     * @return a String representation for the message
     */
    public String toString();
}
