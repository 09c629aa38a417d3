package com.qq.vip.qqdisk.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A Serializable object as a Base64 string and back, for storing it in SharedPreferences.
 */
public class QQDiskBase64 {

	/**
	 * Returns null when the object cannot be serialized.
	 */
	public static String getStringByObject(Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Object getObjectByString(String str) throws IOException, ClassNotFoundException {
		ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str,
				Base64.DEFAULT)));
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}
}
