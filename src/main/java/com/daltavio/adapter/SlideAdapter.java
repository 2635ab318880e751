package com.daltavio.adapter;

import android.content.Context;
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
public class SlideAdapter extends ArtistsDetailsViewPagerAdapter {

	private List<SlideInfo> slides;
	private SlideListener listener;
	private ImageLoaderUtils imageLoaderUtils;

	public interface SlideListener {
		/** position: index into the slide list. */
		void slideOnClick(int position);
	}

	public SlideAdapter(List<SlideInfo> slides, List<View> views, Context context) {
		super(views);
		this.slides = slides;
		imageLoaderUtils = new ImageLoaderUtils(context);
	}

	public void slideOnClickLisitener(SlideListener listener) {
		this.listener = listener;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = (View) super.instantiateItem(container, position);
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
		return view;
	}
}
