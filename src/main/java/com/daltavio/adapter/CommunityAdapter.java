/*
 * Binds community posts to list rows: each recycled row caches its child views in a ViewHolder,
 * and getView fills them for one position with avatar, nickname, topic, a linked show name, one
 * image or an image grid, a relative publish time, the praise avatar strip and the comment list.
 * Posts enter only through setList, and every handler reads mList by position at tap time. Image
 * and show-more taps go to the ImageShowAmination callback. The praise button opens a TitlePopup
 * whose item clicks go to the listener from setOnPopuOnClickListener. Avatar and show-name taps
 * start activities directly.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.activity.PersonActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.VideoPlayActivity;
import com.daltavio.bean.CommunityBean;
import com.daltavio.bean.CommunityCommentBean;
import com.daltavio.bean.CommunityImageBean;
import com.daltavio.bean.CommunityPraiseBean;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.TimeCompareUtils;
import com.daltavio.view.ActionItem;
import com.daltavio.view.CircleImageView;
import com.daltavio.view.NoScrollGridView;
import com.daltavio.view.NoScrollListView;
import com.daltavio.view.TitlePopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 
 * 功能：社区适配器
 * 
 */
public class CommunityAdapter extends BaseAdapter
{
	/**
	 * Read by position in getView and again inside click handlers, so a handler sees whatever post
	 * sits at that index when it is tapped, not when it was bound.
	 */
	public List<CommunityBean> mList;
	
	private LayoutInflater mInflater;
	private Context mContext;
	ImageShowAmination imageShowAmination;
	TitlePopup.OnItemPopuOnClickListener listener;
	CommunityCommentAdapter.ReplyCommentItem replyCommentItem;
	float density = 0;
	String userID = "";
	
	public CommunityAdapter(List<CommunityBean> list, Context context)
	{
		// Read once here and sent later as the userId extra when a praise avatar is tapped.
		userID = SharedPreferencesUtils.getInstance().getSp(context);
		mList = new ArrayList<CommunityBean>();
		mContext = context;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		density = metrics.density;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * 设置弹出窗口的点击事件
	 * @param listener
	 */
	public void setOnPopuOnClickListener(TitlePopup.OnItemPopuOnClickListener listener)
	{
		this.listener = listener;
	}
	
	public void setReplyCommentItem(CommunityCommentAdapter.ReplyCommentItem replyCommentItem)
	{
		this.replyCommentItem = replyCommentItem;
	}
	
	public void setList(List<CommunityBean> list)
	{
		// Appends rather than replaces, so repeated calls accumulate posts; the caller must call
		// notifyDataSetChanged for the widget to redraw, and a null list makes addAll throw.
		mList.addAll(list);
	}
	
	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift when posts are inserted before it.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup group)
	{
		ViewHolder holder = null;
		// A null view means nothing to recycle, so the row is inflated and its children looked up
		// once into the tag; otherwise the holder is reused, which is why every part below is
		// reset for each position instead of assuming a blank row.
		if (view == null)
		{
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.community_list_item_layout, null);
			// 用户头像圈
			holder.userIcon = (CircleImageView) view.findViewById(R.id.community_usericon_img);
			holder.nickName = (TextView) view.findViewById(R.id.community_nick_name_tv);
			holder.image_rl = (LinearLayout) view.findViewById(R.id.image_rl);
			holder.come_as_layout = (RelativeLayout) view.findViewById(R.id.come_as_layout);
			holder.community_time_tv = (TextView) view.findViewById(R.id.community_time_tv);
			holder.zan_comment_layout = (LinearLayout) view.findViewById(R.id.zan_comment_layout);
			holder.gridView1 = (RelativeLayout) view.findViewById(R.id.gridView1);
			holder.tv_counts = (TextView) view.findViewById(R.id.tv_counts);
			holder.split_line = view.findViewById(R.id.split_line);
			holder.comment_list_layout = (RelativeLayout) view.findViewById(R.id.comment_list_layout);
			holder.topicTv = (TextView) view.findViewById(R.id.community_topic_tv);
			holder.oneImage = (ImageView) view.findViewById(R.id.community_image_img);
			holder.praise_grid_view = (LinearLayout) view.findViewById(R.id.community_praise_grv);
			holder.comment_list_view = (NoScrollListView) view.findViewById(R.id.community_comment_lsv);
			holder.image_grid = (NoScrollGridView) view.findViewById(R.id.community_image_grv);
			holder.performance_name = (TextView) view.findViewById(R.id.community_performance_name_tv);
			holder.praise_img = (ImageView) view.findViewById(R.id.community_praise_img);
			holder.show_more_layout = (LinearLayout) view.findViewById(R.id.show_more_layout);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		
		// 屏幕宽度
		final int screenWidht = getWindowWidth();
		// Built fresh for each row and also handed to setCommentHeadPortrait for the praise
		// avatars.
		ImageLoaderUtils imageLoaderUtils = new ImageLoaderUtils(mContext);
		
		// 头像
		if (mList.get(position).getUserIcon() != null && !mList.get(position).getUserIcon().equals(""))
		{
			imageLoaderUtils.portraitImage(holder.userIcon, mList.get(position).getUserIcon());
		}
		else
		{
			holder.userIcon.setImageResource(R.drawable.person_head_portrait_icon);
		}

		// 昵称
		holder.nickName.setText(mList.get(position).getNickName());
		
		// 话题
		if (mList.get(position).getTopic() != null)
		{
			holder.topicTv.setText(mList.get(position).getTopic());
		} 
		else
		{
			// Cleared explicitly so a recycled row does not keep another post's topic.
			holder.topicTv.setText("");
		}
		
		// 剧名
		if (mList.get(position).getPerformanceName() != null)
		{
			holder.come_as_layout.setVisibility(View.VISIBLE);
			holder.performance_name.setText(mList.get(position).getPerformanceName());
			holder.performance_name.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(mContext, VideoPlayActivity.class);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Parsed on each tap; a performanceId that is not a decimal integer throws
					// NumberFormatException here.
					int performanceId = Integer.parseInt(mList.get(position).getPerformanceId());
					intent.putExtra("performanceId", performanceId);
					mContext.startActivity(intent);
				}
			});
		} 
		else
		{
			holder.come_as_layout.setVisibility(View.GONE);
		}
		
		// 图片信息
		List<CommunityImageBean> imageList = mList.get(position).getImages();
		if (imageList != null)
		{
			holder.image_rl.setVisibility(View.VISIBLE);
			if (imageList.size() == 1)
			{
				holder.oneImage.setVisibility(View.VISIBLE);
				holder.image_grid.setVisibility(View.GONE);
				
				LayoutParams layoutParams = holder.oneImage.getLayoutParams();
				// The single image is laid out at twice its zoom size, e.g. a 150×100 zoom becomes
				// 300×200 px, and MATRIX scaling draws it unfitted from the top-left.
				layoutParams.height = imageList.get(0).getZoomHeight() * 2;
				layoutParams.width = imageList.get(0).getZoomWidth() * 2;
				holder.oneImage.setLayoutParams(layoutParams);
				holder.oneImage.setAdjustViewBounds(true);
				holder.oneImage.setScaleType(ScaleType.MATRIX);
				
				imageLoaderUtils.payRecordImage(holder.oneImage, imageList.get(0).getZoomImgUrl());
				
				// 点击
				holder.oneImage.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View arg0)
					{
						// Child index 0 tells the viewer callback which image of the post was
						// tapped.
						imageShowAmination.onShowView(position, 0);
					}
				});
				
			}
			else
			{
				holder.image_grid.setVisibility(View.VISIBLE);
				holder.oneImage.setVisibility(View.GONE);
				
				CommunityImagesAdapter imagesAdapter = new CommunityImagesAdapter(imageList, mContext);
				LayoutParams layoutParams = holder.image_grid.getLayoutParams();
				// Four images form a 2×2 grid at two thirds of the width left after 110 dp; any
				// other count uses three columns across that whole width. At 1080 px and density 3
				// the space is 1080 − 330 = 750 px, so four images get 500 px.
				if (imageList.size() == 4)
				{
					layoutParams.width = (screenWidht - dip2px(mContext, 110)) * 2 / 3;
					holder.image_grid.setNumColumns(2);
				}
				else
				{
					layoutParams.width = screenWidht - dip2px(mContext, 110);
					holder.image_grid.setNumColumns(3);
				}
				holder.image_grid.setLayoutParams(layoutParams);
				holder.image_grid.setAdapter(imagesAdapter);
			}
			holder.image_grid.setOnItemClickListener(new OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long l)
				{
					// arg2 is the tapped cell's index in the post's image list, sent with the row
					// position.
					imageShowAmination.onShowView(position, arg2);
				}
			});
		}
		else
		{
			holder.image_rl.setVisibility(View.GONE);
		}
		
		// 发表于时间
		if (mList.get(position).getPublishDate() != null)
		{
			holder.community_time_tv.setVisibility(View.VISIBLE);
			// publishDate is a millisecond string that getTimestamp turns into a relative or full
			// date.
			holder.community_time_tv.setText(getTimestamp(mList.get(position).getPublishDate()));
		} 
		else
		{
			holder.community_time_tv.setVisibility(View.GONE);
		}
		
		List<CommunityPraiseBean> praiseList = mList.get(position).getPraise();
		List<CommunityCommentBean> commentList = mList.get(position).getComment();
		
		int praiseCount = mList.get(position).getPraiseCount();
		// getTvWidth already returns pixels; this value reserves room for the praise-count label
		// when fitting avatars.
		int tvWidth = getTvWidth(praiseCount);
		
		// 点赞信息
		if (praiseList != null)
		{
			if (commentList != null)
			{
				// With both lists present, both empty hides the whole praise and comment area;
				// otherwise praises show the count and avatar strip, and comments get a fresh
				// adapter with the split line shown only when praises sit above them.
				if (praiseList.size() == 0 && commentList.size() == 0)
				{
					holder.zan_comment_layout.setVisibility(View.GONE);
				} 
				else
				{
					holder.zan_comment_layout.setVisibility(View.VISIBLE);
					// 有赞信息
					if (praiseList.size() != 0)
					{
						holder.gridView1.setVisibility(View.VISIBLE);
						holder.tv_counts.setText(praiseCount + "赞");
						// 头像
						setCommentHeadPortrait(holder.praise_grid_view, screenWidht, tvWidth, praiseList, imageLoaderUtils);
						if (commentList.size() != 0)
						{
							holder.comment_list_layout.setVisibility(View.VISIBLE);
							holder.split_line.setVisibility(View.VISIBLE);
							CommunityCommentAdapter commentAdapter = new CommunityCommentAdapter(position, commentList, mContext);
							commentAdapter.setReplyCommentItem(replyCommentItem);
							holder.comment_list_view.setAdapter(commentAdapter);
							// More than 10 comments reveals the show-more row, whose tap calls
							// onItemListView; at exactly 10 it stays hidden.
							if (commentList.size() > 10)
							{
								holder.show_more_layout.setVisibility(View.VISIBLE);
							} 
							else
							{
								holder.show_more_layout.setVisibility(View.GONE);
							}
						} 
						else
						{
							holder.comment_list_layout.setVisibility(View.GONE);
							holder.show_more_layout.setVisibility(View.GONE);
						}
					} 
					// 无赞
					else
					{
						holder.gridView1.setVisibility(View.GONE);
						holder.comment_list_layout.setVisibility(View.VISIBLE);
						// Without praises nothing sits above the comments, so the split line is
						// hidden.
						holder.split_line.setVisibility(View.GONE);
						CommunityCommentAdapter commentAdapter = new CommunityCommentAdapter(position, commentList, mContext);
						commentAdapter.setReplyCommentItem(replyCommentItem);
						holder.comment_list_view.setAdapter(commentAdapter);
						if (commentList.size() > 10)
						{
							holder.show_more_layout.setVisibility(View.VISIBLE);
						} 
						else
						{
							holder.show_more_layout.setVisibility(View.GONE);
						}
					}
				}
			} 
			else
			{
				holder.comment_list_layout.setVisibility(View.GONE);
				holder.show_more_layout.setVisibility(View.GONE);
				holder.split_line.setVisibility(View.GONE);
				// With praises but a null comment list, the area shows only when at least one
				// praise exists, and every comment view is hidden.
				holder.zan_comment_layout.setVisibility(praiseList.size() != 0 ? View.VISIBLE : View.GONE);
				holder.gridView1.setVisibility(View.VISIBLE);
				holder.tv_counts.setText(praiseCount + "赞");
				setCommentHeadPortrait(holder.praise_grid_view, screenWidht, tvWidth, praiseList, imageLoaderUtils);
			}
		} 
		else
		{
			// With a null praise list, the area appears only for a non-empty comment list.
			if (commentList != null)
			{
				if (commentList.size() != 0)
				{
					holder.zan_comment_layout.setVisibility(View.VISIBLE);
					holder.gridView1.setVisibility(View.GONE);
					holder.comment_list_layout.setVisibility(View.VISIBLE);
					holder.split_line.setVisibility(View.GONE);
					CommunityCommentAdapter commentAdapter = new CommunityCommentAdapter(position, commentList, mContext);
					commentAdapter.setReplyCommentItem(replyCommentItem);
					holder.comment_list_view.setAdapter(commentAdapter);
					if (commentList.size() > 10)
					{
						holder.show_more_layout.setVisibility(View.VISIBLE);
					} 
					else
					{
						holder.show_more_layout.setVisibility(View.GONE);
					}
				}
				else
				{
					holder.zan_comment_layout.setVisibility(View.GONE);
				}
			} 
			else
			{
				holder.zan_comment_layout.setVisibility(View.GONE);
			}
		}
		
		// 点赞
		holder.praise_img.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// A new 141×35 dp popup is built per tap; its first action reads 赞 when
				// getIsPraise() is 0 and 取消 otherwise, and both actions carry position so the
				// listener knows which post was acted on.
				TitlePopup titlePopup = new TitlePopup(mContext, dip2px(mContext, 141), dip2px(mContext, 35));
				// 是否已赞
				if (mList.get(position).getIsPraise() == 0)
				{
					titlePopup.addAction(new ActionItem(mContext, "赞",
							R.drawable.community_praise_icon, position));
				} 
				else
				{
					titlePopup.addAction(new ActionItem(mContext, "取消",
							R.drawable.community_praise_icon, position));
				}
				titlePopup.addAction(new ActionItem(mContext, "评论",
						R.drawable.community_comment_icon, position));
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
				titlePopup.show(arg0);
				// The listener is attached after show, to this popup only.
				titlePopup.setItemOnClickListener(listener);
			}
		});
	
		// 显示更多
		holder.show_more_layout.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				imageShowAmination.onItemListView(position);
			}
		});
		
		// 头像
		holder.userIcon.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(mContext, PersonActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Opens the poster's page with their id and nickname; unlike the praise avatars,
				// no userId extra is sent.
				intent.putExtra("followUserId", mList.get(position).getUserId());
				//传递昵称值
				intent.putExtra("nickName", mList.get(position).getNickName());
				mContext.startActivity(intent);
			}
		});
		
		return view;
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder
	{
		CircleImageView userIcon;   // 头像
		TextView nickName;   // 昵称
		LinearLayout image_rl;   // 图片布局
		RelativeLayout come_as_layout;
		TextView community_time_tv;  // 日期
		LinearLayout zan_comment_layout;
		RelativeLayout gridView1;   // 点赞布局
		TextView tv_counts;   // 点赞数目
		View split_line;   // 分割线
		RelativeLayout comment_list_layout;
		TextView topicTv;   // 话题
		ImageView oneImage;   // 图片
		LinearLayout praise_grid_view;   // 点赞头像
		NoScrollListView comment_list_view;   // 评论列表
		NoScrollGridView image_grid;   // 图片列表
		TextView performance_name;   // 剧名
		ImageView praise_img;   // 点赞图标
		LinearLayout show_more_layout;   //显示更多
	}
	
	/**
	 * 获取当前屏幕的宽度
	 * @return 屏幕宽度
	 */
	public int getWindowWidth()
	{
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Width of the default display in pixels, the unit every width in this adapter is computed
		// in.
		int width = wm.getDefaultDisplay().getWidth(); //手机屏幕的宽度
		return width;
	}
	
	public static float getScreenDensity(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;   // 返回屏幕密度
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue)
	{
		float scale = getScreenDensity(context);
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 35 dp at density
		// 1.5 is 52.5, giving 53.
		return (int) (0.5D + (double) (dpValue * scale));
	}
	
	/**
	 * 时间戳处理，返回某时间格式
	 * @param dateTimes
	 * @return
	 */
	public String getTimestamp(String dateTimes)
	{
		// dateTimes must be a decimal millisecond count; Long.valueOf throws NumberFormatException
		// otherwise, and null fails as well.
		Date paramDate = new Date(Long.valueOf(dateTimes));
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// The prefix yyyy年MM月dd日 plus the space is 12 characters, so substring(12) below keeps
		// only HH:mm, giving e.g. 今天14:05.
		String currentTimeString = dateFormat.format(paramDate);
		
		// 得到该时间的年份
		long returnTime = paramDate.getTime();
		Calendar paramCalendar = GregorianCalendar.getInstance();
		paramCalendar.setTime(paramDate);
		int paramDateYear = paramCalendar.get(Calendar.YEAR);
		
		// Other years keep the full date; within this year today, yesterday and the day before
		// swap the date for a word, and any earlier day keeps the full date.
		if (!TimeCompareUtils.isSameYear(paramDateYear))
		{
			// 不是今年
			dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
			currentTimeString = dateFormat.format(paramDate);
		} 
		else if (TimeCompareUtils.isSameDay(returnTime))
		{
			// 今日
			currentTimeString = "今天" + currentTimeString.substring(12, currentTimeString.length());
		} 
		else if (TimeCompareUtils.isYesterday(returnTime))
		{
			// 昨日
			currentTimeString = "昨天" + currentTimeString.substring(12, currentTimeString.length());
		} 
		else if (TimeCompareUtils.isBeforeYesterday(returnTime))
		{
			// 前天
			currentTimeString = "前天" + currentTimeString.substring(12, currentTimeString.length());
		} 

		return currentTimeString;
	}
	
	/**
	 * 添加点赞头像，数量按可用宽度计算
	 * @param praise_grid_view
	 * @param screenWidth
	 * @param tvWidth
	 * @param praiseList
	 * @param imageLoaderUtils
	 */
	public void setCommentHeadPortrait(LinearLayout praise_grid_view, int screenWidth, int tvWidth, final List<CommunityPraiseBean> praiseList, ImageLoaderUtils imageLoaderUtils)
	{
		// The strip belongs to a recycled row, so avatars from a previous post are removed before
		// new ones are added.
		if (praise_grid_view.getChildCount() != 0)
		{
			praise_grid_view.removeAllViews();
		}
		int listSizes = praiseList.size();
		int itemWidth = dip2px(mContext, 30);   // 头像 Item 的宽高
		int showSizes = getPraiseCounts(listSizes, itemWidth, screenWidth, tvWidth);
		for (int i = 0; i < showSizes; i++)
		{
			CircleImageView circleImageView = new CircleImageView(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
			layoutParams.setMargins(5, 0, 5, 0);
			circleImageView.setLayoutParams(layoutParams);
			// The default portrait shows until portraitImage loads the praising user's icon.
			circleImageView.setImageResource(R.drawable.person_head_portrait_icon);
			// The view id is the list index, read back in onClick to find the praising user, so
			// ids run 0 to showSizes − 1.
			circleImageView.setId(i);
			circleImageView.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					int id = v.getId();
					Intent intent=new Intent(mContext,PersonActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Sends the stored userID together with the tapped user's id and nickname.
					intent.putExtra("userId", userID);
					intent.putExtra("followUserId", praiseList.get(id).getUserId());
					//传递昵称值
					intent.putExtra("nickName", praiseList.get(id).getNickName());			
					mContext.startActivity(intent);
				}
			});
			imageLoaderUtils.portraitImage(circleImageView, praiseList.get(i).getUserIcon());
			praise_grid_view.addView(circleImageView);
		}
	}
	
	/**
	 * 获得要显示的点赞数
	 * @param listSizes   数据长度
	 * @param itemWidth   单个宽度
	 * @param screenWidth 屏幕宽度
	 * @param tvWidth     点赞人数 TextView 宽度
 	 * @return
	 */
	public int getPraiseCounts(int listSizes, int itemWidth, int screenWidth, int tvWidth)
	{
		int showSizes;
		// Example at density 2, width 1080 px, 5 praises: tvWidth is 60 px, so the strip gets 1080
		// − dip2px(170) = 740 px; each avatar plus 5 px takes 65 px, giving 11 avatars with 25 px
		// left.
		int gridLayoutWidth = screenWidth - dip2px(mContext, tvWidth + 110);
		int itemCounts = gridLayoutWidth / (itemWidth + 5);
		int surplusWidth = gridLayoutWidth % (itemWidth + 5);
		// A leftover narrower than one avatar allows one extra, so the example above shows up to
		// 12; otherwise the cap is itemCounts, and never more than the list holds.
		if (surplusWidth < itemWidth)
		{
			if (listSizes > itemCounts + 1)
			{
				showSizes = itemCounts + 1;
			} 
			else
			{
				showSizes = listSizes;
			}
		} 
		else
		{
			if (listSizes > itemCounts)
			{
				showSizes = itemCounts;
			} 
			else
			{
				showSizes = listSizes;
			}
		}
		return showSizes;
	}
	
	/**
	 * 获得点赞数量 TextView 宽度
	 * @param praiseCount
	 * @return
	 */
	public int getTvWidth(int praiseCount)
	{
		int tvWidth;
		// Width grows 10 dp per digit: up to 9 gives 30 dp, 10–99 gives 40, 100–999 gives 50,
		// 1000–9999 gives 60, larger counts 70, returned in pixels.
		if (praiseCount > 9999)
		{
			tvWidth = dip2px(mContext, 70);
		} 
		else if (praiseCount > 999)
		{
			tvWidth = dip2px(mContext, 60);
		} 
		else if (praiseCount > 99)
		{
			tvWidth = dip2px(mContext, 50);
		} 
		else if (praiseCount > 9)
		{
			tvWidth = dip2px(mContext, 40);
		} 
		else
		{
			tvWidth = dip2px(mContext, 30);
		}
		return tvWidth;
	}
	
	public void setImageShowAmination(ImageShowAmination showAmination)
	{
		// Must be set before any image or show-more tap, since those handlers call it without a
		// null check.
		imageShowAmination = showAmination;
	}
	
	/**
	 * The owner implements this to open the image viewer for a post (listPosition) and one of
	 * its images (childPosition), or to open a post's full comment list.
	 */
	public interface ImageShowAmination
	{
		/**
		 * listPosition is the adapter position; childPosition is the image index within that post,
		 * 0 for a single image.
		 */
		public void onShowView(int listPosition, int childPosition);
		public void onItemListView(int listPosition);
	}
}
