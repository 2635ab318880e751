/*
 * Builds the Bundles that tell the player what to play. Each call makes a fresh Bundle holding a
 * playMode constant and the ids that mode needs, under fixed string keys that the reading side
 * must match exactly.
 */
package com.daltavio.activity.player;

import android.os.Bundle;

/**
 * 乐视播放参数：VideoPlayActivity 用它生成的 Bundle 创建播放器，并读回 "actionId"、"vuid"、
 * "playMode"（4100 = 点播，换播放器时从 lastposition 续播）。
 */
public class LetvParamsUtils {
	/** 点播：新建的播放器从上次位置续播。 */
	private static final int PLAY_MODE_VOD = 4100;
	/** 直播活动：没有可续播的位置。 */
	private static final int PLAY_MODE_ACTION_LIVE = 4102;

	/** 直播（活动 id）。 */
	public static Bundle setActionLiveParams(String actionId) {
		Bundle bundle = new Bundle();
		bundle.putInt("playMode", PLAY_MODE_ACTION_LIVE);
		bundle.putString("actionId", actionId);
		return bundle;
	}

	/** 点播（uu、vu）。 */
	public static Bundle setVodParams(String uu, String vu) {
		Bundle bundle = new Bundle();
		bundle.putInt("playMode", PLAY_MODE_VOD);
		// The VOD bundle carries both ids, uuid and vuid, next to each other.
		bundle.putString("uuid", uu);
		bundle.putString("vuid", vu);
		return bundle;
	}
}
