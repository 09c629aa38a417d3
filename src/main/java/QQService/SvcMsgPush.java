package QQService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * One pushed message.
 */
public final class SvcMsgPush implements java.io.Serializable {
	public long lUin;
	public byte[] vMsg = new byte[0];

	/**
	 * This message serialised, as handed to the push listener.
	 */
	public byte[] toByteArray() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(this);
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
