package com.tencent.qphone.base;

import android.content.Context;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * What a sub service exposes to the SDK: its name, version and context, and the two ways a
 * message reaches it.
 */
public interface SmartServiceApi {
	void onCreateService();

	void setSmartContext(Context context);

	Context getSmartContext();

	String getSubServiceName();

	void setSubServiceName(String name);

	int getVersion();

	void setVersion(int v);

	void onToServiceMsg(ToServiceMsg msg);

	FromServiceMsg onSyncRespMsg(ToServiceMsg msg);
}
