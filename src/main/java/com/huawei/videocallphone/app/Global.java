/*
 * Keeps process-wide call and display state in public static fields that any class reads and
 * writes directly. VideoCallApplication.onCreate fills mContext, mCallApi, density and the scale
 * fields at startup; the rest keep the defaults shown until other code assigns them.
 */
package com.huawei.videocallphone.app;

import android.content.Context;

import com.huawei.phoneplus.xmpp.call.ICallApi;

public class Global {
	public static boolean isAccept;
	public static Context mContext;
	public static ICallApi mCallApi;
	public static long beginTime = 0;
	public static long endTime = 0;
	public static long establishTime = 0; // session成功建立的时间
	public static boolean  isSessionActive = false;
	public static boolean  isSessionEstablished = false;
	public static boolean mIs100800 = false;  //是否是呼叫测试中心
	public static boolean mIsKefu = false;  //是否是拨打华为客服热线
	public static boolean mIsVideo = false;
	public static boolean mIsCaller = false;
	public static String deviceToken = null;
	public static boolean isFromPush = false;
	public static boolean mIsClosedCamera = false;
	public static String remoteUserName = null;
	public static String remoteUserImgUrl = null;
	public static boolean isCameraBusy = false;
	public static boolean isCameraExist = true;
	public static boolean isUpdateNetInfo = true;
	public static boolean isLocalBusy = false;
	public static float density = (float) 1.0;
	public static boolean ishonor = false;
	public static boolean showVideoInfo = false;
	public static boolean isLoginSuccess = false;
	public static boolean kickedOff = false;

	// 根据实际屏幕像素计算得出的缩放比例
	public static float scaleWidth = (float) 1.0;
	public static float scaleHeight = (float) 1.0;
	public static boolean isAuthCodeLogin = false;

}
