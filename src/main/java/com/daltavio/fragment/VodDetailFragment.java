/*
 * Shows the detail panel for a performance: title, subtitle, description, start time, replay
 * deadline, play status, its artists and its topic images. Detail data arrives as a message on
 * detailHandler, which stores the VideoDetailInfo and calls updateUI. updateUI relies on the views
 * that initView binds from onActivityCreated. The single-artist follow button calls getLikeArtist
 * or getcancelLikeArtist; their replies come back to OnDataRecv, which flips single_islike. The
 * retry button asks the hosting activity to reload, and clicks on artists or topics open other
 * activities with ids in the intent extras.
 */
package com.daltavio.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.activity.ArtistsDetailsActivity;
import com.daltavio.activity.PerformTopicActivity;
import com.daltavio.activity.PlayActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.UserChooseActivity;
import com.daltavio.activity.VideoPlayActivity;
import com.daltavio.adapter.FragmentDetailAdapter;
import com.daltavio.adapter.TopicAdapter;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.bean.ImgUrlBean;
import com.daltavio.item.VideoDetailInfo;
import com.daltavio.parse.ParseData;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.Toast;
import com.daltavio.view.RoundImageView;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam.ReqType;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * 详情
 */
public class VodDetailFragment extends Fragment implements RespListener {

	/**
	 * Message codes read by detailHandler. A sender gets the handler from getDetailHandler; with
	 * the success code, obj must be a VideoDetailInfo or the cast throws ClassCastException.
	 */
	public static final int RESH_DETAIL_SCUESSFUL = 291;
	public static final int RESH_DETAIL_FAILURE = 292;

	/**
	 * Most recently received detail; the topic click handlers also read its performance id and
	 * title.
	 */
	VideoDetailInfo detailInfo;

	TextView detail_title1, detail_title2, detail_brief_intro,
			detail_start_time, detail_states, detail_surplus_times;
	TextView detail_end_time;// 回看有效期
	GridView detail_grid; // 艺人显示网格
	ScrollView data_scroll;
	Button  resh_bt;

	/** 图片加载imageLoader */
	private ImageLoader imageLoader;

	LinearLayout musician_list_layout;

	/**
	 * no_data_layout, detail_pbar_layout and data_scroll are swapped as a set: progress while
	 * loading, the empty layout plus resh_bt on failure, and the scroll view on success.
	 */
	LinearLayout no_data_layout, detail_pbar_layout, back_time_end;

	/** 存放艺人信息 */
	List<ArtistInfo> artistInfos;
	/** 话题图片地址 */
	List<ImgUrlBean> commImgInfos;

	/** 主播 */
	RelativeLayout single_musician_layout;
	LinearLayout attention_to_layout;
    LinearLayout more_musician_layout;//更多主播
	RoundImageView musician_img;
	TextView musician_name;

	ImageView like_img;
	TextView like_tv;// 喜欢关注按钮
	FragmentDetailAdapter detailAdapter;

	LinearLayout more_topic_layout, no_topic_layout;
	TopicAdapter topicAdapter;
	GridView topic_grid;

	TextView artists_honors;
	/** 用户号ID */
	String userID = "";

	/**
	 * Parser for follow and unfollow replies; after a failed parse, getMsg supplies the toast
	 * text.
	 */
	ParseData parseData;
	
	/** 当前选中艺人的关注状态 0 表示已关注  1表示未关注*/
	int single_islike=0;
	/** 单例 */
	static VodDetailFragment vodDetailFragment;

	/**
	 * Runs on the thread whose Looper was current when the fragment was constructed, so updateUI
	 * touches views on that thread.
	 */
	Handler detailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESH_DETAIL_SCUESSFUL:

				// A null obj passes the cast; updateUI then only swaps the visible layouts and
				// fills no content.
				detailInfo = (VideoDetailInfo) msg.obj;
				// 成功更新UI
				updateUI(RESH_DETAIL_SCUESSFUL);

				break;
			case RESH_DETAIL_FAILURE:

				// 失败更新UI
				updateUI(RESH_DETAIL_FAILURE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false leaves attaching to the fragment framework, which adds the returned view
		// to the container itself.
		View view = inflater.inflate(R.layout.fragment_live_detail, container,
				false);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records the newest instance so other classes can reach it through getIntance.
		vodDetailFragment = this;
		parseData = new ParseData();

		// An empty string is treated throughout as "no logged-in user".
		userID = SharedPreferencesUtils.getInstance().getSp(getActivity());

		imageLoader = ImageLoader.getInstance();

		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过得DisplayImageOption对象

		// 使用ImageLoaderConfiguration配置ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).defaultDisplayImageOptions(defaultOptions)
				.threadPriority(3) // 设置引擎的优先级
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5加密
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 设置图片下载和显示的工作队列排序
				.build();

		imageLoader.init(config);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView returns the view from onCreateView here, and setListener must follow initView
		// because it attaches to the fields initView fills.
		initView(getView());
		setListener();

	}

	/**
	 * Returns the instance from the latest onCreate, or null if none has run yet.
	 */
	public static VodDetailFragment getIntance() {

		return vodDetailFragment;
	}

	public Handler getDetailHandler() {
		return detailHandler;

	}

	/** 刷新详情更新UI */
	public void updateUI(int type) {
		switch (type) {
		case RESH_DETAIL_SCUESSFUL:
			// Success hides the progress, empty and retry views and shows the scrollable content.
			no_data_layout.setVisibility(View.GONE);
			resh_bt.setVisibility(View.GONE);
			detail_pbar_layout.setVisibility(View.GONE);
			data_scroll.setVisibility(View.VISIBLE);

			if (detailInfo != null) {
				detail_title1.setText(detailInfo.getTitle());// 标题
				detail_title2.setText(detailInfo.getSubTitle());// 副标题
				detail_brief_intro.setText(detailInfo.getDesc());// 简要介绍

				detail_start_time
						.setText("直播时间：" + formatDate(detailInfo.getStartTime()));// 开始时间
																		// formatDate
																		// 时间戳转换
				if (detailInfo.getDemandEndTime() != null
						&& !detailInfo.getDemandEndTime().equals("")) {
					back_time_end.setVisibility(View.VISIBLE);
					detail_end_time
							.setText("回看有效期："
									+ formatDate(detailInfo
											.getDemandEndTime()));// 回看有效期
																			// 时间换算
				} else {
					back_time_end.setVisibility(View.GONE);
				}

				String states = detailInfo.getPlayStatus();
				// The status must be a decimal integer string, because Integer.parseInt throws
				// NumberFormatException otherwise.
				int playStates = Integer.parseInt(states);
				// 根据播放状态显示状态文字
				showLayoutByPlayStatesNoPay(playStates);

				artistInfos = detailInfo.getArtistInfos();// 艺人信息
				
				if (artistInfos != null && artistInfos.size() != 0) {

					// Exactly one artist gets the large card with a follow button; two or more get
					// the horizontal grid instead.
					if (artistInfos.size() == 1) {
						musician_list_layout.setVisibility(View.VISIBLE);
						single_musician_layout.setVisibility(View.VISIBLE);
						more_musician_layout.setVisibility(View.GONE);
						imageLoader.displayImage(artistInfos.get(0)
								.getArtistImg(), musician_img);// 艺人图片
						musician_name.setText(artistInfos.get(0)
								.getArtistName());// 艺人姓名
						artists_honors.setText("狂热值：" + artistInfos.get(0).getHonor());

						// When no user is stored, the button is styled as "关注" (follow) even
						// though single_islike stays 0, and a click then opens UserChooseActivity
						// instead of sending an unfollow.
						if (artistInfos.get(0).getIsLike()==0) {// 已经关注
							
							single_islike=0;
							like_img.setVisibility(View.GONE);
							like_tv.setTextColor(Color.parseColor("#808080"));
							attention_to_layout
									.setBackgroundResource(R.drawable.person_like_below_btn_nor_bg);
							
					        if(!userID.equals(""))
					        {
					        	like_tv.setText("已关注");
					        }
					        	else{
					        		
									like_tv.setText("关注");
									like_img.setVisibility(View.VISIBLE);
									like_tv.setTextColor(Color.parseColor("#ff8b25"));
									attention_to_layout
											.setBackgroundResource(R.drawable.person_like_below_btn_bg);
					        	}
						} else if (artistInfos.get(0).getIsLike()==1) {//没有关注
							
							single_islike=1;
							like_img.setVisibility(View.VISIBLE);
							like_tv.setTextColor(Color.parseColor("#ff8b25"));
							attention_to_layout
									.setBackgroundResource(R.drawable.person_like_below_btn_bg);
							like_tv.setText("关注");
							
						}
					} else {
						musician_list_layout.setVisibility(View.VISIBLE);
						single_musician_layout.setVisibility(View.GONE);
						more_musician_layout.setVisibility(View.VISIBLE);
						// The grid is sized for the artist count before its adapter is set.
						setData(artistInfos.size());
						detailAdapter = new FragmentDetailAdapter(
								getActivity(), artistInfos);
						detail_grid.setAdapter(detailAdapter);
					}

				} else {
					musician_list_layout.setVisibility(View.GONE);
				}

				// 话题的信息
				commImgInfos = detailInfo.getCommImgsList();
				// A null list and an empty list both show the no-topic layout, which can be tapped
				// to open the topic screen.
				if (commImgInfos == null) {
					more_topic_layout.setVisibility(View.GONE);
					no_topic_layout.setVisibility(View.VISIBLE);
				} else if (commImgInfos.size() == 0) {
					more_topic_layout.setVisibility(View.GONE);
					no_topic_layout.setVisibility(View.VISIBLE);
				} else {
					more_topic_layout.setVisibility(View.VISIBLE);
					no_topic_layout.setVisibility(View.GONE);
					
					setTopicData(commImgInfos.size());
					
					topicAdapter = new TopicAdapter(getActivity(),
							commImgInfos);
					topic_grid.setAdapter(topicAdapter);

				}
			}
			break;

		case RESH_DETAIL_FAILURE:
			// Failure hides the content and progress and offers the retry button.
			detail_pbar_layout.setVisibility(View.GONE);
			no_data_layout.setVisibility(View.VISIBLE);
			resh_bt.setVisibility(View.VISIBLE);
			data_scroll.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/** 初始化View */
	public void initView(View view) {

		// Binds the view fields from the inflated layout; updateUI and setListener both depend on
		// it having run.
		musician_list_layout = (LinearLayout) view
				.findViewById(R.id.musician_list_layout);
		single_musician_layout = (RelativeLayout) view
				.findViewById(R.id.single_musician_layout);
		musician_img = (RoundImageView) view.findViewById(R.id.musician_img);
		musician_name = (TextView) view.findViewById(R.id.musician_name);
		attention_to_layout = (LinearLayout) view
				.findViewById(R.id.attention_to_layout);

		artists_honors = (TextView) view.findViewById(R.id.artists_honors);

		like_img = (ImageView) view.findViewById(R.id.like_img);
		like_tv = (TextView) view.findViewById(R.id.like_tv);
       //更多主播
		more_musician_layout = (LinearLayout) view
				.findViewById(R.id.more_musician_layout);
	
		detail_grid = (GridView) view.findViewById(R.id.detail_grid);

		detail_title1 = (TextView) view.findViewById(R.id.detail_title1);
		detail_title2 = (TextView) view.findViewById(R.id.detail_title2);

		detail_start_time = (TextView) view
				.findViewById(R.id.detail_start_time);
		detail_states = (TextView) view.findViewById(R.id.detail_states);
		detail_surplus_times = (TextView) view
				.findViewById(R.id.detail_surplus_times);
		detail_brief_intro = (TextView) view
				.findViewById(R.id.detail_brief_intro);
		data_scroll = (ScrollView) view.findViewById(R.id.data_scroll);
		no_data_layout = (LinearLayout) view.findViewById(R.id.no_data_layouts);
		detail_pbar_layout = (LinearLayout) view
				.findViewById(R.id.detail_pbar_layout);
		resh_bt = (Button) view.findViewById(R.id.resh_bt);

		back_time_end = (LinearLayout) view.findViewById(R.id.back_time_end);
		detail_end_time = (TextView) view.findViewById(R.id.detail_end_time);

		more_topic_layout = (LinearLayout) view
				.findViewById(R.id.more_topic_layout);// 是否有话题的布局，判断显示内容
		no_topic_layout = (LinearLayout) view.findViewById(R.id.no_topic_layout);// 没有话题时点击进入话题界面
		topic_grid = (GridView) view.findViewById(R.id.topic_grid);
	}

	/** 设置监听 */
	public void setListener() {
		// Clicks on these views share detaiListener, which dispatches on the view id.
		attention_to_layout.setOnClickListener(detaiListener);
		no_topic_layout.setOnClickListener(detaiListener);
		musician_img.setOnClickListener(detaiListener);
		detail_grid.setOnItemClickListener(detailItemClickListener);
		topic_grid.setOnItemClickListener(topicItemClickListener);
		resh_bt.setOnClickListener(detaiListener);
	}

	/**
	 * 动态改变每个item项的GridView宽度
	 */
	public void setData(int items) {
		DisplayMetrics dm = new DisplayMetrics(); // 屏幕信息
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density; // 屏幕像素比例
		// Each column is allotted 84 dp against an 80 dp column width; for example, 3 items at
		// density 2.0 give a 504 px grid with 160 px columns.
		int width4item = (int) (84 * items * density); // item列的总宽度
		int columnWidth = (int) (80 * density); // 每个item宽度

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width4item, LinearLayout.LayoutParams.MATCH_PARENT);
		detail_grid.setLayoutParams(params);
		detail_grid.setColumnWidth(columnWidth); // item列宽度
		detail_grid.setHorizontalSpacing(5); // item列的间隙
		// NO_STRETCH together with numColumns equal to the item count keeps all items in a single
		// row of fixed-width columns.
		detail_grid.setStretchMode(GridView.NO_STRETCH); // 设置为不拉伸
		detail_grid.setNumColumns(items);
	}
	
	
	 /***
     * 动态改变每个item项的GridView宽度
     */
    public void setTopicData(int items)
    {
        DisplayMetrics dm = new DisplayMetrics(); // 屏幕信息
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density; // 屏幕像素比例
        // Uses the same sizing rule as setData, applied to topic_grid.
        int width4item = (int) (84 * items * density); // item列的总宽度
        int columnWidth = (int) (80 * density); // 每个item宽度

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width4item,LinearLayout.LayoutParams.MATCH_PARENT);
        topic_grid.setLayoutParams(params);
        topic_grid.setColumnWidth(columnWidth); // item列宽度
        topic_grid.setHorizontalSpacing(5); // item列的间隙
        topic_grid.setStretchMode(GridView.NO_STRETCH);// 设置为不拉伸
        topic_grid.setNumColumns(items);
    }

	/** 事件监听设置 */
	public OnClickListener detaiListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent;

			switch (v.getId()) {
			case R.id.musician_img:// 点击进入艺人详情
				ArtistsDetailsActivity detailInstance = ArtistsDetailsActivity.getIntance();
				if(detailInstance!=null){
					ActivityManager.getInstance().removeActivity(ArtistsDetailsActivity.getIntance());
					
				}
				intent = new Intent(getActivity(),
						ArtistsDetailsActivity.class);
				// Reading index 0 matches updateUI, which shows musician_img only when there is
				// exactly one artist; "counts" is 1 here and 2 from the grid.
				intent.putExtra("id", artistInfos.get(0).getId());
				intent.putExtra("type", "vod");
				intent.putExtra("counts", 1);
				startActivity(intent);

				break;
			case R.id.attention_to_layout:// 关注 取消关注
				
				// With no stored user, the click opens UserChooseActivity and no follow request is
				// sent.
				if( userID==null||userID.equals("") )// 没有ID
				{
					 Intent mystage = new Intent(getActivity(),UserChooseActivity.class);
					 startActivity(mystage);
				}
				else //有ID
				{
					// single_islike picks the request, and OnDataRecv flips it on success, so
					// repeated clicks alternate between follow and unfollow.
					if(single_islike==0)//已经关注  此时点击取消关注
					{
						getcancelLikeArtist(String.valueOf(artistInfos.get(0)
								.getId()));
					}
					else if(single_islike==1)//没有关注
					{
						getLikeArtist(String.valueOf(artistInfos.get(0)
								.getId()));
					}
				}

				break;
			case R.id.no_topic_layout:// 暂无话题布局

				// type 0 marks entry from the empty-topic layout; the topic grid sends type 1.
				intent = new Intent(getActivity(), PerformTopicActivity.class);
				intent.putExtra("performanceId",
						detailInfo.getPerformanceId());// 演出Id
				intent.putExtra("performanceName", detailInfo.getTitle());// 演出名称
				intent.putExtra("type", 0);
				startActivity(intent);

				break;
		
			case R.id.resh_bt:
				// A network state of 0 shows a toast and returns, leaving the failure layout
				// untouched.
				if(NetUtil.getNetworkState(getActivity())==0){
					Toast.show(getActivity(), "请查看网络是否连接!", 0);
					return;
				}
				
				// The progress layout is shown and the retry button hidden until a new detail
				// message reaches detailHandler.
				detail_pbar_layout.setVisibility(View.VISIBLE);
				 no_data_layout.setVisibility(View.VISIBLE);
				 resh_bt.setVisibility(View.GONE);
				 data_scroll.setVisibility(View.GONE);

				 // 通知播放页重新加载详情
				 Message msg = new Message();
				 // This goes to the hosting VideoPlayActivity's live handler, not to
				 // detailHandler, so the host must be a VideoPlayActivity or the cast fails.
				 // RESH_DETAIL has the same value as RESH_DETAIL_SCUESSFUL, but it is the live
				 // handler's code.
				 msg.what = PlayActivity.RESH_DETAIL;
				 ((VideoPlayActivity) getActivity()).getLiveHandler().sendMessage(msg);
				break;
				
			default:
				break;
			}

		}
	};

	/** 艺人列表点击事件 */
	public OnItemClickListener detailItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The clicked artist is taken from the grid's own adapter by position, so it always
			// matches what was displayed.
			FragmentDetailAdapter adapter = (FragmentDetailAdapter) arg0
					.getAdapter();
			ArtistInfo artistInfo = adapter.getItem(arg2);

			ArtistsDetailsActivity detailInstance = ArtistsDetailsActivity.getIntance();
			if(detailInstance!=null){
				ActivityManager.getInstance().removeActivity(ArtistsDetailsActivity.getIntance());
			}
			
			Intent intent = new Intent(getActivity(),
					ArtistsDetailsActivity.class);
			intent.putExtra("id", artistInfo.getId());
			intent.putExtra("type", "vod");
            intent.putExtra("counts", 2);
			startActivity(intent);
		}

	};

	/** 话题列表点击事件 */
	public OnItemClickListener topicItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent intent = new Intent(getActivity(), PerformTopicActivity.class);
			intent.putExtra("performanceId",
					detailInfo.getPerformanceId());// 演出Id
			intent.putExtra("performanceName", detailInfo.getTitle());// 演出名称
			// type 1 marks entry from a topic image, unlike the 0 sent from the empty-topic
			// layout.
			intent.putExtra("type", 1);
			startActivity(intent);
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// userID is read again only while it is empty; once set, it is not re-read from
		// preferences here.
		if (userID.equals("")) {
			userID = SharedPreferencesUtils.getInstance().getSp(getActivity());
		}

	}

	/** 根据播放状态显示状态文字 */
	public void showLayoutByPlayStatesNoPay(int playSatates) {

		// A status outside 0 to 3 leaves the previous text in detail_surplus_times.
		switch (playSatates) {
		case 0:
			detail_surplus_times.setText("未开始");
			break;
		case 1:
			detail_surplus_times.setText("直播中");
			break;
		case 2:
			detail_surplus_times.setText("稍后回看");
			break;
		case 3:
			detail_surplus_times.setText("回看");
			break;
		default:
			break;
		}

	}

	// 日期格式化
	public String formatDate(String time) {
		// time is a millisecond epoch string, and Long.valueOf throws NumberFormatException for
		// non-numeric input. The result uses the default time zone, with two spaces between date
		// and time, for example "yyyy.MM.dd  HH:mm".
		Date date = new Date(Long.valueOf(time));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
		return sdf.format(date);
	}
	
	
	/** 喜欢艺人 */
	public void getLikeArtist(String artistId) {
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"likeArtist");
		AfinalWebservice aw = new AfinalWebservice(url, ReqType.LikeArtist,
				VodDetailFragment.this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		// The userId parameter is left out when no user is stored; TreeMap orders the keys, so
		// artistId comes before userId.
		if (!userID.equals(""))
			paramReq.put("userId", userID);
		paramReq.put("artistId", artistId);
		// The reply is delivered to OnDataRecv, tagged ReqType.LikeArtist.
		aw.parAfinalPost(paramReq);
	}

	/** 取消关注艺人 */
	public void getcancelLikeArtist(String artistId) {
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"cancelLikeArtist");
		AfinalWebservice aw = new AfinalWebservice(url,
				ReqType.CancelLikeArtist, VodDetailFragment.this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		if (!userID.equals(""))
			paramReq.put("userId", userID);
		paramReq.put("artistId", artistId);
		// The reply is delivered to OnDataRecv, tagged ReqType.CancelLikeArtist.
		aw.parAfinalPost(paramReq);
	}

	/** 返回关注、取消关注的数据 */
	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case LikeArtist:
		
			try {
				// On success the button switches to the followed style, the same as updateUI's
				// followed branch, and single_islike becomes 0 so the next click unfollows.
				if (parseData.parsePostNoData(resp)) {
					single_islike=0;
					like_img.setVisibility(View.GONE);
					like_tv.setTextColor(Color.parseColor("#808080"));
					attention_to_layout
							.setBackgroundResource(R.drawable.person_like_below_btn_nor_bg);
					like_tv.setText("已关注");
				} else {
					// Concatenating with "" makes a null message display as the text "null".
					Toast.show(getActivity(), "" + parseData.getMsg(),
							0);
				}
			} catch (JSONException e) {
				// A JSON error is only printed; single_islike and the button keep their previous
				// state.
				e.printStackTrace();
			}
			break;

		case CancelLikeArtist: // 取消关注
			
			try {
				if (parseData.parsePostNoData(resp)) {
					// On success the button returns to the unfollowed style, and single_islike
					// becomes 1 so the next click follows again.
					single_islike=1;
					like_img.setVisibility(View.VISIBLE);
					like_tv.setTextColor(Color.parseColor("#ff8b25"));
					attention_to_layout
							.setBackgroundResource(R.drawable.person_like_below_btn_bg);
					like_tv.setText("关注");

				} else {
					Toast.show(getActivity(), "" + parseData.getMsg(),
							0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			break;

		default:
			break;
		}
	}
}
