// Replacement for the Android-PullToRefresh library's PullToRefreshBase: a vertical
// LinearLayout holding a label header, the refreshable view and a label footer. Pulling down
// at the top (or up at the bottom) past a threshold and releasing starts a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// Finger travel, in dp, past which a release starts the refresh.
	private static final int RELEASE_DISTANCE_DP = 64;

	private final T refreshableView;
	private final LabelView header;
	private final LabelView footer;
	private final int touchSlop;
	private final int releaseDistance;

	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private boolean pulling;
	private boolean pullingFromStart;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The release point is a fixed 64 dp of raw finger travel; the library instead damps the
		// pull by a friction factor and uses the height of its own header or footer.
		releaseDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RELEASE_DISTANCE_DP,
				getResources().getDisplayMetrics());
		header = new LabelView(context);
		footer = new LabelView(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Creates the inner view; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the inner view shows its first content at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the inner view shows its last content at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Ends the refresh (or a pull) and hides the labels. */
	public final void onRefreshComplete() {
		// This clears the state and hides the labels at once, even when no refresh is running; the
		// library scrolls the header back with an animation and acts only while refreshing.
		refreshing = false;
		pulling = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) {
					header.pullLabel = label;
				}
				if (includeEnd) {
					footer.pullLabel = label;
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) {
					header.refreshingLabel = label;
				}
				if (includeEnd) {
					footer.refreshingLabel = label;
				}
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) {
					header.releaseLabel = label;
				}
				if (includeEnd) {
					footer.releaseLabel = label;
				}
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!gesturesAllowed()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				startPullIfReady(ev.getY() - downY);
			}
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!gesturesAllowed()) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (!pulling) {
				startPullIfReady(dy);
			}
			if (pulling) {
				// Only the label text follows the pull; unlike the library, the inner view does
				// not slide with the finger.
				LabelView label = pullingFromStart ? header : footer;
				label.show(pastRelease(dy) ? label.releaseLabel : label.pullLabel);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pulling && pastRelease(ev.getY() - downY)) {
				startRefresh();
			} else if (pulling) {
				onRefreshComplete();
			}
			pulling = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				onRefreshComplete();
			}
			return true;
		default:
			return true;
		}
	}

	private boolean gesturesAllowed() {
		return !refreshing && mode != Mode.DISABLED && mode != Mode.MANUAL_REFRESH_ONLY;
	}

	private void startPullIfReady(float dy) {
		boolean startAllowed = mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
		boolean endAllowed = mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
		// Only vertical travel counts here, while the library also needs it to exceed horizontal
		// travel before it takes the gesture.
		if (dy > touchSlop && startAllowed && isReadyForPullStart()) {
			pulling = true;
			pullingFromStart = true;
			header.show(header.pullLabel);
		} else if (dy < -touchSlop && endAllowed && isReadyForPullEnd()) {
			pulling = true;
			pullingFromStart = false;
			footer.show(footer.pullLabel);
		}
	}

	private boolean pastRelease(float dy) {
		return (pullingFromStart ? dy : -dy) >= releaseDistance;
	}

	private void startRefresh() {
		refreshing = true;
		LabelView label = pullingFromStart ? header : footer;
		label.show(label.refreshingLabel);
		if (listener != null) {
			if (pullingFromStart) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}

	// The header or footer: one line of text, hidden when idle.
	private static class LabelView extends TextView {
		CharSequence pullLabel = "Pull to refresh";
		CharSequence refreshingLabel = "Loading...";
		CharSequence releaseLabel = "Release to refresh";

		LabelView(Context context) {
			super(context);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					context.getResources().getDisplayMetrics());
			setPadding(pad, pad, pad, pad);
			setGravity(Gravity.CENTER);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			setTextColor(Color.GRAY);
			setVisibility(GONE);
		}

		void show(CharSequence text) {
			setText(text);
			setVisibility(VISIBLE);
		}
	}
}
