/*
 * Abstract Android Service that hosts one sub service and is driven through the binder it returns
 * from onBind. Each incoming request reaches onToServiceMsg, which wraps the request's appid and
 * this service in a new SendHandler and passes both to the subclass's handleRequest. The subclass
 * replies or forwards through that handler or through sendSubServiceMsg, both of which read this
 * class's package-private timeout and filter fields. onCreate is final and only runs the
 * onCreateService hook after the platform's own setup.
 */
package com.tencent.qphone.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.qphone.base.kernel.GlobalManager2;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseService;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.FilterAwareListener;

public abstract class BaseSubService extends Service implements
		SmartServiceApi {

	/**
	 * -1 marks "no appid configured"; sendSubServiceMsg refuses to send when both this and the
	 * message are unset.
	 */
	int appID = -1;
	long timeout = BaseConstants.DEFAULT_MSG_TIMEOUT;
	int smartVersion = 0;
	String smartName = "";
	Context smartContext = null;
	/**
	 * Default filter that outgoing messages pick up when their FilterAwareListener has none;
	 * SendHandler reads it directly.
	 */
	FromServiceMsgFilter fromServiceMsgFilter;

	private IBaseService.Stub binder = new SubServiceBinder(this);

	@Override
	public void onCreateService() {
	}

	/**
	 * Final so subclasses cannot skip super.onCreate; they put setup in onCreateService, which
	 * runs after it.
	 */
	@Override
	public final void onCreate() {
		super.onCreate();
		onCreateService();
	}

	@Override
	public void setSmartContext(Context context) {
		smartContext = context;
	}

	@Override
	public Context getSmartContext() {
		return smartContext;
	}

	@Override
	public String getSubServiceName() {
		return smartName;
	}

	@Override
	public int getVersion() {
		return smartVersion;
	}

	@Override
	public void setSubServiceName(String name) {
		smartName = name;

	}

	@Override
	public void setVersion(int v) {
		smartVersion = v;
	}

	public void setAppID(int id) {
		appID = id;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * Final so every bind returns the same binder, created once with this service.
	 */
	@Override
	public final IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onToServiceMsg(ToServiceMsg msg) {
		// A fresh handler per request carries that request's appid, so replies go back under the
		// sender's id rather than this service's.
		handleRequest(msg, new SendHandler(msg.getAppId(), this));
	}

	@Override
	public abstract FromServiceMsg onSyncRespMsg(ToServiceMsg msg);

	/**
	 * @param r the incoming request
	 * @param h handler created with the request's appid
	 */
	public abstract void handleRequest(ToServiceMsg r, SendHandler h);

	/**
	 * Sends r from the sub service; if r has no appid, this service's appid
	 * is used.
	 *
	 * @param r
	 * @throws Exception
	 */
	public void sendSubServiceMsg(ToServiceMsg r) throws Exception {
		// Example: message appid -1 with appID 5 sends under 5; message appid -1 with appID still
		// -1 throws; a message with its own appid keeps it.
		if (r.getAppId() == -1) {
			if (appID >= 0) {
				r.setAppId(appID);
			} else {
				throw new RuntimeException("appID is empty");
			}
		}
		// A filter already set on the listener wins; the service default fills in only when it is
		// null.
		if (r.getActionListener() != null &&
				r.getActionListener() instanceof FilterAwareListener) {
			FilterAwareListener fal =
					(FilterAwareListener) r.getActionListener();
			if (fal.getFilter() == null && fromServiceMsgFilter != null) {
				fal.setFilter(fromServiceMsgFilter);
			}
		}
		GlobalManager2.sendMsg(r);
	}

	public FromServiceMsgFilter getFromServiceMsgFilter() {
		return fromServiceMsgFilter;
	}

	public void setFromServiceMsgFilter(FromServiceMsgFilter simpleMsgFilter) {
		this.fromServiceMsgFilter = simpleMsgFilter;
	}

}
