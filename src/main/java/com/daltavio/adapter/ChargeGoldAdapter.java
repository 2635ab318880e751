/*
 * Shows gold recharge options, each with a price and its vPrice, and highlights the selected one.
 * setSelPosition sets the index that getView styles as selected: a different background, a visible
 * check image and highlight text colours. All other rows get the normal style. The constructor's
 * list is used directly, and setSelPosition does not refresh, so the caller calls
 * notifyDataSetChanged afterwards.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.bean.ChargeGoldInfo;

import java.util.List;

public class ChargeGoldAdapter extends BaseAdapter {
	Context context;
	List<ChargeGoldInfo> list;
	/**
	 * Starts at 0, so the first option appears selected before any choice is made.
	 */
	int selposition = 0;
	private LayoutInflater mInflater;

	public ChargeGoldAdapter(Context context, List<ChargeGoldInfo> _list) {
		list = _list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setSelPosition(int i) {
		selposition = i;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChargeGoldInfo getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.adapter_charge_gold, null);
			viewHolder = new ViewHolder();
			viewHolder.charge_layout = (RelativeLayout) convertView.findViewById(R.id.charge_layout);
			viewHolder.charge_sel_img = (ImageView) convertView.findViewById(R.id.charge_sel_img);
			viewHolder.price_tv = (TextView) convertView.findViewById(R.id.price_tv);
			viewHolder.vprice_tv = (TextView) convertView.findViewById(R.id.vprice_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChargeGoldInfo mChargeGoldInfo = list.get(position);
		// The cast to int drops any fraction; if getPrice returns 6.5, the label reads ￥6.
		viewHolder.price_tv.setText("￥" + (int) mChargeGoldInfo.getPrice());
		// Appending an empty string turns the numeric vPrice into text, with no currency sign.
		viewHolder.vprice_tv.setText(mChargeGoldInfo.getvPrice() + "");

		// Every style property is set in both branches, so a recycled row never keeps the selected
		// look of its previous item.
		if (selposition == position) {
			viewHolder.charge_layout.setBackgroundResource(R.drawable.person_like_below_btn_bg);
			viewHolder.charge_sel_img.setVisibility(View.VISIBLE);
			viewHolder.price_tv.setTextColor(Color.parseColor("#ff8b25"));
			viewHolder.vprice_tv.setTextColor(Color.parseColor("#ff8b25"));
		} else {
			viewHolder.charge_layout.setBackgroundResource(R.drawable.charge_nor_bg);
			viewHolder.charge_sel_img.setVisibility(View.GONE);
			viewHolder.price_tv.setTextColor(Color.parseColor("#000000"));
			viewHolder.vprice_tv.setTextColor(Color.parseColor("#808080"));
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout charge_layout;
		ImageView charge_sel_img;
		TextView price_tv;
		TextView vprice_tv;
	}

}
