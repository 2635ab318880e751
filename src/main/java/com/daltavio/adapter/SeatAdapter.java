/*
 * Feeds a list view with one row per entry of a shared ItemListInfo list. Each row shows a fixed
 * label chosen by its position and an icon loaded from the entry's seatUrl through the
 * application's image loader. Rows keep their child views in a ViewHolder stored as the view's
 * tag.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavio.HeimaApplication;
import com.daltavio.activity.R;
import com.daltavio.item.ItemListInfo;

import java.util.ArrayList;

public class SeatAdapter extends BaseAdapter {

	/**
	 * The adapter holds the caller's list by reference, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<ItemListInfo> data;
	private Context mContext;
	protected HeimaApplication app;

	public SeatAdapter(Context applicationContext,
			ArrayList<ItemListInfo> data2) {
		mContext = applicationContext;
		// The cast reaches the application's loader and display options; it throws
		// ClassCastException if the application object is another type.
		app = (HeimaApplication) applicationContext.getApplicationContext();
		this.data = data2;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever entries are inserted or removed
		// before a row.
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are looked up only when a new row is inflated; label, image and listeners are
		// bound for every position, so a recycled convertView shows its new seat.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.seat_list_item, null);
			viewHolder = new ViewHolder();

			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String seat = null;
		// Only positions 0 to 5 get a label; from position 6 on, seat stays null and setText(null)
		// shows an empty label.
		if (position == 0) {
			seat = "\ufffd\ufffd\u03bb\u04bb";
		} else if (position == 1) {
			seat = "\ufffd\ufffd\u03bb\ufffd\ufffd";
		} else if (position == 2) {
			seat = "\ufffd\ufffd\u03bb\ufffd\ufffd";
		} else if (position == 3) {
			seat = "\ufffd\ufffd\u03bb\ufffd\ufffd";
		} else if (position == 4) {
			seat = "\ufffd\ufffd\u03bb\ufffd\ufffd";
		} else if (position == 5) {
			seat = "\ufffd\ufffd\u03bb\ufffd\ufffd";
		}
		viewHolder.tv_name.setText(seat);
		viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// data.get(position) throws IndexOutOfBoundsException if the list shrank without notifying
		// the adapter.
		app.loader.displayImage(data.get(position).seatUrl, viewHolder.iv_icon,
				app.options);
		viewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Duration 0 is Toast.LENGTH_SHORT; position is final so the listener reads the
				// entry for the row it was bound to.
				Toast.makeText(mContext, "iv_icon", 0).show();
				String liveId = data.get(position).liveId;
				
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		private TextView tv_name;
		private ImageView iv_icon;
		LinearLayout poll_1;
	}


}
