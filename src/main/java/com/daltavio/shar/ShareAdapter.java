/*
 * Feeds a fixed four-cell platform grid: each position takes its label from NAMES and its icon
 * from ICONS, and getItem returns the label string. getItemId is the position itself, so a click
 * handler can pass the cell index straight on as the platform index. Cell views are reused through
 * a ViewHolder kept in the view tag.
 */
package com.daltavio.shar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.activity.R;

/**
 * Platform grid of the share sheet. The order is the one MyStageSharUtils.share expects:
 * 0 WeChat, 1 Sina Weibo, 2 WeChat Moments, 3 QZone.
 */
public class ShareAdapter extends BaseAdapter {

	/**
	 * NAMES and ICONS are parallel arrays indexed by position; adding or moving an entry needs the
	 * same change in the other array and in the share order.
	 */
	private static final String[] NAMES = { "微信", "新浪微博", "朋友圈", "QQ空间" };
	private static final int[] ICONS = { R.drawable.shar_weixin_bg, R.drawable.shar_weibo_bg,
			R.drawable.shar_wechatmoments_bg, R.drawable.shar_qzone_bg };

	private LayoutInflater mInflater;

	public ShareAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public Object getItem(int position) {
		return NAMES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.share_icon);
			holder.title = (TextView) convertView.findViewById(R.id.share_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both arrays are read at the same position, so cell 2 shows the third label with the
		// third icon.
		holder.icon.setImageResource(ICONS[position]);
		holder.title.setText(NAMES[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
