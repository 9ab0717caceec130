/*
 * Shows the installed version name and, on every resume, runs an OTA update check behind a loading
 * dialog. The check's listener dismisses the dialog and only then makes the update row clickable.
 * It also records whether a newer version exists, with its name, download URL and release notes.
 * Tapping the update row opens UpdateActivity with those values as extras, and back finishes the
 * activity.
 */
package com.huawei.videocallphone.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.ott.ota.Listener.UpdateCheckListener;
import com.huawei.ott.ota.OTA;
import com.huawei.ott.ota.data.VersionInfo;
import com.huawei.ott.videocall.R;
import com.huawei.videocallphone.utils.DialogHelper;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private Button back;
	private RelativeLayout layout_welcome,layout_upversion,layout_help;
    private TextView versionname,upversionname;
    private String version,updateURL,updateContent;
    private String TAG=AboutActivity.class.getSimpleName();
    /**
     * Created once in onCreate, shown again on each onResume and dismissed by onCheckResult.
     */
    private Dialog loading;
    
    /**
     * Set from every check result and passed to UpdateActivity alongside the version fields.
     */
    private boolean hasNewVersion = false;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_about);
		loading = DialogHelper.createLoadingDialog(this, "");
		back = (Button) findViewById(R.id.back);
		versionname = (TextView) findViewById(R.id.versionname);
		layout_welcome = (RelativeLayout) findViewById(R.id.layout_welcome);
		layout_help = (RelativeLayout) findViewById(R.id.layout_help);
		layout_upversion = (RelativeLayout) findViewById(R.id.layout_upversion);
		upversionname = (TextView) findViewById(R.id.upversionname);
		// The update row gets no listener here; onCheckResult attaches one, so taps do nothing
		// until a check has answered.
		back.setOnClickListener(this);
		layout_welcome.setOnClickListener(this);
		layout_help.setOnClickListener(this);
		version = getVersionName();
		versionname.setText(version);
    }
	
	
	@Override
	protected void onResume() {
		loading.show();
		// 调整加载框位置
		Window window = loading.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER | Gravity.TOP;
		// Places the dialog 320 dp below the top, converted to pixels for the current screen
		// density.
		lp.y = dip2px(this, 320);
		window.setAttributes(lp);

		// init runs again before every checkUpdate, because onResume runs on each return to this
		// screen.
		OTA.getInstance().init(this);
		OTA.getInstance().checkUpdate(listener);
		super.onResume();
	}
	private UpdateCheckListener listener = new UpdateCheckListener() {
		@Override
		public void onCheckResult(boolean result, String versionName) {
			Log.i(TAG,
					"onCheckResult   result=" + result + "versionName="
							+ versionName);
			loading.dismiss();
			layout_upversion.setOnClickListener(AboutActivity.this);
			hasNewVersion = result;
			if (result) {
				// 更新版本
				upversionname.setText(versionName);
				// Replaces the installed version name, so the extras carry the newer one;
				// updateContent keeps its previous value when getUpdateInfo returns null.
				version=versionName;
				updateURL=OTA.getInstance().getAppUpdateUrl();
				VersionInfo update = OTA.getInstance().getUpdateInfo();
				if (update != null) {
					updateContent = update.getUpdateInfo();
				}
			}else{
				//已经是最新版本
				upversionname.setText(version);
			}
		}
	};
	
	@Override
    public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.layout_upversion:
			Intent it = new Intent(AboutActivity.this,UpdateActivity.class);
			it.putExtra("version", version);
			it.putExtra("updateURL",updateURL);
			it.putExtra("updateContent", updateContent);
			it.putExtra("hasNewVersion", hasNewVersion);
			// If UpdateActivity is already in the task, the activities above it are closed instead
			// of another copy being stacked on top.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
		    break;

		default:
			break;
		}
    }

	//获取版本号
	private String getVersionName(){
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			// Flags 0 asks for only the basic package info, which is enough to read versionName.
			packInfo =packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}
	private static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 320 dp at density 1.33 gives
		// 425.6, plus 0.5 is 426.1, cast to 426.
		return (int) (dpValue * scale + 0.5f);
	} 
}
