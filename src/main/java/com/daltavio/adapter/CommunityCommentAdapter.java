/*
 * Shows the comments of one community post as one styled line of text per row, either
 * "nickname：content" or "nickname回复toNickname：content". Clickable spans on the names open
 * PersonActivity with that user's id and nickname. A tap on the content span or on the row calls
 * the ReplyCommentItem callback with comPosition and the comment bean. That callback has to be set
 * through setReplyCommentItem before any reply tap reaches it. The logged-in user id is read once,
 * in the constructor.
 */
package com.daltavio.adapter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.activity.PersonActivity;
import com.daltavio.activity.R;
import com.daltavio.bean.CommunityCommentBean;
import com.daltavio.utils.SharedPreferencesUtils;

import java.util.List;

public class CommunityCommentAdapter extends BaseAdapter {

	private List<CommunityCommentBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Passed back unchanged as the first argument of every replyItem call.
	 */
	public int comPosition;
	/**
	 * Filled from SharedPreferencesUtils in the constructor and sent as the "userId" extra by some
	 * of the name spans.
	 */
	String userID = "";
	public CommunityCommentAdapter(int comPosition,List<CommunityCommentBean> mList, Context mContext) {
		userID = SharedPreferencesUtils.getInstance().getSp(mContext);
		this.comPosition = comPosition;
		this.mList = mList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.community_comment_list_item_layout, null);	
			holder.community_comment_tv = (TextView) convertView.findViewById(R.id.community_comment_tv);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.community_coomment_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String comContent = mList.get(position).getContent();
		String nickName = mList.get(position).getNickName();
		String toNickName = mList.get(position).getToNickName();

		// A null reply target becomes empty, so the equals test below picks the plain
		// "nickname：content" format.
		if(toNickName == null){
			toNickName = "";
		}

		// The name spans read this tag back through widget.getTag() in onClick to find their bean.
		// The widget is this TextView, and its tag is rewritten whenever the view is reused for
		// another row. The reply spans use the captured final position instead.
		holder.community_comment_tv.setTag(position);

		if(!toNickName.equals("")){
			// Offsets are counted from this layout. For example, "Ann" + "回复" + "Bo" + "：" + "hi"
			// gives indices 0–2 for Ann, 3–4 for 回复, 5–6 for Bo, 7 for the colon and 8–9 for hi, a
			// length of 10.
			String content = nickName + "回复" + toNickName + "：" + comContent;
			SpannableString spStr = new SpannableString(content);
			ClickableSpan clickable = new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#4871cc"));
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
					int positions = (int) widget.getTag() ;
					Intent intent = new Intent(mContext, PersonActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("followUserId", String.valueOf(mList.get(positions).getUserId()));
					intent.putExtra("nickName", mList.get(positions).getNickName());
					mContext.startActivity(intent);
				}
			};
			// Covers only the replier's name, 0 to 3 in the example, and leaves the colon out.
			spStr.setSpan(clickable, 0, nickName.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



			// The variable is reused; each span object is already attached, so reassigning it does
			// not affect the earlier span. This span also sends the "userId" extra, which the
			// first span does not.
			clickable = new ClickableSpan() {

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#4871cc"));
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
					int positions = (int) widget.getTag() ;
					Intent intent = new Intent(mContext, PersonActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userId", userID);
					intent.putExtra("followUserId", String.valueOf(mList.get(positions).getToUserId()));
					intent.putExtra("nickName", mList.get(positions).getToNickName());
					mContext.startActivity(intent);
				}
			};
			// From nickName.length()+2 to past the colon: 5 to 8 in the example, which covers
			// "Bo：".
			spStr.setSpan(clickable, nickName.length() + 2, nickName.length()
							+ 2 + toNickName.length() + 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The rest of the text, 8 to 10 ("hi") in the example, stays black and starts a reply
			// instead of opening a profile.
			clickable = new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);
				}
				@Override
				public void onClick(View widget) {
					replyCommentItem.replyItem(comPosition, mList.get(position));
				}
			};
			spStr.setSpan(clickable, nickName.length() + 2
					+ toNickName.length() + 1, content.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.community_comment_tv.setTextColor(Color.parseColor("#000000"));
			holder.community_comment_tv.setText(spStr);
			// ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
			holder.community_comment_tv.setMovementMethod(LinkMovementMethod
					.getInstance());
		}else{
			// Plain format: "Ann：hi" puts a name span over 0–4 (the name plus the colon) and a
			// reply span over 4–6.
			String content = nickName + "：" + comContent;
			SpannableString spStr = new SpannableString(content);
			ClickableSpan clickable = new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#4871cc"));
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
					int positions = (int) widget.getTag() ;
					Intent intent = new Intent(mContext, PersonActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userId", userID);
					intent.putExtra("followUserId", String.valueOf(mList.get(positions).getUserId()));
					intent.putExtra("nickName", mList.get(positions).getNickName());
					mContext.startActivity(intent);
				}
			};
			spStr.setSpan(clickable, 0, nickName.length()+1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			clickable = new ClickableSpan() {
				
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(Color.parseColor("#000000"));
					ds.setUnderlineText(false);
				}
				
				@Override
				public void onClick(View widget) {
					replyCommentItem.replyItem(comPosition, mList.get(position));
				}
			};
			spStr.setSpan(clickable, nickName.length() + 1, content.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.community_comment_tv.setTextColor(Color.parseColor("#000000"));
			holder.community_comment_tv.setText(spStr);
			holder.community_comment_tv.setMovementMethod(LinkMovementMethod
					.getInstance());
		}
		
		// A tap anywhere on the row, outside the text spans, also starts a reply to this comment.
		holder.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				replyCommentItem.replyItem(comPosition, mList.get(position));
			}
		});
		return convertView;
	}
	
	
	ReplyCommentItem replyCommentItem;
	
	public void setReplyCommentItem(ReplyCommentItem replyCommentItem){
		this.replyCommentItem = replyCommentItem; 
	}
	
	public interface ReplyCommentItem{
		public void replyItem(int position,CommunityCommentBean comment);
	}
	
	
	
	class ViewHolder {
		TextView community_comment_tv;
		RelativeLayout rl;
	}
}
