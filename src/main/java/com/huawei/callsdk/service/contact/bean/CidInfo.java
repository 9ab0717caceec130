/*
 * Plain holder pairing a cid string with an int domain; neither setter checks its value.
 */
package com.huawei.callsdk.service.contact.bean;

/**
 * 
 * 功能说明：cid对象。<br>
 *
 */
public class CidInfo {
    
    private String cid;
    
    private int domain;
    
    public String getCid() {
        return cid;
    }
    public void setCid(String cid) {
        this.cid = cid;
    }
    public int getDomain() {
        return domain;
    }
    public void setDomain(int domain) {
        this.domain = domain;
    }

}
