/*
 * Shows a post's images as square thumbnails. Each cell's side is one third of the screen width
 * after 120dp is taken off, and the image is loaded through ImageLoaderUtils.payRecordImage. Rows
 * whose zoom URL is null are returned without any sizing or loading.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltavio.activity.R;
import com.daltavio.bean.CommunityImageBean;
import com.daltavio.utils.ImageLoaderUtils;

import java.util.List;

public class CommunityImagesAdapter extends BaseAdapter {

	private List<CommunityImageBean> mlList;
	private Context mContext;
	private LayoutInflater mInflater;

	public CommunityImagesAdapter(List<CommunityImageBean> mlList, Context mContext) {
		this.mlList = mlList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return mlList.size();
	}

	@Override
	public Object getItem(int position) {
		return mlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.community_image_list_item_layout, null);
			holder.image = (ImageView) convertView.findViewById(R.id.community_image_image_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new ImageLoaderUtils is created on every getView call.
		ImageLoaderUtils loaderUtils = new ImageLoaderUtils(mContext);
		String zoomImgUrl = mlList.get(position).getZoomImgUrl();
		if(zoomImgUrl != null){
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ViewGroup.LayoutParams params = holder.image.getLayoutParams();
			int allDp = getWindowWidth();
			// For example, a 1080px-wide screen at density 3 turns 120dp into 360px, giving (1080
			// − 360) / 3 = 240px per side.
			int itemWidth = (allDp - dip2px(this.mContext,120)) / 3;
			params.width = itemWidth;
			params.height = itemWidth;
			// The layout params are changed in place and set again so the new size is applied.
			holder.image.setLayoutParams(params);
			loaderUtils.payRecordImage(holder.image, zoomImgUrl);
		}
		return convertView;
	}


	public int getWindowWidth(){
		WindowManager windowManager = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
		// Width of the default display in pixels.
		int screenWidth = windowManager.getDefaultDisplay().getWidth(); //得到屏幕的宽度
		return screenWidth; 
	}

	public static float getScreenDensity(Context context)
	{
		return context.getResources().getDisplayMetrics().density;
	}
	/**
	 * Converts a dp value, passed in as the parameter named px, to pixels. Adding 0.5 makes the
	 * int cast round to the nearest value for non-negative input: 33 at density 1.5 gives 49.5 +
	 * 0.5 = 50.
	 */
	public static int dip2px(Context context, float px)
	{
		final float scale = getScreenDensity(context);
		return (int) (px * scale + 0.5);
	}

	class ViewHolder {
		ImageView image;
	}
}
