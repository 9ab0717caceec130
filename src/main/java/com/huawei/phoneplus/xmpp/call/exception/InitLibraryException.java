/*
 * The message is the fixed prefix plus the library number, so library 2 gives "init library
 * failed: 2".
 */
package com.huawei.phoneplus.xmpp.call.exception;

/**
 * Checked exception when a native engine library fails to init: 1 NAT, 2 audio, 3 video.
 */
public class InitLibraryException extends Exception {
    private static final long serialVersionUID = 1L;

    public InitLibraryException(int library) {
        super("init library failed: " + library);
    }
}
