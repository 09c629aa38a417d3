package KQQConfig;

import java.util.ArrayList;

/**
 * Upgrade check for the known accounts and app ids.
 */
public final class SDKUpgradeReq implements java.io.Serializable {
	public byte cProtocolVer;
	public ArrayList<String> vUin = new ArrayList<String>();
	public boolean bSdkUpdateFlag;
	public ArrayList<Integer> vAppid = new ArrayList<Integer>();
}
