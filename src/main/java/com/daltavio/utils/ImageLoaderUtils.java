/*
 * Wraps the process-wide Universal Image Loader: the constructor configures it, and the methods
 * differ by placeholder image and by whether loading is asynchronous. The constructor builds a
 * portrait option set that also serves as the global default, and a list-item option set, then
 * initializes the loader. Every method ignores null or empty URLs. Most methods display
 * asynchronously into an ImageView, one sets the loaded bitmap as a ViewPager background, and two
 * load synchronously on the calling thread.
 */
package com.daltavio.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.daltavio.activity.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoaderUtils {
	private DisplayImageOptions portraitOptions;
	private DisplayImageOptions itemOptions;
	private ImageLoader loader;
	private Context context;

	public ImageLoaderUtils(Context mContext) {
		this.context = mContext;
		// getInstance returns the single shared loader, so the configuration applied below affects
		// every user of it.
		loader = ImageLoader.getInstance();

		// The same placeholder covers loading, empty URI and failure; RGB_565 uses 2 bytes per
		// pixel instead of 4, which halves bitmap memory but drops alpha.
		portraitOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.person_head_portrait_icon)
				.showImageForEmptyUri(R.drawable.person_head_portrait_icon)
				.showImageOnFail(R.drawable.person_head_portrait_icon)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Making portraitOptions the default means loadImage also shows the portrait placeholder;
		// LIFO serves the newest request first, and priority 3 is below the normal thread priority
		// of 5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				// 线程优先级
				.defaultDisplayImageOptions(portraitOptions).threadPriority(3)

				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// 列表项图片的显示配置
		itemOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.main_list_item_bg_icon)
				.showImageForEmptyUri(R.drawable.main_list_item_bg_icon)
				.showImageOnFail(R.drawable.main_list_item_bg_icon)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The library ignores init on a loader that is already initialized, so only the first
		// construction's configuration takes effect.
		loader.init(config);
	}

	// 加载图片
	public void loadImage(ImageView imageView, String url) {
		if (url != null && !url.equals("")) {
			// No options are passed, so the default set from the configuration applies.
			loader.displayImage(url, imageView);
		}
	}

	// 个人主页专用
	public void portraitImage(ImageView imageView, String url) {
		if (url != null && !url.equals("")) {
			loader.displayImage(url, imageView, portraitOptions);
		}
	}

	// 打赏专用
	public void payRecordImage(ImageView imageView, String url) {
		if (url != null && !url.equals("")) {
			loader.displayImage(url, imageView, itemOptions);
		}
	}
	/**
	 * Builds a new option set with the community placeholder on every call.
	 */
	public void payRecordSizesImage(ImageView imageView, String url) {
		if (url != null && !url.equals("")) {
			DisplayImageOptions itemOptionss = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.community_img_item_bg_icon)
			.showImageForEmptyUri(R.drawable.community_img_item_bg_icon)
			.showImageOnFail(R.drawable.community_img_item_bg_icon)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
			loader.displayImage(url, imageView, itemOptionss);
		}
	}

	// 加载大图片
	public void loadViewImage(final ViewPager artistsViewPager, String url) {
		if (url != null && !url.equals("")) {
			// The load has no target view; the bitmap is applied in the completion callback, and a
			// failed load changes nothing.
			loader.loadImage(url, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					artistsViewPager.setBackgroundDrawable(new BitmapDrawable(context.getResources(), loadedImage));
				}
			});
		}

	}
	// 加载图片
		public void loadImageBitmap(ImageView imageView, String url) {
			if (url != null && !url.equals("")) {	
			// loadImageSync blocks the calling thread until the image has loaded or failed.
			Bitmap bitmap = loader.loadImageSync(url);
			imageView.setImageBitmap(bitmap);
			}
		}

	// 加载图片（给Bitmap用的）
	public void listImageBitmap(ImageView imageView, String url) {
		if (url != null && !url.equals("")) {
		// Same blocking load, but with the list-item options.
		Bitmap bitmap = loader.loadImageSync(url, itemOptions);
		imageView.setImageBitmap(bitmap);
		}
	}
}
