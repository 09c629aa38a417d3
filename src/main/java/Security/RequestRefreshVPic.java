package Security;

/**
 * Asks for a new verify picture.
 */
public final class RequestRefreshVPic implements java.io.Serializable {
	public int picType;
	public int reserve;

	public RequestRefreshVPic(int picType, int reserve) {
		this.picType = picType;
		this.reserve = reserve;
	}
}
