/*
 * Immutable query key that names a contact by any of three ids. All three are stored as given, and
 * the constructor does not require any of them to be non-null.
 */
package com.huawei.callsdk.service.contact;

/**
 * Picks one contact by cid, jid or phone number (DBManager.queryUserInfoByFilter).
 */
public class UserIdFilter {
    private String cid;
    private String jid;
    private String phone;

    public UserIdFilter(String cid, String jid, String phone) {
        this.cid = cid;
        this.jid = jid;
        this.phone = phone;
    }

    public String getCid() {
        return cid;
    }

    public String getJid() {
        return jid;
    }

    public String getPhone() {
        return phone;
    }
}
