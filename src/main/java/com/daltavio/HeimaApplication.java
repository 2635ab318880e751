/*
 * Runs once when the process starts, before any page opens. It builds the display options,
 * initialises the global ImageLoader with them as the default, and then initialises the chat SDK
 * and the playback SDK. The static errorMsg is read by pages such as PlayDetailsActivity to show
 * the last error the API reported.
 */
package com.daltavio;

import android.app.Application;
import android.graphics.Bitmap;

import com.daltavio.activity.R;
import com.easemob.chat.EMChat;
import com.lecloud.common.cde.LeCloud;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：图片加载器，聊天与播放 SDK 的初始化
 */
public class HeimaApplication extends Application {
	/** 最近一次接口错误信息 */
	public static String errorMsg;
	public ImageLoader loader;
	public DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		// The loading, empty-URI and failure states all show the same portrait placeholder. Images
		// are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel
		// instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.person_head_portrait_icon)
				.showImageForEmptyUri(R.drawable.person_head_portrait_icon)
				.showImageOnFail(R.drawable.person_head_portrait_icon)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		// ImageLoader is a singleton, so ImageLoader.getInstance() calls elsewhere, such as in
		// ImagePagerActivity, reach the loader configured here.
		loader = ImageLoader.getInstance();
		loader.init(config);
		// 聊天
		EMChat.getInstance().init(this);
		// 播放
		LeCloud.init(getApplicationContext());
	}
}
