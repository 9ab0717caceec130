/*
 * Plain holder for the mobile number, service token, user id, cid and site id, which the
 * constructor sets together and the accessors read or replace one at a time.
 */
package com.huawei.callsdk.service.login.bean;

public class MsgData {
    private String mobile;
    private String servicetoken;
    private String cid;
    private String siteID;
    private String userid;
    /**
     * Parameters come in the order mobile, token, user id, cid, site id, which differs from the
     * field order above; all of them are Strings, so swapped arguments compile without error.
     */
    public MsgData(String mobile,String servicetoken, String userid, String cid, String siteId)
    {
        this.mobile = mobile;
        this.servicetoken = servicetoken;
        this.userid = userid;
        this.cid = cid;
        this.siteID = siteId;
    }

    public String getUserid()
    {
        return userid;
    }
    
    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public String getCid()
    {
        return cid;
    }
    
    public void setCid(String cid)
    {
        this.cid = cid;
    }

    public String getSiteID()
    {
        return siteID;
    }
    

    public void setSiteID(String siteID)
    {
        this.siteID = siteID;
    }

    public String getMobile()
    {
        return mobile;
    }

    
    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public String getServicetoken()
    {
        return servicetoken;
    }

    
    public void setServicetoken(String servicetoken)
    {
        this.servicetoken = servicetoken;
    }
}
