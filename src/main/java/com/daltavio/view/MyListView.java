package com.daltavio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView that takes the full height of its rows, for use inside a ScrollView (search history).
 */
public class MyListView extends NoScrollListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
