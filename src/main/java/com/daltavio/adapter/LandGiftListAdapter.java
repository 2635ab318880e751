/*
 * Backs the gift grid of the reward dialogs. getView fills each row from a GiftInfo (icon, name,
 * and honour value behind a fixed label) and colours the row at selPosition. As with the artist
 * grid, the package-private constructor lets the portrait subclass supply another layout, and
 * selection is an index the owner sets before refreshing.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.item.GiftInfo;
import com.daltavio.utils.ImageLoaderUtils;

import java.util.List;

/**
 * Gift grid of the landscape reward dialog: icon, name and honour value; the selected gift is
 * highlighted.
 */
public class LandGiftListAdapter extends BaseAdapter {

	List<GiftInfo> list;
	private LayoutInflater mInflater;
	private ImageLoaderUtils imageLoaderUtils;
	/**
	 * Row layout resource; it must hold gift_layout as a LinearLayout plus gift_img, gift_name and
	 * honors_counts, because getView casts them.
	 */
	private int layoutId;
	/** -1: none selected until a gift is tapped. Call notifyDataSetChanged after setSelPosition. */
	int selPosition = -1;

	public LandGiftListAdapter(Context context, List<GiftInfo> list) {
		this(context, list, R.layout.adapter_land_comment_gift);
	}

	/** For the portrait dialog, which only has another row layout. */
	LandGiftListAdapter(Context context, List<GiftInfo> list, int layoutId) {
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
	public GiftInfo getItem(int position) {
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
			viewHolder.gift_layout = (LinearLayout) convertView.findViewById(R.id.gift_layout);
			viewHolder.gift_img = (ImageView) convertView.findViewById(R.id.gift_img);
			viewHolder.gift_name = (TextView) convertView.findViewById(R.id.gift_name);
			viewHolder.honors_counts = (TextView) convertView.findViewById(R.id.honors_counts);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GiftInfo giftInfo = list.get(position);
		// Icons go through loadImage, not the portrait loader the artist grid uses.
		imageLoaderUtils.loadImage(viewHolder.gift_img, giftInfo.getIcon());
		viewHolder.gift_name.setText(giftInfo.getName());
		// The value is appended as returned, with no formatting.
		viewHolder.honors_counts.setText("狂热值+" + giftInfo.getHornor());
		// Both branches, so a recycled cell loses an old highlight.
		if (selPosition == position) {
			// Selected: a translucent orange background (alpha 0x40) with solid text of the same
			// orange.
			viewHolder.gift_layout.setBackgroundColor(Color.parseColor("#40ff8b25"));
			viewHolder.gift_name.setTextColor(Color.parseColor("#ff8b25"));
		} else {
			viewHolder.gift_layout.setBackgroundColor(Color.TRANSPARENT);
			// Unselected: a transparent background and grey text.
			viewHolder.gift_name.setTextColor(Color.parseColor("#808080"));
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout gift_layout;
		ImageView gift_img;
		TextView gift_name;
		TextView honors_counts;
	}
}
