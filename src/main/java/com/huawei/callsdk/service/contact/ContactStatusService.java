/*
 * Declares account-status lookups by cid list and phone string, one reporting through a callback
 * and one returning the response.
 */
package com.huawei.callsdk.service.contact;

import com.huawei.callsdk.service.contact.bean.QueryUserStatusResp;

import java.util.List;

public interface ContactStatusService {

    void queryContactInfos(final List<String> cids, final String phoneNumbers);
    /**
     * 查询账户存在状态的接口（非异步调用,阻塞主流程，应在非UI线程调用。）
     */
    QueryUserStatusResp queryContactInfosAsync(final String phoneNumbers);
}
