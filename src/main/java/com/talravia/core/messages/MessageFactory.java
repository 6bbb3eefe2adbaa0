package com.talravia.core.messages;

import com.talravia.core.wallet.AbstractTransaction;

import javax.annotation.Nullable;

/**
 * MessageFactory is an interface that must be implemented by any factory for {@link TxMessage} objects.
 */
public interface MessageFactory {
    /**
     * @return <code>true</code> if this factory can create TxMessage objects for public messages, <code>false</code> otherwise
     */
    boolean canHandlePublicMessages();

    /**
     * @return <code>true</code> if this factory can create TxMessage objects for private messages, <code>false</code> otherwise
     */
    boolean canHandlePrivateMessages();

    /**
     * @param messageString
     * @return a new public message containing messageString as the text message
     */
    TxMessage createPublicMessage(String messageString);

    /**
     * @return the maximum message size in bytes
     */
    int maxMessageSizeBytes();

    /**
     * @param tx
     * @return `null` if there is no message supported by this factory or the {@link AbstractTransaction} does not
     * support messages
     */
    @Nullable
    TxMessage extractPublicMessage(AbstractTransaction tx);
}
