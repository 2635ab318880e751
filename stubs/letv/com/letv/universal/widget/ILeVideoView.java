// Stand-in for the LeCloud player SDK's ILeVideoView: the video view a layout holds. The app
// casts it to View, so only Views implement it.
package com.letv.universal.widget;

import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

public interface ILeVideoView {

	SurfaceHolder getHolder();

	/** The view itself. */
	View getMysef();

	ViewGroup.LayoutParams getLayoutParams();

	void setLayoutParams(ViewGroup.LayoutParams params);
}
