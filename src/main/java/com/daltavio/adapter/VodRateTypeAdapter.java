/*
 * Lists a video's available quality codes, each stored as a numeric string, under fixed labels.
 * The selected row gets orange text and the focused image, and the others get white text and the
 * unfocused image, as in RateTypeAdapter. setData must be called before the adapter is attached,
 * because getCount reads data directly.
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

import java.util.List;

public class VodRateTypeAdapter  extends BaseAdapter {
	
    private Context mContext;
    List<String> data ;
    /**
     * Starts at 0, so the first code is highlighted until setSelPosition changes it; rows restyle
     * only when getView runs again.
     */
    int selPosition = 0;
    String state = "LIVE";
    
	public VodRateTypeAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	public int getSelPosition() {
		return selPosition;
	}

	public void setSelPosition(int selPosition) {
		this.selPosition = selPosition;
	}
	
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setData(List<String> data) {
		this.data = data;
	}

	//ListView中有几项数据
	public int getCount() {
		return data.size();
	}

	//从ListView中获取某一项数据
	public String getItem(int position) {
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
		
		// Each entry is parsed as an int, so a non-numeric string throws NumberFormatException.
		// Codes 22, 13 and 21 get their own labels, and every other number, for example 0 or 99,
		// gets the fourth label.
		if (Integer.parseInt(data.get(position)) == 22){
			viewHolder.rate_tv.setText("超清");
		} else if (Integer.parseInt(data.get(position)) == 13) {
			viewHolder.rate_tv.setText("高清");
		} else if (Integer.parseInt(data.get(position)) == 21) {
			viewHolder.rate_tv.setText("标清");
		} else {
			viewHolder.rate_tv.setText("原画");
		}
		
		// Colour and indicator are set in both branches, so recycled rows drop an earlier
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
