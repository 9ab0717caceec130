/*
 * Account lookup contract: check by phone number, or fetch status by cid.
 */
package com.huawei.callsdk.service.login;

import com.huawei.callsdk.service.contact.bean.QueryUserStatusResp;

public interface AccountService {
    public void checkAccount(String telPhone);

    public QueryUserStatusResp getAccount(String cidOfAccount);

}
