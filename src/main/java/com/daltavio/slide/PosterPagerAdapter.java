/*
 * Supplies the home carousel pages from a list of SlideInfo: every page is a fresh ImageView
 * loading its slide's imgUrl, and a tap reports the slide index, not the pager position, to the
 * SlideListener. The huge page count plus the modulo in instantiateItem let the pager wrap around
 * the slides.
 */
package com.daltavio.slide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltavio.item.SlideInfo;
import com.daltavio.utils.ImageLoaderUtils;

import java.util.List;

/**
 * Endless carousel of the home page: page n shows slide n % size, so the pager can start deep
 * inside its range and scroll both ways.
 */
public class PosterPagerAdapter extends PagerAdapter {

	private Context context;
	private List<SlideInfo> list;
	private SlideListener listener;
	private ImageLoaderUtils imageLoaderUtils;

	public interface SlideListener {
		/** position: index into the slide list. */
		void slideOnClick(int position);
	}

	public PosterPagerAdapter(Context context, List<SlideInfo> list) {
		this.context = context;
		this.list = list;
		imageLoaderUtils = new ImageLoaderUtils(context);
	}

	public void slideOnClickLisitener(SlideListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		if (list == null || list.size() == 0) {
			return 0;
		}
		// With slides present the pager claims Integer.MAX_VALUE pages; a null or empty list
		// reports 0, so instantiateItem's modulo never divides by zero.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Maps pager position to slide: with 3 slides, position 7 shows slide 7 % 3 = 1.
		final int index = position % list.size();
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageLoaderUtils.payRecordImage(imageView, list.get(index).imgUrl);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.slideOnClick(index);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are not reused; each ImageView built in instantiateItem is removed here once the
		// pager drops it.
		container.removeView((View) object);
	}
}
