package QQService;

import java.util.HashMap;
import java.util.Map;

/**
 * Pushes sent by the server unasked, by push id.
 */
public final class SvcReqPush implements java.io.Serializable {
	public HashMap<Long, SvcMsgPush> mpMsgPush = new HashMap<Long, SvcMsgPush>();

	public Map<Long, SvcMsgPush> getMpMsgPush() {
		return mpMsgPush;
	}
}
