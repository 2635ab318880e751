package com.daltavio.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltavio.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Small action bar ("赞"/"取消" and "评论") shown to the left of a post's praise button. The
 * first action goes to popu_praise, the second to popu_comment. A tap closes the popup and hands
 * the action and its ActionItem.position (the row it was built for) to the listener.
 */
public class TitlePopup extends PopupWindow {

	private final int[] mLocation = new int[2];
	private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemPopuOnClickListener mItemOnClickListener;
	private final TextView[] mActionViews = new TextView[2];

	public interface OnItemPopuOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	public TitlePopup(Context context, int width, int height) {
		super(context);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		View view = LayoutInflater.from(context).inflate(R.layout.comment_popu, null);
		setContentView(view);
		mActionViews[0] = (TextView) view.findViewById(R.id.popu_praise);
		mActionViews[1] = (TextView) view.findViewById(R.id.popu_comment);
		for (int i = 0; i < mActionViews.length; i++) {
			final int index = i;
			mActionViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onAction(index);
				}
			});
		}
		bindActions();
	}

	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
			bindActions();
		}
	}

	public void setItemOnClickListener(OnItemPopuOnClickListener listener) {
		mItemOnClickListener = listener;
	}

	/** Shows the popup left of the anchor, vertically centred on it. */
	public void show(View anchor) {
		anchor.getLocationOnScreen(mLocation);
		int x = mLocation[0] - getWidth() - 10;
		int y = mLocation[1] - (getHeight() - anchor.getHeight()) / 2;
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	private void bindActions() {
		for (int i = 0; i < mActionViews.length; i++) {
			TextView tv = mActionViews[i];
			if (i < mActionItems.size()) {
				ActionItem item = mActionItems.get(i);
				tv.setText(item.mTitle);
				tv.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
		}
	}

	private void onAction(int index) {
		dismiss();
		if (mItemOnClickListener != null && index < mActionItems.size()) {
			ActionItem item = mActionItems.get(index);
			mItemOnClickListener.onItemClick(item, item.position);
		}
	}
}
