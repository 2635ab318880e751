/*
 * Renders a chat history in rows that each contain both a left and a right bubble, and shows
 * exactly one of them depending on the message's chat type. The adapter keeps the list passed to
 * its constructor, and addListData appends to that same list. Chat type 1 goes on the right with
 * the avatar from getMyUserUrl. Every other type goes on the left with the avatar from
 * getChatUserUrl.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.item.ChatRecordInfo;
import com.daltavio.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivateCommentAdapter extends BaseAdapter {

		private Context mContext;

		List<ChatRecordInfo> data = new ArrayList<ChatRecordInfo>();
		String userID = "";

		public PrivateCommentAdapter(Context mContext, String userID,List<ChatRecordInfo> commentList) {
			super();
			this.mContext = mContext;
			this.userID = userID;
			// Stores the caller's list itself, not a copy, so additions made here or by the caller
			// appear in both places.
			data = commentList;

		}
		
		/**
		 * Appends one message at the end; the ListView shows it only after notifyDataSetChanged.
		 */
		public void addListData(ChatRecordInfo chatMsgInfo){
			data.add(chatMsgInfo);
		}

		// ListView中有几项数据
		@Override
		public int getCount() {
			return data.size();
		}

		// 从ListView中获取某一项数据
		@Override
		public ChatRecordInfo getItem(int position) {
			return data.get(position);
		}

		// 获取某一项数据的ID
		@Override
		public long getItemId(int position) {
			return position;
		}

		// 加载每一项数据的样式，以及其他处理
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.private_comment_list_item, null);

				viewHolder = new ViewHolder();
				viewHolder.left_layout = (RelativeLayout)convertView.findViewById(R.id.left_layout);
				viewHolder.left_img_icon = (ImageView)convertView.findViewById(R.id.left_img_icon);
				viewHolder.left_chat_content = (TextView)convertView.findViewById(R.id.left_chat_content);
				
				viewHolder.right_layout = (RelativeLayout)convertView.findViewById(R.id.right_layout);
				viewHolder.right_img_icon = (ImageView)convertView.findViewById(R.id.right_img_icon);
				viewHolder.right_chat_content = (TextView)convertView.findViewById(R.id.right_chat_content);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// A new loader is created on each bind and used only for the one avatar that is shown.
			ImageLoaderUtils loaderUtils = new ImageLoaderUtils(mContext);
			
			// Both visibilities are set in each branch because a recycled row may have shown the
			// other side the last time it was bound.
			if(data.get(position).getChatType() == 1){
				viewHolder.left_layout.setVisibility(View.GONE);
				viewHolder.right_layout.setVisibility(View.VISIBLE);
				
				viewHolder.right_chat_content.setText(data.get(position).getChatContent());
				loaderUtils.portraitImage(viewHolder.right_img_icon, data.get(position).getMyUserUrl());
			} else {
				viewHolder.left_layout.setVisibility(View.VISIBLE);
				viewHolder.right_layout.setVisibility(View.GONE);
				
				viewHolder.left_chat_content.setText(data.get(position).getChatContent());
				loaderUtils.portraitImage(viewHolder.left_img_icon, data.get(position).getChatUserUrl());
			}

			return convertView;
		}

		/**
		 * Holds the layout, avatar and text views for both sides, so one row layout serves either
		 * sender.
		 */
		private class ViewHolder {
			private RelativeLayout left_layout , right_layout;
			private ImageView left_img_icon , right_img_icon;
			private TextView left_chat_content , right_chat_content;
		}

	}
