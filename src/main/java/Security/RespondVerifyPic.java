package Security;

/**
 * Reply to a verify code that did not pass: a new picture.
 */
public final class RespondVerifyPic implements java.io.Serializable {
	public String vpic_sid = "";
	public byte[] vpic_bin = new byte[0];
}
