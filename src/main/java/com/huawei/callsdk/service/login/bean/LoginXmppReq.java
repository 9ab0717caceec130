/*
 * Immutable pair of login inputs. The number is kept as typed, so any country-code trimming is
 * left to whoever reads it.
 */
package com.huawei.callsdk.service.login.bean;

/**
 * Login with the phone number as typed and the SMS code.
 */
public class LoginXmppReq {
    private String username;
    private String smsAuthCode;

    public LoginXmppReq(String username, String smsAuthCode) {
        this.username = username;
        this.smsAuthCode = smsAuthCode;
    }

    public String getUsername() {
        return username;
    }

    public String getSmsAuthCode() {
        return smsAuthCode;
    }
}
