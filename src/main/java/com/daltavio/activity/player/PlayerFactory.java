package com.daltavio.activity.player;

import android.os.Bundle;
import android.view.Surface;

import com.letv.controller.PlayContext;
import com.letv.controller.StandInPlayer;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;

/**
 * 创建乐视播放器：参数来自 LetvParamsUtils，状态回调给 listener。
 */
public class PlayerFactory {

	/** The stand-in player draws nothing, so the surface is not handed on. */
	public static ISplayer createOnePlayer(PlayContext playContext, Bundle bundle,
			OnPlayStateListener listener, Surface surface) {
		return new StandInPlayer(playContext, bundle, listener);
	}
}
