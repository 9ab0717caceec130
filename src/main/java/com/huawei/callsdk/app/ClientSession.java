/*
 * Holds per-user login state as plain fields plus an open-ended map of extra properties. Setters
 * fill the fields and clearAll wipes them. The property map is only created by the first
 * setProperty.
 */
package com.huawei.callsdk.app;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端会话类，存放用户登录信息
 */
public class ClientSession {
    private long cid;

    private String siteID;

    private String jid;

    private String serviceToken;

    private String cmsKey;

    private Map<String, Object> properties;

    public ClientSession() {
    }

    public Object getProperty(String key) {
        // Returns null for a missing key and also before any property has been set, since the map
        // starts out absent.
        return properties != null ? properties.get(key) : null;
    }

    public synchronized void setProperty(String key, Object value) {
        if (this.properties == null) {
            this.properties = new HashMap<String, Object>();
        }

        properties.put(key, value);
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getCmsKey() {
        return cmsKey;
    }

    public void setCmsKey(String cmsKey) {
        this.cmsKey = cmsKey;
    }

    public void clearAll() {
        // cid becomes -1 here, unlike the 0 a new session starts with, and the map is dropped so
        // the next setProperty creates a fresh one.
        cid = -1;
        jid = null;
        cmsKey = null;
        siteID = null;
        serviceToken = null;
        if (properties != null) {
            properties.clear();
        }
        properties = null;
    }
}
