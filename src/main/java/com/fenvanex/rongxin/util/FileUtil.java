package com.fenvanex.rongxin.util;

import java.text.DecimalFormat;

public class FileUtil {

	/** A size for people: 512B, 1.5KB, 2.25MB, 1.01GB. */
	public static String getSizeName(long size) {
		DecimalFormat format = new DecimalFormat("0.##");
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024 * 1024) {
			return format.format(size / 1024d) + "KB";
		}
		if (size < 1024 * 1024 * 1024) {
			return format.format(size / (1024d * 1024)) + "MB";
		}
		return format.format(size / (1024d * 1024 * 1024)) + "GB";
	}
}
