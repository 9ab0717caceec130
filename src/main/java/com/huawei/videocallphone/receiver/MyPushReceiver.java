/*
 * Handles push payloads and push tokens. A payload whose type field is not 10 initializes the SDK,
 * starts the login service and runs an automatic XMPP login with this receiver as the callback.
 * The raw payload is kept in pushMsg so that onAutoLoginToXmpp can parse it again after login
 * succeeds and act on its type; for a call it sends a session-online message to the initiator. A
 * payload without a type field is treated as login data and saved as the user token, unless a
 * token is already saved. A new push token is stored globally and handed to PushManager for
 * upload.
 */
package com.huawei.videocallphone.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.app.SdkLoginService;
import com.huawei.callsdk.db.SPHelper;
import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.login.LoginService;
import com.huawei.callsdk.service.login.LoginServiceCallback;
import com.huawei.callsdk.service.login.bean.GetSMSAuthCodeResp;
import com.huawei.callsdk.service.login.bean.LoginXmppResp;
import com.huawei.callsdk.service.login.bean.UserSMSAuthResp;
import com.huawei.phoneplus.xmpp.exception.CommunicationException;
import com.huawei.videocallphone.app.Global;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushReceiver extends PushReceiver implements LoginServiceCallback {

	private static final String TAG = "MyPushReceiver";
	public static final int PUSH_CALL = 4;
	public static final int PUSH_GROUP_MESSAGE = 5;
	public static final int PUSH_MISS_CALL = 6;
	/**
	 * Written by onPushMsg and read by onAutoLoginToXmpp, so a push that arrives before an earlier
	 * login callback replaces the payload that callback will parse.
	 */
	private String pushMsg = "";

	@Override
	public void onPushMsg(Context context, byte[] msg, String token) {
		try {
			Log.i(TAG, "收到一条Push消息");
			pushMsg = new String(msg, "UTF-8");
			JSONObject pushObj = new JSONObject(pushMsg);
			if(pushObj.has("type")){
				// Type 10 pushes are ignored. Every other typed push, including unknown types,
				// starts the login chain, and the dispatch on type waits until onAutoLoginToXmpp.
				if(pushObj.getInt("type") != 10){
					SdkApp.init(Global.mContext);
					// 启动登录服务
					Intent startSdkLoginServiceIntent = new Intent();
					startSdkLoginServiceIntent.setClass(Global.mContext, SdkLoginService.class);
					Global.mContext.startService(startSdkLoginServiceIntent);

					// 获取登录服务
					LoginService loginService = ServiceFactory.getLoginService(Global.mContext, this);
					
					// The outcome comes back through onAutoLoginToXmpp, because this receiver was
					// passed above as the LoginServiceCallback.
					loginService.autoLoginToXmpp();
				}
			}else{
				// A non-null entry at index 1 of the saved token array counts as already logged
				// in, and the payload is then dropped.
				if(SPHelper.getUserToken()[1]!=null){
					Log.i(TAG, "已经登陆");
				}else{
				// Only msgType 1 is handled: its msgData fields are saved as the user token and a
				// PUSHLOGIN broadcast is sent. A missing key makes getInt, getJSONObject or
				// getString throw JSONException, which is caught below.
				if(pushObj.getInt("msgType")==1){
					JSONObject msgData = pushObj.getJSONObject("msgData");
					SPHelper.setUserToken(msgData.getString("mobile"),
							msgData.getString("servicetoken"),
							msgData.getString("userid"),
							msgData.getString("cid"),
							msgData.getString("siteID"));
					Intent pushLogin = new Intent("com.huawei.ott.videocall.PUSHLOGIN");
					Global.mContext.sendBroadcast(pushLogin);
				}
			}
			}

			

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onToken(Context context, String token) {
		Log.i(TAG, "push token received");
		// Stored first because sendDeviceToken takes no parameter and reads the token from
		// Global.deviceToken.
		Global.deviceToken = token;
		PushManager.sendDeviceToken();
	}
	
	@Override
	public void onLoginToXmpp(LoginXmppResp response) {
	}

	@Override
	public void onAutoLoginToXmpp(LoginXmppResp response) {
		// A null response counts as a failure. On success the login flag is set before the stored
		// payload is parsed again.
		if (response != null && response.isLoginSuccess()) {
			Log.i(TAG, "onAutoLoginToXmpp:success");
			Global.isLoginSuccess = true;
			try {
				JSONObject pushObj = new JSONObject(pushMsg);
				int pushType = pushObj.getInt("type");
				switch (pushType) {
				case PUSH_CALL:
					Log.i(TAG, " pushType = PUSH_CALL");
                    // Set before sendSessionOnline, so it stays true even when that call throws
                    // the CommunicationException caught below.
                    Global.isFromPush = true;
                    String sid = pushObj.getString("sid");
                    String jid = pushObj.getString("initiator");
                    Log.i(TAG, "jid:"+jid);
                    Log.i(TAG, "sid:"+sid);
                    Global.mCallApi.sendSessionOnline(jid, sid);
					break;
				case PUSH_GROUP_MESSAGE:
					Log.i(TAG, " pushType = PUSH_GROUP_MESSAGE");
					break;
				case PUSH_MISS_CALL:
					Log.i(TAG, " pushType = PUSH_MISS_CALL");
					// Drops everything from the first slash, then everything from the first @, so
					// user@host/res becomes user.
					String initiator = pushObj.getString("initiator").split("/")[0].toString().split("@")[0];
					String displayNum = pushObj.getString("displayNum");
					break;
				default:
					Log.i(TAG, " pushType is unknown");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (CommunicationException e) {
				e.printStackTrace();
			} 
		}else{
			Log.i(TAG, "onAutoLoginToXmpp:failse");
		}

	}

	@Override
	public void onException(String msg) {
		
	}

	@Override
	public void onGetSmSAuthCode(GetSMSAuthCodeResp response) {
		
	}

	@Override
	public void onUserSMSAuth(UserSMSAuthResp response) {
		
	}
	


}
