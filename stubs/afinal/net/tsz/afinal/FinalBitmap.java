// Replacement for the afinal library's FinalBitmap: hands image loading on to
// universal-image-loader.
package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FinalBitmap {

	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Kept for the callers; the loader sizes each image to its view. */
	public FinalBitmap configBitmapMaxWidth(int bitmapWidth) {
		return this;
	}

	/** Loads url into the ImageView asynchronously. */
	public void display(View imageView, String url) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		loader.displayImage(url, (ImageView) imageView);
	}
}
