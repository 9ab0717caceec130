/*
 * Checked, so callers must catch or declare it; CallingActivity catches it on its worker threads
 * and only shows a notice.
 */
package com.huawei.phoneplus.xmpp.call.exception;

/**
 * Checked exception for a call that can't be placed or answered, with its error code.
 */
public class CallException extends Exception {
    private static final long serialVersionUID = 1L;

    public CallException(int code, String detailMessage) {
        super(detailMessage);
    }
}
