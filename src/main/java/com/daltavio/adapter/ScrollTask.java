/*
 * Each run moves a ViewPager carousel forward one page and wraps from the last image back to the
 * first. The switch itself happens in a Handler bound to the thread that built the task. Calling
 * change() after a manual swipe keeps the index in step with the pager.
 */
package com.daltavio.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.List;

public class ScrollTask implements Runnable {
	private int currentItem = 0;
	private ViewPager viewPager;
	private List<ImageView> imageViews;

	public ScrollTask(ViewPager viewPager, List<ImageView> imageViews, int currentItem) {
		this.viewPager = viewPager;
		this.imageViews = imageViews;
		this.currentItem = currentItem;
	}

	@Override
	public void run() {
		synchronized (viewPager) {
			// For example, with 3 images and currentItem 2, (2 + 1) % 3 gives 0, which returns the
			// carousel to the first page.
			currentItem = (currentItem + 1) % imageViews.size();
			handler.obtainMessage(currentItem);
			 handler.obtainMessage().sendToTarget();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		}

	};

	public void change(int position) {
		this.currentItem = position;
	}
}
