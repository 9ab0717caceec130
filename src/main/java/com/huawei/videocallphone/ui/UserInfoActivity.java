/*
 * Shows the signed-in user's mobile number, name, avatar and call history, and lets the user edit
 * the name and avatar or delete history entries. The save ToggleButton switches between view mode
 * and edit mode. Turning edit mode off saves the changes: a newly picked avatar is uploaded first,
 * then the cloud card is modified with the returned URL. Otherwise the card is modified with the
 * stored URL. Service results arrive in the callback methods, which dismiss the loading dialog and
 * refresh the list. Keyboard and popup changes are posted to an InputHandler, which toggles the
 * logout row, the edit icon and the shadow.
 */
package com.huawei.videocallphone.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.call.CallLogFilter;
import com.huawei.callsdk.service.call.CallLogService;
import com.huawei.callsdk.service.call.CallLogServiceCallback;
import com.huawei.callsdk.service.call.CallLogStatus;
import com.huawei.callsdk.service.call.CallLogType;
import com.huawei.callsdk.service.call.bean.CallLogBean;
import com.huawei.callsdk.service.login.LoginService;
import com.huawei.callsdk.service.login.LoginServiceCallback;
import com.huawei.callsdk.service.login.bean.GetSMSAuthCodeResp;
import com.huawei.callsdk.service.login.bean.LoginXmppResp;
import com.huawei.callsdk.service.login.bean.UserSMSAuthResp;
import com.huawei.callsdk.service.user.UserAvatarStorage;
import com.huawei.callsdk.service.user.UserAvatarStorageCallback;
import com.huawei.callsdk.service.user.UserInfoManage;
import com.huawei.callsdk.service.user.UserInfoManageCallback;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.adapter.UsreInfoCallHistoryAdaper;
import com.huawei.videocallphone.app.Global;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.utils.DialogHelper;
import com.huawei.videocallphone.utils.NetUtil;
import com.huawei.videocallphone.view.CircleImageView;
import com.huawei.videocallphone.view.DialogCustom;
import com.huawei.videocallphone.view.EditPopupWindow;
import com.huawei.videocallphone.view.ResizeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Every service is obtained with this activity as its callback, so all of their results arrive in
 * the callback methods implemented below.
 */
@SuppressLint("ShowToast")
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, UserInfoManageCallback,
		LoginServiceCallback, EditPopupWindow.OnCameraClickListener, UserAvatarStorageCallback,
		UsreInfoCallHistoryAdaper.DelCallHistory, CallLogServiceCallback, DialogCustom.OnBackClickListener,
		PopupWindow.OnDismissListener {

	/**
	 * 键盘弹起标志
	 */
	private boolean isOpenBoard = false;

	/**
	 * Message sent by the resize listener; arg1 holds BIGGER or SMALLER.
	 */
	private static final int MSG_RESIZE = 1;

	/**
	 * Sent 998 ms after onResume when edit mode was active with the keyboard open, to refocus the
	 * name field and show the keyboard again.
	 */
	private static final int SHOW_BOARD = 101;

	/**
	 * Message that sets the shadow's visibility from whether the edit popup is showing.
	 */
	private static final int CONTRAL_SHADOW = 202;

	/**
	 * Milliseconds between opening or dismissing the popup and the shadow check; any pending check
	 * is removed first, so only the latest one runs.
	 */
	private static final int CONTRAL_DELAY = 400;

	/**
	 * arg1 value when the layout height dropped by more than 100 pixels, read as the keyboard
	 * opening.
	 */
	private static final int SMALLER = 2;

	/**
	 * arg1 value for every other resize, read as the keyboard closing.
	 */
	private static final int BIGGER = 1;

	/**
	 * 头像显示控件
	 */
	private CircleImageView head;

	/**
	 * 对应显示输入的手机控件
	 */
	private TextView num;

	/**
	 * 用户名
	 */
	private EditText username;
	
	/**
	 * 暂无通话记录
	 */
	private TextView nocallhistory;

	/**
	 * 省略号显示的用户名
	 */
	private TextView username_omit;

	/**
	 * 最下面listView显示控件
	 */
	private ListView callhistory;

	/**
	 * Logout row, shown only in edit mode and hidden while the keyboard is open.
	 */
	private RelativeLayout layout_logout;

	/**
	 * 编辑按钮
	 */
	private ToggleButton save;

	/**
	 * 返回按钮
	 */
	private Button backButton;

	/**
	 * 编辑按钮
	 */
	private ImageView name_edit;

	/**
	 * Loads the avatar URL into head.
	 */
	private FinalBitmap fb;

	/**
	 * Created on first use in showEditPopupWindow and reused afterwards; the CONTRAL_SHADOW
	 * handler reads it.
	 */
	private EditPopupWindow mEditPopupWindow;

	/**
	 * A single toast reused by calling setText, so a new message replaces the one on screen
	 * instead of queuing behind it.
	 */
	private Toast mToast;

	/**
	 * MODIFY results come back in onManageCloudCard.
	 */
	private UserInfoManage usrMng;

	/**
	 * Upload results come back in onUploadAvatar.
	 */
	protected UserAvatarStorage avatarMng;

	/**
	 * 我的信息
	 */
	private UserInfo myInfo;

	/**
	 * Used only to log out from the logout dialog.
	 */
	private LoginService loginService;

	/**
	 * loading对话框
	 */
	private Dialog loading;

	/**
	 * Query results go to onQueryCallLog and delete results to onUpdateOrdelete.
	 */
	private CallLogService callLogService;

	/**
	 * Replaced by each query result; delPosition indexes into it with the adapter position.
	 */
	private List<CallLogBean> recordList = new ArrayList<CallLogBean>();

	/**
	 * Null until a photo is taken or picked; when non-null, saveUserInfo uploads it before
	 * modifying the user info.
	 */
	private Bitmap headbitmap;

	/**
	 * Null until the first non-null query result, so every use checks it first.
	 */
	private UsreInfoCallHistoryAdaper adaper;

	/**
	 * Shared by the logout and back dialogs; each show rewrites its texts and listeners.
	 */
	private DialogCustom dialog;

	/**
	 * 阴影
	 */
	private LinearLayout shadow;

	/**
	 * 是否是返回按钮
	 */
	private boolean isback = false;
	
	/**
	 * Root layout whose size changes are used to detect the soft keyboard.
	 */
	private ResizeLayout layout_userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_userinfo);

		// Created once with empty text; later messages only change its text.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		// The user can cancel it with the back key but not by touching outside it.
		loading = DialogHelper.createLoadingDialog(this, "");
		loading.setCancelable(true);
		loading.setCanceledOnTouchOutside(false);

		fb = VideoCallApplication.getFinalBitmap();

		// Snapshot used by saveUserInfo and modifyInfo for the mobile number and the current
		// avatar URL.
		myInfo = VideoCallApplication.getMyUserInfo();

		usrMng = ServiceFactory.getUserInfoManageService(this, this);

		loginService = ServiceFactory.getLoginService(this, this);

		avatarMng = ServiceFactory.getUserAvatarStorageService(this, this);

		callLogService = ServiceFactory.getCallLogService(this, this);

		head = (CircleImageView) findViewById(R.id.head);
		
		num = (TextView) findViewById(R.id.num);
		
		username = (EditText) findViewById(R.id.username);
		
		// Scales a 320 base width by the global width factor.
		username.getLayoutParams().width = (int) (320 * Global.scaleWidth);
		
		nocallhistory = (TextView) findViewById(R.id.nocallhistory);
		
		// View mode starts with the editable name disabled and hidden, and the read-only copy
		// shown.
		username.setEnabled(false);
		
		username.setVisibility(View.GONE);
		
		callhistory = (ListView) findViewById(R.id.callhistory);
		
		name_edit = (ImageView) findViewById(R.id.name_edit);
		
		name_edit.setVisibility(View.GONE);
		
		layout_logout = (RelativeLayout) findViewById(R.id.layout_logout);
		
		save = (ToggleButton) findViewById(R.id.save);
		
		username_omit = (TextView) findViewById(R.id.username_omit);
		
		username_omit.setVisibility(View.VISIBLE);

		backButton = (Button) findViewById(R.id.back);

		backButton.setOnClickListener(this);

		layout_logout = (RelativeLayout) findViewById(R.id.layout_logout);
		
		save = (ToggleButton) findViewById(R.id.save);
		
		save.setOnClickListener(this);
		
		layout_logout.setOnClickListener(this);
		
		head.setOnClickListener(this);
		
		UserInfo userInfo = VideoCallApplication.getMyUserInfo();
		
		// With no stored user info, the number, name and avatar stay at their layout defaults.
		if(userInfo != null){
			
			num.setText(userInfo.getMobile());
			
			username.setText(userInfo.getName());
			
			username_omit.setText(userInfo.getName());

			fb.display(head, userInfo.getAvatar_url());
		}
		
		shadow = (LinearLayout)findViewById(R.id.shadow);
		
		layout_userinfo = (ResizeLayout) findViewById(R.id.layout_userinfo);
		
		layout_userinfo.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// An old height of 0 means the first layout pass, which is not a keyboard change.
				if(oldh > 0){
					int change = BIGGER;
					Log.i("UserInfoActivity", "oldh=" + oldh + " ," + "h=" + h);
					// 布局高度明显变小视为软键盘弹起
					if(h<oldh && (oldh - h) > 100){
						change = SMALLER; 
					}
					// View changes are posted to the handler rather than done inside the resize
					// callback.
					Message msg = new Message();
					msg.what = MSG_RESIZE;
					msg.arg1 = change;
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		
		Log.i("UserInfoActivity", "isOpenBoard=" + isOpenBoard);

		// In view mode, the history is queried again on every resume; in edit mode the list is
		// kept and only the keyboard is restored.
		if (!save.isChecked()) {
			Log.i("UserInfoActivity", "onResume : query log");
			// Same filter that onUpdateOrdelete uses to reload after a delete.
			CallLogFilter filter = new CallLogFilter(CallLogStatus.ALL, CallLogType.ALL, 50, false);
			callLogService.queryCallLog(filter);
		} else {
			if(isOpenBoard){
				mHandler.sendEmptyMessageDelayed(SHOW_BOARD, 998);
			}
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:// 返回按钮
			// With unsaved edits, the user is asked whether to save before leaving.
			if (save.isChecked()) {
				showBackDialog();
			} else {
				finish();
			}
			break;

		case R.id.layout_logout:
			showLogoutDialog();
			break;

		case R.id.head:

			// The avatar opens the camera and album popup only in edit mode.
			if (save.isChecked()) {
				showEditPopupWindow();
			}
			break;
		case R.id.save:
			// The ToggleButton has already flipped when onClick runs, so checked means edit mode
			// was just entered and unchecked means save was pressed.
			if (save.isChecked()) {

				layout_logout.setVisibility(View.VISIBLE);
				name_edit.setVisibility(View.VISIBLE);
				username_omit.setVisibility(View.GONE);
				username.setVisibility(View.VISIBLE);
				username.requestFocus();
				username.setEnabled(true);
				// Puts the cursor after the last character of the name.
				username.setSelection(username.getText().length());
				changeHistory(true);

				if (adaper != null) {
					adaper.setShowDel(true);
					adaper.notifyDataSetChanged();
				}
			} else {
				// saveUserInfo sets the toggle back to checked when validation fails, keeping edit
				// mode.
				saveUserInfo();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Rebuilds the list's layout params below layout_list, with a 50dp bottom margin in edit mode
	 * and none in view mode, leaving room for the logout row.
	 */
	private void changeHistory(boolean isEdit){
		//	判断显示列表的高度
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
		
			lp.addRule(RelativeLayout.BELOW, R.id.layout_list);
			
			if(isEdit){
				//	有留白部分
				lp.bottomMargin = dip2px(50);
			}else{
				//	无留白部分
				lp.bottomMargin = dip2px(0);
			}
			callhistory.setLayoutParams(lp);
	}

	/**
	 * <br>
	 * 功能简述: 保存用户信息<br>
	 */
	private void saveUserInfo() {
		// An empty name or no network aborts the save and re-checks the toggle, so the screen
		// stays in edit mode.
		if (TextUtils.isEmpty(username.getText().toString())) {
			Toast.makeText(UserInfoActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			save.setChecked(true);
		} else if (!NetUtil.isActiveNetworkConnected()) {
			mToast.setText(getString(R.string.netconnecterror));
			mToast.show();
			save.setChecked(true);
		} else {
			// The UI returns to view mode before the server answers; the loading dialog stays
			// until a callback dismisses it.
			username.setText(username.getText().toString());
			loading.show();
			layout_logout.setVisibility(View.GONE);
			changeHistory(false);
			name_edit.setVisibility(View.GONE);
			username.setEnabled(false);
			username_omit.setText(username.getText());
			username.setVisibility(View.GONE);
			username_omit.setVisibility(View.VISIBLE);
			if (adaper != null) {
				adaper.setShowDel(false);
				adaper.notifyDataSetChanged();
			}
			// Without a new bitmap only the name changes and the stored avatar URL is kept; with
			// one, the upload callback continues into modifyInfo.
			if (headbitmap == null) {
				Log.d("", "edit info");
				modifyInfo(myInfo.getAvatar_url());
			} else {
				Log.d("", "upload image");
				uploadAvatar();
			}
		}
	}

	// 修改用户信息
	private void modifyInfo(String url) {
		// Builds one card with the edited name, the stored mobile number, an empty signature and
		// location, and the given avatar URL, then sends it as a MODIFY.
		UserInfo user = new UserInfo();
		user.setName(username.getText().toString());
		user.setMobile(myInfo.getMobile());
		user.setSignature("");
		user.setLocation("");
		user.setAvatar_url(url);
		UserInfo[] users = new UserInfo[] { user };
		usrMng.manageCloudCard(UserInfoManage.UserInfoOpr.MODIFY, users);
	}

	@Override
	public void onException(String info) {

	}

	// 修改用户信息回调
	@Override
	public void onManageCloudCard(UserInfoManage.UserInfoOpr op, boolean result, String info, UserInfo[] userInfos) {
		// Only MODIFY results are handled. The loading dialog is dismissed on success or failure,
		// and a pending back-save closes the screen after either outcome.
		if (op == UserInfoManage.UserInfoOpr.MODIFY) {

			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			if (result && userInfos != null && userInfos.length > 0) {
				// The first returned card becomes the application's current user info.
				VideoCallApplication.setMyUserInfo(userInfos[0]);
			} else {
                mToast.setText("修改失败");
                mToast.show();
			}
			if (isback) {
				finish();
			}
		}
	}

	@Override
	public void onAutoLoginToXmpp(LoginXmppResp resp) {
	}

	// 获取验证码回调
	@Override
	public void onGetSmSAuthCode(GetSMSAuthCodeResp resp) {
	}

	// 登录
	@Override
	public void onLoginToXmpp(LoginXmppResp resp) {
	}

	// 验证回调
	@Override
	public void onUserSMSAuth(UserSMSAuthResp resp) {
	}

	private void showEditPopupWindow() {
		// The name field stays disabled while the popup is open; onDismiss enables it again if
		// edit mode is still active.
		username.setEnabled(false);
		if (mEditPopupWindow == null) {
			mEditPopupWindow = new EditPopupWindow(this);
			mEditPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
			// 监听拍照和相册的按钮
			mEditPopupWindow.setOnCameraClickListener(this);

			mEditPopupWindow.setOnDismissListener(this);
		}

		// Removing before sending leaves only one pending shadow check.
		mHandler.removeMessages(CONTRAL_SHADOW);
		mHandler.sendEmptyMessageDelayed(CONTRAL_SHADOW, CONTRAL_DELAY);
		mEditPopupWindow.showPopupWindow(findViewById(R.id.layout_userinfo));
	}

	/**
	 * <br>
	 * 功能简述: 拍照功能<br>
	 */
	@Override
	public void onCameraClick(View view) {
		// Request code 1 marks a camera result in onActivityResult; a failure to start shows a
		// toast.
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			mToast.setText(R.string.camera_dead);
			mToast.show();
		}

	}

	/**
	 * <br>
	 * 功能简述: 相册功能<br>
	 */
	@Override
	public void onAlbums(View view) {
		// Request code 2 marks an album result in onActivityResult.
		try {
			Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, 2);
		} catch (Exception e) {
			mToast.setText(R.string.albums_dead);
			mToast.show();
		}

	}

	/**
	 * <br>
	 * 功能简述: 取消功能<br>
	 */
	@Override
	public void onCancel(View view) {
		if (mEditPopupWindow != null) {
			mEditPopupWindow.dimssPopupWindow();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 1 and 2 are handled; any result other than RESULT_OK leaves the
		// current avatar unchanged.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				String sdStatus = Environment.getExternalStorageState();
				// Without mounted external storage the camera result is dropped and the avatar is
				// not changed.
				if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					Log.v("TestFile", "SD card is not avaiable/writeable right now.");
					return;
				} else {
					// Without EXTRA_OUTPUT, the camera returns a small bitmap in the "data" extra,
					// which becomes the avatar to upload.
					headbitmap = (Bitmap) data.getExtras().get("data");
					head.setImageBitmap(headbitmap);
				}
				break;
			case RESULT_CANCELED:
				break;
			default:
				break;
			}

			break;
		case 2:
			switch (resultCode) {
			case RESULT_OK:
				try {
					Uri selectedImage = data.getData();
					// The projection order fixes the indexes 0 to 3 read below.
					Cursor cursor = getContentResolver().query(selectedImage, new String[] { MediaStore.Images.Media._ID,
							MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
							MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
					cursor.moveToFirst();
					String imgNo = cursor.getString(0); // 图片编号
					String imgPath = cursor.getString(1); // 图片文件路径
					String imgSize = cursor.getString(2); // 图片大小
					String imgName = cursor.getString(3); // 图片文件名
					cursor.close();
					Log.i("图库", imgNo + imgPath + imgSize + imgName);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = false;
					// Decodes at a reduced size instead of full resolution.
					opts.inSampleSize = 5;

					headbitmap = BitmapFactory.decodeFile(imgPath, opts);
					head.setImageBitmap(headbitmap);
				} catch (Exception e) {
					// Any failure while reading the row or file shows a toast.
					e.printStackTrace();
					mToast.setText(getString(R.string.getPic_failed));
					mToast.show();
				}
				break;
			case RESULT_CANCELED:
				break;
			default:
				break;
			}
			break;
		}
	}

	// 上传头像回调方法
	@Override
	public void onUploadAvatar(boolean result, String info, String downloadUrl) {
		// On success the save continues by modifying the user info with the new URL; on failure it
		// stops here.
		if (result) {
			Log.d("", "avatar url :" + downloadUrl);
			modifyInfo(downloadUrl);
		} else {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
				mToast.setText("修改失败");
				mToast.show();
			}
		}
	}

	// 上传头像的方法
	private void uploadAvatar() {
		try {
			// The bitmap is written to a fixed file in the app's files directory, replacing any
			// earlier one, and that file is uploaded.
			String filePath = getFilesDir().getAbsolutePath() + "/photo.jpeg";
			File f = new File(filePath);
			FileOutputStream out = new FileOutputStream(f);
			try {
				headbitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			} finally {
				// The stream is closed in finally even if compress or flush throws.
				out.close();
			}
			avatarMng.uploadAvatar(f);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are passed to the upload callback so the loading dialog is dismissed and
			// the failure toast is shown.
			onUploadAvatar(false, e.getMessage(), null);
		}

	}

	// 删除callhistory条目点击回调方法
	@Override
	public void delPosition(int position) {
		Log.i("UserInfoActivity", "position=" + position);

		// The loading dialog stays up until the reload reaches onQueryCallLog.
		if (loading != null && !loading.isShowing()) {
			loading.show();
		}
		loading.show();
		CallLogBean bean = recordList.get(position);
		// Deletes by the entry's id rather than by its list position.
		long deleteIds[] = { bean.getId() };
		callLogService.clearCallLogById(deleteIds);
	}

	@Override
	public void onAddNewCallLog(boolean result) {

	}

	@Override
	public void onQueryCallLog(List<CallLogBean> list) {

		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}

		// A null list shows the empty text; a non-null list replaces recordList with a new adapter
		// whose delete buttons match the current mode.
		if (list == null) {
			nocallhistory.setVisibility(View.VISIBLE);
			callhistory.setVisibility(View.GONE);
		} else {
			nocallhistory.setVisibility(View.GONE);
			callhistory.setVisibility(View.VISIBLE);
			recordList = list;
			adaper = new UsreInfoCallHistoryAdaper(this, recordList);
			adaper.setDelCallHistory(this);
			if (save.isChecked()) {
				adaper.setShowDel(true);
			} else {
				adaper.setShowDel(false);
			}
			callhistory.setAdapter(adaper);
		}
	}

	@Override
	public void onUpdateOrdelete(boolean result) {

		Log.i("UserInfoActivity", "onUpdateOrdelete : " + result);

		// A successful delete reloads the list; onQueryCallLog then dismisses the loading dialog.
		if (result) {
			CallLogFilter filter = new CallLogFilter(CallLogStatus.ALL, CallLogType.ALL, 50, false);
			callLogService.queryCallLog(filter);
		}
	}

	@Override
	public void onDismiss() {
		// Schedules the shadow check so the shadow hides once the popup has closed.
		mHandler.removeMessages(CONTRAL_SHADOW);
		mHandler.sendEmptyMessageDelayed(CONTRAL_SHADOW, CONTRAL_DELAY);

		if (save.isChecked()) {
			username.setEnabled(true);
		}
	}

	/**
	 * <br>
	 * 功能简述: 退出登录对话框<br>
	 */
	private void showLogoutDialog() {

		// Both dialogs share one instance, so the texts and listeners are set again on every show.
		if (dialog == null) {
			dialog = new DialogCustom(this, R.style.dialogcustom);
		}

		dialog.setmOnBackClickListener(this);
		dialog.setTitle(getString(R.string.del_tip));
		dialog.setMessage("");
		dialog.setDialogContent(getString(R.string.tip_logoff));
		dialog.setOkBtnText(getString(R.string.sure_logoff));
		dialog.setCancleText(getString(R.string.sure_to_cancleoff));

		dialog.setOKBtnListener(new DialogCustom.OkButtonListener() {

			@Override
			public void onclick(View view) {
				dialog.dismiss();

				// Logs out, then finishes with result code 2 so the calling activity can react.
				loginService.logoutFromXmpp();

				setResult(2);
				finish();

			}
		});
		dialog.setCancleBtnListener(new DialogCustom.CancleButtonListener() {

			@Override
			public void onclick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	public void OnBack() {

		// The back key inside the shared dialog only closes it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * <br>
	 * 功能简述: 返回按钮 <br>
	 */
	private void showBackDialog() {

		if (dialog == null) {
			dialog = new DialogCustom(this, R.style.dialogcustom);
		}

		dialog.setmOnBackClickListener(this);
		dialog.setTitle(getString(R.string.del_tip));
		dialog.setMessage("");
		dialog.setDialogContent(getString(R.string.tip_save));
		dialog.setOkBtnText(getString(R.string.back_save));
		dialog.setCancleText(getString(R.string.back_not_save));

		dialog.setOKBtnListener(new DialogCustom.OkButtonListener() {

			@Override
			public void onclick(View view) {
				// isback makes onManageCloudCard finish the activity once the save completes.
				dialog.dismiss();

				saveUserInfo();
				isback = true;
			}
		});
		dialog.setCancleBtnListener(new DialogCustom.CancleButtonListener() {

			@Override
			public void onclick(View view) {
				// Leaves without saving and discards the edits.
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();
	}

	/**
	 * <br>
	 * 功能简述: 拦截返回键 <br>
	 */
	@Override
	public void onBackPressed() {

		// Same rule as the on-screen back button.
		if (save.isChecked()) {
			showBackDialog();
		} else {
			finish();
		}
	}
	
	private int dip2px(float dpValue) {
		// Rounds to the nearest pixel: at density 3, 50dp gives 150.5, which truncates to 150.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Created as a field during activity construction, so it handles messages on the main thread
	 * and may change views.
	 */
	@SuppressLint("HandlerLeak")
	private class InputHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case MSG_RESIZE:

				// A closed keyboard restores the logout row and edit icon only in edit mode; in
				// view mode they stay hidden.
				if (msg.arg1 == BIGGER) {
					Log.i("UserInfoActivity", "--------close keyboard---------");
					if (save.isChecked()) {
						isOpenBoard = false;
						layout_logout.setVisibility(View.VISIBLE);
						name_edit.setVisibility(View.VISIBLE);
					}
				} else {
					
					// An open keyboard hides the logout row and edit icon in either mode.
					isOpenBoard = true;
					Log.i("UserInfoActivity", "--------open keyboard---------");
					layout_logout.setVisibility(View.GONE);
					name_edit.setVisibility(View.GONE);
				}

				break;

			case SHOW_BOARD:

				isOpenBoard = true;

				// Makes the field focusable again before requesting focus and showing the
				// keyboard.
				username.setFocusable(true);

				username.setFocusableInTouchMode(true);

				username.requestFocus();

				InputMethodManager inputManager = (InputMethodManager) username.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);

				inputManager.showSoftInput(username, 0);
				break;

			case CONTRAL_SHADOW:

				// Only sent after the popup has been created, so mEditPopupWindow is set here.
				shadow.setVisibility(mEditPopupWindow.isShowing() ? View.VISIBLE : View.GONE);

				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	}

	private InputHandler mHandler = new InputHandler();

}
