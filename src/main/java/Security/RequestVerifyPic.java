package Security;

/**
 * The verify code the user typed for the picture of session vpic_sid.
 */
public final class RequestVerifyPic implements java.io.Serializable {
	public String vpic_sid = "";
	public String vpic_code = "";

	public RequestVerifyPic(String vpic_sid, String vpic_code) {
		this.vpic_sid = vpic_sid;
		this.vpic_code = vpic_code;
	}
}
