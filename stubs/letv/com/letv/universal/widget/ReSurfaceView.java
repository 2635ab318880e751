// Stand-in for the LeCloud player SDK's ReSurfaceView: a plain SurfaceView that layouts hold as
// the video view. The stand-in player draws nothing on it.
package com.letv.universal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class ReSurfaceView extends SurfaceView implements ILeVideoView {

	public ReSurfaceView(Context context) {
		super(context);
	}

	public ReSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public View getMysef() {
		return this;
	}
}
