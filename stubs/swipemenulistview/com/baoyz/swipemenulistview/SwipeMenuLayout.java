// Part of the replacement for the SwipeMenuListView library: one list row, the adapter's view
// with the menu buttons laid out to its right; opening the menu scrolls them into view.
package com.baoyz.swipemenulistview;

import java.util.List;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

class SwipeMenuLayout extends ViewGroup {

	final SwipeMenu menu;
	int position;
	private final LinearLayout menuView;
	private View contentView;
	private boolean open;

	SwipeMenuLayout(Context context, SwipeMenu menu, final SwipeMenuListView listView) {
		super(context);
		this.menu = menu;
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			// Each button shows only its title, while the library's menu view can also show an
			// icon.
			TextView button = new TextView(context);
			button.setText(item.getTitle());
			button.setGravity(Gravity.CENTER);
			if (item.getTitleSize() > 0) {
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			button.setTextColor(item.getTitleColor());
			button.setBackground(item.getBackground());
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuButtonClick(SwipeMenuLayout.this, index);
				}
			});
			int width = item.getWidth() > 0 ? item.getWidth() : LinearLayout.LayoutParams.WRAP_CONTENT;
			menuView.addView(button, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		addView(menuView);
	}

	boolean hasMenu() {
		return menuView.getChildCount() > 0;
	}

	View getContentView() {
		return contentView;
	}

	void setContentView(View view) {
		if (view != contentView) {
			if (contentView != null) {
				removeView(contentView);
			}
			contentView = view;
			addView(view, 0);
		}
	}

	boolean isOpen() {
		return open;
	}

	/**
	 * Jumps straight to open, and this row never follows a finger, while the library's
	 * SwipeMenuLayout also drags the row with the swipe (onSwipe) and can scroll it open smoothly.
	 */
	void open() {
		open = true;
		scrollTo(menuView.getMeasuredWidth(), 0);
	}

	void close() {
		open = false;
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = contentView.getLayoutParams();
		int lpHeight = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
		contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				getChildMeasureSpec(heightMeasureSpec, 0, lpHeight));
		int height = contentView.getMeasuredHeight();
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		contentView.layout(0, 0, width, height);
		menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
		if (open) {
			scrollTo(menuView.getMeasuredWidth(), 0);
		}
	}
}
