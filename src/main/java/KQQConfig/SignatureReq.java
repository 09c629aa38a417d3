package KQQConfig;

import java.util.ArrayList;

/**
 * Signature check of the app for the known accounts.
 */
public final class SignatureReq implements java.io.Serializable {
	public ArrayList<String> signatures;
	public ArrayList<String> uins;
	public int base;
	public int lcid;
}
