package QQService;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply to a push query: reply code (1 = register again), next poll interval in seconds, and the
 * pushes by push id.
 */
public final class SvcRespGet implements java.io.Serializable {
	public byte cReplyCode;
	public int iInterval;
	public HashMap<Long, SvcMsgPush> mpMsgPush = new HashMap<Long, SvcMsgPush>();

	public byte getCReplyCode() {
		return cReplyCode;
	}

	public int getIInterval() {
		return iInterval;
	}

	public Map<Long, SvcMsgPush> getMpMsgPush() {
		return mpMsgPush;
	}
}
