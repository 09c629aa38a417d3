package KQQConfig;

import java.util.ArrayList;

/**
 * The SSO server list and the server time it was made at.
 */
public final class GetServerListRes implements java.io.Serializable {
	public ArrayList<MeasureInfo> vServerListInfo = new ArrayList<MeasureInfo>();
	public int iTime;
}
