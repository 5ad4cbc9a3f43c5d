/*
 * Hashes the passwords that the login and password-change screens send and store.
 */
package com.fenvanex.rongdian.util;

import java.security.MessageDigest;

public class MD5 {

	/** The lower-case hex MD5 of the UTF-8 text. */
	public static String getMD5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				// The mask turns the signed byte into a value from 0 to 255, so byte -1 prints as
				// ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
