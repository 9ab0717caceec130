/*
 * Reports whether the active network is connected, using the application context held in
 * Global.mContext, which must be set before the first call.
 */
package com.huawei.videocallphone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.videocallphone.app.Global;

public class NetUtil {

	/** 当前是否有已连接的网络 */
	public static boolean isActiveNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) Global.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null result means there is no active network and is reported as not connected.
		return info != null && info.isConnected();
	}
}
