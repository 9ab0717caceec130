/*
 * Sends an account's login data as a single push message to one device token through a
 * BaseAsyncTask. pushLoginMsg packs the credentials and ids into a PushLoginData wrapped in a
 * HuaweiPushSingleReq. The shared HttpReqService sends it, and the outcome reaches the
 * PushLoginCallback given to the constructor. Each call builds and starts a new task.
 */
package com.huawei.callsdk.service.login;

import android.content.Context;

import com.huawei.callsdk.service.base.BaseAsyncTask;
import com.huawei.callsdk.service.base.BaseService;
import com.huawei.callsdk.service.base.HttpReqService;
import com.huawei.callsdk.service.login.bean.HuaweiPushSingleReq;
import com.huawei.callsdk.service.login.bean.HuaweiPushSingleResp;
import com.huawei.callsdk.service.login.bean.PushLoginData;

public class HuaweiPushLogin extends BaseService implements PushLoginProvider {
    private static final String TAG = "HuaweiPushLogin";

    private PushLoginCallback callback;
    private Context mContext;
    private HttpReqService httpReqService;

    public HuaweiPushLogin(Context context, PushLoginCallback pushLoginCallback) {
        this.callback = pushLoginCallback;
        this.mContext = context;
        this.httpReqService = HttpReqService.getInstance();
    }

    @Override
    public void pushLoginMsg(final String account, final String password, final String deviceToken, final String userid, final String cid, final String domain) {
        BaseAsyncTask<HuaweiPushSingleResp> pushLoginTask = new BaseAsyncTask<HuaweiPushSingleResp>(this.mContext) {
            @Override
            public HuaweiPushSingleResp call() throws Exception {
                PushLoginData pushLoginData = new PushLoginData(account, password, userid, cid, domain);
                HuaweiPushSingleReq req = new HuaweiPushSingleReq(deviceToken, pushLoginData);
                return httpReqService.pushHuaweiSingleMsg(req);
            }

            @Override
            protected void onSuccess(HuaweiPushSingleResp resp) {
                // A null response is reported as failure with a fixed message, rather than being
                // dereferenced.
                if (resp == null) {
                    callback.onPushLoginMsg(false, "app error!");
                    return;
                }
                // Only result code 0 counts as success; the server's info text is passed through
                // either way.
                callback.onPushLoginMsg(resp.getResult_code() == 0, resp.getInfo());
            }

            @Override
            protected void onException(Exception exc) throws RuntimeException {
                exc.printStackTrace();
                callback.onException(exc.getMessage());
            }
        };
        // The task is registered with the service before it is started.
        registeTask(pushLoginTask);
        pushLoginTask.execute();
    }
}
