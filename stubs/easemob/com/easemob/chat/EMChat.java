// Replacement for the Easemob chat SDK's EMChat (in-memory chat replacement): keeps the
// application context that new-message broadcasts are sent with; init is the process start,
// which logs in again the user this device last logged in (auto-login).
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private volatile Context appContext;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		Context app = context.getApplicationContext();
		appContext = app != null ? app : context;
		EMChatManager.getInstance().restoreSession(appContext);
	}

	/** Delivery does not wait for this call. */
	public void setAppInited() {
	}

	Context getAppContext() {
		return appContext;
	}
}
