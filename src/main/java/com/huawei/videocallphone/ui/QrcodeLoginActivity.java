/*
 * Confirms a login that was requested by scanning a QR code, using a device token passed in the
 * "devicetoken" extra. Confirming sends a push login through HuaweiPushLogin with the signed-in
 * user's mobile number, cid and stored token values. On success it logs this phone out of XMPP,
 * sets result 2 and closes. Cancel, the back button and the system back key all reopen
 * MipcaActivityCapture and close this screen.
 */
package com.huawei.videocallphone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.huawei.callsdk.db.SPHelper;
import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.login.HuaweiPushLogin;
import com.huawei.callsdk.service.login.LoginService;
import com.huawei.callsdk.service.login.LoginServiceCallback;
import com.huawei.callsdk.service.login.PushLoginCallback;
import com.huawei.callsdk.service.login.bean.GetSMSAuthCodeResp;
import com.huawei.callsdk.service.login.bean.LoginXmppResp;
import com.huawei.callsdk.service.login.bean.UserSMSAuthResp;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.VideoCallApplication;

public class QrcodeLoginActivity extends BaseActivity implements
		View.OnClickListener, LoginServiceCallback {
	private Button qrlogin_yes, qrlogin_cancel, qrlogin;
	private LoginService loginService;
	private UserInfo info;
	private String devicetoken = null;
	private String jid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qrcodelogin_activity);

		// Passing this as the callback is why the class implements LoginServiceCallback. The
		// service is used only for the XMPP logout, and none of its replies are acted on, so the
		// callback methods below are empty.
		loginService = ServiceFactory.getLoginService(this, this);

		info = VideoCallApplication.getMyUserInfo();
		jid = info.getJid();
		devicetoken = getIntent().getStringExtra("devicetoken");
		qrlogin_yes = (Button) findViewById(R.id.qrcode_login_yes);
		qrlogin_cancel = (Button) findViewById(R.id.qrcode_login_cancel);
		qrlogin = (Button) findViewById(R.id.back);
		qrlogin_cancel.setOnClickListener(this);
		qrlogin.setOnClickListener(this);
		qrlogin_yes.setOnClickListener(this);

	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			intent.setClass(this, MipcaActivityCapture.class);
			startActivity(intent);
			finish();
			break;
		case R.id.qrcode_login_yes:
			// The callback shows either a success toast or a retry toast. Only on success does the
			// screen close, so after a failed attempt the user stays here and can tap again.
			HuaweiPushLogin pushLogin = new HuaweiPushLogin(this, new PushLoginCallback() {
				@Override
				public void onPushLoginMsg(boolean success, String message) {
					if (success) {
						Toast.makeText(QrcodeLoginActivity.this, "登陆成功！", Toast.LENGTH_LONG).show();
						loginService.logoutFromXmpp();
						// Result code 2 is the value MyInfoFragment treats as a signal to reopen
						// LoginActivity.
						setResult(2);
						finish();
					} else {
						Toast.makeText(QrcodeLoginActivity.this, "登录失败，请重试！", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onException(String msg) {

				}
			});
			// Entries 1 and 4 of the array returned by SPHelper.getUserToken() are passed, and the
			// cid is given for two parameters.
			pushLogin.pushLoginMsg(info.getMobile(), SPHelper.getUserToken()[1],
					devicetoken, info.getCid(), info.getCid(),
					SPHelper.getUserToken()[4]);
			break;
		case R.id.qrcode_login_cancel:
			intent.setClass(this, MipcaActivityCapture.class);
			startActivity(intent);
			finish();
			break;
		}

	}

	/**
	 * The scanner is started and this activity finished before super.onBackPressed runs.
	 */
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onLoginToXmpp(LoginXmppResp arg0) {

	}

	@Override
	public void onException(String arg0) {

	}

	@Override
	public void onAutoLoginToXmpp(LoginXmppResp arg0) {

	}

	@Override
	public void onUserSMSAuth(UserSMSAuthResp arg0) {

	}

	@Override
	public void onGetSmSAuthCode(GetSMSAuthCodeResp arg0) {

	}
}
