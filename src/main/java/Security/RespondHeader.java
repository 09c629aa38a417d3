package Security;

/**
 * Header of every login reply: the request's cmd and requestID, the result (Security.cnst codes)
 * and the server's number of a verify exchange.
 */
public final class RespondHeader implements java.io.Serializable {
	public int version;
	public int cmd;
	public int requestID;
	public int result;
	public int svrSeqNo;
	public String errMsg = "";

	public int getSvrSeqNo() {
		return svrSeqNo;
	}
}
