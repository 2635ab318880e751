package com.daltavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch (settings: Wi-Fi). A tap asks the listener to switch; the listener then calls
 * toggleSwitch itself. Without a listener a tap switches directly.
 */
public class SwitchView extends View {

	private static final int COLOR_ON = Color.parseColor("#ff8b25");
	private static final int COLOR_OFF = Color.parseColor("#cccccc");

	private boolean isOn = false;
	private OnStateChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setClickable(true);
	}

	public interface OnStateChangedListener {
		void toggleToOn(View view);

		void toggleToOff(View view);
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	/** Sets the shown state; does not call the listener. */
	public void toggleSwitch(boolean on) {
		isOn = on;
		invalidate();
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (listener != null) {
			if (isOn) {
				listener.toggleToOff(this);
			} else {
				listener.toggleToOn(this);
			}
		} else {
			toggleSwitch(!isOn);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize((int) (50 * density), widthMeasureSpec);
		int height = resolveSize((int) (28 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		// track
		paint.setColor(isOn ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		// knob, right when on, left when off
		float margin = 2 * density;
		float cx = isOn ? w - r : r;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, r, r - margin, paint);
	}
}
