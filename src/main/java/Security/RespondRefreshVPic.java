package Security;

/**
 * Reply to a refresh: the new picture.
 */
public final class RespondRefreshVPic implements java.io.Serializable {
	public String vpic_sid = "";
	public byte[] vpic_bin = new byte[0];
	public String vpic_tips = "";
}
