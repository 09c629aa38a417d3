/*
 * Computes a file's message digest by streaming the file through MessageDigest in 8 KB blocks,
 * then writes the digest as two hex digits per byte.
 */
package com.qq.vip.qqdisk.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashSumCalc {

	/**
	 * Digest of the file's content as lower-case hex; algorithm is "MD5" or "SHA1".
	 */
	public static String getHash(String path, String algorithm) throws NoSuchAlgorithmException,
			IOException {
		// An unknown algorithm name throws here, before the file is opened.
		MessageDigest md = MessageDigest.getInstance(algorithm);
		InputStream in = new FileInputStream(path);
		try {
			byte[] buf = new byte[8192];
			int len;
			// Each block feeds only the len bytes actually read, and the loop ends when read
			// returns -1 at end of file.
			while ((len = in.read(buf)) > 0) {
				md.update(buf, 0, len);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			// Masking with 0xff keeps a negative byte such as -1 at 255, which prints as ff, and
			// %02x pads 0x0a to 0a.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
