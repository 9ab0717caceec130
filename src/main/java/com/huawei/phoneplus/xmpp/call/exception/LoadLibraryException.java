/*
 * Builds its message from the library number alone, so library 3 reads "load library failed: 3";
 * no cause is attached.
 */
package com.huawei.phoneplus.xmpp.call.exception;

/**
 * Checked exception when a native engine library fails to load: 1 NAT, 2 audio, 3 video.
 */
public class LoadLibraryException extends Exception {
    private static final long serialVersionUID = 1L;

    public LoadLibraryException(int library) {
        super("load library failed: " + library);
    }
}
