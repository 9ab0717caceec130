/*
 * Runs a login screen where the user enters a phone number and an SMS code on an on-screen digit
 * keypad while the system soft keyboard is kept hidden. Each key press edits the focused field
 * through the StringBuilders num and pin, which mirror the two fields. The code button checks the
 * number, asks for confirmation and requests a code, and each code response restarts a 90-second
 * countdown that a Timer thread drives by posting ticks to a main-thread Handler. The login button
 * sends the number and code to the login service; a failed attempt is retried automatically, and a
 * successful one starts a contact sync and a cloud card query at the same time. Two static flags
 * let whichever of those two results arrives last open the next screen.
 */
package com.huawei.videocallphone.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.callsdk.app.SdkApp;
import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.contact.SyncContactService;
import com.huawei.callsdk.service.contact.SyncContactServiceCallback;
import com.huawei.callsdk.service.login.LoginService;
import com.huawei.callsdk.service.login.LoginServiceCallback;
import com.huawei.callsdk.service.login.bean.GetSMSAuthCodeResp;
import com.huawei.callsdk.service.login.bean.LoginXmppReq;
import com.huawei.callsdk.service.login.bean.LoginXmppResp;
import com.huawei.callsdk.service.login.bean.UserSMSAuthResp;
import com.huawei.callsdk.service.user.UserInfoManage;
import com.huawei.callsdk.service.user.UserInfoManage.UserInfoOpr;
import com.huawei.callsdk.service.user.UserInfoManageCallback;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;
import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.videocallphone.adapter.MyCallListener;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.receiver.PushManager;
import com.huawei.videocallphone.utils.DialogHelper;
import com.huawei.videocallphone.utils.NetUtil;
import com.huawei.videocallphone.view.DialogCustom;
import com.huawei.videocallphone.view.DialogCustom.OnBackClickListener;
import com.huawei.videocallphone.view.MyEditText;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the results of the login, contact sync and user-info services, because initSDK passes
 * this activity to each factory as its callback.
 */
public class LoginActivity extends BaseActivity implements OnClickListener,
		OnBackClickListener, OnLongClickListener, LoginServiceCallback, SyncContactServiceCallback, UserInfoManageCallback {
	private static final String TAG = "LoginActivity";
	private MyEditText phone_num, edit_pin;
	private Button btn_pin, btn_login;
	/**
	 * Countdown length in seconds, because the task is scheduled with a period of 1000 ms.
	 */
	private static final int TIMER_COUNT = 90;
	private TextView time;
	private LinearLayout login_tip;
	private TextView error_tip;
	/**
	 * matches() needs the whole string to fit, so a number passes only if it is exactly 11 digits
	 * and starts with 1: "12345678901" passes, while "2234567890" and "123" fail.
	 */
	private static final String TELREGEX = "[1]\\d{10}";
	private DialogCustom dialog;
	/**
	 * Compared with the trimmed error code of a failed login to choose the code-timeout message
	 * over the format-error message.
	 */
	private static final String CODE_TIMEOUT = "70002057";
	private static final String CODE_ERROR = "70002039";
	private Intent intent;// 登录成功后执行跳转的页面
	private Dialog loading;
	/**
	 * A single Toast is kept and given new text for each network error, not created again for each
	 * one.
	 */
	private Toast mToast;
	/**
	 * Set by the contact sync and cloud card callbacks; whichever result arrives second starts the
	 * chosen screen. Cleared for each login screen.
	 */
	public static boolean isUpdateContactOver = false;
	public static boolean isManageCloudCardOver = false;

	private SyncContactService syncContactService;
	private LoginService loginService;
	private UserInfoManage usrMng;

	public Timer timer;
	/**
	 * Countdown ticks since the last code response. It is reset to 0 in onGetSmSAuthCode and read
	 * by the Handler to compute the seconds shown.
	 */
	public int m_nTime = 1;
	public MyTimerTask task;
	/**
	 * A TimerTask can be scheduled only once, so later code responses restart the countdown by
	 * resetting m_nTime instead of scheduling the task again.
	 */
	private boolean timerScheduled = false;
	private static final int EXIT = 101;
	private boolean isExit = false; // 退出程序
	/**
	 * Automatic retries left after a failed login. onLoginToXmpp and onAutoLoginToXmpp share it
	 * and nothing resets it, so this screen makes at most three login attempts in all.
	 */
	private int LoginTimes = 2;
    /**
     * Copies of the phone and code text. Every insert and delete is computed from these copies and
     * then written back to the field.
     */
    private StringBuilder num, pin;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Global.isFromPush = false;
		// Both flags are cleared before any service is created, so navigation waits for both
		// results of this screen's own login.
		isUpdateContactOver = isManageCloudCardOver = false;
		initSDK();
		initView();
		initTimeWorker();
	}
	
	private void initTimeWorker(){
		// A daemon Timer does not keep the process alive. The task is created here but only
		// scheduled when the first code response arrives.
		timer = new Timer(true);
		task = new MyTimerTask();
	}

	private void initSDK() {
		loginService = ServiceFactory
				.getLoginService(this, this);
		syncContactService = ServiceFactory
				.getSyncContactService(this, this);
		usrMng = ServiceFactory
				.getUserInfoManageService(this, this);
	}

	private void initView() {
		num = new StringBuilder();
		pin = new StringBuilder();
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		loading = DialogHelper.createLoadingDialog(this, "");
		phone_num = (MyEditText) findViewById(R.id.phone_num);
		btn_pin = (Button) findViewById(R.id.btn_pin);
		edit_pin = (MyEditText) findViewById(R.id.edit_pin);
		time = (TextView) findViewById(R.id.time);
		btn_login = (Button) findViewById(R.id.btn_login);

		login_tip = (LinearLayout) findViewById(R.id.login_tip);
		error_tip = (TextView) findViewById(R.id.error_tip);
		phone_num.setLongClickable(false);
		edit_pin.setLongClickable(false);
		// Handled on the main thread after this method returns. It installs the action-mode
		// callback that keeps the selection menu off both fields.
		timerHandler.sendEmptyMessage(1);
		String methodName = null;
		// Picks the EditText method that stops the soft keyboard from opening on focus for this
		// API level. Below Ice Cream Sandwich there is none, so the fields get TYPE_NULL input
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			methodName = "setShowSoftInputOnFocus";
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			methodName = "setSoftInputShownOnFocus";
		}
		if (methodName == null) {
			phone_num.setInputType(InputType.TYPE_NULL);
			edit_pin.setInputType(InputType.TYPE_NULL);
		} else {
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try {
				Class<EditText> cls = EditText.class;
				// The method is looked up by name at run time. If the lookup or call throws, the
				// error is only printed, and the keyboard is then kept down only by the window's
				// always-hidden mode.
				Method method = cls.getMethod(methodName, boolean.class);
				method.setAccessible(true);
				method.invoke(phone_num, false);
				method.invoke(edit_pin, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Tapping a field only gives it focus; onClick returns at once for both fields, and digits
		// come only from the keypad buttons below.
		phone_num.setOnClickListener(this);
		btn_pin.setOnClickListener(this);
		edit_pin.setOnClickListener(this);
		time.setOnClickListener(this);
		btn_login.setOnClickListener(this);

		findViewById(R.id.btn0).setOnClickListener(this);
		findViewById(R.id.btn1).setOnClickListener(this);
		findViewById(R.id.btn2).setOnClickListener(this);
		findViewById(R.id.btn3).setOnClickListener(this);
		findViewById(R.id.btn4).setOnClickListener(this);
		findViewById(R.id.btn5).setOnClickListener(this);
		findViewById(R.id.btn6).setOnClickListener(this);
		findViewById(R.id.btn7).setOnClickListener(this);
		findViewById(R.id.btn8).setOnClickListener(this);
		findViewById(R.id.btn9).setOnClickListener(this);
		findViewById(R.id.btnsc).setOnClickListener(this);
		findViewById(R.id.btnsc).setOnLongClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Global.isAuthCodeLogin = false;
		// Stops the Timer so the task no longer posts ticks to the Handler after the screen is
		// gone.
		timer.cancel();
		if (loading != null && loading.isShowing())
			loading.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		// A second Back press within 2 s ends the process. The delayed EXIT message clears isExit,
		// so a later single press only shows the hint again.
		if (isExit) {
			System.exit(0);
		} else {
			Toast.makeText(this, getString(R.string.systemexit),
					Toast.LENGTH_SHORT).show();
			isExit = true;
			timerHandler.sendEmptyMessageDelayed(EXIT, 2000);
		}
	}


	/**
	 * Runs on the Timer thread and only posts message 0; all view changes happen in the Handler on
	 * the main thread.
	 */
	private class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// The old value is compared before it is raised, so ticks are posted while m_nTime is
			// at most 91. After a reset to 0, the tick that reads 90 makes it 91 and the Handler
			// unlocks the field and button. One more tick repeats the unlock, and after that the
			// task keeps running without posting.
			if (m_nTime++ <= TIMER_COUNT + 1)
				timerHandler.sendEmptyMessage(0);
		}
	}

	private Handler timerHandler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Once the countdown has passed 90 ticks, the phone field and code button become
				// usable again, the label goes back to 90, and any loading dialog is closed.
				if (m_nTime > TIMER_COUNT) {
					phone_num.setFocusable(true);
					phone_num.setClickable(true);
					phone_num.setFocusableInTouchMode(true);
					btn_pin.setEnabled(true);
					btn_pin.setBackgroundResource(R.drawable.yanzhengma);
					time.setText(String.valueOf(TIMER_COUNT));
					dismissLoading();
					break;
				}
				// Shows the seconds left; for example, m_nTime 30 shows 60.
				time.setText(String.valueOf(TIMER_COUNT - m_nTime));
				break;
			case EXIT:
				isExit = false;
				break;
			case 1:
				phone_num.setLongClickable(false);
				edit_pin.setLongClickable(false);
				phone_num
						.setCustomSelectionActionModeCallback(callBack);
				edit_pin
						.setCustomSelectionActionModeCallback(callBack);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Returning false from onCreateActionMode cancels the action mode, so no copy or paste bar
	 * appears for either field.
	 */
	@SuppressLint("NewApi")
	private ActionMode.Callback callBack = new ActionMode.Callback() {

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}
	};

	


	@Override
	public boolean onLongClick(View view) {
		// A long press on delete clears everything before the cursor in the focused field.
		switch (view.getId()) {
		case R.id.btnsc:
			if (phone_num.isFocused()) {
				setLongDeletedPhoneNumOrPin(phone_num);
			} else if (edit_pin.isFocused()) {
				setLongDeletedPhoneNumOrPin(edit_pin);
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		String numAdd="";
		switch (v.getId()) {
		case R.id.phone_num:
		case R.id.edit_pin:
			return;
		// The number must be non-empty and fit TELREGEX before the network check and the
		// confirmation dialog; each failed check shows its message in login_tip and stops.
		case R.id.btn_pin:
			String number = phone_num.getText().toString().trim();
			if (TextUtils.isEmpty(number)) {
				login_tip.setVisibility(View.VISIBLE);
				error_tip.setText(getString(R.string.phone_num_null));
				return;
			} else if (!number.matches(TELREGEX)) {
				login_tip.setVisibility(View.VISIBLE);
				error_tip.setText(getString(R.string.phone_num_error));
				return;
			}
			if(!NetUtil.isActiveNetworkConnected()){
				mToast.setText(getString(R.string.netconnecterror));
				mToast.show();
				return;
			}
			showPhoneValidateDialog();
			return;
		case R.id.btn_login:
			// The network is checked before the number and code, so without a connection only the
			// toast appears. The loading dialog stays up until a login callback closes it, and
			// onDestroy clears isAuthCodeLogin again.
			if(!NetUtil.isActiveNetworkConnected()){
				mToast.setText(getString(R.string.netconnecterror));
				mToast.show();
				return;
			} 
			String originNumber = phone_num.getText().toString().trim();
			String originPin = edit_pin.getText().toString().trim();
			if (TextUtils.isEmpty(originNumber)) {
				login_tip.setVisibility(View.VISIBLE);
				error_tip.setText(getString(R.string.phone_num_null));
				return;
			} else if (!originNumber.matches(TELREGEX)) {
				login_tip.setVisibility(View.VISIBLE);
				error_tip.setText(getString(R.string.phone_num_error));
				return;
			}
			if (TextUtils.isEmpty(originPin)) {
				login_tip.setVisibility(View.VISIBLE);
				error_tip.setText(getString(R.string.phone_pin_null));
				return;
			}
			if(!loading.isShowing()) loading.show();
			Global.isAuthCodeLogin = true;
			loginService.loginToXmpp(new LoginXmppReq(originNumber, originPin));
			return;
		case R.id.btn1:
			numAdd = "1";
			break;
		case R.id.btn2:
			numAdd = "2";
			break;
		case R.id.btn3:
			numAdd = "3";
			break;
		case R.id.btn4:
			numAdd = "4";
			break;
		case R.id.btn5:
			numAdd = "5";
			break;
		case R.id.btn6:
			numAdd = "6";
			break;
		case R.id.btn7:
			numAdd = "7";
			break;
		case R.id.btn8:
			numAdd = "8";
			break;
		case R.id.btn9:
			numAdd = "9";
			break;
		case R.id.btn0:
			numAdd = "0";
			break;
		case R.id.btnsc:
			// Deletes the character before the cursor, using the mirror copy of whichever field
			// has focus.
			if (phone_num.isFocused()) {
				setDeletedPhoneNumOrPin(phone_num, num.toString());
			} else if (edit_pin.isFocused()) {
				setDeletedPhoneNumOrPin(edit_pin, pin.toString());
			}
			return;
		default:
			break;
		}
		String originNup = phone_num.getText().toString().trim();
		String originPinp = edit_pin.getText().toString().trim();
		// A digit is accepted only while the trimmed text is at most 10 characters for the phone
		// or 3 for the code, so the phone field holds at most 11 digits and the code at most 4.
		if (phone_num.isFocused()) {
			if (originNup.length() <= 10) {
				setPhoneNumOrPin(phone_num, num.toString(), numAdd);
			}
		} else if (edit_pin.isFocused()) {
			if (originPinp.length() <= 3) {
				setPhoneNumOrPin(edit_pin, pin.toString(), numAdd);
			}
		}
	}
	
	/**
	 * Inserts numAdd at the cursor of the mirror string, replaces num or pin (chosen by the field
	 * id) with the result, and puts the cursor after the new digit. For example, "135" with the
	 * cursor at 1 and "9" gives "1935" with the cursor at 2. An empty numAdd changes nothing.
	 */
	private void setPhoneNumOrPin(EditText et,String number,String numAdd){
		String newnumber = "";
		if (!TextUtils.isEmpty(numAdd)) {
			int selectionStart = et.getSelectionStart();
			int pos = 0;
			if (selectionStart == 0) {
				newnumber = new StringBuilder().append(numAdd).append(number)
						.toString();
				pos = 1;
			} else {
				newnumber = new StringBuilder().append(
						number.substring(0, selectionStart)).append(numAdd)
						.append(number.substring(selectionStart, number.length()))
						.toString();
				pos = selectionStart + 1;
			}
			et.setText((et.getId() == R.id.edit_pin) ? pin = new StringBuilder(
					newnumber)
					: (num = new StringBuilder(newnumber)));
			et.setSelection(pos);
			if (login_tip.getVisibility() != View.INVISIBLE) {
				login_tip.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Keeps only the text from the cursor onward: "13579" with the cursor at 3 becomes "79". With
	 * the cursor at 0, the text stays as it is.
	 */
	private void setLongDeletedPhoneNumOrPin(EditText et) {
		int pos = et.getSelectionStart();
		if (pos > 0) {
			et.setText((et.getId() == R.id.edit_pin) ? pin = new StringBuilder(
					pin.substring(pos, pin.length())) : (num = new StringBuilder(
					num.substring(pos, num.length()))));
		}
		if (login_tip.getVisibility() != View.INVISIBLE) {
			login_tip.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Removes the character before the cursor: "13579" with the cursor at 3 becomes "1379" with
	 * the cursor at 2. With the cursor at 0, the same text is written back and the cursor stays at
	 * 0. An empty string changes nothing.
	 */
	private void setDeletedPhoneNumOrPin(EditText et, String number) {
		String newnumber = "";
		int pos = 0;
		if (number.length() > 0) {
			int selectionStart = et.getSelectionStart();
			if (selectionStart == 0) {
				newnumber = number.toString();
				pos = 0;
			} else {
				newnumber = new StringBuilder().append(
						number.substring(0, selectionStart - 1))
						.append(number.substring(selectionStart, number.length()))
						.toString();
				pos = selectionStart - 1;
			}
			et.setText((et.getId() == R.id.edit_pin) ? pin = new StringBuilder(
					newnumber)
					: (num = new StringBuilder(newnumber)));
			et.setSelection(pos);
			if (login_tip.getVisibility() != View.INVISIBLE) {
				login_tip.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void showPhoneValidateDialog() {

		// One dialog is built and reused. Its text and listeners are set again on every press, so
		// they always refer to the current number.
		if (dialog == null) {
			dialog = new DialogCustom(this, R.style.dialogcustom);
		}
		dialog.setmOnBackClickListener(this);
		dialog.setTitle(getString(R.string.phone_validate));
		dialog.setNum(num.toString());
		dialog.setMessage(getString(R.string.phone_validate_msg));
		dialog.setOkBtnText(getString(R.string.phone_edit));
		dialog.setCancleText(getString(R.string.phone_send));

		dialog.setOKBtnListener(new DialogCustom.OkButtonListener() {
			@Override
			public void onclick(View view) {
				// The OK button is labelled as editing: it returns focus to the phone field and
				// closes the dialog without requesting a code.
				phone_num.setFocusable(true);
				phone_num.requestFocus();
				dialog.dismiss();
			}
		});

		// The send button requests the code and locks the phone field and this button until the
		// countdown ends or the request fails; the loading dialog closes in onGetSmSAuthCode or
		// onException.
		dialog.setCancleBtnListener(new DialogCustom.CancleButtonListener() {
			@Override
			public void onclick(View view) {
				loginService
						.getSmSAuthCode(phone_num.getText().toString().trim());
				phone_num.setFocusable(false);
				btn_pin.setEnabled(false);
				btn_pin.setBackgroundResource(R.drawable.yanzhengma_press);
				loading.show();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	@Override
	public void OnBack() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onException(String exception) {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		// A failed code request unlocks what the send button locked; a running countdown is left
		// to do that at its end.
		if (!timerScheduled || m_nTime > TIMER_COUNT) {
			phone_num.setFocusable(true);
			phone_num.setFocusableInTouchMode(true);
			btn_pin.setEnabled(true);
			btn_pin.setBackgroundResource(R.drawable.yanzhengma);
		}
	}

	@Override
	public void onGetSmSAuthCode(GetSMSAuthCodeResp resp) {
		Log.i(TAG, "resp=" + resp.toString());
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		if (!timerScheduled) {
			// Starts at once and then repeats every second. Setting m_nTime to 0 after this makes
			// every code response, first or later, restart the count at 90.
			timer.schedule(task, 0, 1000);
			timerScheduled = true;
		}
		m_nTime = 0;
	}

	@Override
	public void onLoginToXmpp(LoginXmppResp resp) {
		if (resp != null && resp.isLoginSuccess()) {
			Log.i(TAG, "login success");
			Global.isLoginSuccess = true;
			Global.kickedOff = false;
			Global.mCallApi = CallApiFactory.getApi();
			Global.mCallApi.addCallListener(MyCallListener.getInstance());
			Global.mCallApi.setNetQualityWatchEnabled(true);
			PushManager.sendDeviceToken();
			syncContactService.updateContactFromCloud(false);
			
			UserInfo user = new UserInfo();
			user.setCid(String.valueOf(SdkApp.getSession().getCid()));
			
			usrMng.manageCloudCard(UserInfoOpr.QUERY, new UserInfo[] { user });
			} else {
			if (LoginTimes != 0) {
				LoginTimes--;
				timerHandler.postDelayed(new Runnable() {
					public void run() {
						loginService.autoLoginToXmpp();
					}
				}, 1500);
				return;
			}
			dismissLoading();
			Log.i(TAG, "login fail" + (resp == null ? null : resp.getErrorCode()));
			login_tip.setVisibility(View.VISIBLE);
			// Only a response that carries CODE_TIMEOUT gets the timeout text. A null response, or
			// any other error code, shows the format-error text.
			if (resp != null && CODE_TIMEOUT.equals(resp.getErrorCode().trim())) {
				error_tip
						.setText(getString(R.string.inputAuthCodeTimeout));
			} else {
				error_tip.setText(getString(R.string.inputAuthCodeFormatError));
			}
		}
	}

	@Override
	public void onAutoLoginToXmpp(LoginXmppResp resp) {
		if (resp != null && resp.isLoginSuccess()) {
			Log.i(TAG, "login success");
			Global.isLoginSuccess = true;
			Global.kickedOff = false;
			Global.mCallApi = CallApiFactory.getApi();
			Global.mCallApi.addCallListener(MyCallListener.getInstance());
			Global.mCallApi.setNetQualityWatchEnabled(true);
			PushManager.sendDeviceToken();
			syncContactService.updateContactFromCloud(false);
			UserInfo user = new UserInfo();
			user.setCid(String.valueOf(SdkApp.getSession().getCid()));
			
			usrMng.manageCloudCard(UserInfoOpr.QUERY, new UserInfo[] { user });
		} else {
			if (LoginTimes != 0) {
				LoginTimes--;
				timerHandler.postDelayed(new Runnable() {
					public void run() {
						loginService.autoLoginToXmpp();
					}
				}, 1500);
				return;
			}
			dismissLoading();
			Log.i(TAG, "login fail" + (resp == null ? null : resp.getErrorCode()));
			login_tip.setVisibility(View.VISIBLE);
			if (resp != null && CODE_TIMEOUT.equals(resp.getErrorCode().trim())) {
				error_tip
						.setText(getString(R.string.inputAuthCodeTimeout));
			} else {
				error_tip.setText(getString(R.string.inputAuthCodeFormatError));
			}
		}
	}

	@Override
	public void onSyncContacts(boolean isSuccess, String sucInfo) {
		Log.i(TAG, "同步联系人:" + isSuccess);
		// A failed sync keeps the contacts stored before, so it unblocks navigation as well.
		isUpdateContactOver = true;
		// If the cloud card result came first, onManageCloudCard has already chosen the intent,
		// and it is started here.
		if(isManageCloudCardOver){
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onManageCloudCard(UserInfoOpr opr, boolean isSuc, String code,
			UserInfo[] usrList) {
		if (opr == UserInfoOpr.QUERY) {
			// 云名片查询结果
			if(!isSuc || usrList==null || usrList.length==0){
				// 查询失败，跳转到完善资料界面
				intent = new Intent(this, AddUserInfoActivity.class);
				isManageCloudCardOver = true;
				if(isUpdateContactOver){
					startActivity(intent);
					finish();
				}
				return;
			}
			if (isSuc && usrList != null && usrList.length > 0) {
				Log.i(TAG, "onManageCloudCard:success");
				if ((usrList[0].getName() == null)
						|| ("").equals((usrList[0].getName()))) {// 没有名字，跳转到完善资料界面
					intent = new Intent(this, AddUserInfoActivity.class);
					isManageCloudCardOver = true;
					if(isUpdateContactOver){
						startActivity(intent);
						finish();
					}
				} else {
					try {
						VideoCallApplication.setMyUserInfo(usrList[0]);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						intent = new Intent(this, HomeActivity.class);
						isManageCloudCardOver = true;
						if(isUpdateContactOver){
							startActivity(intent);
							finish();
						}
					}
				}
			}
		}
	}

	@Override
	public void onUserSMSAuth(UserSMSAuthResp resp) {
		Log.i(TAG, "onLoginToXmpp="+resp.getErrorCode());
	}

	/**
	 * 关闭加载窗口
	 */
	private void dismissLoading() {
		if (loading != null && loading.isShowing())
			loading.dismiss();
	}

}
