/*
 * Binds a list of SearchHistoryBean rows to a list widget, showing each keyword next to a clear
 * icon. A click on the icon only reports the row position to the registered ClearListener; the
 * adapter removes nothing itself, so the owner must change the list and then call setList or
 * notifyDataSetChanged. Row views are recycled through a ViewHolder kept in the view's tag.
 */
package com.daltavio.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.activity.R;

import java.util.List;

/**
 * Search history rows: the keyword and a button that deletes that one row (through
 * ClearListener).
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private List<SearchHistoryBean> list;
	private LayoutInflater mInflater;
	private ClearListener clearListener;

	public interface ClearListener {
		void clearOnClick(int position);
	}

	public SearchHistoryAdapter(List<SearchHistoryBean> list, Context context) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Shows the given list itself, so rows the caller removes from it go away on
	 * notifyDataSetChanged.
	 */
	public void setList(List<SearchHistoryBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setClearListener(ClearListener listener) {
		clearListener = listener;
	}

	@Override
	public int getCount() {
		// The list must not be null here; an empty list simply shows no rows.
		return list.size();
	}

	@Override
	public SearchHistoryBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_history_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.search_history_list_name);
			holder.clear = (ImageView) convertView.findViewById(R.id.search_history_list_clear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());
		// The listener is set again on every bind because a recycled row may now show another
		// position; the captured final position is what the click reports.
		holder.clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a registered listener the click does nothing.
				if (clearListener != null) {
					clearListener.clearOnClick(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView clear;
	}
}
