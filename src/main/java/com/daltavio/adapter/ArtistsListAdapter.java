/*
 * Shows ArtistBean rows, each with a portrait image and a name, and opens ArtistsDetailsActivity
 * for the tapped artist. Rows are added through setList, which appends to the adapter's own list.
 * getView recycles row views through ViewHolder and rebinds the image, the name and the click
 * listener for the current position.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.activity.ArtistsDetailsActivity;
import com.daltavio.activity.R;
import com.daltavio.bean.ArtistBean;
import com.daltavio.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class ArtistsListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starts empty; the constructor's list argument is not stored, so rows appear only after
	 * setList.
	 */
	public List<ArtistBean> mList = new ArrayList<ArtistBean>();
	private Context context;

	public ArtistsListAdapter(List<ArtistBean> mList, Context context) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * 添加List集合
	 */
	public void setList(List<ArtistBean> mList) {
		// Appends without calling notifyDataSetChanged, so callers refresh the view themselves.
		this.mList.addAll(mList);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_artists_list, null);
			holder = new ViewHolder();
			holder.artistImg = (ImageView) convertView
					.findViewById(R.id.list_item_artists_list_artistImg);
			holder.artistName = (TextView) convertView .findViewById(R.id.list_item_artists_list_artistName);
			holder.rlLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_artists_list_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoaderUtils imageLoaderUtils = new ImageLoaderUtils(context);
		imageLoaderUtils.portraitImage(holder.artistImg, mList.get(position).getArtistImg());
		holder.artistName.setText(mList.get(position).getArtistName());
		
		// 嘉宾详情页
		holder.rlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen receives the artist id under the extra key "id", taken from
				// the bean at the position this row was bound to.
				Intent intent = new Intent(context, ArtistsDetailsActivity.class);
				intent.putExtra("id", mList.get(position).getId());
				// Started from the adapter's context with no FLAG_ACTIVITY_NEW_TASK added, so that
				// context is expected to be an Activity.
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rlLayout;
		ImageView artistImg;
		TextView artistName;
	}

}
