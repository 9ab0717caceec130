// Stand-in for the Smack Jingle fork's logger (org.jivesoftware.smackx.jingle.SmackLogger), writing through LogUtils.
package org.jivesoftware.smackx.jingle;

import org.jivesoftware.smack.util.LogUtils;

public class SmackLogger {
    private final String tag;

    private SmackLogger(String tag) {
        this.tag = tag;
    }

    public static SmackLogger getLogger(Class<?> clazz) {
        return new SmackLogger(clazz.getSimpleName());
    }

    public void debug(String msg) {
        LogUtils.d(tag, msg);
    }
}
