/*
 * Receives call-session events from the XMPP call layer and turns them into shared app state, call
 * log entries and the incoming-call screen. One shared instance is used: onSessionRequested
 * records the caller in contactUser and builds the AnswerCallingActivity intent. onSessionClosed
 * later reads contactUser to log missed calls, passes that intent to stopService and resets the
 * Global call flags. callState counts requests minus closes. Other session and video events go to
 * the single registered OnCallStateChangeListener, and the call-log callbacks do nothing.
 */
package com.huawei.videocallphone.adapter;

import android.content.Intent;
import android.util.Log;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.db.DBManager;
import com.huawei.callsdk.db.po.DbContact;
import com.huawei.callsdk.service.call.CallLogServiceCallback;
import com.huawei.callsdk.service.call.CallLogType;
import com.huawei.callsdk.service.call.bean.CallLogBean;
import com.huawei.callsdk.service.contact.bean.ContactUser;
import com.huawei.phoneplus.xmpp.call.ICallListener;
import com.huawei.phoneplus.xmpp.call.SessionInfo;
import com.huawei.phoneplus.xmpp.call.SessionRequest;
import com.huawei.videocallphone.app.CommConstants;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.ui.AnswerCallingActivity;
import com.huawei.videocallphone.ui.CallingActivity;
import com.huawei.videocallphone.utils.CallHelper;
import com.huawei.videocallphone.utils.CallUtils;
import com.huawei.videocallphone.utils.SettingUtils;
import com.huawei.videocallphone.utils.TrimCountryCode;

import java.util.List;

/**
 * Call listener: handles incoming call requests and session state changes.
 */
public class MyCallListener implements ICallListener ,CallLogServiceCallback{

    private static final String TAG = "MyCallListener";

    /**
     * Created lazily under the class lock by getInstance, so every caller shares one listener and
     * its state.
     */
    private static MyCallListener instance = null;
    private OnCallStateChangeListener mCallStateChangeListener;
    private ContactUser contactUser = null;
    private Intent intent;
    /**
     * Goes up by one for each request that passes the kickoff check and down by one for each
     * close, never below zero.
     */
    public int callState = 0;
	public static synchronized MyCallListener getInstance() {
		if (instance == null) {
			instance = new MyCallListener();
		}
		return instance;
	}

    /**
     * Registered by the call screen to follow session and video events; only one is held, and a
     * new one replaces the old.
     */
    public interface OnCallStateChangeListener {
        public void onSessionRingingBack();

        public void onSessionEstablished(SessionInfo session);

        public void onSessionClosed(int reasonCode, SessionInfo session);

        public void onVideoCallClosed(int reasonCode);

        public void onVideoCallDeclined(String reason);

        public void onVideoCallEstablished(SessionInfo session);

        public void onVideoCallRequest(String displayText);
    }

    public void setOnCallStateChangeListener(OnCallStateChangeListener listener) {
        this.mCallStateChangeListener = listener;
    }

    @Override
    public void onNetQualityChanged(int netQuality) {
        Log.d(TAG, "onNetQualityChanged, current net quality:" + netQuality);
    }

    @Override
    public void onSessionBusy(SessionInfo sessionInfo) {
        Log.d(TAG, "onSessionBusy, the come call is:" + sessionInfo.getRemoteDisplayText());
    }

    @Override
    public void onSessionClosed(int reasonCode, SessionInfo sessionInfo) {

    	// The ringtone is stopped first, whatever the reason code, and a lock screen the call
    	// lifted comes back.
    	CallUtils.stopRingtone();
    	CallUtils.reenableKeyguard();
    	
        Log.i(TAG, "MyCallListener -> onSessionClosed, the reason code is:" + reasonCode);
        // The floor at zero keeps the count from going negative when a close arrives without a
        // counted request, such as one dropped after kickoff.
        if(callState > 0)
        {
        	callState -- ;
        }
        switch (reasonCode) {
            // A remote hang-up only counts as missed for an incoming call that was never
            // established. contactUser is the caller from the latest request.
            case CommConstants.CLOSE_REMOTE: // 对端挂机
                Log.i(TAG,"CLOSE_REMOTE Global.isSessionEstablished："+Global.isSessionEstablished );
                if (Global.isSessionEstablished) {
                } else if (contactUser != null && !Global.mIsCaller) {
                    CallHelper.getInstance(Global.mContext).addCallLog(contactUser.getJid(), contactUser.getPhoneNumber(), contactUser.getCid(),
                            CallLogType.MISSED, false);
                }
                break;

            // Here a missed entry is written whenever a caller is known, whether or not this side
            // placed the call, unlike the remote hang-up case.
            case CommConstants.USER_NOT_ACCEPT_CALL:
            case CommConstants.LOCAL_BUSY: // 未接听
            	Log.i(TAG,"USER_NOT_ACCEPT_CALL");
            	if(contactUser != null){
            		CallHelper.getInstance(Global.mContext).addCallLog(contactUser.getJid(), contactUser.getPhoneNumber(), contactUser.getCid(),
                            CallLogType.MISSED, false);
            	}
            	break;
            default:
                break;
        }
        
        //关闭接听界面服务
        if(intent != null){
        	Global.mContext.stopService(intent);
        }
        
        Global.endTime = System.currentTimeMillis();
		// Runs before the flags below are reset, so isSessionActive still holds its value from the
		// ended session; the broadcast goes out only if the photo screen held the camera when the
		// call came in.
		if(Global.isCameraBusy && !Global.isSessionActive){
			Intent intents = new Intent();
			intents.setAction("com.huawei.ott.videocall.ReStartCamera");
			Global.mContext.sendBroadcast(intents);		
		}

        // Cleared only after the logging and camera steps that read them, so the next request
        // starts from a clean state.
        Global.isSessionActive = false;
        Global.isSessionEstablished = false;
        Global.mIs100800 = false;
        Global.mIsKefu = false;
        Global.isLocalBusy = false;

		// Called last, so a listener sees the Global flags already reset.
		if(mCallStateChangeListener != null)
		{
			mCallStateChangeListener.onSessionClosed(reasonCode,sessionInfo);
		}
        Log.i(TAG, "callState: "+ callState);
    }
    @Override
    public void onSessionDeclined(String reason) {
        Log.d(TAG, "sessionDeclined: " + reason);
    }

    @Override
    public void onSessionEstablished(SessionInfo sessionInfo) {
        if (mCallStateChangeListener != null) {
            mCallStateChangeListener.onSessionEstablished(sessionInfo);
        }
    }

    @Override
    public void onSessionRequested(SessionRequest sessionRequest) {
        
        // Returning here skips everything below, so neither callState nor isLocalBusy changes and
        // no screen is shown.
        if(Global.kickedOff){
        	Log.i("debug","被kickoff后收到来电...");
        	return;
        }
        
        // A new request while another call is in progress closes the outgoing-call screen, if it
        // exists, before this call takes over.
        if(Global.isLocalBusy){
        	Log.i("debug","正在呼叫时收到来电...");
        	if(CallingActivity.instance != null){
    			CallingActivity.instance.finish();
    		}
        }
        callState ++;
        Global.isLocalBusy = true;	
        
		String info = "sessionRequested, sid:"
				+ sessionRequest.getSid() + " jid:"
				+ sessionRequest.getFrom() + " displayText:"
				+ sessionRequest.getDisplayText() + " isVideoCall:"
				+ sessionRequest.getIsVideoCall();
		Log.i(TAG, info);
		
		/*记录来电时拍照界面是否在前台（占用摄像头）*/
		if(CallUtils.isActivityTop("com.huawei.ott.videocall.setting.activity.CameraPhotoActivity")){
			Log.i("debug","CameraPhotoActivity is on top");
			Global.isCameraBusy = true;	
		}
		else{
			Global.isCameraBusy = false;
		}
	
        Global.mIsCaller = false; 
        
        if(sessionRequest.getIsVideoCall() == 1)
        {
        	Global.mIsVideo = true;
        }
        else
        {
        	Global.mIsVideo = false;
        }
        
        String cid = null;
        // The cid is the part before the first '@': for "123@host" it is "123", and a jid without
        // '@' leaves cid null.
        String jid = sessionRequest.getFrom();
        if(jid.contains("@")){
        	cid = jid.split("@")[0];
        }
		
		// Looks up the caller among the current user's contacts by cid; a null result marks the
		// caller as a stranger for both contactUser and the intent.
		DbContact dbContact = DBManager.getInstance().queryUserInfoByFilter(String.valueOf(SdkApp.getSession().getCid()), cid, null, null);
		Log.i(TAG,"mycid:"+String.valueOf(SdkApp.getSession().getCid())+"cid:"+cid);
		if(dbContact != null){
			contactUser = new ContactUser(dbContact.getName(),dbContact.getCid(),dbContact.getSortKey());
			contactUser.setJid(dbContact.getJid());
			contactUser.setPhoneNumber(dbContact.getPhoneNumber());
			contactUser.setAvatar(dbContact.getAvatar());
		}else{
			contactUser = new ContactUser(cid);	
			contactUser.setJid(sessionRequest.getFrom());
            // A stranger's number comes from the request's display text with the country code
            // trimmed; the same value fills UserName and UserNumber in the intent below.
            contactUser.setPhoneNumber(TrimCountryCode.trim(sessionRequest.getDisplayText()));
		}
		
		intent = new Intent(Global.mContext, AnswerCallingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(dbContact != null){
			intent.putExtra("Stranger", false);
			intent.putExtra("UserHead", dbContact.getAvatar());
			// A null or empty nickname is shown as the anonymous label.
			intent.putExtra("UserName", dbContact.getNickName() != null && !"".equals(dbContact.getNickName()) ? dbContact.getNickName() : "匿名");
			intent.putExtra("UserNumber", dbContact.getPhoneNumber());
		}
		else{
			intent.putExtra("Stranger", true);
			intent.putExtra("UserHead", "");
			intent.putExtra("UserNumber", TrimCountryCode.trim(sessionRequest.getDisplayText()));
			intent.putExtra("UserName", TrimCountryCode.trim(sessionRequest.getDisplayText()));
		}
		
		intent.putExtra("jid", sessionRequest.getFrom());
		intent.putExtra("cid", cid);	
		Log.i(TAG,"dbContact="+dbContact);
		// Set to true only in the branch that starts the answer screen, so it records whether the
		// call was offered to the user.
		Global.isAccept = false;
		// The first two branches suppress the screen: a call arriving by push while the
		// incoming-call prompt setting is off, or a stranger's call while ignoring strange calls
		// is on.
		if (Global.isFromPush && !SettingUtils.get("incoming_call_prompt")) {
			// 关闭应用后，禁止弹出来电
			Log.i(TAG,"关闭应用后，禁止弹出来电");		
		}
		else if(dbContact == null && SettingUtils.get("ignore_strange_call"))
		{
			Log.i(TAG,"忽略陌生来电");	
		}
		else {
			Global.isAccept = true;
			if (!CallUtils.isScreenOn()) {
				CallUtils.acquirePartialTime(60000);
			}
			Global.mContext.startActivity(intent);

		}
    }

    @Override
    public void onSessionRingingBack() {
        String info = "onSessionRingingBack";
        Log.d(TAG, info);

        if (mCallStateChangeListener != null) {
            mCallStateChangeListener.onSessionRingingBack();
        }
    }

    /**
     * These four forward with no null check, so a listener must be registered before any
     * video-call event arrives.
     */
    @Override
    public void onVideoCallClosed(int reason) {
    	mCallStateChangeListener.onVideoCallClosed(reason);
    }

    @Override
    public void onVideoCallDeclined(String reason) {
    	mCallStateChangeListener.onVideoCallDeclined(reason);
    }

    @Override
    public void onVideoCallEstablished(SessionInfo sessionInfo) {
    	mCallStateChangeListener.onVideoCallEstablished(sessionInfo);
    }

    @Override
    public void onVideoCallRequest(String request) {
    	mCallStateChangeListener.onVideoCallRequest(request);
    }

	/**
	 * The call-log callbacks and the remote video pause and resume events are no-ops here.
	 */
	@Override
	public void onAddNewCallLog(boolean result) {

	}

	@Override
	public void onException(String exception) {

	}

	@Override
	public void onQueryCallLog(List<CallLogBean> list) {

	}

	@Override
	public void onUpdateOrdelete(boolean success) {

		
	}

	@Override
	public void onRemotePauseSendVideo() {
		
	}

	@Override
	public void onRemoteResumeSendVideo() {
		
	}
}
