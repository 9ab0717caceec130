/*
 * Login operations covering SMS authentication-code request and verification, plus XMPP login,
 * automatic login and logout.
 */
package com.huawei.callsdk.service.login;

import com.huawei.callsdk.service.login.bean.LoginXmppReq;

public interface LoginService {

    void userSMSAuth(String phoneNumber, String authCode);// 输入验证码进行鉴权

    void getSmSAuthCode(String phoneNumber);// 获取鉴权码

    void loginToXmpp(LoginXmppReq loginXmppReq);// 登录Xmpp

    void autoLoginToXmpp();

    void logoutFromXmpp();

}
