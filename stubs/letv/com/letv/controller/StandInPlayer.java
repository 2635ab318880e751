// Stand-in for the LeCloud player SDK's player (the ISplayer the app's PlayerFactory creates).
// It decodes and draws nothing. It takes a play request (the params Bundle: "actionId" for a
// live action, "vuid" for on-demand), reports on the main thread the state codes a real player
// reports, in the same order, and keeps a position that advances while playing.
package com.letv.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;

public class StandInPlayer implements ISplayer {

	// State codes reported to the OnPlayStateListener.
	static final int STATE_COMPLETION = 1;
	static final int STATE_PREPARED = 2;
	static final int STATE_SEEK_COMPLETE = 3;
	static final int STATE_READY = 4;
	static final int STATE_PAUSED = 203;
	static final int STATE_ERROR = 400;
	static final int STATE_DEFINITIONS = 4000;
	static final int STATE_ACTION_DISPATCH = 4001;

	// getStatus() values.
	private static final int STATUS_IDLE = 0;
	private static final int STATUS_PLAYING = 2;
	private static final int STATUS_PAUSED = 3;

	/** Length of every on-demand video. A live stream has no end: its position keeps advancing. */
	private static final long DURATION = 60 * 1000L;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final PlayContext playContext;
	private final OnPlayStateListener listener;
	private final String actionId;
	private final String vuid;
	/** False once stopped, reset or released: the player then does and reports nothing. */
	private boolean active = true;
	private boolean prepared;
	private int status = STATUS_IDLE;
	/** Position in ms; while playing, the position at startedAt. */
	private long position;
	private long startedAt;

	private final Runnable completion = new Runnable() {
		@Override
		public void run() {
			position = DURATION;
			status = STATUS_IDLE;
			listener.videoState(STATE_COMPLETION, new Bundle());
		}
	};

	public StandInPlayer(PlayContext playContext, Bundle params, OnPlayStateListener listener) {
		this.playContext = playContext;
		this.listener = listener;
		actionId = params.getString("actionId");
		vuid = params.getString("vuid");
	}

	@Override
	public void setDataSource(String path) {
		// The request is the params Bundle; the stand-in has no other source to open.
	}

	/**
	 * Live: action dispatch (4001), definitions (4000), prepared (2), ready (4).
	 * On-demand: definitions (4000), prepared (2), ready (4). A request naming no video: error (400).
	 */
	@Override
	public void prepareAsync() {
		if (!active) {
			return;
		}
		if (actionId == null && vuid == null) {
			report(STATE_ERROR);
			return;
		}
		if (actionId != null) {
			report(STATE_ACTION_DISPATCH);
		}
		report(STATE_DEFINITIONS);
		report(STATE_PREPARED);
		report(STATE_READY);
	}

	@Override
	public void start() {
		if (!active || !prepared || status == STATUS_PLAYING) {
			return;
		}
		status = STATUS_PLAYING;
		startedAt = SystemClock.uptimeMillis();
		scheduleCompletion();
	}

	@Override
	public void pause() {
		if (status != STATUS_PLAYING) {
			return;
		}
		position = getCurrentPosition();
		status = STATUS_PAUSED;
		mainHandler.removeCallbacks(completion);
		report(STATE_PAUSED);
	}

	/** On-demand only (a live stream cannot seek); reports seek complete (3) once prepared. */
	@Override
	public void seekTo(long position) {
		if (!active || actionId != null) {
			return;
		}
		this.position = Math.max(0, Math.min(position, DURATION));
		if (status == STATUS_PLAYING) {
			startedAt = SystemClock.uptimeMillis();
			mainHandler.removeCallbacks(completion);
			scheduleCompletion();
		}
		if (prepared) {
			report(STATE_SEEK_COMPLETE);
		}
	}

	@Override
	public void stop() {
		halt();
	}

	@Override
	public void reset() {
		halt();
		position = 0;
	}

	@Override
	public void release() {
		halt();
		position = 0;
	}

	/** Reopens the stream in that definition where it is: prepared (2) and ready (4) again. */
	@Override
	public void playedByDefination(int code) {
		if (!active || !prepared) {
			return;
		}
		position = getCurrentPosition();
		status = STATUS_IDLE;
		prepared = false;
		mainHandler.removeCallbacks(completion);
		report(STATE_PREPARED);
		report(STATE_READY);
	}

	@Override
	public boolean isPlaying() {
		return status == STATUS_PLAYING;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public long getCurrentPosition() {
		if (status != STATUS_PLAYING) {
			return position;
		}
		long now = position + SystemClock.uptimeMillis() - startedAt;
		return actionId != null ? now : Math.min(now, DURATION);
	}

	@Override
	public long getDuration() {
		return DURATION;
	}

	private void scheduleCompletion() {
		if (actionId == null) {
			mainHandler.postDelayed(completion, Math.max(0, DURATION - position));
		}
	}

	/** Keeps the position, drops everything still to be reported. */
	private void halt() {
		if (status == STATUS_PLAYING) {
			position = getCurrentPosition();
		}
		status = STATUS_IDLE;
		prepared = false;
		active = false;
		mainHandler.removeCallbacksAndMessages(null);
	}

	/** Reports the state on the main thread, after what is already queued there. */
	private void report(final int state) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (state == STATE_ACTION_DISPATCH) {
					// One stream per action in the stand-in, named after the action.
					playContext.setActionInfo(new ActionInfo(new LiveInfo(actionId)));
				} else if (state == STATE_PREPARED) {
					prepared = true;
				}
				listener.videoState(state, new Bundle());
			}
		});
	}
}
