/*
 * Single-method callback that passes an int view value to whoever implements it.
 */
package com.daltavio.view;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
