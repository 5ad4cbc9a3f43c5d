package com.fenvanex.rongxin.util;

import com.fenvanex.rongxin.app.Constant;

public class StringUtils {

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	/** The URL of an object kept in the app's storage bucket. */
	public static String getOSSFileURI(String key) {
		return Constant.OSS_FILE_URL + key;
	}
}
