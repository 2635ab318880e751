/*
 * Passes each received broadcast on to every handler in the shared static list.
 */
package com.daltavio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 网络变化广播，通知登记的页面
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
	public static ArrayList<netEventHandler> mListeners = new ArrayList<netEventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Iterates a copy, so a handler that adds or removes itself inside onNetChange doesn't
		// cause a ConcurrentModificationException.
		for (netEventHandler handler : new ArrayList<netEventHandler>(mListeners)) {
			handler.onNetChange();
		}
	}

	public interface netEventHandler {
		void onNetChange();
	}
}
