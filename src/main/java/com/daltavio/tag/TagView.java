package com.daltavio.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One hot-search tag of TagListView (inflated from main_search_tag).
 */
public class TagView extends TextView {

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
