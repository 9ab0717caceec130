/*
 * Mutable contact handed to callers. It is built through one of three constructors and then filled
 * in by setters.
 */
package com.huawei.callsdk.service.contact.bean;

/**
 * A contact as the SDK hands it to the app.
 */
public class ContactUser {
    private String cid;
    private String jid;
    private String phoneNumber;
    private String avatar;
    private String name;
    private String nickName;
    private String sortKey;

    public ContactUser() {
    }

    /**
     * Sets only cid; the other fields stay null until their setters are called.
     */
    public ContactUser(String cid) {
        this.cid = cid;
    }

    /**
     * Sets the fields used for display and ordering. sortKey has no setter, so this is the only
     * constructor that fills it.
     */
    public ContactUser(String name, String cid, String sortKey) {
        this.name = name;
        this.cid = cid;
        this.sortKey = sortKey;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns null for objects built by the other two constructors.
     */
    public String getSortKey() {
        return sortKey;
    }
}
