/*
 * Signed status request built in two steps: the constructor sets the identity, the signature and
 * the phone list, then setCl adds the cid list before sending.
 */
package com.huawei.callsdk.service.contact.bean;

import com.huawei.callsdk.http.base.req.HttpJsonRequest;
import com.huawei.callsdk.service.base.BadiuOpenCloudAddress;

/**
 * Asks CMS about accounts by cid (cl) and by phone numbers (pl, comma-separated). Signed as
 * QueryCmsKeyReq.
 */
public class QueryUserStatusReq extends HttpJsonRequest {
    private String cid;
    private String deviceId;
    private String token;
    private String sn;
    private String key;
    private CidInfo[] cl;
    private String pl;

    public QueryUserStatusReq(String cid, String deviceId, String token, String sn, String key, String pl) {
        this.cid = cid;
        this.deviceId = deviceId;
        this.token = token;
        this.sn = sn;
        this.key = key;
        // pl can be replaced later through setPl; cl stays null unless setCl is called.
        this.pl = pl;
    }

    public void setCl(CidInfo[] cl) {
        this.cl = cl;
    }

    public void setPl(String pl) {
        this.pl = pl;
    }

    @Override
    public String getRequestUrl() {
        // Same host lookup as QueryCmsKeyReq, but with the queryUserStatus path.
        return "https://" + BadiuOpenCloudAddress.getInstance().getCmsHost() + "/cms/queryUserStatus";
    }
}
