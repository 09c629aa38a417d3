package Security;

/**
 * Header of every login packet. cmd: 0 login with password, 1 verify code, 2 refresh the verify
 * picture, 3 change token. svrSeqNo echoes the server's number of a verify exchange.
 */
public final class RequestHeader implements java.io.Serializable {
	public int version;
	public int cmd;
	public int requestID;
	public int svrSeqNo;
	public String uin = "";
	public int appId;
	public String appName = "";
	public String imei = "";
	public int flag;

	public RequestHeader(int version, int cmd, int requestID, int svrSeqNo, String uin, int appId,
			String appName, String imei, int flag) {
		this.version = version;
		this.cmd = cmd;
		this.requestID = requestID;
		this.svrSeqNo = svrSeqNo;
		this.uin = uin;
		this.appId = appId;
		this.appName = appName;
		this.imei = imei;
		this.flag = flag;
	}
}
