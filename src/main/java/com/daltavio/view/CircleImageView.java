package com.daltavio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar view: the app's name for the circleimageview library's view.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
