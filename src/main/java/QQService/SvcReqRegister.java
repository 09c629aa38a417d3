package QQService;

/**
 * Registers an account's push ids (a bit mask) for its status and connection type.
 */
public final class SvcReqRegister implements java.io.Serializable {
	public long lUin;
	public long lBid;
	public byte cConnType;
	public int iStatus;

	public void setLUin(long lUin) {
		this.lUin = lUin;
	}

	public void setLBid(long lBid) {
		this.lBid = lBid;
	}

	public void setCConnType(byte cConnType) {
		this.cConnType = cConnType;
	}

	public void setIStatus(int iStatus) {
		this.iStatus = iStatus;
	}
}
