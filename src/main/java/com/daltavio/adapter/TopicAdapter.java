/*
 * Shows topic images by URL through Universal Image Loader. The constructor keeps the given list
 * and configures the shared ImageLoader singleton. getView then asks the loader to display each
 * item's URL with defaultOptions. Every load shows the same bundled drawable while loading, for an
 * empty URL and on failure.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltavio.activity.R;
import com.daltavio.bean.ImgUrlBean;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class TopicAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	Context context;
    /**
     * Kept by reference, so changes the caller makes to this list are what getCount and getView
     * read.
     */
    List<ImgUrlBean> list ;
    int selPosition = -1;
    DisplayImageOptions defaultOptions;
    private ImageLoader imageLoader;
	
	public TopicAdapter(Context context , List<ImgUrlBean> _list) {
		// 设置数据
    	list = _list;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        
        initImageLoader(context);
	}
	
	 /**
	  * Configures three worker threads at priority 3 (NORM_PRIORITY 5 minus 2), a weak-reference
	  * memory cache and MD5-named disk cache files. Last-in-first-out task order makes the most
	  * recently requested images load first while the user scrolls.
	  */
	 private void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .defaultDisplayImageOptions(defaultOptions)
        .threadPoolSize(3)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
       .memoryCache(new WeakMemoryCache())  //这里设置为使用弱引用
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)  //后进先出
        .memoryCacheExtraOptions(480, 800)
        .writeDebugLogs()
        .build();
        // Each display waits 1000 ms before loading and draws the bitmap with 20-pixel rounded
        // corners. It decodes with an integer sample size and skips both memory and disk caching,
        // so every bind fetches the image again.
        defaultOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.community_img_item_bg_icon)
        .showImageForEmptyUri(R.drawable.community_img_item_bg_icon)
        .showImageOnFail(R.drawable.community_img_item_bg_icon)
        .resetViewBeforeLoading(false)  
        .delayBeforeLoading(1000)  
        .displayer(new RoundedBitmapDisplayer(20)) //设置图片圆角角度
          .cacheInMemory(false)  //关闭内存缓存
          .cacheOnDisc(false)  //关闭本地缓存
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)  
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .build();
        // ImageLoader is a process-wide singleton, so this configuration is shared with every
        // other caller of getInstance.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

	public void setSelPosition(int position) {
		this.selPosition = position;
	}

	//ListView中有几项数据
	public int getCount() {
		return list.size();
	}

	//从ListView中获取某一项数据
	public ImgUrlBean getItem(int position) {
		return list.get(position);
	}

	//获取某一项数据的ID
	public long getItemId(int position) {
		return position;
	}

	//加载每一项数据的样式，以及其他处理
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if (convertView == null) {
			
			convertView = mInflater.inflate(
					R.layout.adapter_topic_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.topic_img = (ImageView)convertView.findViewById(R.id.topic_img);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// defaultOptions is passed on each call, so these display settings apply whatever default
		// the configuration holds.
		imageLoader.displayImage(list.get(position).getImgUrl(), viewHolder.topic_img, defaultOptions);
		return convertView;
	}

	class ViewHolder {
		ImageView topic_img;
	}

}
