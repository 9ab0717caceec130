/*
 * Result hooks that mirror LoginService, one per operation that returns a response bean. Logout
 * has no counterpart, and onException carries only an error message string.
 */
package com.huawei.callsdk.service.login;

import com.huawei.callsdk.service.login.bean.GetSMSAuthCodeResp;
import com.huawei.callsdk.service.login.bean.LoginXmppResp;
import com.huawei.callsdk.service.login.bean.UserSMSAuthResp;

public interface LoginServiceCallback {
    void onUserSMSAuth(UserSMSAuthResp userSMSAuthResp);// 输入验证码进行鉴权

    void onGetSmSAuthCode(GetSMSAuthCodeResp getSMSAuthResp);// 获取鉴权码

    void onLoginToXmpp(LoginXmppResp loginXmppResp);// 登录Xmpp

    void onAutoLoginToXmpp(LoginXmppResp loginXmppResp);

    void onException(String message);
}
