/*
 * Value holder whose three fields are set once by the constructor. id has no getter, so it only
 * travels in the serialized form.
 */
package com.huawei.callsdk.service.contact.bean;

import com.huawei.callsdk.service.user.bean.UserInfo;

/**
 * One entry of a /ContactManage request or reply: the contact's card and the owner's nickname for
 * it.
 */
public class Contact {
    private String id;
    private String nickName;
    private UserInfo contact;

    public Contact(String id, String nickName, UserInfo contact) {
        this.id = id;
        this.nickName = nickName;
        this.contact = contact;
    }

    public String getNickName() {
        return nickName;
    }

    public UserInfo getContact() {
        return contact;
    }
}
