/*
 * Binds a list of PerformListBean rows to list items showing title, like count, formatted start
 * time, status text, subtitle, a cover picture, up to three avatars of nearby likers and an
 * optional artist block. The constructor configures the process-wide ImageLoader singleton, which
 * getView then uses for avatar and artist images, while cover pictures go through
 * ImageLoaderUtils. Rows arrive through setList, which appends to the adapter's own list, or
 * setData, which swaps in the caller's list. Clicks on the artist icon, the like image and the
 * whole row are passed by position to listeners registered through the three setters, so those
 * must be set before the user can click.
 */
package com.daltavio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.item.NearLikeListBean;
import com.daltavio.item.PerformListBean;
import com.daltavio.shar.SharUtils;
import com.daltavio.utils.DataUtils;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.view.CircleImageView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MainFirstAdapter extends BaseAdapter {
	private Context context;
	Activity activity;
	/**
	 * Rows being displayed; starts as an empty list, grows through setList and is replaced
	 * outright by setData.
	 */
	public List<PerformListBean> mList;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	/**
	 * Overwritten on every getView call with the bound row's nearby-like list, so between calls it
	 * holds the list of whichever row was bound last.
	 */
	public List<NearLikeListBean> nearLikeListBeans;
	/**
	 * Memory and disk caching with no placeholder images; it becomes the configuration's default
	 * and is also passed explicitly for the artist icon load that has a failure listener.
	 */
	DisplayImageOptions defaultOptions;
	/**
	 * Shows the default head portrait while loading, for an empty URI and on failure, and decodes
	 * to RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	public DisplayImageOptions options;
	/**
	 * The three listeners stay null until their setters are called; the click handlers in getView
	 * call them without a null check.
	 */
	private OnItemListener onItemListener;
	private ArtistIconListener artistIconListener;
	private LikeListener likeListener;
	
	public MainFirstAdapter(Activity activity, Context context, List<PerformListBean> db) {
		this.activity = activity;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mList = new ArrayList<PerformListBean>();
		imageLoader = ImageLoader.getInstance();
		defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()//设置下载的图片是否缓存在内存中
		.cacheOnDisc()//设置下载的图片是否缓存在SD卡中
		.build();
		// Runs loader threads at priority 3 (NORM_PRIORITY 5 minus 2), keeps one size per image in
		// the memory cache, names disk cache files by MD5 and uses LIFO so the most recently
		// requested images, usually rows just scrolled into view, load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.defaultDisplayImageOptions(defaultOptions)
		.threadPriority(Thread.NORM_PRIORITY - 2) //线程优先级
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO) //任务的处理方式：后进先出
		.build();
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.person_head_portrait_icon)
		.showImageForEmptyUri(R.drawable.person_head_portrait_icon)
		.showImageOnFail(R.drawable.person_head_portrait_icon)
		.cacheInMemory(true)           //是否内存缓存
		.cacheOnDisk(true)             //是否本地缓存
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		// Must run before any displayImage call in getView, since the singleton cannot load images
		// until it has a configuration.
		imageLoader.init(config);
	}

	/**
	 * Appends rather than replaces, so passing the same page twice shows its rows twice; the
	 * caller must call notifyDataSetChanged afterwards.
	 */
	public void setList(List<PerformListBean> list) {
		mList.addAll(list);
	}

	/**
	 * Keeps the caller's list by reference, so later changes the caller makes to it show up here,
	 * and later setList calls append into the caller's list.
	 */
	public void setData(List<PerformListBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PerformListBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever rows are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (getCount() == 0) {

		} else {
			// Inflates the row once and caches its child views in a ViewHolder stored as the tag,
			// so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_mian_one, null);
				holder = new ViewHolder();
				holder.lookback_state_img = (ImageView) convertView.findViewById(R.id.lookback_state_img);
				holder.state_layout = (LinearLayout) convertView.findViewById(R.id.state_layout);
				holder.main_list_item_name = (TextView) convertView.findViewById(R.id.main_list_item_name);
				holder.main_list_item_pay = (TextView) convertView.findViewById(R.id.main_list_item_pay);
				holder.startTime = (TextView) convertView.findViewById(R.id.main_list_item_startTime);
				holder.playStatusText = (TextView) convertView.findViewById(R.id.main_list_item_playStatusText);
				holder.subTitle = (TextView) convertView.findViewById(R.id.main_list_item_subTitle);
				holder.collect_img = (ImageView) convertView.findViewById(R.id.collect_img);
				holder.main_list_item_shar_btn = (RelativeLayout) convertView.findViewById(R.id.main_list_item_shar_btn);
				holder.showPic = (ImageView) convertView.findViewById(R.id.main_list_item_showPic);
				holder.circleImageView1 = (CircleImageView) convertView.findViewById(R.id.circleImageView1);
				holder.circleImageView2 = (CircleImageView) convertView.findViewById(R.id.circleImageView2);
				holder.circleImageView3 = (CircleImageView) convertView.findViewById(R.id.circleImageView3);
				holder.artistIcon = (CircleImageView) convertView.findViewById(R.id.main_list_item_artistIcon);
				holder.starName = (TextView) convertView.findViewById(R.id.main_list_item_starName);
				holder.indie_rl = (RelativeLayout) convertView.findViewById(R.id.main_list_item_indie_rl);
				holder.state_img = (ImageView) convertView.findViewById(R.id.state_img);
				holder.like_count = (TextView) convertView.findViewById(R.id.main_list_item_like_count);
				holder.main_first_rl = (RelativeLayout) convertView.findViewById(R.id.main_first_rl);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			PerformListBean likeList = mList.get(position);
			String startTime = DataUtils.getDateToString(likeList.getStartTime());
			holder.main_list_item_name.setText(likeList.getTitle());
			holder.like_count.setText(likeList.getLikesCount()+"");
			holder.startTime.setText(startTime);
			holder.playStatusText.setText(likeList.getPlayStatusText());
			holder.subTitle.setText(likeList.getSubTitle());
			// Later code calls size() on this list, so getNearLikeList must return a non-null list
			// for every row.
			nearLikeListBeans = likeList.getNearLikeList();
			ImageLoaderUtils utils = new ImageLoaderUtils(context);
			// A non-empty cover URL is loaded through ImageLoaderUtils; a null or empty one falls
			// back to the local background drawable.
			if (likeList.getShowPic() != null && !likeList.getShowPic().equals("")) {
				String str = likeList.getShowPic();
				utils.payRecordImage(holder.showPic,str);
			} else {
				holder.showPic.setImageResource(R.drawable.main_list_item_bg_icon);
			}
			// The else branch clears the label so a recycled view does not keep the previous row's
			// text.
			if (likeList.getIsCharge() == 1) {
				holder.main_list_item_pay.setText("付费");
			} else {
				holder.main_list_item_pay.setText("");
			}
			// Every branch sets all three views because recycled rows keep the previous state;
			// only status 1 shows state_img on the play background, status 3 swaps state_layout
			// for lookback_state_img, and 0, 2 and any other value share the not-playing look.
			if (likeList.getPlayStatus() == 0) {
				holder.lookback_state_img.setVisibility(View.GONE);
				holder.state_layout.setVisibility(View.VISIBLE);
				holder.state_img.setVisibility(View.GONE);
				holder.state_layout.setBackgroundResource(R.drawable.main_list_noplay_bg_icon);
			} else if (likeList.getPlayStatus() == 1) {
				holder.lookback_state_img.setVisibility(View.GONE);
				holder.state_layout.setVisibility(View.VISIBLE);
				holder.state_img.setVisibility(View.VISIBLE);
				holder.state_layout.setBackgroundResource(R.drawable.main_list_play_bg_icon);
			}else if (likeList.getPlayStatus() == 2) {
				holder.lookback_state_img.setVisibility(View.GONE);
				holder.state_layout.setVisibility(View.VISIBLE);
				holder.state_img.setVisibility(View.GONE);
				holder.state_layout.setBackgroundResource(R.drawable.main_list_noplay_bg_icon);
			}
			else if (likeList.getPlayStatus() == 3) {
				holder.lookback_state_img.setVisibility(View.VISIBLE);
				holder.state_layout.setVisibility(View.GONE);
				holder.state_img.setVisibility(View.GONE);
				holder.state_layout.setBackgroundResource(R.drawable.main_list_noplay_bg_icon);
			} else {
				holder.lookback_state_img.setVisibility(View.GONE);
				holder.state_layout.setVisibility(View.VISIBLE);
				holder.state_img.setVisibility(View.GONE);
				holder.state_layout.setBackgroundResource(R.drawable.main_list_noplay_bg_icon);
			}
			// Shows min(count, 3) avatar circles: with 5 likers, indices 0 to 2 fill the three
			// circles and 3 and 4 are ignored; with 0 all circles are hidden.
			int nearCount = nearLikeListBeans.size();
			if (nearCount == 0) {
				holder.circleImageView1.setVisibility(View.GONE);
				holder.circleImageView2.setVisibility(View.GONE);
				holder.circleImageView3.setVisibility(View.GONE);
			} else if (nearCount == 1) {
				holder.circleImageView1.setVisibility(View.VISIBLE);
				holder.circleImageView2.setVisibility(View.GONE);
				holder.circleImageView3.setVisibility(View.GONE);
				if (nearLikeListBeans.get(0).getAvatar() != null && !nearLikeListBeans.get(0).getAvatar().equals("")) {
					// The two-argument displayImage uses the configuration's default options, so
					// no placeholder appears while loading; a null or empty avatar gets the
					// default portrait directly.
					imageLoader.displayImage(nearLikeListBeans.get(0).getAvatar(), holder.circleImageView1);
				} else {
					holder.circleImageView1.setImageResource(R.drawable.person_head_portrait_icon);
				}
			} else if (nearCount == 2) {
				holder.circleImageView1.setVisibility(View.VISIBLE);
				holder.circleImageView2.setVisibility(View.VISIBLE);
				holder.circleImageView3.setVisibility(View.GONE);
				if (nearLikeListBeans.get(0).getAvatar() != null && !nearLikeListBeans.get(0).getAvatar().equals("")) {
					imageLoader.displayImage(nearLikeListBeans.get(0).getAvatar(), holder.circleImageView1);
				} else {
					holder.circleImageView1.setImageResource(R.drawable.person_head_portrait_icon);
				}
				if (nearLikeListBeans.get(1).getAvatar() != null && !nearLikeListBeans.get(1).getAvatar().equals("")) {
					imageLoader.displayImage(nearLikeListBeans.get(1).getAvatar(), holder.circleImageView2);
				} else {
					holder.circleImageView2.setImageResource(R.drawable.person_head_portrait_icon);
				}
			} else if (nearCount == 3) {
				holder.circleImageView1.setVisibility(View.VISIBLE);
				holder.circleImageView2.setVisibility(View.VISIBLE);
				holder.circleImageView3.setVisibility(View.VISIBLE);
				if (nearLikeListBeans.get(0).getAvatar() != null && !nearLikeListBeans.get(0).getAvatar().equals("")) {
					imageLoader.displayImage(nearLikeListBeans.get(0).getAvatar(), holder.circleImageView1);
				} else {
					holder.circleImageView1.setImageResource(R.drawable.person_head_portrait_icon);
				}
				if (nearLikeListBeans.get(1).getAvatar() != null && !nearLikeListBeans.get(1).getAvatar().equals("")) {
					imageLoader.displayImage(nearLikeListBeans.get(1).getAvatar(), holder.circleImageView2);
				} else {
					holder.circleImageView2.setImageResource(R.drawable.person_head_portrait_icon);
				}
				if (nearLikeListBeans.get(2).getAvatar() != null && !nearLikeListBeans.get(2).getAvatar().equals("")) {
					imageLoader.displayImage(nearLikeListBeans.get(2).getAvatar(), holder.circleImageView3);
				} else {
					holder.circleImageView3.setImageResource(R.drawable.person_head_portrait_icon);
				}
			} else {
				holder.circleImageView1.setVisibility(View.VISIBLE);
				holder.circleImageView2.setVisibility(View.VISIBLE);
				holder.circleImageView3.setVisibility(View.VISIBLE);
				if (nearLikeListBeans.get(0).getAvatar() != null && !nearLikeListBeans.get(0).getAvatar().equals("")) {
					imageLoader.displayImage(nearLikeListBeans.get(0).getAvatar(), holder.circleImageView1);
				} else {
					holder.circleImageView1.setImageResource(R.drawable.person_head_portrait_icon);
				}
				if (nearLikeListBeans.get(1).getAvatar() != null && !nearLikeListBeans.get(1).getAvatar().equals("")) {
					imageLoader.displayImage(nearLikeListBeans.get(1).getAvatar(), holder.circleImageView2);
				} else {
					holder.circleImageView2.setImageResource(R.drawable.person_head_portrait_icon);
				}
				if (nearLikeListBeans.get(2).getAvatar() != null && !nearLikeListBeans.get(2).getAvatar().equals("")) {
					imageLoader.displayImage(nearLikeListBeans.get(2).getAvatar(), holder.circleImageView3);
				} else {
					holder.circleImageView3.setImageResource(R.drawable.person_head_portrait_icon);
				}
			}
			// The click and loading callbacks below are anonymous classes, which can only capture
			// a final local, hence this copy of holder.
			final ViewHolder finalHolder = holder;
			// The artist block with star name and icon appears only when indieId is 1 and is
			// hidden for every other value.
			if (mList.get(position).getIndieId() == 1) {
				holder.indie_rl.setVisibility(View.VISIBLE);
				holder.starName.setText(mList.get(position).getStarName());
				if (mList.get(position).getArtistIcon() != null && !mList.get(position).getArtistIcon().equals("")) {
					imageLoader.displayImage(mList.get(position).getArtistIcon(), holder.artistIcon);
					// This load carries a listener that puts the default portrait on the icon if
					// loading fails, since defaultOptions has no failure image of its own.
					imageLoader.displayImage(mList.get(position).getArtistIcon(), holder.artistIcon, defaultOptions, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							//加载开始
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
							finalHolder.artistIcon.setImageResource(R.drawable.person_head_portrait_icon);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
							//加载完毕
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							//加载取消
						}
					});
				} else {
					holder.artistIcon.setImageResource(R.drawable.person_head_portrait_icon);
				}
				// Listeners are set on every bind so that a recycled view reports the position of
				// the row it now shows, not the one it was inflated for.
				holder.artistIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						artistIconListener.artistIconOnclick(position);
					}
				});
			} else {
				holder.indie_rl.setVisibility(View.GONE);
			}
			
			holder.main_list_item_shar_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Builds the share from the cover URL, title and share link of the clicked
					// row, passing collect_img as the view the share call receives.
					SharUtils utils = new SharUtils(context);
					utils.shar(mList.get(position).getShowPic(), mList.get(position).getTitle(), mList.get(position).getShareLink(), finalHolder.collect_img);
				}
			});
			
			// Code 1 shows the selected icon and 2 the normal icon; any other value leaves
			// whatever image the recycled view already had.
			int isLikes = mList.get(position).getIsLikes();
			if (isLikes == 1) {
				holder.collect_img.setImageResource(R.drawable.main_list_collect_sel_icon);
			} else if (isLikes == 2) {
				holder.collect_img.setImageResource(R.drawable.main_list_collect_nor_icon);
			}
			
			// The adapter does not change the icon itself on click; the listener receives the
			// position and must update the row's data and refresh the list.
			holder.collect_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					likeListener.likeOnclick(position);
				}
			});
			
			// A click anywhere on main_first_rl is reported as a click on the whole row.
			holder.main_first_rl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onItemListener.onItemClick(position);
				}
			});
			view = convertView;
		}
		return view;
	}
	
	/**
	 * Holds a row's child views after one lookup; it is stored as the inflated view's tag and read
	 * back when the view is recycled.
	 */
	class ViewHolder {
		private TextView main_list_item_name;
		private TextView main_list_item_pay,startTime,playStatusText,subTitle,starName,like_count;
		private ImageView collect_img,showPic,lookback_state_img,state_img;
		private RelativeLayout main_list_item_shar_btn;
		private CircleImageView circleImageView1,circleImageView2,circleImageView3,artistIcon;
		private RelativeLayout indie_rl,main_first_rl;
		private LinearLayout state_layout;
	}
	
	/**
	 * Receives the position of the row whose like image was tapped; the position indexes mList.
	 */
	public interface LikeListener {
		void likeOnclick(int position);
	}
	
	/**
	 * 创建一个接口，定义内部回调的接口方法。
	 */
	public interface OnItemListener {
		/**
		 * Receives the position of the row whose main area was tapped.
		 */
		void onItemClick(int position);
	}
	
	/**
	 * Receives the position of the row whose artist icon was tapped; the icon is clickable only on
	 * rows with indieId 1.
	 */
	public interface ArtistIconListener {
		void artistIconOnclick(int position);
	}
	
	/**
	 * 为内部回调接口对象添加set方法，让外部注册该监听
	 */
	public void setOnItemOnClick(OnItemListener onItemListener) {
		// Only one listener is kept per kind; each setter replaces the previous one.
		this.onItemListener = onItemListener;
	}
	
	public void setArtisIconOnClick(ArtistIconListener artistIconListener) {
		// Setting this is required before any artist icon can be tapped, since the click handler
		// calls it unconditionally.
		this.artistIconListener = artistIconListener;
	}
	
	public void setLikeOnClick(LikeListener listener) {
		// Setting this is required before the like image can be tapped, for the same reason.
		this.likeListener = listener;
	}
}
