/*
 * Shows a ranked artist list with each artist's name, round avatar and honor value, plus a rank
 * badge for the first seven positions. The avatar loads through ImageLoaderUtils.loadImage, and
 * setmList swaps the backing list.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.bean.ArtistBean;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.view.CircleImageView;

import java.util.List;

public class HonorListAdapter extends BaseAdapter {

	private List<ArtistBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public HonorListAdapter(List<ArtistBean> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
	}
	
	/**
	 * Only replaces the reference. The caller has to call notifyDataSetChanged for the change to
	 * show.
	 */
	public void setmList(List<ArtistBean> mList){
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			convertView = mInflater.inflate(R.layout.list_honor_item, null);
			holder.artistName = (TextView) convertView.findViewById(R.id.list_honor_item_artistName);
			holder.artistImg = (CircleImageView) convertView.findViewById(R.id.list_honor_item_artistImg);
			holder.honor = (TextView) convertView.findViewById(R.id.list_honor_item_honor);
			holder.index = (ImageView) convertView.findViewById(R.id.list_honor_item_index);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.artistName.setText(mList.get(position).getArtistName());
		// A new ImageLoaderUtils is created for every row.
		ImageLoaderUtils loaderUtils = new ImageLoaderUtils(mContext);
		loaderUtils.loadImage(holder.artistImg, mList.get(position).getArtistImg());
		// Concatenating with "" always produces a String, so setText uses its text overload; a
		// numeric value is never taken as a string resource id.
		holder.honor.setText(mList.get(position).getHonor()+"");
		setIndex(position,holder.index);
		return convertView;
	}
	
	/**
	 * Positions 0 to 6 map in order to seven badge drawables. Position 7 and beyond match no case
	 * and leave the image view as it was.
	 */
	public void setIndex(int position,ImageView imageView){
		switch (position) {
		case 0:
			imageView.setImageResource(R.drawable.honor_list_four_icon);
			break;
		case 1:
			imageView.setImageResource(R.drawable.honor_list_five_icon);
			break;
		case 2:
			imageView.setImageResource(R.drawable.honor_list_six_icon);
			break;
		case 3:
			imageView.setImageResource(R.drawable.honor_list_seven_icon);
			break;
		case 4:
			imageView.setImageResource(R.drawable.honor_list_eight_icon);
			break;
		case 5:
			imageView.setImageResource(R.drawable.honor_list_nine_icon);
			break;
		case 6:
			imageView.setImageResource(R.drawable.honor_list_ten_icon);
			break;
		}
	}
	

	class ViewHolder {
		private TextView artistName;
		private CircleImageView artistImg;
		private TextView honor;
		private ImageView index;
	}
}
