/*
 * Binds a list of chat comments to a list view, with one row per ChatMsgInfo. The constructor sets
 * up the shared image loader, which later fetches avatar and gift images asynchronously. getView
 * fills each recycled row through a cached ViewHolder. Each row shows a formatted time, the sender
 * name (falling back to 匿名), an avatar, and a mark when the sender matches the stored user id. The
 * row body depends on the message type: a gift panel for "3", a colored reply line for "2", and
 * plain text otherwise. The backing list is shared with the caller, so both addListData and
 * outside changes affect what the adapter reports.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.item.ChatMsgInfo;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.RoundImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentAdapter extends BaseAdapter {

	private Context mContext;
	List<ChatMsgInfo> data = new ArrayList<ChatMsgInfo>();
	DisplayImageOptions defaultOptions; // 图片异步加载工具
    private ImageLoader imageLoader;
	
	private Map<Integer , Boolean> isFrist;
	public CommentAdapter(Context context, List<ChatMsgInfo> data) {
		super();
		this.mContext = context;
		// The caller's list is kept as is rather than copied, so the adapter reads and appends to
		// that same list.
		this.data = data;
		isFrist = new HashMap<Integer, Boolean>();
		initImageLoader(mContext);
	}
	
	 /**
	  * Builds display options that show the default head icon while loading, for an empty URI and
	  * on failure, with caching in memory and on disk. These options become the defaults when the
	  * process-wide ImageLoader singleton is initialized.
	  */
	 private void initImageLoader(Context context) {
			defaultOptions = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.person_head_portrait_icon)        //设置图片加载过程中显示的图片
		        .showImageForEmptyUri(R.drawable.person_head_portrait_icon)               //设置图片Uri为空或是错误的时候显示的图片
		        .showImageOnFail(R.drawable.person_head_portrait_icon)                   //设置图片加载或解码过程中发生错误显示的图片
		        .resetViewBeforeLoading(false)  // 设置图片在下载前是否重置，复位
		        .delayBeforeLoading(1000)
		        .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		        .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		    	.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		        .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
		        .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
				.build();
			    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		        .defaultDisplayImageOptions(defaultOptions)
		        .threadPriority(3)
		        .denyCacheImageMultipleSizesInMemory()
		        .discCacheFileNameGenerator(new Md5FileNameGenerator())
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
			    .build();
		    imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
	    }
	 
	/**
	 * Only appends to the shared list; the list view shows the new item once notifyDataSetChanged
	 * is called.
	 */
	public void addListData(ChatMsgInfo  chatMsgInfo) {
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
		// The position doubles as the id, so ids shift when items are inserted before a row.
		return position;
	}

	@Override
	public View getView(final int position ,View convertView, ViewGroup arg2) {

		ViewHolder viewHolder;
		
		

		// A null convertView means there is no row to recycle, so one is inflated. Its children
		// are looked up once and kept in the tag, so later calls for recycled rows skip
		// findViewById.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_list_item, null);

			viewHolder = new ViewHolder();

			viewHolder.tv_img_mark = (ImageView) convertView
					.findViewById(R.id.tv_img_mark);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.img_icon = (RoundImageView) convertView
					.findViewById(R.id.img_icon);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.gift_layout = (LinearLayout) convertView
					.findViewById(R.id.gift_layout);
			viewHolder.gift_img = (ImageView) convertView
					.findViewById(R.id.gift_img);
			viewHolder.send_gift_name = (TextView) convertView
					.findViewById(R.id.send_gift_name);
			viewHolder.gift_content = (TextView) convertView
					.findViewById(R.id.gift_content);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_time
				.setText(formatDate(data.get(position).getCreateTime()));
		// Null or empty user names display as 匿名, and a colon is appended either way, e.g. "Tom:".
		viewHolder.tv_name.setText(((data.get(position).getUserName() != null
				&& !data.get(position).getUserName().equals("")) ? data
				.get(position).getUserName() : "匿名")
				+ ":");
		if (data.get(position).getUserHeaderUrl() != null
				&& !data.get(position).getUserHeaderUrl().equals("")) {
			
			imageLoader.displayImage(data.get(position)
					.getUserHeaderUrl(), viewHolder.img_icon,defaultOptions, new ImageLoadingListener() {
						
							

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								// When the download fails, the avatar falls back to the default
								// head icon.
								viewHolder.img_icon.setImageResource(R.drawable.person_head_portrait_icon);
								
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
			
		} else {
			// Resetting the icon here keeps a recycled row from showing the previous item's
			// avatar.
			viewHolder.img_icon.setImageResource(R.drawable.person_head_portrait_icon);
		}

        // The mark appears only when the stored user id string equals the item's user id converted
        // with String.valueOf.
        String userID = SharedPreferencesUtils.getInstance().getSp(mContext);
        if (userID.equals(String.valueOf(data.get(position).getUserID()))) {
        	
        	viewHolder.tv_img_mark.setVisibility(View.VISIBLE);
		}else {
			viewHolder.tv_img_mark.setVisibility(View.GONE);
		}
		
		// getType must be non-null here. Each branch sets the visibility of both gift_layout and
		// tv_content, because a recycled row may still show the other layout.
		if (data.get(position).getType().equals("3")) {
			viewHolder.gift_layout.setVisibility(View.VISIBLE);
			viewHolder.tv_content.setVisibility(View.GONE);
			
			if (data.get(position).getGiftImgUrl()!=null&&!data.get(position).getGiftImgUrl().equals("")) {
				imageLoader.displayImage(data.get(position).getGiftImgUrl(), viewHolder.gift_img);
			}else {
				// The default icon replaces any gift image left over from a recycled row.
				viewHolder.gift_img.setImageResource(R.drawable.person_head_portrait_icon);
			}
			
			// Unlike tv_name, the gift sender name gets no trailing colon.
			viewHolder.send_gift_name.setText((data.get(position).getUserName()!=null && !data.get(position).getUserName().equals(""))?data.get(position).getUserName():"匿名");
			viewHolder.gift_content.setText(data.get(position).getMsgContent());
		}else if(data.get(position).getType().equals("2")){
			viewHolder.gift_layout.setVisibility(View.GONE);
			viewHolder.tv_content.setVisibility(View.VISIBLE);
			// The span ranges are computed from the length of toUserName. For example, reUserName
			// "Tom" gives toUserName "Tom:" (4 chars) and the text "回复Tom:hi". Range 0–2 colors 回复
			// blue, 2–6 colors "Tom:" gray, and 6 to the end colors "hi" black.
			String toUserName = data.get(position).getReUserName()+":" ;
			String txtContent  = "回复"+toUserName+data.get(position).getMsgContent();
			SpannableString span = new SpannableString(txtContent);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#3536E8")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 2, toUserName.length()+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),toUserName.length()+2, txtContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.tv_content.setText(span);
		}else {
			viewHolder.gift_layout.setVisibility(View.GONE);
			viewHolder.tv_content.setVisibility(View.VISIBLE);
			viewHolder.tv_content.setText(data.get(position).getMsgContent());
		}

		return convertView;
	}

	private class ViewHolder {

		private ImageView tv_img_mark;

		private TextView tv_name;

		private TextView tv_time;

		private ImageView img_icon;

		private TextView tv_content;

		private LinearLayout gift_layout;

		private ImageView gift_img;

		private TextView send_gift_name;

		private TextView gift_content ;

	}

	/**
	 * Treats time as epoch milliseconds, possibly with a fractional part. For example,
	 * "1500000000000.5" is cut at the dot to "1500000000000" before parsing. A null time throws at
	 * indexOf, and non-numeric text throws NumberFormatException from Long.valueOf.
	 */
	public String formatDate(String time) {
		int indexs = time.indexOf(".");
        if(indexs>=0){
            time = time.split("\\.")[0];
        }
		Date date = new Date(Long.valueOf(time));
		// Formats in the device's default time zone, as month, day and 24-hour time.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
		return format.format(date);
	}

}
