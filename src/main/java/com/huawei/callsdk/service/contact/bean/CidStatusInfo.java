/*
 * Read-only reply element with no setters or constructor, so its fields are filled only by the
 * JSON parser.
 */
package com.huawei.callsdk.service.contact.bean;

/**
 * CMS status of one account: its cid, jid and phone account.
 */
public class CidStatusInfo {
    private String cid;
    private String jid;
    private String account;

    public String getCid() {
        return cid;
    }

    public String getJid() {
        return jid;
    }

    public String getAccount() {
        return account;
    }
}
