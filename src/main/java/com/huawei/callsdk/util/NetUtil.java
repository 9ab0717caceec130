/*
 * Static helpers that report connectivity and derive a device identifier. checkNetWorkStatus asks
 * ConnectivityManager about Wi-Fi and then mobile data. getDeviceID prefers the telephony device
 * id; without one it falls back to the Wi-Fi MAC address with separators removed.
 */
package com.huawei.callsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.callsdk.app.SdkApp;

/**
 * NetWorkUtil
 *
 */

public final class NetUtil {

    /***
     * 
     * @param context context
     * @return true or false
     */
    public static boolean checkNetWorkStatus(Context context) {
        boolean result = false;

        // if there is data connection
        // see if this data connection is available
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is checked first, and mobile only when Wi-Fi is absent or not CONNECTED. States
        // such as CONNECTING count as not connected.
        NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState()) {
            result = true;
        }
        else {
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Return current all the device's identification.
     * 
     * @return deviceID
     */
    public static String getDeviceID() {
        String deviceid = "";

        TelephonyManager tm = (TelephonyManager) SdkApp
            .getAppContext().getSystemService(Context.TELEPHONY_SERVICE);

        // A non-null telephony id is returned as is, even when it is empty.
        if (tm.getDeviceId() != null) { 
            deviceid = tm.getDeviceId();
        }
        else {
            Log.e("NetUtil", "DeviceId is not available ,go to get it form wife...");
            WifiManager wm = (WifiManager) SdkApp.getAppContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            String macAddr = wi.getMacAddress();
            deviceid = macAddr;
            if(macAddr != null){
            // Dots or colons are stripped and the result upper-cased, so "aa:bb:cc:dd:ee:ff"
            // becomes "AABBCCDDEEFF". A MAC with neither separator is returned unchanged.
            if (macAddr.contains(".")) {
                deviceid = macAddr.replaceAll("\\.", "").toUpperCase();
            }
            else if (macAddr.contains(":")) {
                deviceid = macAddr.replaceAll(":", "").toUpperCase();
            }
            } else if(TextUtils.isEmpty(macAddr)){
            	// Reached only when the MAC is null, so the fixed fallback always applies there.
            	// An empty but non-null MAC is returned as is.
            	deviceid = "00616C637312";
            }
           
        }

        return deviceid;
    }
}
