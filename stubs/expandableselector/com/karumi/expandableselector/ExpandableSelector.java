// Replacement for the ExpandableSelector library's ExpandableSelector: a column of image
// buttons, one per item. Collapsed, only the first shows; expanded, all show.
package com.karumi.expandableselector;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class ExpandableSelector extends FrameLayout {

	private final LinearLayout column;
	private OnExpandableItemClickListener itemClickListener;
	private ExpandableSelectorListener selectorListener;
	private boolean expanded;

	public ExpandableSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL));
	}

	/** Replaces the buttons with one per item, in list order, and shows them collapsed. */
	public void showExpandableItems(List<ExpandableItem> items) {
		column.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			ImageButton button = new ImageButton(getContext());
			button.setImageResource(items.get(i).getResourceId());
			button.setBackgroundColor(Color.TRANSPARENT);
			// only the icon: a collapsed selector takes the icon's size
			button.setPadding(0, 0, 0, 0);
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onExpandableItemClickListener(index, v);
					}
				}
			});
			column.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		expanded = false;
		showButtons();
	}

	public void setOnExpandableItemClickListener(OnExpandableItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setExpandableSelectorListener(ExpandableSelectorListener listener) {
		this.selectorListener = listener;
	}

	/** Shows every button; the listener hears onExpand, then onExpanded. */
	public void expand() {
		if (selectorListener != null) {
			selectorListener.onExpand();
		}
		expanded = true;
		showButtons();
		if (selectorListener != null) {
			selectorListener.onExpanded();
		}
	}

	/** Hides all buttons but the first; the listener hears onCollapse, then onCollapsed, every time. */
	public void collapse() {
		if (selectorListener != null) {
			selectorListener.onCollapse();
		}
		expanded = false;
		showButtons();
		if (selectorListener != null) {
			selectorListener.onCollapsed();
		}
	}

	private void showButtons() {
		for (int i = 0; i < column.getChildCount(); i++) {
			column.getChildAt(i).setVisibility(expanded || i == 0 ? VISIBLE : GONE);
		}
	}
}
