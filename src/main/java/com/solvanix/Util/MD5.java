package com.solvanix.Util;

import java.security.MessageDigest;

public class MD5 {

	/** The lower-case hex MD5 digest of the string's UTF-8 bytes. */
	public static String md5(String s) throws Exception {
		byte digest[] = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		
		return hex.toString();
	}
}
