// Stand-in for the outside wup UniPacket, which can't be had here (see the class comment).
package com.qq.jce.wup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * Stand-in for the outside wup UniPacket: a request id, servant and function name, and named
 * values (numbers, strings, byte arrays, lists, maps and Serializable structs). encode() writes
 * them with java.io object serialisation:
 *   int requestId, UTF servantName, UTF funcName, UTF encodeName, Object HashMap&lt;String,Object&gt;
 * and decode() reads them back; it throws a RuntimeException for bytes that are not a packet.
 */
public class UniPacket {
	private int requestId;
	private String servantName = "";
	private String funcName = "";
	private String encodeName = "UTF-8";
	private HashMap<String, Object> values = new HashMap<String, Object>();

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setServantName(String servantName) {
		this.servantName = servantName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public void setEncodeName(String encodeName) {
		this.encodeName = encodeName;
	}

	public <T> void put(String name, T value) {
		values.put(name, value);
	}

	/**
	 * The value put under name, or null when there is none; proto names the expected class.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getByClass(String name, T proto) {
		Object v = values.get(name);
		if (v != null && proto != null && !proto.getClass().isInstance(v)) {
			throw new RuntimeException(name + " is " + v.getClass().getName() + ", not " + proto.getClass().getName());
		}
		return (T) v;
	}

	public byte[] encode() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeInt(requestId);
			out.writeUTF(servantName);
			out.writeUTF(funcName);
			out.writeUTF(encodeName);
			out.writeObject(values);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException("encode " + servantName + "." + funcName, e);
		}
	}

	@SuppressWarnings("unchecked")
	public void decode(byte[] buffer) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(buffer)) {
				@Override
				protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					return Class.forName(desc.getName(), false, UniPacket.class.getClassLoader());
				}
			};
			requestId = in.readInt();
			servantName = in.readUTF();
			funcName = in.readUTF();
			encodeName = in.readUTF();
			values = (HashMap<String, Object>) in.readObject();
		} catch (Exception e) {
			throw new RuntimeException("decode", e);
		}
	}
}
