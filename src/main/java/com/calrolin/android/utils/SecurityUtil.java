/*
 * Hashes text with MD5 and returns the digest as hex.
 */
package com.calrolin.android.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

	/** The MD5 of the UTF-8 text, as 32 lower-case hex digits. */
	public static String MD5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// Masking gives 0 to 255, so each byte becomes two digits: -1 gives "ff" and 10
				// gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
