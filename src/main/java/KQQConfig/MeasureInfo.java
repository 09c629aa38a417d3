package KQQConfig;

/**
 * One SSO server address.
 */
public final class MeasureInfo implements java.io.Serializable {
	public String sIP = "";
	public int iPort;
}
