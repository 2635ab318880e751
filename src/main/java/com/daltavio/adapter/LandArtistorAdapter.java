/*
 * Backs the artist grid of the reward dialogs. getView binds each ArtistInfo's image and shortened
 * name to a row inflated from layoutId, and shows a cover over the row whose position equals
 * selPosition. Both constructors share one body; the package-private one lets subclasses swap only
 * the row layout. Selection is just an index that the owner sets before refreshing.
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
import com.daltavio.bean.ArtistInfo;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.view.RoundImageView;

import java.util.List;

/**
 * Artist grid of the landscape reward dialog: icon and name, the selected artist covered.
 */
public class LandArtistorAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so the owner's changes show after notifyDataSetChanged.
	 */
	List<ArtistInfo> list;
	private LayoutInflater mInflater;
	private ImageLoaderUtils imageLoaderUtils;
	/**
	 * Row layout resource; it must contain detail_item_artistIcon, detail_item_artistName and
	 * detail_item_cover, because getView casts those views.
	 */
	private int layoutId;
	/** -1: none selected. Call notifyDataSetChanged after setSelPosition. */
	int selPosition = -1;

	public LandArtistorAdapter(Context context, List<ArtistInfo> list) {
		this(context, list, R.layout.adapter_land_artistor_item);
	}

	/** For the portrait dialog, which only has another row layout. */
	LandArtistorAdapter(Context context, List<ArtistInfo> list, int layoutId) {
		this.list = list;
		this.layoutId = layoutId;
		mInflater = LayoutInflater.from(context);
		imageLoaderUtils = new ImageLoaderUtils(context);
	}

	public void setSelPosition(int position) {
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
			convertView = mInflater.inflate(layoutId, null);
			viewHolder = new ViewHolder();
			viewHolder.artistIcon = (RoundImageView) convertView
					.findViewById(R.id.detail_item_artistIcon);
			viewHolder.artistName = (TextView) convertView
					.findViewById(R.id.detail_item_artistName);
			viewHolder.cover = (ImageView) convertView.findViewById(R.id.detail_item_cover);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ArtistInfo artistInfo = list.get(position);
		imageLoaderUtils.portraitImage(viewHolder.artistIcon, artistInfo.getArtistImg());
		String name = artistInfo.getArtistName();
		// Long names are cut to 8 characters plus "...".
		if (name != null && name.length() > 8) {
			// Example: a 10-character name keeps its first 8 characters plus the dots, 11 in all;
			// a name of exactly 8 is left whole.
			name = name.substring(0, 8) + "...";
		}
		viewHolder.artistName.setText(name);
		// Set in both cases so a recycled row that came from the selected position doesn't keep
		// its cover.
		viewHolder.cover.setVisibility(selPosition == position ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		RoundImageView artistIcon;
		TextView artistName;
		ImageView cover;
	}
}
