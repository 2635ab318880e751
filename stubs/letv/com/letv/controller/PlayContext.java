// Stand-in for the LeCloud player SDK's PlayContext: what a player shares with the screen that
// shows it (the video view, the definitions on offer, the live action being played).
package com.letv.controller;

import android.content.Context;
import android.view.View;

import com.lecloud.entity.ActionInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayContext {

	private final Map<Integer, String> definations = new LinkedHashMap<Integer, String>();
	private View videoContentView;
	private ActionInfo actionInfo;
	private String liveId;

	public PlayContext(Context context) {
		// Definition code -> name. Every stream of the stand-in offers the same three.
		definations.put(1, "标清");
		definations.put(2, "高清");
		definations.put(3, "超清");
	}

	public void setVideoContentView(View view) {
		videoContentView = view;
	}

	/** Code -> name of the definitions of the stream being played; never empty. */
	public Map<Integer, String> getDefinationsMap() {
		return definations;
	}

	/** The live action of the current live request; null until the player has dispatched one (state 4001). */
	public ActionInfo getActionInfo() {
		return actionInfo;
	}

	/** Chooses the stream of the live action to play (the app answers state 4001 with it). */
	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	/** Spelt as the SDK spells it: drops what the context holds. */
	public void destory() {
		videoContentView = null;
		actionInfo = null;
		liveId = null;
	}

	void setActionInfo(ActionInfo actionInfo) {
		this.actionInfo = actionInfo;
	}
}
