package Security;

/**
 * Login reply body: the session id when logged in, or the verify picture when one is asked.
 */
public final class RespondAuth implements java.io.Serializable {
	public String sid = "";
	public String vpic_sid = "";
	public byte[] vpic_bin = new byte[0];
	public String vpic_tips = "";
}
