/*
 * Base class for the app's activities. Each instance registers for the kicked-off broadcast in
 * onCreate, removes it in onDestroy, and gets a LoginService with itself as callback; the
 * callbacks here do nothing. When the broadcast arrives, any active call is closed. Then, unless
 * the screen is a call screen named through the constructor, Global.kickedOff is set and a dialog
 * stamped with the current time is shown. Its button or the back key logs out of XMPP and returns
 * to HomeActivity.
 */
package com.huawei.videocallphone.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.login.LoginService;
import com.huawei.callsdk.service.login.LoginServiceCallback;
import com.huawei.callsdk.service.login.bean.GetSMSAuthCodeResp;
import com.huawei.callsdk.service.login.bean.LoginXmppResp;
import com.huawei.callsdk.service.login.bean.UserSMSAuthResp;
import com.huawei.videocallphone.app.CommConstants;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.utils.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseActivity extends FragmentActivity implements LoginServiceCallback {

	protected KickedOffReceive kickedOffReceive;

	/**
	 * Name used to recognise the call screens. The no-argument constructor leaves "BaseActivity",
	 * so only subclasses that pass their name are exempt from the dialog.
	 */
	private String clazz = "BaseActivity";
	private LoginService loginService;

	private Dialog kickedDialog;

	public BaseActivity() {
	}

	public BaseActivity(String clssname) {
		this.clazz = clssname;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered on every create and paired with unRegisteReceiver in onDestroy.
		registeReceiver();
		loginService = ServiceFactory.getLoginService(this, this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unRegisteReceiver();
		super.onDestroy();
	}

	public void registeReceiver() {
		IntentFilter kickedFilter = new IntentFilter();
		kickedFilter.addAction("com.huawei.ott.videocall.KickedOff");
		kickedOffReceive = new KickedOffReceive();
		// Only senders holding the app's own signature permission (the app itself) reach it.
		registerReceiver(kickedOffReceive, kickedFilter, "com.huawei.ott.videocall.permission.KICKED_OFF", null);
	}

	/**
	 * Can run twice, once from kickAction and again in onDestroy; the second unregister throws
	 * IllegalArgumentException, which is caught here.
	 */
	public void unRegisteReceiver() {
		try {
			unregisterReceiver(kickedOffReceive);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class KickedOffReceive extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.huawei.ott.videocall.KickedOff")) {
				Log.i("debug", "收到通知，KickedOff");

				// During auth-code login there is no session to lose, so the broadcast is ignored.
				if(Global.isAuthCodeLogin){
					Log.i("debug", "还未登陆，不用kickedOff");
					return;
				}
				
				// The call is closed before the screen check, so call screens that skip the dialog
				// still lose the active call.
				if (Global.isSessionActive) {
					Global.mCallApi.closeCall(CommConstants.CLOSE_LOCAL);
				}

				if (clazz.equals("CallingActivity")
						|| clazz.equals("AnswerCallingActivity")) {

					Log.i("debug", clazz);
					return;
				}
				Global.kickedOff = true;

				// Month, day, hour and minute of the kick are shown in the dialog text.
				SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH:mm");

				Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间

				kickedDialog = DialogHelper.createNotifyKickOffDialog(
						BaseActivity.this, formatter.format(curDate),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								kickAction();
							}
						}, new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// Only the back key's down event acts, so one press runs
								// kickAction once; returning false leaves default handling in
								// place.
								if (event.getAction() == KeyEvent.ACTION_DOWN
										&& keyCode == KeyEvent.KEYCODE_BACK)
									kickAction();
								return false;
							}
						});
				kickedDialog.show();
			}
		}

	}

	private void kickAction() {

		// Order matters: log out, stop listening, go home, finish, then dismiss the dialog.
		if (kickedDialog != null) {
			loginService.logoutFromXmpp();
			unRegisteReceiver();
			Intent intent = new Intent(BaseActivity.this, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			kickedDialog.dismiss();
		}
	}

	@Override
	public void onAutoLoginToXmpp(LoginXmppResp resp) {

	}

	@Override
	public void onLoginToXmpp(LoginXmppResp resp) {

	}

	@Override
	public void onUserSMSAuth(UserSMSAuthResp resp) {

	}

	@Override
	public void onGetSmSAuthCode(GetSMSAuthCodeResp resp) {

	}

	@Override
	public void onException(String msg) {

	}
}
