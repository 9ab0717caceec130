/*
 * Receives account-check results, existence and matched ids, or an exception message.
 */
package com.huawei.callsdk.service.login;

public interface AccountServiceCallback {

    void onCheckAccountCallback(boolean isExist, String cids, String jids, String accounts);

    void onException(String message);
}
