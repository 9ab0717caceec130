/*
 * Mutable bean filled through setters, with every field starting null. ContactsAdapter reads
 * contactsLetters to decide where a letter header goes and compares phoneNumber with
 * CallHelper.TESTCENTER_NUMBER. The list handed to it must therefore be grouped by
 * contactsLetters, with that field set on every row before binding.
 */
package com.huawei.videocallphone.Model;

/**
 * One row of the contacts tab: the contact's fields plus the section letter it is sorted under.
 */
public class ContactsModel {
    private String avatar;
    private String phoneNumber;
    private String nickName;
    private String name;
    private String jid;
    private String cid;
    /**
     * Section letter of this row; ContactsAdapter calls equals on it, so it must not be null once
     * the row is shown.
     */
    private String contactsLetters;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getContactsLetters() {
        return contactsLetters;
    }

    public void setContactsLetters(String contactsLetters) {
        this.contactsLetters = contactsLetters;
    }
}
