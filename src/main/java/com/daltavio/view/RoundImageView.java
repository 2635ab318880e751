/*
 * Clips the picture to a rounded rectangle the size of the view on every draw, then lets ImageView
 * paint inside that clip.
 */
package com.daltavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is drawn with rounded corners (artist icons, comment avatars).
 */
public class RoundImageView extends ImageView {

	/** Corner radius in dp. */
	private static final float RADIUS_DP = 6f;

	/**
	 * Reused on each draw, so onDraw allocates nothing.
	 */
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private float radius;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Radius in pixels: 6 dp times density, e.g. 9 px at density 1.5.
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restoreToCount confine the clip to the image content, so anything drawn after
		// it is not cut.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
