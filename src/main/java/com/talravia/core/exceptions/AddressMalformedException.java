package com.talravia.core.exceptions;

/**
 * Thrown when a text cannot be read as an address of the expected kind.
 */
public class AddressMalformedException extends Exception {
    public AddressMalformedException(String message) {
        super(message);
    }

    public AddressMalformedException(Throwable cause) {
        super(cause);
    }
}
