/*
 * Stateless string helpers: hex digests built through one shared routine, and removal of the 86
 * country code from phone numbers.
 */
package com.huawei.callsdk.util;

import java.security.MessageDigest;

/**
 * Hashes and phone-number helpers.
 */
public class StringUtil {

    /**
     * Lowercase hex SHA-256 of the UTF-8 text.
     */
    public static String toSHA256(String text) {
        return digest("SHA-256", text);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text.
     */
    public static String mD5Encode(String text) {
        return digest("MD5", text);
    }

    /**
     * The number without its "+86", "0086" or "86" country code; an 11-digit number is left as is.
     */
    public static String trimMobileNumber(String number) {
        if (number == null) {
            return null;
        }
        if (number.startsWith("+86")) {
            return number.substring(3);
        }
        if (number.startsWith("0086")) {
            return number.substring(4);
        }
        // The length test keeps a plain 11-digit number that starts with 86 intact. For example,
        // "86" followed by 11 digits (13 chars) loses the "86", but an 11-char "86…" number does
        // not.
        if (number.startsWith("86") && number.length() > 11) {
            return number.substring(2);
        }
        return number;
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0–255, and %02x pads it to two digits; for
                // example, -1 becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
