package com.huawei.callsdk.util;

/**
 * 
 * A base Class contains the static error codes .
 * 
 * 
 */
public class ErrorCode {
    /**
     * SMS service request over limit.
     */
    public static final int UP_SMS_OVERLIMIT = 0x3E9;
    /**
     * SMS service request with invalid phone number.
     */
    public static final int UP_SMS_NUMBER_INVALID = 0x3EA;
    /**
     * SMS service request exception with unknown error.
     */
    public static final int UP_SMS_UNKNOWN_ERROR = 0x7CF;
};
