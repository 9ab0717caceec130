/*
 * Push-login outcome: success flag and message, or an exception message.
 */
package com.huawei.callsdk.service.login;

public interface PushLoginCallback {

    void onPushLoginMsg(boolean isSuccess, String message);

    void onException(String message);
}
