/*
 * Unchecked carrier for a failed call; code stays 0 when the exception is built from a cause
 * alone.
 */
package com.renvivex.open.sdk;

/**
 * A failed call: the server's status and message, or the cause that stopped it.
 */
public class RenvivexApiException extends RuntimeException {

    private int code;

    public RenvivexApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public RenvivexApiException(Throwable cause) {
        super(cause);
    }

    public int getCode() {
        return code;
    }
}
