/*
 * Keeps the signed-in user's credentials in a private shared-preferences file named SERVICETOKEN.
 * Both fields are set when the class loads, so SdkApp's context must exist before first use.
 */
package com.huawei.callsdk.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.callsdk.app.SdkApp;

public class SPHelper {
    private static final Context context = SdkApp.getAppContext();
    private static final SharedPreferences tokenSp =
            context.getSharedPreferences("SERVICETOKEN", Context.MODE_PRIVATE);

    /**
     * The array order is fixed: phoneNumber, token, userId, cid, siteID. Any entry not stored is
     * null.
     */
    public static String[] getUserToken() {
        return new String[] { tokenSp.getString("phoneNumber", null),
                tokenSp.getString("token", null), tokenSp.getString("userId", null),
                tokenSp.getString("cid", null), tokenSp.getString("siteID", null) };
    }

    public static void clearUserToken() {
        final SharedPreferences.Editor editor = tokenSp.edit();
        editor.clear();
        editor.commit();
    }

    public static String getPhoneNumber() {
        return tokenSp.getString("phoneNumber", null);
    }

    public static synchronized void setUserToken(String phoneNumber, String token, String userid,
            String cid, String siteID) {
        // Clearing first means the five keys written below are the only ones left. commit writes
        // them synchronously.
        final SharedPreferences.Editor editor = tokenSp.edit();
        editor.clear();
        editor.putString("phoneNumber", phoneNumber);
        editor.putString("token", token);
        editor.putString("userId", userid);
        editor.putString("cid", cid);
        editor.putString("siteID", siteID);
        editor.commit();
    }
}
