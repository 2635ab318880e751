// Stand-in for the LeCloud player SDK's ActionInfo: a live action as the player's dispatch step
// (state 4001) reports it.
package com.lecloud.entity;

public class ActionInfo {

	private final LiveInfo firstCanPlayLiveInfo;

	public ActionInfo(LiveInfo firstCanPlayLiveInfo) {
		this.firstCanPlayLiveInfo = firstCanPlayLiveInfo;
	}

	/** The stream to play, or null when the action has none. */
	public LiveInfo getFirstCanPlayLiveInfo() {
		return firstCanPlayLiveInfo;
	}
}
