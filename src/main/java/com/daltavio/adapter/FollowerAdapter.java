/*
 * Backs a ListView of users with one avatar and nickname per row. The rows live in the public
 * mList, which only grows through setList, so the owner appends a page and then refreshes. getView
 * reuses inflated rows through a ViewHolder kept in each row's tag.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.bean.FollowerBean;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the fans and follows lists: avatar and nickname.
 */
public class FollowerAdapter extends BaseAdapter {

	/**
	 * Public and read directly by owners; getCount, getItem and getView all index into it, so it
	 * must match what the list was last told about.
	 */
	public List<FollowerBean> mList;
	private LayoutInflater mInflater;
	private ImageLoaderUtils imageLoaderUtils;

	/**
	 * Starts empty; rows arrive through mList or setList.
	 */
	public FollowerAdapter(List<FollowerBean> list, Context context) {
		mList = new ArrayList<FollowerBean>();
		mInflater = LayoutInflater.from(context);
		imageLoaderUtils = new ImageLoaderUtils(context);
	}

	/**
	 * Appends a page; the caller calls notifyDataSetChanged.
	 */
	public void setList(List<FollowerBean> list) {
		mList.addAll(list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public FollowerBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_follower, null);
			holder = new ViewHolder();
			holder.usericon = (CircleImageView) convertView
					.findViewById(R.id.list_item_follow_usericon);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.list_item_follow_nickname);
			// The holder rides in the tag so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FollowerBean bean = mList.get(position);
		// Resets to the default portrait first so a recycled row doesn't show the previous user's
		// avatar while the new one loads.
		holder.usericon.setImageResource(R.drawable.person_head_portrait_icon);
		imageLoaderUtils.portraitImage(holder.usericon, bean.getUserIcon());
		holder.nickname.setText(bean.getNickName());
		return convertView;
	}

	class ViewHolder {
		CircleImageView usericon;
		TextView nickname;
	}
}
