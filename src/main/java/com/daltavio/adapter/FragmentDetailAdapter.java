/*
 * Lists artists with a round avatar, a name cut to 8 characters, and a cover overlay shown only on
 * the one selected row. The constructor configures and initializes the global Universal Image
 * Loader singleton, which then loads each avatar through displayImage. setSelPosition stores which
 * row gets the overlay, and the caller has to refresh the list for the change to show.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.view.RoundImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

public class FragmentDetailAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private String[] mDataset;
    List<ArtistInfo> list;
    Context context;
    private ImageLoader imageLoader;
    DisplayImageOptions defaultOptions;
    
    public FragmentDetailAdapter(Context context,List<ArtistInfo> _list){
    	list = _list;
    	this.context = context;
    	mInflater = LayoutInflater.from(context);
		initImageLoader(context);
    }
    
    
	private void initImageLoader(Context context)
	{
		// Loader setup: three worker threads, priority two below normal, LIFO order so the latest
		// requests load first, a weak-reference memory cache, MD5-hashed disk file names, and
		// decoded bitmaps capped at 480×800 for the memory cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
			      context)
			      .defaultDisplayImageOptions(defaultOptions)
			      .threadPoolSize(3)
			      .threadPriority(Thread.NORM_PRIORITY - 2)
			      .denyCacheImageMultipleSizesInMemory()
			      .memoryCache(new WeakMemoryCache())
			      .discCacheFileNameGenerator(new Md5FileNameGenerator())
			      .tasksProcessingOrder(QueueProcessingType.LIFO)
			      .memoryCacheExtraOptions(480, 800).writeDebugLogs()
			      .build();
			  // A head-portrait placeholder is used for empty URIs and failed loads. Loading waits
			  // 1000 ms, nothing is cached in memory or on disk, images are subsampled by integer
			  // factors, and bitmaps are decoded as ARGB_8888.
			  defaultOptions = new DisplayImageOptions.Builder()
			      .showImageForEmptyUri(R.drawable.person_head_portrait_icon)
			      .showImageOnFail(R.drawable.person_head_portrait_icon)
			      .resetViewBeforeLoading(false)
			      .delayBeforeLoading(1000)
			      .cacheInMemory(false)
			      .cacheOnDisc(false)
			      .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			      .bitmapConfig(Bitmap.Config.ARGB_8888)
			      .build();

			  // ImageLoader is a process-wide singleton. Universal Image Loader keeps its first
			  // configuration and ignores init on an instance that is already initialized, so
			  // later adapters do not change it.
			  imageLoader = ImageLoader.getInstance();
			  imageLoader.init(config);
	}
    /**
     * -1 selects no row, since positions start at 0.
     */
    int selPosition = -1;
    public void setSelPosition(int position){
    	selPosition = position;
    }
    
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ArtistInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_fragment_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.detail_item_artistIcon=(RoundImageView) convertView.findViewById(R.id.detail_item_artistIcon);
            viewHolder.detail_item_artistName =(TextView) convertView.findViewById(R.id.detail_item_artistName);
            viewHolder.detail_item_cover =(ImageView) convertView.findViewById(R.id.detail_item_cover);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // No options are passed, so the loader's configured default display options apply.
        imageLoader.displayImage(list.get(position).getArtistImg(), viewHolder.detail_item_artistIcon);
        String artisNames = list.get(position).getArtistName();
        // Names longer than 8 characters keep their first 8 and gain "...": a 10-character name
        // becomes 11 characters. Names of 8 or fewer are left as they are.
        if(artisNames.length() > 8){
        	artisNames = artisNames.substring(0, 8)+"...";
        }
        viewHolder.detail_item_artistName.setText(artisNames);
        // Both branches set the visibility, so a reused view shows the overlay only when this
        // position is the selected one.
        if(selPosition == position){
        	viewHolder.detail_item_cover.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.detail_item_cover.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    class ViewHolder {
        private RoundImageView detail_item_artistIcon;
        private TextView detail_item_artistName;
        ImageView detail_item_cover;
    }
}
