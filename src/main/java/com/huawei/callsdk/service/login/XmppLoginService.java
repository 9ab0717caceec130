/*
 * Signs a user in through two steps and starts the call API once an XMPP login succeeds. The first
 * step asks the HTTP service for an SMS code and the second verifies it. Each public login method
 * builds a BaseAsyncTask whose call() runs the requests, registers it with the base service and
 * executes it. Results and exceptions reach the LoginServiceCallback through onSuccess and
 * onException. Successful logins put the token, user id, cid and site id into SPHelper and
 * SdkApp's session, and logoutFromXmpp clears both.
 */
package com.huawei.callsdk.service.login;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.app.SdkLoginService;
import com.huawei.callsdk.config.LocalConfig;
import com.huawei.callsdk.db.SPHelper;
import com.huawei.callsdk.service.base.BaseAsyncTask;
import com.huawei.callsdk.service.base.BaseService;
import com.huawei.callsdk.service.base.HttpReqService;
import com.huawei.callsdk.service.login.bean.GetSMSAuthCodeReq;
import com.huawei.callsdk.service.login.bean.GetSMSAuthCodeResp;
import com.huawei.callsdk.service.login.bean.LoginXmppReq;
import com.huawei.callsdk.service.login.bean.LoginXmppResp;
import com.huawei.callsdk.service.login.bean.UserSMSAuthReq;
import com.huawei.callsdk.service.login.bean.UserSMSAuthResp;
import com.huawei.callsdk.util.ErrorCode;
import com.huawei.callsdk.util.LocaleUtil;
import com.huawei.callsdk.util.NetUtil;
import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.call.CallConfiguration;
import com.huawei.phoneplus.xmpp.call.ICallApi;

public class XmppLoginService extends BaseService implements LoginService {
    
    private static final String TAG = "XmppLoginService";

    /**
     * Codes returned by SdkLoginService.loginXmpp. Both 0 and 6 mark the response as a success,
     * but only 0 fills the session and initialises the call API. Codes 1, 2 and 3 are turned into
     * error responses, and any other code goes to the default branch.
     */
    private static final int LOGIN_SUCCESS  = 0;
    private static final int ALREADY_AUTHENTIFICATED  = 6;
    private static final int RESULT_LOGIN_CONNECTION_FAILED = 1;
    private static final int RESULT_LOGIN_INVALID_TOKEN = 2;
    private static final int RESULT_LOGIN_REQUEST_TIMEOUT = 3;
    
    private Context mContext;
    private LoginServiceCallback loginCallback;
    private LocalConfig config;
    private HttpReqService httpReqService;

    /**
     * Looks up the LocalConfig and HttpReqService singletons once here, so every task this service
     * starts shares the same config and HTTP client.
     */
    public XmppLoginService(Context context, LoginServiceCallback loginCallback){
        this.mContext = context;
        this.loginCallback = loginCallback;
        this.config = LocalConfig.getInstance();
        this.httpReqService = HttpReqService.getInstance();
    }

    @Override
    public void getSmSAuthCode(final String phoneNumber) {
        // The work is done on the async task, and its onSuccess or onException later passes the
        // outcome to loginCallback.
        BaseAsyncTask<GetSMSAuthCodeResp> loginTask = new BaseAsyncTask<GetSMSAuthCodeResp>(mContext){

            @Override
            public GetSMSAuthCodeResp call() throws Exception {
                // The number sent to the server is the locale country code with the entered digits
                // appended directly, with no separator. If the country code is "44" and the user
                // types "7000", the request carries "447000" as both of its arguments.
                String fullNumber = new StringBuilder().append(LocaleUtil.getCountryCode()).append(phoneNumber).toString();
                GetSMSAuthCodeReq req = new GetSMSAuthCodeReq(fullNumber,fullNumber);
                return httpReqService.getSmSAuthCode(req);
            }

            // Rewrites the server's error code before handing the response on. "0" is left as is,
            // two specific server codes get their own SDK constants, and every other value becomes
            // UP_SMS_UNKNOWN_ERROR. A null code also takes the last branch, because
            // "0".equals(null) is false.
            @Override
            protected void onSuccess(GetSMSAuthCodeResp response) {
                // map server error codes to SDK error codes
                if ("70001104".equals(response.getErrorCode())){
                    response.setErrorCode(String.valueOf(ErrorCode.UP_SMS_OVERLIMIT));
                } else if ("70002030".equals(response.getErrorCode())) {
                    response.setErrorCode(String.valueOf(ErrorCode.UP_SMS_NUMBER_INVALID));
                } else if(!"0".equals(response.getErrorCode())){
                        response.setErrorCode(String.valueOf(ErrorCode.UP_SMS_UNKNOWN_ERROR));
                }
                loginCallback.onGetSmSAuthCode(response);                
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Only the exception message reaches the callback, so a callback that needs the
                // stack trace cannot get it from here.
                e.printStackTrace();
                loginCallback.onException(e.getMessage());
            }};
            
            // The task is registered with the base service before it is started.
            registeTask(loginTask);
            loginTask.execute();
    }

    @Override
    public void userSMSAuth(final String phoneNumber, final String smSAuthCode) {
        BaseAsyncTask<UserSMSAuthResp> loginTask = new BaseAsyncTask<UserSMSAuthResp>(mContext){

            @Override
            public UserSMSAuthResp call() throws Exception {
                // Integer.valueOf throws NumberFormatException if the configured device type is
                // not numeric. That exception ends up in onException rather than in a response.
                int mDeviceType = Integer.valueOf(config.getDeviceType());
                String mDeviceId = NetUtil.getDeviceID();
                String fullNumber = new StringBuilder().append(LocaleUtil.getCountryCode()).append(phoneNumber).toString();
                UserSMSAuthReq req = new UserSMSAuthReq(fullNumber, smSAuthCode, mDeviceType, mDeviceId, config.getTerminalType());
                UserSMSAuthResp response = httpReqService.doUserSMSAuth(req);
                // The token is saved only when the result code is "0". It is keyed by the number
                // as typed, without the country code that was sent to the server.
                if("0".equals(response.getResultCode())){
                    SPHelper.setUserToken(phoneNumber, response.getServiceToken(), response.getUserID(),String.valueOf(response.getCid()), response.getSiteID());
                }
                return response;
            }
            
            @Override
            protected void onSuccess(UserSMSAuthResp response) {
                loginCallback.onUserSMSAuth(response);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                e.printStackTrace();
                loginCallback.onException(e.getMessage());
            }};
            
            registeTask(loginTask);
            loginTask.execute();
    }

    @Override
    public void loginToXmpp(final LoginXmppReq loginReq) {
        BaseAsyncTask<LoginXmppResp> loginTask = new BaseAsyncTask<LoginXmppResp>(mContext){

            @Override
            public LoginXmppResp call() throws Exception {
                // Starts from a failed response. Every early return and every non-success branch
                // hands back loginSuccess false.
                LoginXmppResp resp = new LoginXmppResp(false);
                int mDeviceType = Integer.valueOf(config.getDeviceType());
                String mDeviceId = NetUtil.getDeviceID();

                // Unlike userSMSAuth, the username from loginReq is sent as is, with no country
                // code added.
                UserSMSAuthReq req = new UserSMSAuthReq(loginReq.getUsername(), loginReq.getSmsAuthCode(), mDeviceType, mDeviceId, config.getTerminalType());
                UserSMSAuthResp response = httpReqService.doUserSMSAuth(req);
                // A non-"0" result copies the server's error code and description into the
                // response and skips the XMPP step.
                if (response != null) {
                    String code = response.getResultCode();
                    if(!"0".equals(code)){
                        Log.d(TAG,"sms auth upServer :" + code + ":" +response.getErrorDesc());
                        resp.setErrorCode(response.getErrorCode());
                        resp.setFailMsg(response.getErrorDesc());
                        return resp;
                    }
                } else {
                    // When there is no HTTP response at all, the result is a plain failure with no
                    // error code or message set.
                    return resp;
                }

                String authToken = response.getServiceToken();
                // The token is saved before the XMPP login is tried. A failed XMPP login therefore
                // still leaves these credentials in SPHelper, where autoLoginToXmpp can read them.
                SPHelper.setUserToken(loginReq.getUsername(), response.getServiceToken(), response.getUserID(),String.valueOf(response.getCid()), response.getSiteID());
                //登陆Xmpp
                int ret = getLoginService().loginXmpp(authToken, mDeviceType, mDeviceId);
                switch (ret) {
                case LOGIN_SUCCESS:
                    Log.i(TAG, "登陆成功：loginResult:" + ret);
                    SPHelper.setUserToken(loginReq.getUsername(), response.getServiceToken(), response.getUserID(),String.valueOf(response.getCid()), response.getSiteID());                    
                    // The session is filled from the SMS auth response. The jid is the exception
                    // and comes from the login service after the connection exists.
                    SdkApp.getSession().setCid(response.getCid());
                    SdkApp.getSession().setJid(getLoginService().getXmppUserId());
                    SdkApp.getSession().setServiceToken(response.getServiceToken());
                    SdkApp.getSession().setSiteID(response.getSiteID());
                    resp.setLoginSuccess(true);
                    //初始化callSDK
                    ICallApi callApi = CallApiFactory.getApi();
                    // The call API is initialised on the XMPP connection that was just opened,
                    // using the STUN host and port from config. Integer.valueOf throws if the
                    // configured port is not numeric, and that exception lands in onException.
                    callApi.init(getLoginService().getXmppConn(), mContext, new CallConfiguration(config.getStunHost(),
                            Integer.valueOf(config.getStunPort()), authToken, mDeviceId, String.valueOf(mDeviceType), response.getUserID(),config.getAppId()));
                    break;

                case RESULT_LOGIN_CONNECTION_FAILED:
                case RESULT_LOGIN_REQUEST_TIMEOUT:
                    Log.i(TAG, "服务器异常，登陆失败：loginResult:" + ret);
                    resp.setErrorCode(String.valueOf(ret));
                    resp.setFailMsg("xmpp login error!");
                    break;

                case RESULT_LOGIN_INVALID_TOKEN:
                    Log.i(TAG, "非法token，登陆失败：loginResult:" + ret);
                    resp.setErrorCode(String.valueOf(ret));
                    resp.setFailMsg("xmpp login error!");
                    break;

                // Counts as a success but leaves the session and the call API as they were, so it
                // depends on an earlier successful login having set them up.
                case ALREADY_AUTHENTIFICATED:
                    Log.i(TAG, "已成功登陆：loginResult:" + ret);
                    resp.setLoginSuccess(true);
                    break;

                // Unknown codes are reported the same way as the listed failures, with the raw
                // code as a string.
                default:
                    resp.setErrorCode(String.valueOf(ret));
                    resp.setFailMsg("xmpp login error!");
                    break;
                }
                return resp;
            }
            
            @Override
            protected void onSuccess(LoginXmppResp response) {
                Log.d(TAG, "xmpp login success:" + response.isLoginSuccess());
                loginCallback.onLoginToXmpp(response);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                e.printStackTrace();
                loginCallback.onException(e.getMessage());
            }};
            
            registeTask(loginTask);
            loginTask.execute();
    }

    @Override
    public void autoLoginToXmpp() {
        BaseAsyncTask<LoginXmppResp> loginTask = new BaseAsyncTask<LoginXmppResp>(mContext){

            @Override
            public LoginXmppResp call() throws Exception {
                LoginXmppResp resp = new LoginXmppResp(false);
                int mDeviceType = Integer.valueOf(config.getDeviceType());
                String mDeviceId = NetUtil.getDeviceID();
                Log.d(TAG, "mDeviceId: " + mDeviceId);
                // Index 1 of the stored token array is read as the service token. Below, index 2
                // is read as the user id, index 3 as the cid and index 4 as the site id.
                String serviceToken =  SPHelper.getUserToken()[1];
                // An empty token, or one shorter than 22 characters, never reaches the server. The
                // request fails at once with error code "2" and the message "invalid token!".
                if(!TextUtils.isEmpty(serviceToken) && serviceToken.length() >= 22){
                    //登陆Xmpp
                    int ret = getLoginService().loginXmpp(serviceToken, mDeviceType, mDeviceId);
                    switch (ret) {
                    case LOGIN_SUCCESS:
                        Log.i(TAG, "登陆成功：loginResult:" + ret);
                        // Long.valueOf throws NumberFormatException if the stored cid is not
                        // numeric. That would turn a successful XMPP login into an onException
                        // callback.
                        SdkApp.getSession().setCid(Long.valueOf(SPHelper.getUserToken()[3]));
                        SdkApp.getSession().setServiceToken(SPHelper.getUserToken()[1]);
                        SdkApp.getSession().setSiteID(SPHelper.getUserToken()[4]);
                        SdkApp.getSession().setJid(getLoginService().getXmppUserId());
                        resp.setLoginSuccess(true);
                        //初始化callSDK
                        ICallApi callApi = CallApiFactory.getApi();
                        // The user id comes from storage here, where loginToXmpp takes it from the
                        // SMS auth response.
                        String userId =  SPHelper.getUserToken()[2];
                        callApi.init(getLoginService().getXmppConn(), mContext, new CallConfiguration(config.getStunHost(),
                                Integer.valueOf(config.getStunPort()), serviceToken, mDeviceId, String.valueOf(mDeviceType), userId,config.getAppId()));
                        break;

                    case RESULT_LOGIN_CONNECTION_FAILED:
                    case RESULT_LOGIN_REQUEST_TIMEOUT:
                        Log.i(TAG, "服务器异常，登陆失败：loginResult:" + ret);
                        resp.setErrorCode(String.valueOf(ret));
                        resp.setFailMsg("xmpp login error!");
                        break;

                    case RESULT_LOGIN_INVALID_TOKEN:
                        Log.i(TAG, "非法token，登陆失败：loginResult:" + ret);
                        resp.setErrorCode(String.valueOf(ret));
                        resp.setFailMsg("xmpp login error!");
                        break;

                    case ALREADY_AUTHENTIFICATED:
                        Log.i(TAG, "已成功登陆：loginResult:" + ret);
                        resp.setLoginSuccess(true);
                        break;

                    default:
                        resp.setErrorCode(String.valueOf(ret));
                        resp.setFailMsg("xmpp login error!");
                        break;
                    }
                } else {
                    resp.setErrorCode(String.valueOf(RESULT_LOGIN_INVALID_TOKEN));
                    resp.setFailMsg("invalid token!");
                }
                return resp;
            }
            
            @Override
            protected void onSuccess(LoginXmppResp response) {
                Log.d(TAG, "xmpp autoLogin success:" + response.isLoginSuccess());
                loginCallback.onAutoLoginToXmpp(response);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                e.printStackTrace();
                loginCallback.onException(e.getMessage());
            }};
            
            registeTask(loginTask);
            loginTask.execute();
    }

    @Override
    public void logoutFromXmpp() {
        // Runs on the caller's thread with no async task. The steps go in order: the XMPP session
        // is closed first, then the call API is destroyed, then the in-memory session and the
        // stored token are cleared.
        getLoginService().logout();
        //destroy callSDK
        CallApiFactory.destroyApi();
        SdkApp.getSession().clearAll();
        SPHelper.clearUserToken();//reset token
    }
    
    /**
     * Polls SdkLoginService.getService every 200 ms until it returns an instance, blocking the
     * calling thread for as long as that takes. An interrupt is only printed and the loop keeps
     * waiting. The async tasks call this from call(), and logoutFromXmpp calls it on its own
     * thread.
     */
    private SdkLoginService getLoginService(){
        SdkLoginService instance = SdkLoginService.getService(mContext);
        while(instance == null){
            instance = SdkLoginService.getService(mContext);
            try {
                Thread.sleep(200l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }
}
