/*
 * Reply to queryKey. gson fills key, which stays null if the body lacks that field.
 */
package com.huawei.callsdk.service.contact.bean;

import com.huawei.callsdk.http.base.resp.HttpJsonResponse;

public class QueryCmsKeyResp extends HttpJsonResponse {
    private String key;

    public String getKey() {
        return key;
    }
}
