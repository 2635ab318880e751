/*
 * Lists rate options by code name and highlights the one at selPosition with orange text and a
 * focused indicator, while the rest get white text and an unfocused indicator. setData and
 * setSelPosition only store their values, so the caller must call notifyDataSetChanged to redraw.
 * selPosition starts at 0, so the first option is highlighted until it changes.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.item.RateInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveRateTypeAdapter extends BaseAdapter {
	private Context mContext;
	List<RateInfo> data;
	/**
	 * Compared against row positions in getView; a value outside 0..getCount()-1 leaves no row
	 * highlighted.
	 */
	int selPosition=0;
	
	public LiveRateTypeAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		data=new ArrayList<RateInfo>();
	}


	public int getSelPosition() {
		return selPosition;
	}


	public void setSelPosition(int selPosition) {
		this.selPosition = selPosition;
	}


	public void setData(List<RateInfo> tmpData) {
		// Replaces the list by reference without refreshing; a null list makes getCount throw.
		data = tmpData;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RateInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.adapter_item_ratetype, null);
			viewHolder = new ViewHolder();
			viewHolder.rate_tv = (TextView) convertView.findViewById(R.id.rate_tv);
			viewHolder.rate_img = (ImageView) convertView.findViewById(R.id.rate_img);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.rate_tv.setText(data.get(position).getCodeName());
		
		// Both branches set the colour and the indicator, so a recycled row never keeps a stale
		// highlight.
		if (position==selPosition) {
			viewHolder.rate_tv.setTextColor(Color.parseColor("#F7941D"));
			viewHolder.rate_img.setImageResource(R.drawable.page_indicator_focused);
		}else {
			viewHolder.rate_tv.setTextColor(Color.parseColor("#FFFFFF"));
			viewHolder.rate_img.setImageResource(R.drawable.page_indicator_unfocused);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		private TextView rate_tv;
		private ImageView rate_img;
	}

}
