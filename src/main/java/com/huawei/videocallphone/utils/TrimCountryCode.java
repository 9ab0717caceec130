/*
 * Trims whitespace and then lets StringUtil.trimMobileNumber remove the country code.
 */
package com.huawei.videocallphone.utils;

import com.huawei.callsdk.util.StringUtil;

/**
 * 去掉号码前的国家码（+86、0086、86）。
 */
public class TrimCountryCode {

	public static String trim(String number) {
		// A null number is passed on as null.
		return StringUtil.trimMobileNumber(number == null ? null : number.trim());
	}
}
