// Replacement for the Android-PullToRefresh library's ILoadingLayout: the texts a pull
// header or footer shows.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Shown while pulling, before the release point. */
	void setPullLabel(CharSequence pullLabel);

	/** Shown while refreshing. */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** Shown once pulled past the release point. */
	void setReleaseLabel(CharSequence releaseLabel);
}
