/*
 * Reads and writes settings in the private "setting" preferences file through Global.mContext, and
 * reads the logged-in phone number from SPHelper. Each call fetches the preferences again, and
 * every write uses commit.
 */
package com.huawei.videocallphone.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.callsdk.db.SPHelper;
import com.huawei.videocallphone.app.CommConstants;
import com.huawei.videocallphone.app.Global;

/**
 * 设置项：来电提示、忽略陌生来电、来电预览、视频效果（0 自动 / 1 清晰 / 2 流畅）、是否首次使用。
 */
public class SettingUtils {

	private static final String VIDEO_EFFECTS = "video_effects";
	private static final String FIRST_USE = "first_use";

	private static SharedPreferences sp() {
		return Global.mContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	/** 未设置时只有来电提示（incoming_call_prompt）为开 */
	public static boolean get(String key) {
		// Only the key incoming_call_prompt defaults to true; every other unset key reads as
		// false.
		return sp().getBoolean(key, "incoming_call_prompt".equals(key));
	}

	public static void set(String key, boolean value) {
		// commit writes the change synchronously and returns only after it is stored.
		sp().edit().putBoolean(key, value).commit();
	}

	public static int getVideoEffects() {
		// An unset value reads as CommConstants.QUALITY_AUTO.
		return sp().getInt(VIDEO_EFFECTS, CommConstants.QUALITY_AUTO);
	}

	public static void setVideoEffects(int effects) {
		sp().edit().putInt(VIDEO_EFFECTS, effects).commit();
	}

	/** 当前登录的手机号（SDK 登录时保存），不带国家码 */
	public static String getCurUserPhone() {
		return TrimCountryCode.trim(SPHelper.getPhoneNumber());
	}

	public static boolean isFirstUse() {
		// Reads true until setIsFirstUse(false) has been called.
		return sp().getBoolean(FIRST_USE, true);
	}

	public static void setIsFirstUse(boolean firstUse) {
		sp().edit().putBoolean(FIRST_USE, firstUse).commit();
	}
}
