/*
 * Checked exception for failures while parsing a coin URI, built from a message, a cause, or both.
 */
package com.talravia.core.uri;

public class CoinURIParseException extends Exception {
    public CoinURIParseException(Throwable cause) {
        super(cause);
    }

    public CoinURIParseException(String s) {
        super(s);
    }

    public CoinURIParseException(String s, Throwable cause) {
        super(s, cause);
    }
}
