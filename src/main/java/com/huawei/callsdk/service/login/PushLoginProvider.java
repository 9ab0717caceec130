/*
 * Contract for sending an account's login data to a push device token, alongside fixed
 * push-related constants.
 */
package com.huawei.callsdk.service.login;

public interface PushLoginProvider {
    public static final String COLLAPSE_KEY = "1";
    public static final String HUAWEI_PUSH_APP_ID = "YOUR_HUAWEI_PUSH_APP_ID";
    public static final String HUAWEI_PUSH_APP_SECRET = "YOUR_HUAWEI_PUSH_APP_SECRET";

    public void pushLoginMsg(final String account, final String password, final String deviceToken, final String userid, final String cid, final String domain);

}
