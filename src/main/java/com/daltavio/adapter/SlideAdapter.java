package com.daltavio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daltavio.item.SlideInfo;
import com.daltavio.utils.ImageLoaderUtils;

import java.util.List;

/**
 * Carousel of MainActivity. views holds one page more at each end than there are slides: page 0
 * shows the last slide and page size + 1 the first, so the owner can jump round in a loop.
 */
public class SlideAdapter extends PagerAdapter {

	private List<SlideInfo> slides;
	private List<View> views;
	private SlideListener listener;
	private ImageLoaderUtils imageLoaderUtils;

	public interface SlideListener {
		/** position: index into the slide list. */
		void slideOnClick(int position);
	}

	public SlideAdapter(List<SlideInfo> slides, List<View> views, Context context) {
		this.slides = slides;
		this.views = views;
		imageLoaderUtils = new ImageLoaderUtils(context);
	}

	public void slideOnClickLisitener(SlideListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		if (slides.size() != 0) {
			final int index = (position - 1 + slides.size()) % slides.size();
			if (view instanceof ImageView) {
				imageLoaderUtils.payRecordImage((ImageView) view, slides.get(index).imgUrl);
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.slideOnClick(index);
					}
				}
			});
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
