// Stand-in for the LeCloud player SDK's ISplayer: the player the app drives. Positions and
// durations are in milliseconds; getStatus() is 2 while playing and 3 while paused.
package com.letv.universal.iplay;

public interface ISplayer {

	void setDataSource(String path);

	void prepareAsync();

	void start();

	void pause();

	void seekTo(long position);

	void stop();

	void reset();

	void release();

	/** Switches to the definition with this code (a key of PlayContext.getDefinationsMap()). */
	void playedByDefination(int code);

	boolean isPlaying();

	int getStatus();

	long getCurrentPosition();

	long getDuration();
}
