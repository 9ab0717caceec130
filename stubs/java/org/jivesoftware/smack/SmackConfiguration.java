// Stand-in for Smack 3.x core (modified fork, with getTruststorePswTail): global timeouts.
package org.jivesoftware.smack;

public final class SmackConfiguration {

    private static int packetReplyTimeout = 5000;
    private static int keepAliveInterval = 30000;

    private SmackConfiguration() {
    }

    /** Milliseconds to wait for a reply. */
    public static int getPacketReplyTimeout() {
        return packetReplyTimeout;
    }

    public static void setPacketReplyTimeout(int timeout) {
        // Any value is stored here, including zero or less, while Smack 3.x rejects a timeout of
        // zero or less with an IllegalArgumentException.
        packetReplyTimeout = timeout;
    }

    /** Milliseconds between keep-alive pings. */
    public static int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    public static void setKeepAliveInterval(int interval) {
        keepAliveInterval = interval;
    }

    /** The tail of the trust store password; this stand-in has no trust store (the stand-in server speaks plain TCP). */
    public static String getTruststorePswTail() {
        return "";
    }
}
