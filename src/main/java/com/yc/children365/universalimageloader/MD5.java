/*
 * Hashes a string with the platform MD5 digest and writes each byte as two hex characters, high
 * half first; returns null when the digest or encoding is unavailable.
 */
package com.yc.children365.universalimageloader;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，用作图片缓存的文件名
 */
public class MD5 {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Lower-case hex digest of the UTF-8 bytes, always 32 characters, e.g. "" gives
	 * d41d8cd98f00b204e9800998ecf8427e.
	 */
	public static String Md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			char[] hex = new char[bytes.length * 2];
			for (int i = 0; i < bytes.length; i++) {
				// The mask drops the sign bits a negative byte carries after the shift: byte -1
				// (0xff) >> 4 is -1, masked to 15, giving 'f'.
				hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
				hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
			}
			return new String(hex);
		} catch (NoSuchAlgorithmException e) {
			Log.e("MD5", "no MD5 digest", e);
		} catch (UnsupportedEncodingException e) {
			Log.e("MD5", "no UTF-8", e);
		}
		// Reached only after a logged failure.
		return null;
	}
}
