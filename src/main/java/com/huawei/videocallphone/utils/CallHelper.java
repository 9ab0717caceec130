/*
 * Starts outgoing calls and records them in the call log. call checks the network and the local
 * busy flag, writes a call-log entry, sets the global caller and video flags, and opens
 * CallingActivity. The call-log write goes through the SDK's call-log service with this object as
 * callback, and onAddNewCallLog broadcasts a refresh action once the write succeeds. getInstance
 * keeps one shared instance, built with the first Context passed to it.
 */
package com.huawei.videocallphone.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.call.CallLogService;
import com.huawei.callsdk.service.call.CallLogServiceCallback;
import com.huawei.callsdk.service.call.CallLogType;
import com.huawei.callsdk.service.call.bean.CallLogBean;
import com.huawei.callsdk.service.contact.bean.ContactUser;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.ui.CallingActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CallHelper implements CallLogServiceCallback{
    
    public final static String CALL_HOTLINE = "10000000000";
    public final static String HOTLINE_JID = "hotline@videocall.example";
    /**
     * Number passed by callTestCenter as the callee number.
     */
    public final static String TESTCENTER_NUMBER = "100800";
    private Context context;
    private static CallHelper callHelper;
    public CallHelper(Context context){
        this.context = context;
    }
    
    /**
     * Lazily built; any Context passed after the first call is ignored. The constructor is public,
     * so separate instances can also exist.
     */
    public static CallHelper getInstance(Context context){
        if (callHelper == null){
            callHelper = new CallHelper(context);
        }
        return callHelper;
    }
    
    /**
     * Adds one entry stamped with the current local time in the pattern year-month-day then
     * 24-hour time. The result comes back asynchronously in onAddNewCallLog.
     */
    public void addCallLog(String jid, String number, String cid, CallLogType callLogType, boolean isVideo){
        Log.e("addCallLog", "add calllog : "+number);
        // The refresh flag is raised before the write and again when it succeeds.
        VideoCallApplication.setCallLogNeedRefresh(true);
        // 去掉jid中的资源部分
        if (jid.contains("/")){
        	// Keeps only the part before the first slash, for example "alice@host/phone" becomes
        	// "alice@host".
        	jid = jid.split("/")[0];
        }
        Log.e("addCallLog", "add calllog start");
        CallLogService callLogService = ServiceFactory.getCallLogService(context, this);
        Calendar calendar = Calendar.getInstance();
        Log.e("addCallLog", "add calllog callLogService "+callLogService);
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ContactUser contact = new ContactUser(cid);
        contact.setJid(jid);
        contact.setPhoneNumber(number); //补充主叫号码
		callLogService.addNewCallLog(contact, formatter.format(calendar.getTime()), callLogType, isVideo);
        Log.e("addCallLog", "add calllog callLogService.addNewCallLog end, and jid : "+contact.getJid());
     }
	
    public void callTestCenter() 
    {
		call("assistant.videocall.example", TESTCENTER_NUMBER, null, null, "测试中心", true);
    }

    public void call(String jid, String number, String cid, String url,
			String name, boolean isVideo) {
		// With no network, or while Global.isLocalBusy is set, nothing happens: no log entry and
		// no screen.
		if (NetUtil.isActiveNetworkConnected()) {
			if (Global.isLocalBusy) {
				Log.i("debug", "收到来电时发起呼叫...");
			} else {
				addCallLog(jid, number, cid, CallLogType.CALLINGACCEPT, true);
				Global.mIsCaller = true;
				Global.mIsVideo = isVideo;
				Intent intent = new Intent(context, CallingActivity.class);
				intent.putExtra("jid", jid);
				// Requires VideoCallApplication.getMyUserInfo() to be non-null; the caller's own
				// mobile number is passed as display text.
				intent.putExtra("displayText", VideoCallApplication.getMyUserInfo()
						.getMobile());
				intent.putExtra("avatar", url == null ? "" : url);
				// Falls back to the number when the name is null or empty.
				intent.putExtra("nickName", (name == null || name.length() == 0) ? number
						: name);
				// NEW_TASK is required by Android when an activity is started from a Context that
				// is not an Activity, such as the application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}


    @Override
    public void onQueryCallLog(List<CallLogBean> callLogs) {
        
    }

    @Override
    public void onAddNewCallLog(boolean isSuccess) {
        if (isSuccess) {
            Log.e("", "add calllog sucess");
        	VideoCallApplication.setCallLogNeedRefresh(true);
            //刷新通话记录
            Log.e("addCallLog", "sendbroadcast for refresh callLog");
            Intent intent = new Intent();
            intent.setAction("com.huawei.ott.videocall.RefreshCallLog");
            // Sent once the write has landed, so the refresh finds the new record.
            Global.mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onUpdateOrdelete(boolean isSuccess) {
        
    }

    @Override
    public void onException(String arg0) {
        
    }
}
