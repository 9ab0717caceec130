/*
 * Declares two custom permission name strings, one for reading and one for writing.
 */
package com.huawei.callsdk;

public final class Manifest {
    public static final class permission {
        public static final String READ_PHONEPLUS = "huawei.permission.READ_PHONEPLUS";

        public static final String WRITE_PHONEPLUS = "huawei.permission.WRITE_PHONEPLUS";
    }
}
