package com.huawei.videocallphone.utils;

/**
 * 去掉号码前的国家码（+86、0086、86）。
 */
public class TrimCountryCode {

	public static String trim(String number) {
		if (number == null) {
			return null;
		}
		String n = number.trim();
		if (n.startsWith("+86")) {
			return n.substring(3);
		}
		if (n.startsWith("0086")) {
			return n.substring(4);
		}
		// 只有比 11 位手机号长时 86 才是国家码
		if (n.startsWith("86") && n.length() > 11) {
			return n.substring(2);
		}
		return n;
	}
}
