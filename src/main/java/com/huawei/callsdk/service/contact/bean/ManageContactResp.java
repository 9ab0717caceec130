/*
 * Filled by gson from the JSON body. contacts stays null when the body has no contacts field, so
 * check it before iterating.
 */
package com.huawei.callsdk.service.contact.bean;

import com.huawei.callsdk.http.base.resp.HttpJsonResponse;

/**
 * Reply of /ContactManage: code 0 is success, contacts holds the owner's contacts concerned.
 */
public class ManageContactResp extends HttpJsonResponse {
    private int code;
    private Contact[] contacts;

    public int getCode() {
        return code;
    }

    public Contact[] getContacts() {
        return contacts;
    }
}
