package KQQConfig;

import java.util.ArrayList;

/**
 * Asks for the SSO server list; iLastTime is the server time of the list held now (0 for none).
 */
public final class GetServerListReq implements java.io.Serializable {
	public ArrayList<String> vUin = new ArrayList<String>();
	public int iLastTime;
}
