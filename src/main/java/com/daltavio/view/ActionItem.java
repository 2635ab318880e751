/*
 * Holds a menu item's title, optional icon and position in public fields that are read directly.
 * Constructors take either ready values or resource ids, which are resolved through the Context's
 * Resources. The title-only constructor leaves the icon null, and position stays 0 unless the
 * four-argument constructor sets it.
 */
package com.daltavio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {
	public CharSequence mTitle;
	public Drawable mDrawable;
	public int position = 0;

	/**
	 * 设置选中项内容
	 * 
	 * @param tv
	 */
	public void setItemTv(CharSequence tv) {
		mTitle = tv;
	}

	public ActionItem(CharSequence title) {
		mTitle = title;
		mDrawable = null;
	}

	public ActionItem(Drawable drawable, CharSequence title) {
		mDrawable = drawable;
		mTitle = title;
	}

	public ActionItem(Context context, int titleId, int drawableId) {
		mTitle = context.getResources().getText(titleId);
		mDrawable = context.getResources().getDrawable(drawableId);
	}

	public ActionItem(Context context, CharSequence title, int drawableId,
			int position) {
		mTitle = title;
		mDrawable = context.getResources().getDrawable(drawableId);
		this.position = position;
	}

}
