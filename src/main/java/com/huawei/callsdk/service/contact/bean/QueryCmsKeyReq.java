/*
 * Request whose five fields are written into the JSON body exactly as given; the caller computes
 * key before constructing it.
 */
package com.huawei.callsdk.service.contact.bean;

import com.huawei.callsdk.http.base.req.HttpJsonRequest;
import com.huawei.callsdk.service.base.BadiuOpenCloudAddress;

/**
 * Asks CMS for the AES key its status replies are encrypted with. key is the SHA-256 of cid,
 * deviceId, token and sn.
 */
public class QueryCmsKeyReq extends HttpJsonRequest {
    private String cid;
    private String deviceId;
    private String token;
    private String sn;
    private String key;

    public QueryCmsKeyReq(String cid, String deviceId, String token, String sn, String key) {
        this.cid = cid;
        this.deviceId = deviceId;
        this.token = token;
        this.sn = sn;
        this.key = key;
    }

    @Override
    public String getRequestUrl() {
        // The URL is rebuilt on each call from the configured host, so it follows whatever
        // BadiuOpenCloudAddress loaded, and always uses https.
        return "https://" + BadiuOpenCloudAddress.getInstance().getCmsHost() + "/cms/queryKey";
    }
}
