/*
 * Serializable holder for the uin and reply code sent back for a push, filled through its two
 * setters.
 */
package QQService;

/**
 * Acknowledges a push.
 */
public final class SvcRespPush implements java.io.Serializable {
	public long lUin;
	public byte cReplyCode;

	public void setLUin(long lUin) {
		this.lUin = lUin;
	}

	public void setCReplyCode(byte cReplyCode) {
		this.cReplyCode = cReplyCode;
	}
}
