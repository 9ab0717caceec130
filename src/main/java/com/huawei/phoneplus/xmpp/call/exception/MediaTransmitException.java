/*
 * Checked exception that carries only a detail message and keeps serialVersionUID fixed at 1.
 */
package com.huawei.phoneplus.xmpp.call.exception;

public class MediaTransmitException extends Exception {
    private static final long serialVersionUID = 1L;

    public MediaTransmitException(String detailMessage) {
        super(detailMessage);
    }

}
