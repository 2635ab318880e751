package com.daltavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of camera angles in the player (rows from CameraViewsAdapter).
 */
public class CameraListView extends ListView {

	public CameraListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
