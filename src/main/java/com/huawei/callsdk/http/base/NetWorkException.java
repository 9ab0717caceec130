/*
 * Checked failure raised by network calls, which keeps the underlying error as its cause.
 */
package com.huawei.callsdk.http.base;

/**
 * The server could not be reached after all retries.
 */
public class NetWorkException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetWorkException(Throwable cause, String message) {
        super(message, cause);
    }
}
