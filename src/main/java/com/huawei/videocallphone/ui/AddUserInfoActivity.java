/*
 * Collects a display name and an optional avatar, saves them to the user's cloud card, then opens
 * the home screen. Tapping the head area shows EditPopupWindow, whose camera or album callbacks
 * launch system activities; onActivityResult keeps the chosen image in headbitmap and previews it.
 * Continue checks the name, then either calls modifyInfo directly or writes the image to a file
 * and uploads it; the upload callback passes the URL to modifyInfo. onManageCloudCard caches the
 * profile and navigates on success. One Handler handles the delayed UI work: the shadow behind the
 * popup, the double-back exit window, and shifting the layout when the soft keyboard resizes
 * ResizeLayout.
 */
package com.huawei.videocallphone.ui;

import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.callsdk.db.SPHelper;
import com.huawei.callsdk.service.ServiceFactory;
import com.huawei.callsdk.service.user.UserAvatarStorage;
import com.huawei.callsdk.service.user.UserAvatarStorageCallback;
import com.huawei.callsdk.service.user.UserInfoManage;
import com.huawei.callsdk.service.user.UserInfoManageCallback;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.app.VideoCallApplication;
import com.huawei.videocallphone.view.CircleImageView;
import com.huawei.videocallphone.view.EditPopupWindow;
import com.huawei.videocallphone.view.ResizeLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Implements the popup, click, SDK-callback, dismiss and resize interfaces, so every event on this
 * screen arrives at this one instance.
 */
public class AddUserInfoActivity extends BaseActivity implements 
		EditPopupWindow.OnCameraClickListener, View.OnClickListener ,UserAvatarStorageCallback , UserInfoManageCallback, PopupWindow.OnDismissListener,ResizeLayout.OnResizeListener{

    private static final String TAG = "AddUserInfoActivity";
	private Button btn_continue;
	private LinearLayout setting_head_layout;
	private EditText edit_username;
	private EditPopupWindow mEditPopupWindow;
	private CircleImageView head_icon;
	/**
	 * Last image taken from the camera or album; null means no avatar, so Continue skips the
	 * upload.
	 */
	private Bitmap headbitmap;
	private Toast mToast;
	private LinearLayout errorTip;
	private TextView message;
	private LinearLayout shadow;
	
	private ResizeLayout parent;
	
	private UserInfoManage usrMng;
	protected UserAvatarStorage avatarMng;
	
	/**
	 * True for two seconds after the first back press; a second press in that window exits.
	 */
	private boolean isExit = false;
	
	/**
	 * Set only by a successful upload, and written onto the profile returned by the modify call
	 * before it is cached.
	 */
	private String newavatarUrl;
	
	private static final int MSG_RESIZE=101;
	private static final int EXIT_APP=102;
	private static final int CONTRAL_SHADOW=202;
	
	private static final int OPEN=1;
	private static final int CLOSE=2;
	/**
	 * Minimum height change in pixels that counts as the keyboard opening or closing; smaller
	 * resizes are ignored.
	 */
	private static final int YDELTA=400;
	/**
	 * Delay in milliseconds before the shadow is matched to the popup's state, so the show or
	 * dismiss has taken effect.
	 */
	private static final int CONTRAL_DELAY=400;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adduserinfo);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		setting_head_layout = (LinearLayout) findViewById(R.id.setting_head_layout);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		setting_head_layout.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
		head_icon = (CircleImageView) findViewById(R.id.head_icon);
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_username.addTextChangedListener(watcher);
		errorTip = (LinearLayout) findViewById(R.id.errorTip);
		message = (TextView) findViewById(R.id.message);
		shadow = (LinearLayout) findViewById(R.id.shadow);
		parent=(ResizeLayout) findViewById(R.id.layout_adduserinfo);
		parent.setOnClickListener(this);
		parent.setOnResizeListener(this);
		VideoCallApplication.getFinalBitmap();
		// Both services get this activity as callback, so their results arrive at onUploadAvatar
		// and onManageCloudCard.
		avatarMng=ServiceFactory.getUserAvatarStorageService(this, this);
		usrMng=ServiceFactory.getUserInfoManageService(this, this);


	}

	private void showEditPopupWindow() {
		// The popup is built once and reused, and its listeners are attached only when it is
		// created.
		if (mEditPopupWindow == null) {
			mEditPopupWindow = new EditPopupWindow(this);
			mEditPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
			mEditPopupWindow.setOnCameraClickListener(this);
			mEditPopupWindow.setOnDismissListener(this);
		}
		// Dropping any pending shadow message means that rapid open and close leaves one check,
		// which reads isShowing when it runs.
		mHandler.removeMessages(CONTRAL_SHADOW);
		mHandler.sendEmptyMessageDelayed(CONTRAL_SHADOW, CONTRAL_DELAY);
		mEditPopupWindow.showPopupWindow(findViewById(R.id.layout_adduserinfo));
	}

	@Override
	public void onCameraClick(View v) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动系统相机
			// Request code 1 marks a camera result in onActivityResult, and 2 marks an album
			// result.
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
			mToast.setText(R.string.camera_dead);
			mToast.show();
		}
	}

	@Override
	public void onAlbums(View v) {
		try {
			Intent i = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); // 启动系统相册
			startActivityForResult(i, 2);
		} catch (Exception e) {
			e.printStackTrace();
			mToast.setText(R.string.albums_dead);
			mToast.show();
		}
	}

	@Override
	public void onCancel(View v) {
		if (mEditPopupWindow != null) {
			mEditPopupWindow.dimssPopupWindow();
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click, including taps on the background layout, which is
		// why parent also gets this listener.
		hideBoard(v);
		if (v.getId() == R.id.setting_head_layout) {
			showEditPopupWindow();
		} else if (v.getId() == R.id.btn_continue) {
			// An empty name hides the hint and shows the error; the text watcher reverses this as
			// soon as the user types.
			if (TextUtils.isEmpty(edit_username.getText().toString())) {
				message.setVisibility(View.GONE);
				errorTip.setVisibility(View.VISIBLE);
			} else {
				// With no picture, the name is saved straight away with an empty avatar URL.
				if(headbitmap==null)
					modifyInfo("");
				else{
					Log.e("" , "upload image");
					uploadAvatar();
				}
					
			}
		}
	}

	/**
	 * Writes headbitmap to photo.jpeg in the app's private files directory, replacing any earlier
	 * file, then hands the file to avatarMng; the result arrives later at onUploadAvatar. A
	 * failure while writing goes through that same callback as a failed upload, so the name is
	 * still saved.
	 */
	private void uploadAvatar() {
		try {
			String filePath = getFilesDir().getAbsolutePath()
					+ "/photo.jpeg";
			File f = new File(filePath);
			FileOutputStream out = new FileOutputStream(f);
			try {
				headbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} finally {
				// Closing in finally releases the stream even if compress throws.
				out.close();
			}
			
			avatarMng.uploadAvatar(f);
		} catch (Exception e) {
			e.printStackTrace();
			onUploadAvatar(false, e.getMessage(), null);
		}
	}
	
	/**
	 * Builds a single-entry MODIFY request. The mobile number comes from the first element of the
	 * stored user token, and signature and location are blanked each time.
	 */
	private void modifyInfo(String avatarUrl){
		UserInfo user = new UserInfo();
		user.setName(edit_username.getText().toString());
		user.setMobile(SPHelper.getUserToken()[0]);
		user.setSignature("");
		user.setLocation("");
		user.setAvatar_url(avatarUrl);
		UserInfo[] users = new UserInfo[] { user };
		usrMng.manageCloudCard(UserInfoManage.UserInfoOpr.MODIFY, users);
	}
	 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_OK: // 相机得到的图片
				try {
					String sdStatus = Environment.getExternalStorageState();
					// A camera result is dropped when external storage is not mounted, and
					// headbitmap keeps its previous value.
					if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
						Log.v("TestFile",
								"SD card is not avaiable/writeable right now.");
						return;
					}
					Bundle extras = data.getExtras();

					// Without an output URI, the camera returns a small bitmap in the "data"
					// extra, so the avatar is that thumbnail.
					headbitmap = (Bitmap) extras.get("data");
					head_icon.setImageBitmap(headbitmap);
				}
				catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.getPic_failed, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			default:
				break;
			}
			break;

		case 2:
			switch (resultCode) {
			case RESULT_OK: // 相册得到的图片
				try {
					Cursor cursor = null;
					Uri uri = data.getData();
					cursor = getContentResolver().query(uri, new String[] {
							MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME },
							null, null, null);
					cursor.moveToFirst();
					String imgNo = cursor.getString(0); // 图片编号
					String imgPath = cursor.getString(1); // 图片文件路径
					String imgSize = cursor.getString(2); // 图片大小
					String imgName = cursor.getString(3); // 图片文件名

					cursor.close();
					Log.i("图库", imgNo + imgPath + imgSize + imgName);
					// Only the path in column 1 is used to decode the file; the other columns are
					// just logged.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;

					options.inSampleSize = 5; // width，hight设为原来的五分之一
					headbitmap = BitmapFactory.decodeFile(imgPath, options);

					// decodeFile returns null for an unreadable file, which clears both the
					// preview and headbitmap, so Continue then saves without an avatar.
					head_icon.setImageBitmap(headbitmap);

				} catch (Exception e) {

					e.printStackTrace();

					Toast.makeText(getApplicationContext(), R.string.getPic_failed, Toast.LENGTH_SHORT)
							.show();

				}

				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * After the error tip has been shown, any edit swaps it back for the hint message; the other
	 * two hooks do nothing.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (errorTip.getVisibility() == View.VISIBLE) {
				errorTip.setVisibility(View.GONE);
				message.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	@Override
	public void onException(String msg) {
		
	}

	@Override
	public void onUploadAvatar(boolean resp, String info, String url) {
		// On success the URL is kept for onManageCloudCard, then the profile is saved with it.
		if(resp){
			Log.e("", "avatar url :"+url);
			newavatarUrl=url;
			modifyInfo(url);
		} else {
			// The name is saved without the photo; onManageCloudCard then opens the home screen.
			modifyInfo("");
		}
	}

	@Override
	public void onManageCloudCard(UserInfoManage.UserInfoOpr op, boolean resp, String info,
			UserInfo[] user) {
		// Only MODIFY is requested by this screen, so other operations are ignored.
		if (op == UserInfoManage.UserInfoOpr.MODIFY) {
			if (resp && user != null && user.length > 0) {
				Log.i("onManageCloudCard", "sucess");
				UserInfo uinfo = user[0];
				// The returned profile gets the avatar and the name just entered before it is
				// cached globally, so the home screen shows these values.
				if(newavatarUrl!=null)
					uinfo.setAvatar_url(newavatarUrl);
				uinfo.setName(edit_username.getText().toString());
				VideoCallApplication.setMyUserInfo(uinfo);
				Intent intent = new Intent();
				intent.setClass(this, HomeActivity.class);
				// CLEAR_TOP together with finish keeps this screen off the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				// On failure the user stays here with no message, and Continue can be pressed
				// again.
				Log.i("onManageCloudCard", "failed");
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the double-back exit window.
			if(msg.what==EXIT_APP){
				isExit = false;
			}else if(msg.what==CONTRAL_SHADOW){
				// Runs only after the popup has been created, because it is posted only from
				// showEditPopupWindow and from the popup's own dismiss.
				shadow.setVisibility(mEditPopupWindow.isShowing() ? View.VISIBLE	: View.GONE);
			}else if(msg.what==MSG_RESIZE){
				// OPEN moves the layout 60dp up so the fields stay above the keyboard, and CLOSE
				// restores a zero margin.
				if (msg.arg1 == CLOSE) {
					Log.i(TAG, "--------close keyboard---------");
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					layoutParams.topMargin = dip2px(0);
					parent.setLayoutParams(layoutParams);
				} else if (msg.arg1 == OPEN) {
					Log.i(TAG, "--------open keyboard---------");
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
					layoutParams.topMargin = dip2px(-60);
					parent.setLayoutParams(layoutParams);
				}
			}
		};
	};

	@Override
	public void onDismiss() {
		// Uses the same delayed check as showing does, so the shadow hides once the popup is gone.
		mHandler.removeMessages(CONTRAL_SHADOW);
		mHandler.sendEmptyMessageDelayed(CONTRAL_SHADOW, CONTRAL_DELAY);
	}

	private void hideBoard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onBackPressed() {

		// A second back press within two seconds ends the process; otherwise a toast is shown and
		// the flag is set.
		if (isExit) {

			System.exit(0);

		} else {

			Toast.makeText(this, getString(R.string.systemexit),
					Toast.LENGTH_SHORT).show();
			isExit = true;
			mHandler.sendEmptyMessageDelayed(EXIT_APP, 2000);
		}
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// oldh is 0 on the first layout, so the first measurement is not taken as a keyboard
		// event. For example, 1800 to 1100 is a drop of 700, more than 400, so OPEN; 1800 to 1500
		// is ignored.
		if (oldh > 0) {
			Log.i(TAG, "h=" + h + ",oldh=" + oldh);
			mHandler.removeMessages(MSG_RESIZE);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_RESIZE;
			if (h < oldh && oldh - h > YDELTA) {
				msg.arg1 = OPEN;
				mHandler.sendMessage(msg);
			} else if (oldh < h && h - oldh > YDELTA) {
				msg.arg1 = CLOSE;
				mHandler.sendMessage(msg);
			}
		}

	}
	
	/**
	 * Scales by screen density and adds 0.5 before the int cast. For example, 10dp at density 3.0
	 * gives 30.5, which becomes 30; -60 gives -179.5, which becomes -179.
	 */
	private int dip2px(float dpValue){   
		final float scale = getResources().getDisplayMetrics().density;   
		return (int) (dpValue * scale + 0.5f);   
	}
}
