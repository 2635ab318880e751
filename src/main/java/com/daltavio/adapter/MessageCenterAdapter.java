/*
 * Fills message-center list rows with an avatar, nickname, time, styled content text and an
 * optional business thumbnail. Entries reach the list only through setList, which appends to
 * mList, so the constructor leaves the list empty. getView inflates a row once, keeps its views in
 * a ViewHolder, and then restyles the content on every bind according to the entry's type. Type 1
 * adds a tappable code that opens ConvertCodeActivity. Type 3 also hides the thumbnail.
 */
package com.daltavio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.activity.ConvertCodeActivity;
import com.daltavio.activity.R;
import com.daltavio.bean.MessageCenterBean;
import com.daltavio.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * This list is public and changed in place, so any caller holding the reference sees every
	 * setList addition, and getCount and getItem read it directly.
	 */
	public List<MessageCenterBean> mList = new ArrayList<MessageCenterBean>();

	public MessageCenterAdapter(List<MessageCenterBean> list, Context mcontext) {
		super();

		this.context = mcontext;
		mInflater = LayoutInflater.from(mcontext);
	}

	/**
	 * Adds to the entries already shown instead of replacing them, so calling it twice with the
	 * same page shows those entries twice; the view updates only after notifyDataSetChanged.
	 */
	public void setList(List<MessageCenterBean> list) {
		mList.addAll(list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids equal positions, and because setList only appends, an entry keeps its id as more
		// pages arrive.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Only a fresh row pays for inflation and the five findViewById lookups; a recycled row
		// gets its holder back from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_message_center,
					null);

			holder.businessImg = (ImageView) convertView
					.findViewById(R.id.list_item_message_businessImg);

			holder.iconUrl = (ImageView) convertView
					.findViewById(R.id.list_item_message_iconUrl);

			holder.nickName = (TextView) convertView
					.findViewById(R.id.list_item_message_nickName);

			holder.createTime = (TextView) convertView
					.findViewById(R.id.list_item_message_createTime);

			holder.content = (TextView) convertView
					.findViewById(R.id.list_item_message_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Type 0 gets a grey prefix, type 1 an orange clickable code, and any other value shows
		// the content as it is.
		int type = mList.get(position).getType();

		// =========================================================
		// 区域： 消息中心文字内容展示
		// =========================================================
		if (type == 0) {
			// The prefix is five characters long, which is why the span below runs from 0 to 5 and
			// leaves the three spaces and the content unstyled.
			String str = "回复了你：" + "   " + mList.get(position).getContent();
			SpannableString spStr = new SpannableString(str);
			// The click handler does nothing, so the span only colours the prefix grey and turns
			// off the underline a ClickableSpan would otherwise draw.
			spStr.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#808080"));
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
				}

			}, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Black applies to the whole content, and the span then overrides it for the prefix
			// only.
			holder.content.setTextColor(Color.parseColor("#000000"));
			holder.content.setText(spStr);

		} else if (type == 1) {

			// 拍片号----橙色字体
			final String message_code = mList.get(position).getBusinessId()
					.toString();
			String contentString = mList.get(position).getContent().toString();

			// 建议使用 SpannableStringBuilder 用来拼接字符串，方便一些
			SpannableString span_message_code = new SpannableString(
					message_code);
			// 整个拍片号显示为橙色，点击后打开兑换码页面
			span_message_code.setSpan(new ClickableSpan() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(context,
							ConvertCodeActivity.class);
					context.startActivity(intent);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// super is not called, so the default link colour and underline are never
					// applied and the code shows orange with no underline.
					ds.setColor(Color.parseColor("#FF8B25"));
				}

			}, 0, message_code.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			// setText followed by append puts the code directly after the content; with content
			// "abc" and code "42" the row reads "abc42", and only "42" is orange and tappable.
			holder.content.setText(contentString);
			holder.content.append(span_message_code);

			// 设置 LinkMovementMethod 后可点击的文字才会响应点击
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			holder.content.setText(mList.get(position).getContent());
		}

		// A new ImageLoaderUtils is created on every bind and serves both the thumbnail and the
		// avatar load.
		ImageLoaderUtils loaderUtils = new ImageLoaderUtils(context);

		// =========================================================
		// 区域： 业务缩略图的展示
		// =========================================================
		if (type == 3) {
			// Only type 3 hides the thumbnail, and every other type makes it visible again, which
			// a recycled row needs after it has shown a type-3 entry.
			holder.businessImg.setVisibility(View.GONE);
		} else {
			holder.businessImg.setVisibility(View.VISIBLE);
			holder.businessImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loaderUtils.payRecordImage(holder.businessImg, mList.get(position)
					.getBusinessImg());
		}

		loaderUtils.portraitImage(holder.iconUrl, mList.get(position)
				.getIconUrl());

		holder.nickName.setText(mList.get(position).getNickName());

		holder.createTime.setText(mList.get(position).getCreateTime());

		return convertView;
	}

	/**
	 * Caches the five child views of one row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView nickName;
		private TextView createTime;
		private TextView content;
		private ImageView businessImg;
		private ImageView iconUrl;
	}

}
