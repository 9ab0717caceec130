/*
 * Looks up user status through HttpReqService, either asynchronously by phone number with results
 * sent to an AccountServiceCallback, or synchronously by cid with the response returned. Both
 * paths build the same credentials: a Base64 token from the session's service token, device type,
 * device ID and app ID, and a SHA-256 request key over cid, device ID, token and a millisecond
 * serial number. They share a CMS key stored in the session. It is fetched only when the session
 * has none. It is fetched again, and the query repeated once, when the response's CMSCODE header
 * signals rejection.
 */
package com.huawei.callsdk.service.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.config.LocalConfig;
import com.huawei.callsdk.http.base.NetWorkException;
import com.huawei.callsdk.service.base.BaseAsyncTask;
import com.huawei.callsdk.service.base.BaseService;
import com.huawei.callsdk.service.base.HttpReqService;
import com.huawei.callsdk.service.contact.bean.CidInfo;
import com.huawei.callsdk.service.contact.bean.CidStatusInfo;
import com.huawei.callsdk.service.contact.bean.QueryCmsKeyReq;
import com.huawei.callsdk.service.contact.bean.QueryCmsKeyResp;
import com.huawei.callsdk.service.contact.bean.QueryUserStatusReq;
import com.huawei.callsdk.service.contact.bean.QueryUserStatusResp;
import com.huawei.callsdk.util.NetUtil;
import com.huawei.callsdk.util.StringUtil;

import java.util.Map;

public class CMSAccountService extends BaseService implements AccountService {
    private static final String TAG = "CMSAccountService";
    /**
     * Receives every outcome of checkAccount; getAccount returns its result directly instead.
     */
    private AccountServiceCallback callback;
    private Context mContext;
    /**
     * Supplies the device type and app ID that go into every request token.
     */
    private LocalConfig config;
    private HttpReqService httpReqService;

    public CMSAccountService(Context context, AccountServiceCallback accountServiceCallback) {
        this.callback = accountServiceCallback;
        this.mContext = context;
        this.config = LocalConfig.getInstance();
        this.httpReqService = HttpReqService.getInstance();
    }

    @Override
    public void checkAccount(String telPhone) {
        // An empty number short-circuits with a not-found callback, without starting any task or
        // network call.
        if (TextUtils.isEmpty(telPhone)) {
            Log.i(TAG, "telPhone\u4e3a\u7a7a\uff01");
            this.callback.onCheckAccountCallback(false, null, null, null);
            return;
        }
        final String accountString = telPhone;

        BaseAsyncTask<QueryUserStatusResp> loginTask = new BaseAsyncTask<QueryUserStatusResp>(this.mContext) {
            @Override
            public QueryUserStatusResp call() throws Exception {
                String cidofme = String.valueOf(SdkApp.getSession().getCid());
                String deviceID = NetUtil.getDeviceID();
                String serviceToken = SdkApp.getSession().getServiceToken();
                // A non-numeric device type makes Integer.valueOf throw, so the task ends in
                // onException instead of sending a request.
                int deviceType = Integer.valueOf(config.getDeviceType());
                String token = getToken(deviceID, serviceToken, deviceType);
                String requestSN = String.valueOf(System.currentTimeMillis());
                // Example: cid 42, device D, token T and serial 1000 hash the string 42DT1000. The
                // serial changes every millisecond, so the key must be rebuilt whenever a new
                // serial is taken.
                String key = StringUtil.toSHA256(new StringBuffer().append(cidofme).append(deviceID).append(token).append(requestSN).toString());
                String qos_key = "";
                // The key is fetched only when the session holds none; an empty reply is logged
                // but not stored, so the next call tries again.
                if (TextUtils.isEmpty(SdkApp.getSession().getCmsKey())) {
                    qos_key = queryCmsKey(cidofme, deviceID, token, requestSN, key);
                    Log.d(TAG, "cms aes key received: " + !TextUtils.isEmpty(qos_key));
                    if (!TextUtils.isEmpty(qos_key)) {
                        SdkApp.getSession().setCmsKey(qos_key);
                    }
                }
                // A fresh serial and key are built so the status query does not reuse the pair
                // already sent with the key request.
                requestSN = String.valueOf((System.currentTimeMillis()));
                key = StringUtil.toSHA256(new StringBuffer().append(cidofme).append(deviceID).append(token).append(requestSN).toString());
                QueryUserStatusReq queryUserStatusReq = new QueryUserStatusReq(cidofme, deviceID, token, requestSN, key, accountString);
                QueryUserStatusResp queryStatusResp = httpReqService.queryUserStatus(queryUserStatusReq);

                // CMS key rejected: fetch a new key and query again
                Map<String, String> headers = queryStatusResp.getRespHeaders();
                // Codes 1 and 2 both trigger one key refetch and one retry, whereas getAccount
                // retries on 2 only. The retry's response is returned as it is, without checking
                // its CMSCODE again.
                if ("2".equals(headers.get("CMSCODE")) || "1".equals(headers.get("CMSCODE"))) {
                    String requestStr = String.valueOf(System.currentTimeMillis());
                    String requestKey = StringUtil.toSHA256(new StringBuffer().append(cidofme).append(deviceID).append(token).append(requestStr).toString());
                    qos_key = queryCmsKey(cidofme, deviceID, token, requestStr, requestKey);
                    Log.d(TAG, "cms aes new key received: " + !TextUtils.isEmpty(qos_key));
                    if (!TextUtils.isEmpty(qos_key)) {
                        SdkApp.getSession().setCmsKey(qos_key);
                    }
                    queryUserStatusReq = new QueryUserStatusReq(cidofme, deviceID, token, requestStr, requestKey, accountString);
                    return httpReqService.queryUserStatus(queryUserStatusReq);
                } else {
                    return queryStatusResp;
                }
            }

            @Override
            protected void onSuccess(QueryUserStatusResp queryUserStatusResp) {
                // No response or no status list is reported as account not found.
                if (queryUserStatusResp != null && queryUserStatusResp.getPl() != null) {

                    CidStatusInfo[] accinfo = queryUserStatusResp.getPl();
                    Log.i(TAG, "infos size : " + accinfo.length);
                    if (accinfo == null || accinfo.length <= 0) {
                        CMSAccountService.this.callback.onCheckAccountCallback(false, null, null, null);
                        return;
                    }
                    // Each match appends its jid, cid and trimmed account number followed by a
                    // comma, so the three lists stay aligned by position.
                    StringBuilder jids = new StringBuilder();
                    StringBuilder cids = new StringBuilder();
                    StringBuilder accounts = new StringBuilder();
                    for (CidStatusInfo info : accinfo) {
                        jids.append(info.getJid()).append(",");
                        cids.append(info.getCid()).append(",");
                        accounts.append(StringUtil.trimMobileNumber(info.getAccount())).append(",");
                    }
                    if (accinfo.length == 1) { // single result: drop the trailing comma
                        CMSAccountService.this.callback.onCheckAccountCallback(true, cids.substring(0, cids.length() - 1),
                                jids.substring(0, jids.length() - 1), accounts.substring(0, accounts.length() - 1));
                    } else {
                        // Several matches keep their trailing comma; for example, cids a and b are
                        // passed as "a,b,".
                        CMSAccountService.this.callback.onCheckAccountCallback(true, cids.toString(), jids.toString(), accounts.toString());
                    }
                } else {
                    CMSAccountService.this.callback.onCheckAccountCallback(false, null, null, null);
                }
            }

            @Override
            protected void onException(Exception exc) throws RuntimeException {
                exc.printStackTrace();
                CMSAccountService.this.callback.onException(exc.getMessage());
            }
        };
        // The task is registered with the service before execution starts.
        registeTask(loginTask);
        loginTask.execute();
    }

    /**
     * Blocking lookup that issues its network requests on the caller's thread and returns the
     * response, or null at once for a null cid.
     */
    @Override
    public QueryUserStatusResp getAccount(String cidOfAccount) {
        QueryUserStatusResp queryStatusResp = null;
        if (cidOfAccount == null) {
            return null;
        }
        try {
            String cidofme = String.valueOf(SdkApp.getSession().getCid());
            String deviceID = NetUtil.getDeviceID();
            String serviceToken = SdkApp.getSession().getServiceToken();
            int deviceType = Integer.valueOf(config.getDeviceType());
            String token = getToken(deviceID, serviceToken, deviceType);
            String requestSN = String.valueOf(System.currentTimeMillis());
            String key = StringUtil.toSHA256(new StringBuffer().append(cidofme).append(deviceID).append(token).append(requestSN).toString());
            String qos_key = "";
            if (TextUtils.isEmpty(SdkApp.getSession().getCmsKey())) {
                qos_key = queryCmsKey(cidofme, deviceID, token, requestSN, key);
                Log.d(TAG, "cms aes key received: " + !TextUtils.isEmpty(qos_key));
                if (!TextUtils.isEmpty(qos_key)) {
                    SdkApp.getSession().setCmsKey(qos_key);
                }
            }
            requestSN = String.valueOf((System.currentTimeMillis()));
            key = StringUtil.toSHA256(new StringBuffer().append(cidofme).append(deviceID).append(token).append(requestSN).toString());
            // The account field is left empty, and the target is given instead as a one-element
            // cid list with domain 1.
            QueryUserStatusReq queryUserStatusReq = new QueryUserStatusReq(cidofme, deviceID, token, requestSN, key, "");
            // ADD CID
            CidInfo[] cidinfo = new CidInfo[1];
            CidInfo cidinfoItem = new CidInfo();
            cidinfoItem.setCid(cidOfAccount);
            cidinfoItem.setDomain(1);
            cidinfo[0] = cidinfoItem;
            queryUserStatusReq.setCl(cidinfo);
            // ADD CID END
            queryStatusResp = httpReqService.queryUserStatus(queryUserStatusReq);

            // CMS key rejected: fetch a new key and query again
            Map<String, String> headers = queryStatusResp.getRespHeaders();
            // Only CMSCODE 2 triggers the refetch here; the retry reuses the same cid list with a
            // new serial and key.
            if ("2".equals(headers.get("CMSCODE"))) {
                String requestStr = String.valueOf(System.currentTimeMillis());
                String requestKey = StringUtil.toSHA256(new StringBuffer().append(cidofme).append(deviceID).append(token).append(requestStr).toString());
                qos_key = queryCmsKey(cidofme, deviceID, token, requestStr, requestKey);
                Log.d(TAG, "cms aes new key received: " + !TextUtils.isEmpty(qos_key));
                if (!TextUtils.isEmpty(qos_key)) {
                    SdkApp.getSession().setCmsKey(qos_key);
                }
                queryUserStatusReq = new QueryUserStatusReq(cidofme, deviceID, token, requestStr, requestKey, "");
                queryUserStatusReq.setCl(cidinfo);
                queryStatusResp = httpReqService.queryUserStatus(queryUserStatusReq);
            }

        } catch (Exception ex) {
            // Failures are printed and swallowed. The result is null if the failure comes before
            // the first response, otherwise it is the last response received.
            ex.printStackTrace();
        }
        return queryStatusResp;
    }

    /**
     * Builds the query string and Base64-encodes it with flag 0, which is Base64.DEFAULT. Example:
     * service token s, device type 2, device D and app A encode
     * "serviceToken=s&DeviceType=2&DeviceID=D&appID=A".
     */
    private String getToken(String deviceId, String serviceToken, int deviceType) {
        return Base64
                .encodeToString(
                        (new StringBuilder()).append("serviceToken").append("=").append(serviceToken).append("&").append("DeviceType")
                                .append("=").append(deviceType).append("&").append("DeviceID").append("=").append(deviceId).append("&")
                                .append("appID").append("=").append(config.getAppId()).toString().getBytes(),
                        0);
    }
    /**
     * Requests a new CMS key using the caller's serial and request key. It returns an empty string
     * when there is no response, otherwise whatever key the response carries.
     */
    private String queryCmsKey(String cid, String deviceID, String token, String requestSN, String requestToken) throws NetWorkException {
        QueryCmsKeyReq queryCmsKeyReq = new QueryCmsKeyReq(cid, deviceID, token, requestSN , requestToken);
        QueryCmsKeyResp resp = httpReqService.queryCmsKey(queryCmsKeyReq);

        String key = "";
        if (resp != null) {
            key = resp.getKey();
        }

        return key;
    }
}
