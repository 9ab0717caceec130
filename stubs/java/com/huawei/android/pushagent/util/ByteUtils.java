// Stand-in for the push agent's byte helper (com.huawei.android.pushagent.util.ByteUtils).
package com.huawei.android.pushagent.util;

public final class ByteUtils {
    private ByteUtils() {
    }

    /** Two upper-case hex digits per byte, e.g. {0xD1} gives "D1". */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
