// Stand-in for Smack 3.x core (modified fork): Base64 encoding.
package org.jivesoftware.smack.util;

public class Base64 {

    /** Standard Base64 on one line. */
    public static String encodeBytes(byte[] source) {
        // The output is always one line, unlike Smack 3.x's Base64, which breaks it every 76
        // characters unless told not to.
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
