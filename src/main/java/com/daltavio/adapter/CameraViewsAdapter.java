/*
 * Lists camera views, each with a name and an image, and marks one entry as selected.
 * setSelPosition stores the selected index, and screenType, fixed at construction, picks the tint
 * of the overlay drawn over the unselected entries. getView recycles rows through ViewHolder. The
 * selected row shows play_sel_img and hides the overlay; every other row does the reverse. Neither
 * setter calls notifyDataSetChanged, so the caller refreshes after changing the data or the
 * selection.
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
import com.daltavio.item.CameraViewInfo;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CameraViewsAdapter extends BaseAdapter {

	private Context mContext;
	List<CameraViewInfo> data;
	/**
	 * Defaults to 0, so the first entry is marked selected until setSelPosition changes it; an
	 * index outside the list marks none.
	 */
	int selPosition = 0;
	/**
	 * 0 selects the light overlay colour; any other value selects the dark one.
	 */
	int screenType = 0;

	public CameraViewsAdapter(Context context, List<CameraViewInfo> commentList, int _screenType) {
		this.mContext = context;
		this.data = commentList;
		screenType = _screenType;
	}

	public void setData(List<CameraViewInfo> commentList) {
		this.data = commentList;
	}

	@Override
	public int getCount() {
		// data is used directly, so a null list from the constructor or setData makes this throw
		// NullPointerException.
		return data.size();
	}

	@Override
	public CameraViewInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelPosition(int i) {
		selPosition = i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.camera_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.cover_view = convertView.findViewById(R.id.cover_view);
			viewHolder.camera_tv = (TextView) convertView.findViewById(R.id.camera_tv);
			viewHolder.camera_img = (ImageView) convertView.findViewById(R.id.camera_img);
			viewHolder.play_sel_img = (ImageView) convertView.findViewById(R.id.play_sel_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.camera_tv.setText(data.get(position).getName());
		FinalBitmap mFinalBitmap = FinalBitmap.create(mContext);
		mFinalBitmap.display(viewHolder.camera_img, data.get(position).getImgUrl());

		// Both colours carry alpha 0x80, so the overlay half-covers the image in white or black.
		if (screenType == 0) {
			viewHolder.cover_view.setBackgroundColor(Color.parseColor("#80ffffff"));
		} else {
			viewHolder.cover_view.setBackgroundColor(Color.parseColor("#80000000"));
		}

		// With selPosition 2, row 2 shows the play marker and no overlay, while rows 0, 1 and 3
		// show the overlay and hide the marker.
		if (position == selPosition) {
			viewHolder.play_sel_img.setVisibility(View.VISIBLE);
			viewHolder.cover_view.setVisibility(View.GONE);
		} else {
			viewHolder.play_sel_img.setVisibility(View.GONE);
			viewHolder.cover_view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView camera_tv;
		private ImageView camera_img;
		private ImageView play_sel_img;
		private View cover_view;
	}
}
