/*
 * Feeds a list with chat comments, binding each ChatMsgInfo into one of two layouts inside the
 * same row: a text layout for plain and reply comments and an image layout for gift comments (type
 * "3"). The constructor sets up the shared ImageLoader singleton with memory and disk caching, so
 * avatar and gift images load asynchronously. addListData appends to the caller's own list without
 * refreshing, so the caller has to call notifyDataSetChanged afterwards. Every row that getView
 * binds is run through setItemAnimation, which shows it, plays the comment animation and hides it
 * again when the animation ends.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.item.ChatMsgInfo;
import com.daltavio.view.RoundImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

public class LandCommentAdapter extends BaseAdapter{
	private Context mContext;//上下文
	List<ChatMsgInfo> data;
	/**
	 * Obtained from the process-wide singleton, and init is called on it each time an adapter is
	 * constructed.
	 */
	private ImageLoader imageLoader;//图片加载工具，异步加载网络图片
	
	
	public LandCommentAdapter(Context mContext, List<ChatMsgInfo> commentList) {
		super();
		this.mContext = mContext;
		// The list is kept by reference, so addListData and any outside change to commentList act
		// on the same list.
		this.data = commentList;
		
		imageLoader = ImageLoader.getInstance();
		// These options become the default for every displayImage call below: each image is cached
		// in memory and on disk.
		DisplayImageOptions options=new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
        // Loads run at reduced thread priority; LIFO order serves the most recently requested
        // images (the rows now on screen) first; disk files are named by MD5 of the URL; only one
        // decoded size per image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // Initialize ImageLoader with configuration.
        imageLoader.init(config);

	}
	
	//向适配器中增加数据
	public void addListData(ChatMsgInfo chatMsgInfo){
		// Does not call notifyDataSetChanged, so the new comment appears only once the caller
		// refreshes the adapter.
		data.add(chatMsgInfo);
	}

	@Override
	public int getCount() {
		return data.size();
	}
	

	@Override
	public ChatMsgInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only when a row is first inflated and kept in a ViewHolder stored as
		// the row's tag; recycled rows reuse it.
		if (convertView==null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.private_comment_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_comment_layout = (LinearLayout) convertView.findViewById(R.id.txt_comment_layout);
			viewHolder.tv_img_mark = (ImageView) convertView.findViewById(R.id.tv_img_mark);
			viewHolder.txt_tv_name = (TextView) convertView.findViewById(R.id.txt_tv_name);
			viewHolder.img_icon_txt = (RoundImageView) convertView.findViewById(R.id.img_icon_txt);
			viewHolder.txt_tv_content = (TextView) convertView.findViewById(R.id.txt_tv_content);
			viewHolder.img_comment_layout = (LinearLayout) convertView.findViewById(R.id.img_comment_layout);
			viewHolder.img_tv_name = (TextView) convertView.findViewById(R.id.img_tv_name);
			viewHolder.img_icon_img = (RoundImageView) convertView.findViewById(R.id.img_icon_img);
			viewHolder.img_tv_content = (TextView) convertView.findViewById(R.id.img_tv_content);
			viewHolder.gift_img = (ImageView) convertView.findViewById(R.id.gift_img);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		//如果用户名为空或者不显示，则显示匿名用户
		viewHolder.txt_tv_name.setText(data.get(position).getUserName()!=null && !data.get(position).getUserName().equals("") ? data.get(position).getUserName():"匿名");
		// Both layouts get the name because only one of them is made visible below, depending on
		// the message type.
		viewHolder.img_tv_name.setText(data.get(position).getUserName()!=null && !data.get(position).getUserName().equals("") ? data.get(position).getUserName():"匿名");
		
		//为头像资源赋值
		if (data.get(position).getUserHeaderUrl()==null || data.get(position).getUserHeaderUrl().equals("")) {
			// Both avatars are always reassigned, so a recycled row never keeps the previous
			// comment's picture.
			viewHolder.img_icon_txt.setImageResource(R.drawable.person_head_portrait_icon);
			viewHolder.img_icon_img.setImageResource(R.drawable.person_head_portrait_icon);
		}else {
			imageLoader.displayImage(data.get(position).getUserHeaderUrl(), viewHolder.img_icon_txt);
			imageLoader.displayImage(data.get(position).getUserHeaderUrl(), viewHolder.img_icon_img);
		}
		
		//通过评论的消息类型来判断是哪条评论和回复评论，如果类型不对，则先隐藏布局
		if (data.get(position).getType().equals("3")) {
			//礼物评论
			viewHolder.txt_comment_layout.setVisibility(View.GONE);
			// getType() must not be null, because each type check calls equals on it.
			viewHolder.img_comment_layout.setVisibility(View.VISIBLE);
			if (data.get(position).getGiftImgUrl()==null || data.get(position).getGiftImgUrl().equals("")) {
				// A gift with no image URL falls back to the avatar placeholder drawable.
				viewHolder.gift_img.setImageResource(R.drawable.person_head_portrait_icon);
			}else {
				imageLoader.displayImage(data.get(position).getGiftImgUrl(), viewHolder.gift_img);
			}
			viewHolder.img_tv_content.setText(data.get(position).getMsgContent());
			
		}else if (data.get(position).getType().equals("2")) {
			//回复评论
			viewHolder.txt_comment_layout.setVisibility(View.VISIBLE);
			viewHolder.img_comment_layout.setVisibility(View.GONE);
			//为回复视频的内容动态改变部分文字颜色
			String array = "回复"+data.get(position).getReUserName()+":";
			// For example, reUserName "Li" and content "hi" give array "回复Li:" (length 5) and
			// allMsg "回复Li:hi"; a null reUserName is rendered as "null".
			String allMsg = array + data.get(position).getMsgContent();
			SpannableString spanText = new SpannableString(allMsg);
			// Characters 0 to 2 are exactly the two-character prefix "回复", drawn white.
			spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// From index 2 to the end of the prefix, the replied-to name and its colon are orange;
			// in the example that is indices 2 to 5, "Li:".
			spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8b25")), 2, array.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The message text after the prefix is white again, so only the name stands out.
			spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), array.length(), allMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.txt_tv_content.setText(spanText);
		}else {
			//普通评论
			viewHolder.txt_comment_layout.setVisibility(View.VISIBLE);
			viewHolder.img_comment_layout.setVisibility(View.GONE);
			// Type "1" and any other value that is neither "2" nor "3" end up here.
			viewHolder.txt_tv_content.setText(data.get(position).getMsgContent());
		}
		
		//设置评论的初始动画及动画执行效果
		setItemAnimation(convertView);
		
		// The animation is restarted on every bind, including rebinding a recycled row on scroll
		// or after notifyDataSetChanged.
		return convertView;
		
	}
	
	//设置评论的初始动画及动画执行效果
	public void setItemAnimation(final View view){
		// Loaded fresh for each call, so each row gets its own Animation instance and listener.
		Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.land_comment_translation_alph);
		// Made visible first because a recycled row may have been hidden by the end of an earlier
		// animation.
		view.setVisibility(View.VISIBLE);
		view.setAnimation(mAnimation);
		mAnimation.start();
		// The listener is attached after start() but before any frame runs, so the end callback
		// still fires and hides the row; each comment is therefore on screen only for the
		// animation's length.
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//动画移动结束后隐藏该条评论
				view.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Holds the view lookups made once per inflated row; the txt_ fields belong to the text layout
	 * and the img_ fields and gift_img to the gift layout.
	 */
	private class ViewHolder{
		private LinearLayout txt_comment_layout;
		private ImageView tv_img_mark;
		private TextView txt_tv_name;
		private RoundImageView img_icon_txt;
		private TextView txt_tv_content;
		private LinearLayout img_comment_layout;
		private TextView img_tv_name;
		private RoundImageView img_icon_img;
		private TextView img_tv_content;
		private ImageView gift_img;
	}
}
