package com.fenvanex.rongdian.util;

public class StringUtil {

	/** An 11-digit mainland mobile number: 1, then 3-9, then nine digits. */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** A 15-digit ID card number, or 17 digits followed by a digit or X. */
	public static boolean isIDcard(String idcard) {
		return idcard != null && idcard.matches("\\d{15}|\\d{17}[\\dXx]");
	}
}
