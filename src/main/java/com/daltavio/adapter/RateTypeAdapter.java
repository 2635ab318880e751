/*
 * Lists rate options by their code names and highlights the selected row with orange text and a
 * focused indicator image. All other rows get white text and an unfocused image. setData must be
 * called before the adapter is attached, because getCount reads data directly.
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

import java.util.List;

public class RateTypeAdapter  extends BaseAdapter {
	
    private Context mContext;
    List<RateInfo> data ;
    /**
     * Starts at 0, so the first row is highlighted until setSelPosition changes it.
     */
    int selPosition = 0;
    
	public RateTypeAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	public int getSelPosition() {
		return selPosition;
	}

	/**
	 * Only stores the index; rows change their look when getView runs again, for example after
	 * notifyDataSetChanged. An index outside 0 to count minus 1 leaves no row highlighted.
	 */
	public void setSelPosition(int selPosition) {
		this.selPosition = selPosition;
	}

	public void setData(List<RateInfo> data) {
		this.data = data;
	}

	//ListView中有几项数据
	public int getCount() {
		return data.size();
	}

	//从ListView中获取某一项数据
	public RateInfo getItem(int position) {
		return data.get(position);
	}

	//获取某一项数据的ID
	public long getItemId(int position) {
		return position;
	}

	//加载每一项数据的样式，以及其他处理
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_item_ratetype, null);
			
			viewHolder = new ViewHolder();
			viewHolder.rate_tv = (TextView)convertView.findViewById(R.id.rate_tv);
			viewHolder.rate_img = (ImageView) convertView.findViewById(R.id.rate_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.rate_tv.setText(data.get(position).getCodeName());
		// Colour and image are set in both branches, so a recycled row never keeps an earlier
		// highlight.
		if(position == selPosition){
			viewHolder.rate_tv.setTextColor(Color.parseColor("#F7941D"));
			viewHolder.rate_img.setImageResource(R.drawable.page_indicator_focused);
		} else {
			viewHolder.rate_tv.setTextColor(Color.parseColor("#FFFFFF"));
			viewHolder.rate_img.setImageResource(R.drawable.page_indicator_unfocused);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView rate_tv;
		private ImageView rate_img;
	}

}
