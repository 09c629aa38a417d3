package com.qq.vip.qqdisk.util;

public class UtilsMisc {

	/**
	 * Characters a remote file or folder name may not hold.
	 */
	private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|()";

	/**
	 * "0aff" gives {0x0a, (byte) 0xff}; either case of hex digit is read.
	 */
	public static byte[] hexStringToByteArray(String hex) {
		int len = hex.length() / 2;
		byte[] data = new byte[len];
		for (int i = 0; i < len; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	public static boolean IsFileNameOK(String name) {
		for (int i = 0; i < name.length(); i++) {
			if (INVALID_NAME_CHARS.indexOf(name.charAt(i)) >= 0) {
				return false;
			}
		}
		return true;
	}
}
