/*
 * Starts the app process: on creation it records the application context and resources, requests a
 * push token, gets the call API and registers the call listener, then sets up the shared image
 * loader, the screen scale factors and a copied asset file. Its static members hand that state to
 * the rest of the app and depend on onCreate having run first, since the image loader and the
 * database helper read the saved context. The signed-in user's info is cached in memory and also
 * written to the recent-contact table, so getMyUserInfo can rebuild it from the newest row after
 * the process restarts.
 */
package com.huawei.videocallphone.app;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.callsdk.service.user.bean.UserInfo;
import com.huawei.ott.videocall.R;
import com.huawei.phoneplus.xmpp.call.CallApiFactory;
import com.huawei.phoneplus.xmpp.call.nat.HuaweiNat;
import com.huawei.videocallphone.adapter.MyCallListener;
import com.huawei.videocallphone.db.RecenteContactorDBHelper;
import com.huawei.videocallphone.utils.SettingUtils;
import com.huawei.videocallphone.utils.TrimCountryCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class VideoCallApplication extends Application {

	private static final String TAG = "Application";

	private static Context context;
	private static Resources resource;

	private static final int MEMORYCACHESIZE = 20;
	private static final int POOLSIZE = 25;
	private static FinalBitmap mFinalBitmap;

	private static UserInfo userInfo;
	private static boolean cotactbookNeedRefresh = false;
	private static boolean callLogNeedRefresh = false;

	@Override
	public void onCreate() {
		super.onCreate();

		HuaweiNat.tlsEnabled = true;
		
		context = this;

		//获取设备token
		Log.i(TAG, "getToken");
		PushReceiver.getToken(this);
				
		resource = getResources();
		context = this;

		Global.mContext = getApplicationContext();

		// 获取hwpp框架的call API
		Global.mCallApi = CallApiFactory.getApi();
		Global.mCallApi.addCallListener(MyCallListener.getInstance());
		// 开启video质量告警功能
		Global.mCallApi.setNetQualityWatchEnabled(true);
		
		// Must come after the context assignment above, because initFinalBitmap creates the loader
		// from the static context.
		initFinalBitmap();
		
		initScreenScale();
		
		copyDB("startimg.jpg");
	}

	/**
	 * 初始化图片缓存
	 */
	private static void initFinalBitmap(){
		// The guard makes repeated calls harmless; getFinalBitmap also calls this lazily, and the
		// same placeholder image is shown while loading and when a load fails.
		if(mFinalBitmap==null){
			mFinalBitmap = FinalBitmap.create(context);
			mFinalBitmap.configLoadfailImage(R.drawable.head_icon_s);
			mFinalBitmap.configLoadingImage(R.drawable.head_icon_s);
			mFinalBitmap.configMemoryCacheSize(MEMORYCACHESIZE);
			mFinalBitmap.configBitmapLoadThreadSize(POOLSIZE);
		}

	}
	
	/**
	 * 获取本机用户信息
	 */
	public static UserInfo getMyUserInfo(){
		// The cached value wins; otherwise the first stored row is taken, which is the newest
		// because query sorts newest first. With an empty table the result stays null.
		if(userInfo==null){
			Log.e("", "userInfo mem is null");
			List<UserInfo> list = RecenteContactorDBHelper
					.getInstance()
					.query();
			if(list!=null&&list.size()>0){
				userInfo =list.get(0);
			}
		} 
		return userInfo;
	}
	
	/**
	 * 设置本机用户信息
	 * @param ui
	 */
	public static void setMyUserInfo(UserInfo ui){
		// ui must not be null. The country code is trimmed first so the cache, the settings
		// comparison and the stored key all use the same number form.
		ui.setMobile(TrimCountryCode.trim(ui.getMobile()));
		userInfo=ui;
		// A number that differs from the saved current-user phone counts as a new user, so
		// per-user settings return to their defaults; a null number skips the reset.
		if (ui.getMobile() != null && !ui.getMobile().equals(SettingUtils.getCurUserPhone())) {
			SettingUtils.set("ignore_strange_call", false);
			SettingUtils.set("incoming_call_prompt", true);
			SettingUtils.setVideoEffects(CommConstants.QUALITY_AUTO);
		}
		// Stored so getMyUserInfo can reload it later; the replace makes this row the newest.
		RecenteContactorDBHelper.getInstance().insertOrUpdate(ui.getMobile(), ui.getName(), ui.getAvatar_url());
	}
	
	/**
	 * 获取finalbitmap实例
	 */
	public static FinalBitmap getFinalBitmap() {
		if (mFinalBitmap == null) {
			initFinalBitmap();
		}
		return mFinalBitmap;
	}
	@Override
	public void onTerminate() {

		super.onTerminate();
	}

	public static Resources getResource() {
		return resource;
	}

	public static Context getContext() {
		return context;
	}

	public static boolean isCotactbookNeedRefresh() {
		return cotactbookNeedRefresh;
	}

	public static void setCotactbookNeedRefresh(boolean cotactbookNeedRefresh) {
		VideoCallApplication.cotactbookNeedRefresh = cotactbookNeedRefresh;
	}

	public static boolean isCallLogNeedRefresh() {
		return callLogNeedRefresh;
	}

	public static void setCallLogNeedRefresh(boolean callLogNeedRefresh) {
		VideoCallApplication.callLogNeedRefresh = callLogNeedRefresh;
	}
	
	// 初始化缩放比例
	private void initScreenScale() {
		// mDisplayMetrics用于计算缩放比例
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		mDisplayMetrics = this.getResources().getDisplayMetrics();
		// Density cancels out below: widthPixels 1080 at density 3.0 gives 3240 here, 3240/640 =
		// 5.0625, then 5.0625/3 = 1.6875, which equals 1080/640.
		int screenWidth = Math.round(mDisplayMetrics.widthPixels
				* mDisplayMetrics.density);
		int screenHeight = Math.round(mDisplayMetrics.heightPixels
				* mDisplayMetrics.density);
		Log.i(TAG, "screenWidth=" + screenWidth + "   screenHeight="
				+ screenHeight);

		// 以640*1136为基准
		float scaleWid = (float) screenWidth / 640;
		float scaleHt = (float) screenHeight / 1136;

		// 获取实际屏幕像素宽高
		float width = mDisplayMetrics.widthPixels;
		float height = mDisplayMetrics.heightPixels;
		Log.e("Application" + "  DisplayMetrics", "xdpi=" + width
				+ "; ydpi=" + height);
		Global.density = mDisplayMetrics.density;

		// 根据实际屏幕像素计算得出缩放比例
		Global.scaleWidth = scaleWid * 1.0f / mDisplayMetrics.density;
		Global.scaleHeight = scaleHt * 1.0f / mDisplayMetrics.density;
		Log.v(TAG, "scaleWidth=" + Global.scaleWidth + "scaleHeight ="
				+ Global.scaleHeight + "密度=" + mDisplayMetrics.density);
	}
	
	/**
	 * 文件流读取文件
	 * @param db
	 */
	private void copyDB(String db){
		
		final File file = new File(getFilesDir(), db);  
        if(file.exists())  
        {  
        	Log.i(TAG,"文件已经存在！");
        	// The asset is copied fresh on every start, so an existing copy is removed rather than
        	// reused.
        	file.delete();
        	
        }  
       
        try {        	
        	AssetManager am = this.getAssets();
        	InputStream is = am.open(db);
        	FileOutputStream fos = new FileOutputStream(file);
			byte[] bt = new byte[1024];
			int len = 0;
			while ((len = is.read(bt)) != -1) {
				fos.write(bt, 0, len);
			}
			fos.close();
			is.close();
        }catch (IOException e) {  
            // The exception is only printed; onCreate carries on either way.
            e.printStackTrace();  
        } 
    }
}
