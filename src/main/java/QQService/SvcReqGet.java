package QQService;

/**
 * Queries the pushes waiting for an account's push ids.
 */
public final class SvcReqGet implements java.io.Serializable {
	public long lUin;
	public long lBid;
	public int iStatus;

	public void setLUin(long lUin) {
		this.lUin = lUin;
	}

	public void setLBid(long lBid) {
		this.lBid = lBid;
	}

	public void setIStatus(int iStatus) {
		this.iStatus = iStatus;
	}
}
