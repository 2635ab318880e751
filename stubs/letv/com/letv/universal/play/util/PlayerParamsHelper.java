// Stand-in for the LeCloud player SDK's PlayerParamsHelper.
package com.letv.universal.play.util;

import com.letv.universal.iplay.ISplayer;

public class PlayerParamsHelper {

	/** Tells the player its view's new size; the stand-in draws nothing, so there is nothing to resize. */
	public static void setViewSizeChange(ISplayer player, int width, int height) {
	}
}
