/*
 * Eager singleton that turns each typed request into a typed reply by handing it to a new
 * HttpAgent along with the reply class to build. Each method blocks the calling thread until the
 * reply is parsed or a NetWorkException is thrown, so it belongs on a worker thread such as
 * BaseAsyncTask's call(). The class holds no fields except its instance.
 */
package com.huawei.callsdk.service.base;

import com.huawei.callsdk.http.HttpAgent;
import com.huawei.callsdk.http.base.NetWorkException;
import com.huawei.callsdk.service.contact.bean.ManageContactReq;
import com.huawei.callsdk.service.contact.bean.ManageContactResp;
import com.huawei.callsdk.service.contact.bean.QueryCmsKeyReq;
import com.huawei.callsdk.service.contact.bean.QueryCmsKeyResp;
import com.huawei.callsdk.service.contact.bean.QueryUserStatusReq;
import com.huawei.callsdk.service.contact.bean.QueryUserStatusResp;
import com.huawei.callsdk.service.login.bean.GetSMSAuthCodeReq;
import com.huawei.callsdk.service.login.bean.GetSMSAuthCodeResp;
import com.huawei.callsdk.service.login.bean.HuaweiPushSingleReq;
import com.huawei.callsdk.service.login.bean.HuaweiPushSingleResp;
import com.huawei.callsdk.service.login.bean.UserSMSAuthReq;
import com.huawei.callsdk.service.login.bean.UserSMSAuthResp;
import com.huawei.callsdk.service.user.bean.ManageCloudCardReq;
import com.huawei.callsdk.service.user.bean.ManageCloudCardResp;
import com.huawei.callsdk.service.user.bean.UploadAvatarReq;
import com.huawei.callsdk.service.user.bean.UploadAvatarResp;

/**
 * One blocking call per server operation. Each request gets its own HttpAgent, whose retry count
 * and upload boundary belong to one request.
 */
public class HttpReqService {
    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final HttpReqService instance = new HttpReqService();

    public static HttpReqService getInstance() {
        return instance;
    }

    /**
     * Each method is a thin pass-through: a NetWorkException from the agent reaches the caller
     * unchanged, with no retry or wrapping added here.
     */
    public GetSMSAuthCodeResp getSmSAuthCode(GetSMSAuthCodeReq req) throws NetWorkException {
        return new HttpAgent().sendHttpRequest(req, GetSMSAuthCodeResp.class);
    }

    public UserSMSAuthResp doUserSMSAuth(UserSMSAuthReq req) throws NetWorkException {
        return new HttpAgent().sendHttpRequest(req, UserSMSAuthResp.class);
    }

    public QueryCmsKeyResp queryCmsKey(QueryCmsKeyReq req) throws NetWorkException {
        return new HttpAgent().sendHttpRequest(req, QueryCmsKeyResp.class);
    }

    public QueryUserStatusResp queryUserStatus(QueryUserStatusReq req) throws NetWorkException {
        return new HttpAgent().sendHttpRequest(req, QueryUserStatusResp.class);
    }

    public ManageContactResp manageContact(ManageContactReq req) throws NetWorkException {
        return new HttpAgent().sendHttpRequest(req, ManageContactResp.class);
    }

    public ManageCloudCardResp manageCloudCard(ManageCloudCardReq req) throws NetWorkException {
        return new HttpAgent().sendHttpRequest(req, ManageCloudCardResp.class);
    }

    public UploadAvatarResp uploadAvatar(UploadAvatarReq req) throws NetWorkException {
        // The only method that uses sendFileUploadRequest instead of sendHttpRequest, so the
        // request goes out as a file upload rather than a serialized object.
        return new HttpAgent().sendFileUploadRequest(req, UploadAvatarResp.class);
    }

    public HuaweiPushSingleResp pushHuaweiSingleMsg(HuaweiPushSingleReq req) throws NetWorkException {
        return new HttpAgent().sendHttpRequest(req, HuaweiPushSingleResp.class);
    }
}
