/*
 * Lays out tag text views left to right, starting a new row when the next tag would not fit.
 * setTags builds one TagView per tag and sends its clicks to the single listener. onMeasure and
 * onLayout run the same wrapping rule over the children that are not GONE, using one spacing for
 * gaps within a row and between rows. Both passes must wrap at the same tag, or rows fall outside
 * the measured height.
 */
package com.daltavio.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltavio.activity.R;
import com.daltavio.item.Tag;

import java.util.List;

/**
 * Hot-search tags laid out left to right, wrapping to a new line when a row is full.
 */
public class TagListView extends ViewGroup {

	/** Gap between tags, in dp. */
	private static final int SPACING_DP = 10;

	/**
	 * Pixels from 10 dp times the screen density, truncated; e.g. density 2.0 gives 20 px.
	 */
	private final int spacing;
	private OnTagClickListener onTagClickListener;

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		onTagClickListener = listener;
	}

	/** Replaces the shown tags. */
	public void setTags(List<Tag> tags) {
		// Clearing first means a second setTags replaces the first list rather than adding to it;
		// an empty list leaves no children.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < tags.size(); i++) {
			final Tag tag = tags.get(i);
			// The view is inflated against this parent for its layout params but not attached, so
			// addView below adds it exactly once.
			final TagView tagView = (TagView) inflater.inflate(R.layout.main_search_tag, this,
					false);
			tagView.setText(tag.getName());
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after setTags still gets
					// clicks; with none set, clicks are dropped.
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(tagView, tag);
					}
				}
			});
			addView(tagView);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A row always takes its first tag, even one wider than maxWidth, so no row is ever
			// empty. Example: maxWidth 100, spacing 10, widths 40, 40, 30: 40 + 10 + 40 = 90 fits,
			// but 90 + 10 + 30 = 130 does not, so the third tag starts row two.
			if (lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
				height += lineHeight + spacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? spacing : 0) + w;
			lineHeight = Math.max(lineHeight, h);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// The loop adds a row's height only when the next row starts, so the last row is added
		// here.
		height += lineHeight;

		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// x already holds the left padding and the spacing after the previous tag, so this
			// matches the onMeasure test lineWidth + spacing + w > maxWidth.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
