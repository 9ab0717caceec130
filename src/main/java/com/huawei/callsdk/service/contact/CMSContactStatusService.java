/*
 * Asks the server whether accounts exist for given contact ids and phone numbers. It does this
 * either on a background task that reports through the callback or by a blocking call that returns
 * the response. Each request carries a Base64 token, built from the session service token, device
 * type, device id and app id. It also carries a SHA-256 key over cid, device id, token and a
 * millisecond transaction id. A CMS key is cached in the session: it is fetched before the query
 * when the session has none. It is fetched again, followed by one repeat of the query, when the
 * response header CMSCODE is "2".
 */
package com.huawei.callsdk.service.contact;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CMSContactStatusService extends BaseService implements ContactStatusService {
    private static final String TAG = "CMSContactStatusService";
    private Context mContext;
    private HttpReqService httpReqService;
    private ContactStatusServiceCallback callback;
    private LocalConfig config;

    /**
     * Device type and app id are read from the LocalConfig singleton on every request.
     */
    public CMSContactStatusService(Context context, ContactStatusServiceCallback callback) {
        this.callback=callback;
        this.mContext=context;
        this.config=LocalConfig.getInstance();
        this.httpReqService=HttpReqService.getInstance();
    }

    /**
     * 查询账户状态
     */
    @Override
    public void queryContactInfos(final List<String> cids, final String phoneNumbers) {

        // A task starts when there is at least one cid or the phone string is non-null, even if
        // that string is empty.
        if( (cids!=null && cids.size()>0 ) || phoneNumbers != null ) {

            BaseAsyncTask<QueryUserStatusResp> task = new BaseAsyncTask<QueryUserStatusResp>(
                    mContext) {
                @Override
                public QueryUserStatusResp call() throws Exception {

                    QueryUserStatusResp resp;

                    String cid = String.valueOf(SdkApp.getSession().getCid());
                    String deviceId = NetUtil.getDeviceID();
                    String serviceToken = SdkApp.getSession().getServiceToken();
                    // A non-numeric configured device type throws here, and the task then ends in
                    // onException.
                    int mDeviceType = Integer.valueOf(config.getDeviceType());
                    String token = getToken(deviceId, serviceToken, mDeviceType);
                    // The transaction id and key are recomputed before each request, so every
                    // request carries its own timestamp with a key built from it.
                    String transactionId = String.valueOf(System.currentTimeMillis());
                    String key = StringUtil.toSHA256(
                            new StringBuffer().append(cid).append(deviceId).append(token)
                                    .append(transactionId)
                                    .toString()
                    );


                    // A key is stored only when the reply is non-empty, so an empty reply leaves
                    // the session without one and the next query fetches it again.
                    if (TextUtils.isEmpty(SdkApp.getSession().getCmsKey())) {
                        String cmsKey = queryCmsKey(cid, deviceId, token, transactionId, key);
                        Log.d(TAG, "cms aes key queried");
                        if (!TextUtils.isEmpty(cmsKey)) {
                            SdkApp.getSession().setCmsKey(cmsKey);
                        }
                    }

                    transactionId = String.valueOf(System.currentTimeMillis());
                    key = StringUtil.toSHA256(
                            new StringBuffer().append(cid).append(deviceId).append(token)
                                    .append(transactionId)
                                    .toString()
                    );

                    // The first request gets an empty phone argument in its constructor, and the
                    // cid list and phone string are set afterwards; each cid is sent with domain
                    // 1.
                    QueryUserStatusReq req = new QueryUserStatusReq(cid, deviceId, token, transactionId,
                            key, "");
                    List<CidInfo> cidInfoList = new ArrayList<>();
                    if (cids != null) {
                        for(String strCid : cids) {
                            CidInfo info = new CidInfo();
                            info.setCid(strCid);
                            info.setDomain(1);
                            cidInfoList.add(info);
                        }
                    }
                    req.setCl(cidInfoList.toArray(new CidInfo[cidInfoList.size()]));
                    req.setPl(phoneNumbers);
                    resp = httpReqService.queryUserStatus(req);


                    Map<String, String> headers = resp.getRespHeaders();

                    // CMSCODE 2: 重新获取cms密钥后再查询
                    if ("2".equals(headers.get("CMSCODE"))) {
                        // Only one refetch and retry happens, and the second response is returned
                        // whatever its CMSCODE.
                        transactionId = String.valueOf(System.currentTimeMillis());
                        key = StringUtil.toSHA256(
                                new StringBuffer().append(cid).append(deviceId).append(token)
                                        .append(transactionId)
                                        .toString()
                        );
                        String cmsKey = queryCmsKey(cid, deviceId, token, transactionId, key);
                        Log.d(TAG, "cms aes new key queried");
                        if (!TextUtils.isEmpty(cmsKey)) {
                            SdkApp.getSession().setCmsKey(cmsKey);
                        }

                        QueryUserStatusReq req1 = new QueryUserStatusReq(cid, deviceId, token, transactionId,
                                key, phoneNumbers);
                        // The retry reuses the cid list built for the first request.
                        req1.setCl(cidInfoList.toArray(new CidInfo[cidInfoList.size()]));
                        resp = httpReqService.queryUserStatus(req1);

                    }

                    return resp;
                }

                @Override
                protected void onSuccess(QueryUserStatusResp resp) {
                    // Infos are passed on only when the response carries a cid list. Otherwise
                    // the callback gets null.
                    if ((resp != null) && (resp.getCl() != null)) {
                        CidStatusInfo[] infos = resp.getCl();
                        callback.onQueryAccountCallback(infos);
                    } else {
                        callback.onQueryAccountCallback(null);
                    }
                }

                @Override
                protected void onException(final Exception e) throws RuntimeException {
                    e.printStackTrace();
                    // Only the exception's message reaches the callback.
                    callback.onException(e.getMessage());
                }
            };
            registeTask(task);
            task.execute();
        }else{
            // With no cids and a null phone string, the callback gets null at once on the calling
            // thread and no task starts.
            callback.onQueryAccountCallback(null);
        }
    }


    /**
     * Encodes the query-string text's default-charset bytes with Base64.DEFAULT, which breaks long
     * output into lines and ends it with a newline.
     */
    private String getToken(String deviceId, String serviceToken, int mDeviceType) {
        String himsgToken = "serviceToken=" + serviceToken + "&DeviceType="
                + mDeviceType + "&DeviceID=" + deviceId + "&appID="
                + config.getAppId();

        return Base64.encodeToString(himsgToken.getBytes(),
                Base64.DEFAULT);
    }

    /**
     * Returns the empty string when no response object comes back; a NetWorkException passes up to
     * the caller.
     */
    private String queryCmsKey(String cid, String deviceId, String token, String transactionId, String key)
            throws NetWorkException {
        QueryCmsKeyReq req = new QueryCmsKeyReq(cid, deviceId, token, transactionId, key);
        QueryCmsKeyResp resp = httpReqService.queryCmsKey(req);
        return resp != null ? resp.getKey() : "";
    }


    /**
     * 查询账户存在状态的接口（非异步调用,阻塞主流程，应在非UI线程调用。）
     */
    @Override
    public QueryUserStatusResp queryContactInfosAsync(final String phoneNumbers) {
        QueryUserStatusResp resp=null;
        if(phoneNumbers!=null) {
            try {

                String cid = String.valueOf(SdkApp.getSession().getCid());
                String deviceId = NetUtil.getDeviceID();
                String serviceToken = SdkApp.getSession().getServiceToken();
                int mDeviceType = Integer.valueOf(config.getDeviceType());
                String token = getToken(deviceId, serviceToken, mDeviceType);
                String transactionId = String.valueOf(System.currentTimeMillis());
                String key = StringUtil.toSHA256(
                        new StringBuffer().append(cid).append(deviceId).append(token)
                                .append(transactionId)
                                .toString()
                );


                if (TextUtils.isEmpty(SdkApp.getSession().getCmsKey())) {
                    String cmsKey = queryCmsKey(cid, deviceId, token, transactionId, key);
                    Log.d(TAG, "cms aes key queried");
                    if (!TextUtils.isEmpty(cmsKey)) {
                        SdkApp.getSession().setCmsKey(cmsKey);
                    }
                }

                transactionId = String.valueOf(System.currentTimeMillis());
                key = StringUtil.toSHA256(
                        new StringBuffer().append(cid).append(deviceId).append(token)
                                .append(transactionId)
                                .toString()
                );

                QueryUserStatusReq req = new QueryUserStatusReq(cid, deviceId, token, transactionId, key, "");
                req.setPl(phoneNumbers);
                resp = httpReqService.queryUserStatus(req);


                Map<String, String> headers = resp.getRespHeaders();

                if ("2".equals(headers.get("CMSCODE"))) {
                    transactionId = String.valueOf(System.currentTimeMillis());
                    key = StringUtil.toSHA256(
                            new StringBuffer().append(cid).append(deviceId).append(token)
                                    .append(transactionId)
                                    .toString()
                    );
                    String cmsKey = queryCmsKey(cid, deviceId, token, transactionId, key);
                    Log.d(TAG, "cms aes new key queried");
                    if (!TextUtils.isEmpty(cmsKey)) {
                        SdkApp.getSession().setCmsKey(cmsKey);
                    }

                    QueryUserStatusReq req1 = new QueryUserStatusReq(cid, deviceId, token, transactionId, key, phoneNumbers);
                    resp = httpReqService.queryUserStatus(req1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resp;
    }

}
