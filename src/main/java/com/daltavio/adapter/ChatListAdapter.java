/*
 * Shows the chat history list, one row per ChatListItem, with an avatar, user name, time text and
 * an unread marker. The constructor and setData both keep the given list reference rather than
 * copying it. The caller therefore owns the data and must call notifyDataSetChanged after changing
 * it. getView recycles rows through ViewHolder and rebinds every field each time.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.bean.ChatListItem;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * This initial empty list is replaced at once by the constructor argument.
	 */
	public List<ChatListItem> mList = new ArrayList<ChatListItem>();
	private Context mContext;

	public ChatListAdapter(List<ChatListItem> mList, Context context) {
		super();
		this.mList = mList;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(List<ChatListItem> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ChatListItem getItem(int position) {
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
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_chat_hislist_item,
					null);
			holder.item_follow_usericon = (CircleImageView) convertView
					.findViewById(R.id.item_follow_usericon);
			holder.item_follow_nickname = (TextView) convertView
					.findViewById(R.id.item_follow_nickname);
			holder.item_follow_time = (TextView) convertView
					.findViewById(R.id.item_follow_time);
			holder.chat_img = (ImageView) convertView.findViewById(R.id.chat_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 用户头像
		 */
		ImageLoaderUtils imageLoaderUtils = new ImageLoaderUtils(mContext);
		String url = mList.get(position).getChatUserUrl();
		// The avatar goes through ImageLoaderUtils.portraitImage, with a new ImageLoaderUtils
		// created for each bound row.
		imageLoaderUtils.portraitImage(holder.item_follow_usericon, url);
		
		holder.item_follow_nickname.setText(mList.get(position).getChatUserName());
		
		// 显示时间
		holder.item_follow_time.setText(mList.get(position).getTime());
		
		// Read items hide chat_img and unread items show it; setting both branches stops a
		// recycled row from carrying over its marker.
		if (mList.get(position).isRead()) {
			holder.chat_img.setVisibility(View.GONE);
		} else {
			holder.chat_img.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		CircleImageView item_follow_usericon;
		TextView item_follow_nickname;
		TextView item_follow_time;
		ImageView chat_img;
	}

}
