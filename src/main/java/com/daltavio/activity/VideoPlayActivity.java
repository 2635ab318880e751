/*
 * Plays one performance from the "performanceId" extra as a countdown, pay prompt, timed trial,
 * live stream, on-demand video, trailer or expired notice. The detail response goes through
 * updateUI and getVideoStates to showLayoutByPlayStatesPay or showLayoutByPlayStatesNoPay. Their
 * playing branches reach setNetUI, tabVideoType and getNewPlayer, which builds the player on the
 * surface from surfaceCallback. Player events return through onPlayStateListener, and main-thread
 * handlers drive the seekbar, countdowns and bar auto-hide. The tab fragments are reached through
 * their static handlers, and a joined chat room feeds a landscape comment overlay, gifts and
 * replies.
 */
package com.daltavio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMConnectionListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.NetUtils;
import com.daltavio.ActivityManager;
import com.daltavio.activity.player.LetvParamsUtils;
import com.daltavio.activity.player.PlayerFactory;
import com.daltavio.adapter.CameraViewsAdapter;
import com.daltavio.adapter.LiveRateTypeAdapter;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.broadcast.NetBroadcastReceiver;
import com.daltavio.fragment.VodAngleFragment;
import com.daltavio.fragment.VodCommentFragment;
import com.daltavio.fragment.VodDetailFragment;
import com.daltavio.item.ChatMsgInfo;
import com.daltavio.item.GiftInfo;
import com.daltavio.item.RateInfo;
import com.daltavio.item.VideoDetailInfo;
import com.daltavio.parse.ChatMsgParse;
import com.daltavio.parse.LiveFragmentCommentParse;
import com.daltavio.parse.ParseData;
import com.daltavio.parse.VideoDetailParse;
import com.daltavio.shar.ShareModel;
import com.daltavio.shar.SharePopupWindow;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.VideoStates;
import com.daltavio.view.CameraListView;
import com.daltavio.view.LandUpDialog;
import com.daltavio.view.RoundImageView;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.widget.ILeVideoView;
import com.mob.tools.utils.UIHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RespListener sends every web request built below back into OnDataRecv, keyed by ReqType.
 * PlatformActionListener and Handler.Callback bring share results to handleMessage on the UI
 * thread through UIHandler. netEventHandler lets NetBroadcastReceiver call onNetChange.
 */
@SuppressWarnings("deprecation")
public class VideoPlayActivity extends PlayActivity implements RespListener, View.OnClickListener,NetBroadcastReceiver.netEventHandler,PlatformActionListener,Handler.Callback{
	/**
	 * Ties the player's life to the video surface. Destroying the surface releases the player, and
	 * a new surface rebuilds it from the current mBundle, so leaving and returning to the screen
	 * plays the same stream again.
	 */
	public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		public void surfaceDestroyed(SurfaceHolder holder) {
			// stopAndRelease stores the position in lastposition before releasing, so the rebuild
			// in surfaceCreated can seek back when the play mode allows it.
			stopAndRelease();
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// getNewPlayer builds a player only while surface is non-null. Until this runs,
			// parameter changes just sit in mBundle and the player is created here instead.
			surface = holder.getSurface();
			// A finished video (ISCOMPLETION) is not recreated when the surface comes back.
			if (playVideoStates != ISCOMPLETION) {
				createOnePlayer(holder.getSurface(), onPlayStateListener);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// 改变视频大小
			if (player != null) {
				// Passes the new surface size to the player so the picture is rescaled after
				// changeLayoutByParLand resizes the view between portrait and landscape.
				PlayerParamsHelper.setViewSizeChange(player, width, height);
			}
		}
	};
	public PowerManager.WakeLock wakeLock;// 电源管理对象
	private final String mPageName = "VideoPlayActivity";
	/**
	 * Values stored in playVideoStates, which starts at 0. onPlayStateListener sets ISSTARTING
	 * when it starts the prepared player and ISCOMPLETION on completion. surfaceCreated,
	 * getNewPlayer, onResume, onPause and the progress handler all test for ISCOMPLETION.
	 */
	public static final int ISPLAYING = 1;// 设置播放中状态
	public static final int ISSTARTING = 2;// 设置开始状态
	public static final int ISCOMPLETION = 3;// 设置播放完成状态
	/** 视频播放状态 **/
    /** 判断播放动态或表演子状态 */
	public int playVideoStates = 0;
    /** 播放错误 */
	@ViewInject(id = R.id.play_error_layout)
	View play_error_layout;// 播放失败
	/**
	 * startTimer and startTimerTask are created and cancelled together by startTimerTask,
	 * setTimePlay and mHandler. The task ticks mHandler once per second until startsecondTime
	 * reaches 0 or the start time has passed.
	 */
	private Timer startTimer;// 播放进入倒计时
	private MyTimerTask startTimerTask;
	public Handler chatHandler = new Handler();
	/**
	 * Dispatches UI work on the main thread. RESH_DETAIL reloads the detail only when there is a
	 * network, RESH_ANGLE_POSITION switches camera, RESH_ARTISTOR_GIFT sends a reward,
	 * SEND_FRAGMENT_MSG sends a chat message, LAND_DIALOG_DIMISS drops the dialog reference and
	 * NO_JOIN_ROOM shows the join-room dialog.
	 */
	public Handler liveHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESH_DETAIL:
				// A network state of 0 means offline, the same reading onNetChange uses for a lost
				// connection.
				if (NetUtil.getNetworkState(getApplicationContext()) != 0) {
					getVideoDetail(performanceId);
				} else {
					showToast("请检查网络！");
				}
				break;
			case RESH_ANGLE_POSITION:
				// msg.obj must be an Integer index into cameraList. This mirrors the camera_lv
				// click handler, but it sends no ANGLE_POSITION back to the angle fragment.
				int position = (Integer) msg.obj;
				if (player != null) {
					if (videoType == LOOKAT_LIVE_VIDEO || videoType == LIVE_VIDEO) {
						String playVideoIds = cameraList.get(position).getActiveId();
					    String playVideoId = mBundle.getString("actionId");
						// An empty activeId leaves everything as it is. The same id keeps the
						// running player and only moves the selection. A different id clears
						// mBundle and refills it with live params for that id before getNewPlayer
						// reads it.
						if (!playVideoIds.equals("")) {
						    if (!playVideoIds.equals(playVideoId)) {
						    	if (mBundle != null) {
									mBundle.clear();
								}
						    	mBundle = LetvParamsUtils.setActionLiveParams(playVideoIds);
								getNewPlayer(playVideoStates, onPlayStateListener);
								// The quality selector stays disabled until the new player reports
								// event 4, whose case makes rateType_tv clickable again.
								rateType_tv.setClickable(false);
						    }
						    // playActionid follows the chosen camera even when no rebuild was
						    // needed. Later reloads from onNetChange, net_change_states and
						    // tabVideoType then play this camera.
						    playActionid = playVideoIds;
						}
					} else {
						String playVu = mBundle.getString("vuid");
						String playVus = cameraList.get(position).getDemandVu();
						String  playUus = cameraList.get(position).getDemandUu();
						if (!playVus.equals("")) {
							// For on-demand types the bundle's "vuid" is compared with the
							// camera's demand vu. Only a different, non-empty vu rebuilds mBundle
							// with setVodParams and starts a new player.
							if (!playVu.equals(playVus)) {
								if (mBundle != null) {
									mBundle.clear();
								}
								mBundle = LetvParamsUtils.setVodParams(playUus,playVus);
								getNewPlayer(playVideoStates, onPlayStateListener);
								rateType_tv.setClickable(false);
							}
							// uu and vu are stored for the same reason as playActionid above, so
							// later reloads through tabVideoType use this camera.
							uu = playUus;
							vu = playVus;
						}
					}
					// The landscape camera list highlights the chosen position whether or not the
					// stream changed.
					landCameraAdapter.setSelPosition(position);
					landCameraAdapter.notifyDataSetChanged();
				}
				break;
			case RESH_ARTISTOR_GIFT:
				// The map comes from the gift dialog that setDialogData builds with liveHandler.
				// Only the two ids go to the reward request. artistName, giftUrl, giftName and
				// giftHonor are kept in fields because the Reward response builds the gift chat
				// message from them later.
				Map<String, String> dialogDataMap = (Map<String, String>) msg.obj;
				String artistID = dialogDataMap.get("artistID");
				String giftID = dialogDataMap.get("giftID");
				artistName = dialogDataMap.get("artistName");
				giftUrl = dialogDataMap.get("giftUrl");
				giftName = dialogDataMap.get("giftName");
				giftHonor = dialogDataMap.get("giftHonor");
				getReward(artistID, giftID);
				break;
			case NO_JOIN_ROOM:
				// setJoinRoomDialog offers to join the chat room, which gifting and commenting
				// both require.
				setJoinRoomDialog();
				break;
			case SEND_FRAGMENT_MSG:
				ChatMsgInfo chatMsgInfos = (ChatMsgInfo) msg.obj;
				try {
					// This overload sends the info's own type and reply fields, not the ones held
					// in this activity.
					sendMsg(chatMsgInfos);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case LAND_DIALOG_DIMISS:
				// Clearing the reference lets the next GiftList response or gift_show click open a
				// fresh dialog, since both open one only while upDialog is null.
				upDialog = null;
				break;
			default:
				break;
			}
		}
	};
    /** 分享窗口使用的实例 */
	public static VideoPlayActivity instance;
	private EMConversation conversation;
	private Context context;

	public EMChatRoom room;
	
	@ViewInject(id = R.id.show_play_tv)
	TextView show_play_tv;// 回放结束显示页面
	@ViewInject(id = R.id.camera_layout)
	View camera_layout;// 回放结束显示页面布局
    /** 播放结束重新播放按钮 */
	@ViewInject(id = R.id.video_end_refresh)
	TextView video_end_refresh;// 回放结束点击刷新
	@ViewInject(id = R.id.back_effective_time)
	TextView back_effective_time;// 有效观看时间
	
    /** 直播时间 */
	@ViewInject(id = R.id.play_compar_time)
	TextView play_compar_time;// 和视频的当前时间
	/** 总评论数与观看数 **/
	@ViewInject(id = R.id.par_look_times)
	TextView all_look_times;// 直播和回放的观看次数一致显示在同一个布局上
	boolean play_times_isVisible = false;// 当前观看次数和播放时间控件的显示状态、、
    /**
     * 播放状态参数的变量
     */
	boolean play_states_isVisible = false;// 顶部控件的显示状态、、
	
	/** 时间条父布局 **/
    /** 剩余时间布局 */
	@ViewInject(id = R.id.show_time_layout)
	View show_time_layout;// 父布局，用于显示和隐藏
	/** 横屏切换按钮父布局 **/
    /** 直播中间部分 */
	@ViewInject(id = R.id.vodlive_land_center)
	View vodlive_land_center;// 父布局，用于显示和隐藏
	/** 播放器 **/
    /** 播放器视图 */
	@ViewInject(id = R.id.layout_player)
	ILeVideoView layout_player;// 播放控件，直播回放公用。
	@ViewInject(id = R.id.play_losttime_video)
	View play_losttime_video;
	/** 回放布局 **/
    /** 先看后面layout */
	@ViewInject(id = R.id.back_later_layout)
	RelativeLayout back_later_layout;// 稍后观看布局

	// 横竖屏切换
	@ViewInject(id = R.id.rl_play_details)
	RelativeLayout rl_play_details;
	/** 直播界面顶部布局 **/
    /** 播放直播状态标题栏 */
	@ViewInject(id = R.id.heima_title_bar)
	View heima_detail_title_bar1;
    /** 返回按钮 */
	@ViewInject(id = R.id.img_back)
	ImageView img_back;
	@ViewInject(id = R.id.losttime_img_back)
	ImageView losttime_img_back;
	@ViewInject(id = R.id.img_share)
	ImageView img_share;
	@ViewInject(id = R.id.img_zan)
	ImageView img_zan;
	@ViewInject(id = R.id.net_change_states)
	TextView net_change_states;// 网络切换提示
	/** 网络切换提示布局 **/
    /** 网络切换 */
    /**
     * 播放状态界面
     */
	@ViewInject(id = R.id.layout_netstates)
	View layout_netstates;
    /** 播放状态，点击进入付费 */
	@ViewInject(id = R.id.play_states)
	TextView play_states;

	@ViewInject(id = R.id.camera_lv)
	CameraListView camera_lv;// 视频聊天列表

    /********************** 聊天以及评论 ***************************/
	@ViewInject(id = R.id.comment_tv)
	TextView comment_tv;// 评论框
	@ViewInject(id = R.id.craze_layout)
	LinearLayout craze_layout;// 关注人员的头像横向滚轴显示布局
    /* ********************************************************直播表演后面状态控制********************************** */
    /** 回看状态 */
	@ViewInject(id = R.id.perfor_ann_layout)
	LinearLayout perfor_ann_layout;//文字公告
	
	@ViewInject(id = R.id.tab_lock)
	ImageView tab_lock;// 锁屏触发按钮
	@ViewInject(id = R.id.detail_tv)
	TextView detail_tv;// 编辑私聊
	@ViewInject(id = R.id.open_close_comment)
	ImageView open_close_comment;// 是否接收弹幕的按钮
	@ViewInject(id = R.id.gift_show)
	ImageView gift_show;
	/** 输入评论 **/
	@ViewInject(id = R.id.edit_comment)
	ImageView edit_comment;// 编辑评论内容
	@ViewInject(id = R.id.perspective_tv)
	TextView perspective_tv;// 观看或者粉丝人数
	@ViewInject(id = R.id.cursor)
	ImageView cursor;// 头像横向列表滚动的光标

	// 播放的左上角部分
    /** 分享窗口的定位布局 */
    /**
     * 网络状态
     */
	@ViewInject(id = R.id.yes_network_video)
	LinearLayout yes_network_video;// 正常播放的父布局。
	@ViewInject(id = R.id.title_par_layout)
	RelativeLayout title_par_layout;// 代表回放和直播状态的头部布局
	@ViewInject(id = R.id.play_load_layout)
	LinearLayout play_load_layout;// 下载指示等待布局
	// 直播显示时间、
	@ViewInject(id = R.id.tv_current_time)
	TextView tv_current_time;// 播放当前时间
	@ViewInject(id = R.id.tv_durrction)
	TextView tv_durrction;// 播放的总时间


	/** 竖屏标题栏父布局 **/
	@ViewInject(id = R.id.portrait_titlebar)
	LinearLayout portrait_titlebar;// 竖屏
	/** 横屏标题栏 **/
	@ViewInject(id = R.id.land_titlebar)
	RelativeLayout land_titlebar; // 横屏
    /** 全屏按钮 */
	@ViewInject(id = R.id.play_landscreen_bt)
	ImageView land_screen;
    /** 横屏评论输入框 */
	@ViewInject(id = R.id.land_input_comment)
	EditText land_input_comment;
	@ViewInject(id = R.id.land_comment_sv)
	ScrollView land_comment_sv;
	@ViewInject(id = R.id.land_comment_llayout)
	LinearLayout land_comment_llayout;
    /** 播放暂停按钮 */
	@ViewInject(id = R.id.play_video_bt)
	ImageView par_start_bt;
	@ViewInject(id = R.id.land_send_bt)
	TextView land_send_bt;
	/** 评论列表父布局 **/
	@ViewInject(id = R.id.land_comment_show_layout)
	RelativeLayout land_comment_show_layout;// 可以同时切换的布局

	@ViewInject(id = R.id.land_comment_right)
	LinearLayout land_comment_right;// 默认显示的布局主要用来显示弹幕、等信息
	// 锁屏
	@ViewInject(id = R.id.img_close)
	ImageView img_close;

	/**
	 * Handles ticks from MyTimerTask, which runs on the Timer's thread and must not touch views.
	 * msg.what is timeTaskType, which startTimerTask sets to 0. Each tick lowers startsecondTime.
	 * For example, a start 90 seconds away gives 90, so the layout is re-evaluated on the
	 * ninetieth tick.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				startsecondTime--;
				if (startsecondTime == 0) {
					if (startTimer != null) {
						startTimer.cancel();
						startTimer = null;
						if (startTimerTask != null) {
							startTimerTask.cancel();
							startTimerTask = null;
						}
					}
					// At zero the stored status is advanced as if the countdown had ended: "0"
					// becomes 1, "2" becomes 3, and any other value falls back to 0. For a charged
					// show, "0" with isPay 1 becomes getVideoStates(1, 1), the paid-live code,
					// whose branch starts the live player through setNetUI.
					String states = detailInfo.getPlayStatus();
					int playStates = 0;
					if(states.equals("0")){
						playStates = 1;
					}else if(states.equals("2")){
						playStates = 3;
					}
						if (detailInfo.getIsCharge()==1) {
							int layoutState = getVideoStates(playStates,detailInfo.getIsPay());
							showLayoutByPlayStatesPay(layoutState);
						} else {
							showLayoutByPlayStatesNoPay(playStates);
						}
				} else {
					// Before zero, setTimePlay rewrites the label from the real start time and
					// cancels the timer itself once that time has passed, so the count can stop
					// before reaching 0.
					setTimePlay();
				}
				break;
			default:
				break;
			}
		};
	};

	// 观看时长的handler
	int looksecondTime = 30;
	/**
	 * Counters in seconds. lookAtTimerTask overwrites looksecondTime and startTimerTask overwrites
	 * this one before each countdown starts.
	 */
	int startsecondTime = 30;
	/**
	 * Delay in milliseconds (5 seconds) before titlebarRunnable fades the bars. Every show path
	 * posts it with this value.
	 */
	int titlebarsecondTime = 5000;
	// 试看倒计时，结束后停止播放并切回竖屏
	Runnable lookRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on lookHandler once per second and reposts itself only while not paused.
			// Setting isPlayPause therefore freezes the count, and play_video_bt or
			// net_change_states resumes it by posting again. Starting from lookAtTimerTask(30),
			// the thirtieth run reaches 0.
			looksecondTime--;
			if (looksecondTime == 0) {
				// Clearing isLookState ends trial handling in the tap and fade code. isLookatEnd
				// asks the fade listeners to leave a bar visible once.
				isLookState = false;
				isLookatEnd = true;
				// The trial stops by releasing the player rather than pausing it, so a later paid
				// play builds a new one.
				if (player != null) {
					stopAndRelease();
				}
				// Both orientations cancel the fades and the pending auto-hide so the title bar
				// stays pinned. Landscape also restores the portrait player height saved in
				// heightVideo before requesting portrait.
				int mCurrentOrientation = getResources().getConfiguration().orientation;// 获取屏幕方向判断是横竖屏
				if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (titleBarFade != null) {
						titleBarFade.cancel();
						titleBarFade = null;
					}
					if (timeBarFade != null) {
						timeBarFade.cancel();
						timeBarFade = null;
					}
					if (landChatFade != null) {
						landChatFade.cancel();
						landChatFade = null;
					}
					titlebarHandler.removeCallbacks(titlebarRunnable);
					changeLayoutByParLand("par",heightVideo);
					heima_detail_title_bar1.setVisibility(View.VISIBLE);
					show_time_layout.setVisibility(View.GONE);
					video_name_tv.setVisibility(View.GONE);
					portrait_titlebar.setVisibility(View.VISIBLE);
					land_titlebar.setVisibility(View.GONE);
					all_look_times.setVisibility(View.GONE);
					vodlive_land_center.setVisibility(View.GONE);
					edit_comment.setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {
					mVolumeBrightnessLayout.setVisibility(View.GONE);
					if (titleBarFade != null) {
						titleBarFade.cancel();
						titleBarFade = null;
					}
					if (timeBarFade != null) {
						timeBarFade.cancel();
						timeBarFade = null;
					}
					if (landChatFade != null) {
						landChatFade.cancel();
						landChatFade = null;
					}
					titlebarHandler.removeCallbacks(titlebarRunnable);
					heima_detail_title_bar1.setVisibility(View.VISIBLE);
					show_time_layout.setVisibility(View.GONE);
					video_name_tv.setVisibility(View.GONE);
					portrait_titlebar.setVisibility(View.VISIBLE);
					land_titlebar.setVisibility(View.GONE);
					all_look_times.setVisibility(View.GONE);
				}
				String states = detailInfo.getPlayStatus();
				// isLookAt 1 marks the trial as used. LIVE_VIDEO_UNPAID_PLAY starts a trial only
				// when getIsLookAt() is 2, so the redraw below shows the cover and pay prompt
				// instead.
				detailInfo.setIsLookAt(1);
				// The raw status is parsed here without the countdown remapping used in mHandler.
				// For example, a charged, unpaid status "1" becomes getVideoStates(1, 0), the
				// unpaid-live code, and the pay layout returns.
				int playStates = Integer.parseInt(states);
				if (detailInfo.getIsCharge()==1) {
					int layoutState = getVideoStates(playStates,detailInfo.getIsPay());
					showLayoutByPlayStatesPay(layoutState);
				} else {
					showLayoutByPlayStatesNoPay(playStates);
				}
				lookHandler.removeCallbacks(lookRunnable);
			} else {
				// Still counting: the label shows the seconds left, for example 29 after the first
				// run from 30.
				all_look_times.setText("试看中 " + looksecondTime + "秒");
				if (!isPlayPause) {
					lookHandler.postDelayed(this, 1000);
				}
			}
		}
	};
	/**
	 * Main-thread handler that only schedules lookRunnable.
	 */
	Handler lookHandler = new Handler();
	// 渐隐标题栏、时间栏和横屏聊天列表
	Runnable titlebarRunnable = new Runnable() {
		@Override
		public void run() {
			// Each animation is built once and reused until a show or pin path cancels it and sets
			// it to null; the next run then builds a new one. setFillAfter keeps the view
			// transparent when the fade ends, and the end listeners then set the final visibility.
			if (titleBarFade == null) {
				titleBarFade = new AlphaAnimation(1.0f, 0.0f);
				titleBarFade.setDuration(1000);
				titleBarFade.setFillAfter(true);
				setTitleBarFadeListener(titleBarFade);
			}
			if (timeBarFade == null) {
				timeBarFade = new AlphaAnimation(1.0f, 0.0f);
				timeBarFade.setDuration(1000);
				timeBarFade.setFillAfter(true);
				setTimeBarFadeListener(timeBarFade);
			}
			if (landChatFade == null) {
				landChatFade = new AlphaAnimation(1.0f, 0.0f);
				landChatFade.setDuration(1000);
				landChatFade.setFillAfter(true);
				setLandChatFadeListener(landChatFade);
			}
			// For trailers the title bar stays visible.
			if (videoType != TRAILER_VIDEO) {
				heima_detail_title_bar1.clearAnimation();
				heima_detail_title_bar1.startAnimation(titleBarFade);
			}
			show_time_layout.clearAnimation();
			show_time_layout.startAnimation(timeBarFade);
			land_comment_right.clearAnimation();
			land_comment_right.startAnimation(landChatFade);
			titlebarHandler.removeCallbacks(titlebarRunnable);
		}
	};
	/**
	 * Main-thread handler for titlebarRunnable. Show paths post it with titlebarsecondTime, and
	 * paths that pin the bars remove it after cancelling the fades.
	 */
	Handler titlebarHandler = new Handler();
	// 检测muet控件是否显示或者消失及修改消失的类。
	private Handler mDismissHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		// Runs 100 ms after endGesture. A horizontal slide marked "left" commits the previewed
		// nowProgress: the seekbar moves, and the player seeks and resumes, since onScroll paused
		// it while sliding. Any other slide only resets gestureSliding. The overlay is hidden in
		// both cases.
		if (gestureSliding.equals("left")) {
			gestureSliding = "";
			my_seekbar.setProgress(nowProgress);
			if (player != null)
			{ 
				player.seekTo(nowProgress);
				player.start();
			}
		} else {
			gestureSliding = "";
		}
		mVolumeBrightnessLayout.setVisibility(View.GONE);
		};
	};

	// 分享
	/** 右上角分享弹出窗口 **/
	private SharePopupWindow share;

	/**
	 * Started on the first event 2. Later events 2 find the field set and start no second thread.
	 */
	ProgeressThread progressHandler;
	/**
	 * Loop flag for ProgeressThread. It is read from that thread and cleared in onDestroy.
	 */
	boolean isrunable = true;
	/** The chat room listener registered last: each join replaces it, and onDestroy removes it. */
	private EMChatRoomChangeListener chatRoomListener;
	
    /**
     * titleBarFade, timeBarFade and landChatFade are cancelled and set to null before the title
     * bars are pinned or the auto-hide is re-posted.
     */
	AlphaAnimation titleBarFade;
	AlphaAnimation timeBarFade;
	AlphaAnimation landChatFade;
	/** 码率切换列表 **/
	/** 清晰度调节列表 */
	@ViewInject(id = R.id.rateType_lv)
	ListView rateType_lv;// 清晰度列表
	/** 清晰度调节 */
	@ViewInject(id = R.id.rateType_tv)
	TextView rateType_tv;// 清晰度显示控件
	
	@ViewInject(id = R.id.seekbar_layout)
	LinearLayout seekbar_layout;//进度条布局
	@ViewInject(id = R.id.my_seekbar)
	SeekBar my_seekbar;// 进度条

	@ViewInject(id = R.id.angle_tv)
	TextView angle_tv;//视频角度拍摄显示
    /** 视频图片 */
	@ViewInject(id = R.id.video_img)
	ImageView video_img;//视频的默认显示图片
	/** 视频名称 **/
	@ViewInject(id = R.id.video_name_tv)
	TextView video_name_tv;//视频的名称
	
	/** 亮度调节与音量调节布局 **/
	/** 声音亮度控制布局 */
	@ViewInject(id = R.id.operation_volume_brightness)
	private View mVolumeBrightnessLayout;
	@ViewInject(id = R.id.operation_percent)
	private ImageView mOperationPercent;
	@ViewInject(id = R.id.operation_bg)
	private ImageView mOperationBg;

	@ViewInject(id = R.id.operation_tv_current_time)
	private TextView operation_tv_current_time;
	@ViewInject(id = R.id.operation_tv_durrction)
	private TextView operation_tv_durrction;
	// 播放监听
    /** 播放状态监听 */
	OnPlayStateListener onPlayStateListener = new OnPlayStateListener() {

		@SuppressWarnings("unused")
		@SuppressLint("NewApi")
		@Override
		public void videoState(int state, Bundle bundle) {
			// Cases are grouped by effect. 5 and 6 show and hide the loading layout, 1 ends
			// playback, 2 reads the duration, 4 starts the prepared player and 203 shows the play
			// icon. 4000 fills the quality list, 4001 picks a live stream, 3 resumes after a seek,
			// and 400 replaces the player with the error layout. 100, 101 and 0 change nothing on
			// screen.
			switch (state) {
			case 5:// 开始缓冲  
				System.out.println("MEDIA_EVENT_BUFFER_START开始缓冲");
				par_start_bt.setImageResource(R.drawable.video_play_pause);
				// The loading layout stays up until event 6 or event 4 hides it.
				play_load_layout.setVisibility(View.VISIBLE);
				break;
			case 6:// 缓冲结束
				System.out.println("MEDIA_EVENT_BUFFER_END缓冲结束");
				play_load_layout.setVisibility(View.GONE);
				((View) layout_player).setVisibility(View.VISIBLE);
				break;
			case 1:
				// Completion sets ISCOMPLETION. It stops seekbar updates and prevents player
				// recreation in surfaceCreated.
				playVideoStates = ISCOMPLETION;
				// Completion swaps the player view for the cover image and the replay button.
				// video_end_refresh later restarts from 0, because getNewPlayer still sees
				// ISCOMPLETION.
				par_start_bt.setImageResource(R.drawable.video_play_start);
				video_end_refresh.setVisibility(View.VISIBLE);
				back_later_layout.setVisibility(View.VISIBLE);
				show_time_layout.setVisibility(View.GONE);
				video_img.setVisibility(View.VISIBLE);
				((View) layout_player).setVisibility(View.GONE);
				// The fades and the pending auto-hide are cancelled so the replay controls do not
				// fade out.
				if (titleBarFade != null) {
					titleBarFade.cancel();
					titleBarFade = null;
				}
				if (timeBarFade != null) {
					timeBarFade.cancel();
					timeBarFade = null;
				}
				if (landChatFade != null) {
					landChatFade.cancel();
					landChatFade = null;
				}
				if(titlebarHandler!=null&&titlebarRunnable!=null){
					titlebarHandler.removeCallbacks(titlebarRunnable);
				}
				// A completion in landscape restores the portrait height and widgets before
				// requesting portrait.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					changeLayoutByParLand("par",heightVideo);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					heima_detail_title_bar1.setVisibility(View.VISIBLE);
					video_name_tv.setVisibility(View.GONE);
					portrait_titlebar.setVisibility(View.VISIBLE);
					land_titlebar.setVisibility(View.GONE);
					all_look_times.setVisibility(View.GONE);
					vodlive_land_center.setVisibility(View.GONE);
					edit_comment.setVisibility(View.GONE);
					rateType_lv.setVisibility(View.GONE);
					land_comment_show_layout.setVisibility(View.GONE);
				}
				break;
			case 2:
				// A quality change sets tabRate to stop the progress handler reading the player;
				// clearing it here resumes those reads.
				tabRate = false;
				par_start_bt.setImageResource(R.drawable.video_play_pause);
				videoIsPlaying = true;
				if (progressHandler == null) {
					progressHandler = new ProgeressThread();
					progressHandler.start();
				}
				// The duration is in milliseconds and becomes the seekbar max, so seekbar
				// progress, nowProgress and seeks all use milliseconds. tv_current_time receives
				// this total, while the progress handler writes the elapsed time into
				// tv_durrction.
				allProgress = (int) player.getDuration();
				int duration = (int) player.getDuration();
				try {
					tv_current_time.setText(getTotalTime(allProgress));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				my_seekbar.setMax(allProgress);
				break;
			case 4:
				// Re-enables the quality selector, which the rebuild paths disable before each new
				// player.
				rateType_tv.setClickable(true);
				playVideoStates = ISSTARTING;
				if (player != null) {
					// The player is started as soon as this event arrives, so no separate play tap
					// is needed.
					player.start();
					play_load_layout.setVisibility(View.GONE);
					par_start_bt.setImageResource(R.drawable.video_play_pause);
				}
				break;
			case 203:
				par_start_bt.setImageResource(R.drawable.video_play_start);
				break;
			case 100:
				System.out.println("MEDIA_ERROR_NO_STREAM播放器尝试连接媒体服务器失败");

				break;
			case 101:// 解码错误
				System.out.println("MEDIA_ERROR_DECODE_ERROR解码错误");

				break;
			case 4000:// 码率支持
				System.out.println("PROXY_WAITING_SELECT_DEFNITION_PLAY获取码率");
				
				if (playContext != null) {
					// The list is rebuilt on each event. add(0, …) prepends, so the list ends up
					// in the reverse of the map's iteration order. With entries iterated as a, b,
					// c the list is [c, b, a] and the label shows c.
					if (rateTypeList.size() != 0) {
						rateTypeList.clear();
					}
					Map<Integer, String> definationsMap = playContext
							.getDefinationsMap();
					if (definationsMap != null
							&& definationsMap.entrySet() != null) {
						Iterator<Map.Entry<Integer, String>> iterator = definationsMap
								.entrySet().iterator();
						while (iterator != null && iterator.hasNext()) {
							Map.Entry<Integer, String> next = iterator.next();
							Integer key = next.getKey();
							String value = next.getValue();
							RateInfo rateInfo = new RateInfo();
							rateInfo.setCodeName(value);
							rateInfo.setCodeNum(key);
							rateTypeList.add(0, rateInfo);
						}
					}
					rateType_tv.setText(rateTypeList.get(0).getCodeName());
					liveRateTypeAdapter.setData(rateTypeList);
					// ratePosition, set by the last quality tap, keeps that row highlighted after
					// the rebuild.
					liveRateTypeAdapter.setSelPosition(ratePosition);
					liveRateTypeAdapter.notifyDataSetChanged();

				}
				break;
			case 4001:// 调度
					// Only the live types pick the first playable live stream.
					if(videoType==LOOKAT_LIVE_VIDEO||videoType==LIVE_VIDEO){
						// If no live stream is playable, the play context keeps its current live
						// id.
						ActionInfo actionInfo = playContext.getActionInfo();
						LiveInfo liveInfo = actionInfo.getFirstCanPlayLiveInfo();
						if(liveInfo!=null){
							playContext.setLiveId(liveInfo.getLiveId());
						}
					}
				break;
			case 0:
				if (layout_player != null&&player!=null) {
					int videoWidth = bundle.getInt("width");
					int videoHeight = bundle.getInt("height");
				}
				System.out.println("MEDIA_EVENT_VIDEO_SIZE视频大小尺寸");

				break;
			case 3:
				System.out.println("MEDIA_EVENT_SEEK_COMPLETEseek完成");
				if (player != null) {
					player.start();
				}
				break;
			
			case 400:
				// Failure path: fades, auto-hide and the trial countdown are stopped, and the
				// camera picker closes with its controls re-enabled. The player is released before
				// the error layout replaces it.
				if (titleBarFade != null) {
					titleBarFade.cancel();
					titleBarFade = null;
				}
				if (timeBarFade != null) {
					timeBarFade.cancel();
					timeBarFade = null;
				}
				if (landChatFade != null) {
					landChatFade.cancel();
					landChatFade = null;
				}
				
				if(titlebarHandler!=null&&titlebarRunnable!=null){
					titlebarHandler.removeCallbacks(titlebarRunnable);
				}
				if(lookHandler!=null&&lookRunnable!=null){
					lookHandler.removeCallbacks(lookRunnable);
				}
				if(camera_layout.getVisibility()==View.VISIBLE){
					camera_layout.setVisibility(View.GONE);
					gift_show.setClickable(true);
					edit_comment.setClickable(true);
					open_close_comment.setClickable(true);
					land_screen.setClickable(true);
				}
				if (player != null) {
					stopAndRelease();
				}
				mVolumeBrightnessLayout.setVisibility(View.GONE);
				int mCurrentOrientation1 = getResources().getConfiguration().orientation;// 获取屏幕方向判断是横竖屏
				if (mCurrentOrientation1 == Configuration.ORIENTATION_LANDSCAPE) {
					changeLayoutByParLand("par",heightVideo);
					heima_detail_title_bar1.setVisibility(View.VISIBLE);
					// play_error_layout is clickable. Its click re-evaluates the layout from the
					// stored status, which rebuilds the player where that status plays.
					play_error_layout.setVisibility(View.VISIBLE);
					show_time_layout.setVisibility(View.GONE);
					video_name_tv.setVisibility(View.GONE);
					portrait_titlebar.setVisibility(View.GONE);
					land_titlebar.setVisibility(View.GONE);
					all_look_times.setVisibility(View.GONE);
					vodlive_land_center.setVisibility(View.GONE);
					edit_comment.setVisibility(View.GONE);
					rateType_lv.setVisibility(View.GONE);
					((View) layout_player).setVisibility(View.GONE);
					land_comment_show_layout.setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else if (mCurrentOrientation1 == Configuration.ORIENTATION_PORTRAIT) {
					heima_detail_title_bar1.setVisibility(View.VISIBLE);
					play_error_layout.setVisibility(View.VISIBLE);
					show_time_layout.setVisibility(View.GONE);
					video_name_tv.setVisibility(View.GONE);
					((View) layout_player).setVisibility(View.GONE);
					portrait_titlebar.setVisibility(View.GONE);
					land_titlebar.setVisibility(View.GONE);
					rateType_lv.setVisibility(View.GONE);
					all_look_times.setVisibility(View.GONE);
				}
				
				break;
			default:
				break;
			}
		}
	};

	// 聊天和评论的解析
	ChatMsgParse chatMsgParse;
	LiveFragmentCommentParse commentParse;
	ParseData parseData;
	// 环信消息接收
	NewMessageBroadcastReceiver msgReceiver;
	NewMessageBroadcastReceiver msgReceiver1;

	// 新建handler控制时间
	// 通过定时器和Handler来更新进度
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only posts a message; all view work happens in
			// mHandler.
			mHandler.sendEmptyMessage(timeTaskType);
		}
	}
	// 每秒发送一次进度刷新消息
	/**
	 * Posts NOW_PROGRESS to progresshandler once per second, so seekbar and time updates run on
	 * the main thread. An interrupt does not end the loop; only clearing isrunable does, after at
	 * most one more second.
	 */
	class ProgeressThread extends Thread{
		@Override
		public void run() {
			while (isrunable) {
				Message msg = new Message();
				msg.what  = NOW_PROGRESS;
				progresshandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.interrupted();
				}
			}
			super.run();
		}
	}
	/**
	 * Receives the NOW_PROGRESS ticks from ProgeressThread.
	 */
	// 每秒刷新进度条和已播放时间
	Handler progresshandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// NOW_PROGRESS has the same value as liveHandler's RESH_DETAIL, but the two are unrelated.
			case NOW_PROGRESS:
				try {
					// While paused, the player is not polled. nowProgress keeps the value last set
					// by a seekbar change or a gesture, and the labels show that value.
					if (pauseStates) {
						if (playVideoStates != ISCOMPLETION) {
							my_seekbar.setProgress(nowProgress);
						}
						tv_durrction
								.setText(getTimeProgress(nowProgress));
					} else {
						// tabRate is true during a quality switch, so the last position is kept
						// until event 2 clears it. For example, a position of 95,000 ms goes to
						// both the seekbar and getTimeProgress.
						if (player != null && !tabRate) {
							nowProgress = (int) player.getCurrentPosition();
						}
						// ISCOMPLETION means playback finished, and the seekbar is left as it is.
						if (playVideoStates != ISCOMPLETION) {
							my_seekbar.setProgress(nowProgress);
						}
						tv_durrction
								.setText(getTimeProgress(nowProgress));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Chat messages in arrival order: the room history, then each sent and received message.
	 * Landscape overlay items store an index into this list as their tag, and the item click reads
	 * the message back from it.
	 */
	List<ChatMsgInfo> msgInfos = new ArrayList<ChatMsgInfo>();
	/**
	 * Artists come from the detail in updateUI, and gifts are fetched on the first gift tap. The
	 * gift dialog needs both lists.
	 */
	List<ArtistInfo> artistInfos = new ArrayList<ArtistInfo>();
	List<GiftInfo> giftInfos = new ArrayList<GiftInfo>();

	/** 回复信息ID */
	String toUserID ="";
	/**
	 * Reply target chosen by tapping a landscape chat item. Both fields are cleared when a send
	 * succeeds.
	 */
	String toUserName ="";
	// 控件是否有禁止控件
    /** 是否达到字数上线 */
	boolean maxCounts = false;
    /** 是否是回复状态 */
	boolean isReply = false;
	/**
	 * Stays empty until the GetRoomMessageList response, and setJoinRoomDialog fetches the room
	 * list first while it is empty. The type field below is "1" for text, "2" for a reply and "3"
	 * for a gift, and each send resets it to "1".
	 */
	String roomID = "";
	// 互动内容播放的类型和数值。
	String type ="1";

	public int getPerformanceId() {
		return performanceId;
	}
	/**
	 * Static reference set in onCreate and passed to the share popup. It points at the most
	 * recently created instance.
	 */
	public static VideoPlayActivity getIntance() {
		return instance;
	}
	public Handler getLiveHandler() {
		return liveHandler;
	}

	

	@Override
	protected void initView() {
		// mMaxVolume is the scale that onVolumeSlide maps the slide distance onto.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void initData() {
		// Creates the parsers, the empty lists and the adapters, binds them to the camera and
		// quality lists, and adds the three tab fragments through setDeffulView. updateUI later
		// refills landCameraAdapter in place, and event 4000 refills liveRateTypeAdapter.
		commentParse = new LiveFragmentCommentParse();
		chatMsgParse = new ChatMsgParse();
		parseData = new ParseData();
		videoDetailParse = new VideoDetailParse();
		commentList=new ArrayList<>();
		cameraList=new ArrayList<>();
		landCameraAdapter= new CameraViewsAdapter(context, cameraList,1);
		camera_lv.setAdapter(landCameraAdapter);
		rateTypeList=new ArrayList<>();	
		liveRateTypeAdapter=new LiveRateTypeAdapter(getApplicationContext());
		liveRateTypeAdapter.setData(rateTypeList);
		rateType_lv.setAdapter(liveRateTypeAdapter);
		// The error layout's tap goes through onClick; setListener registers the other views.
		play_error_layout.setOnClickListener(this);
		setDeffulView();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with ActivityManager here and removed in onDestroy.
		ActivityManager.getInstance().addActivity(this);
		context = this;
		setContentView(R.layout.activity_live_play);
		// The screen stays on while this window is shown, without the wake lock helpers.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		// Defaults to 0 when the extra is missing, and that value is sent as is to the detail
		// request.
		performanceId=getIntent().getIntExtra("performanceId", 0);
		mGestureDetector = new GestureDetector(VideoPlayActivity.this,
				new MyGestureListener());
		// instance is set before any request goes out, so code that calls getIntance() sees this
		// activity.
		instance = this;
		MobclickAgent.openActivityDurationTrack(false);//设置false 使统计页面按照Activity的统计页面开启
		//注册网络状态
		NetBroadcastReceiver.mListeners.add(this);

		// getUserMsg runs before the detail request so getVideoDetail can add userId. onResume
		// runs it again and then tests userID.
		getUserMsg();
		// InitImageView computes offset and bmpW, which MyOnClickListener needs on every tab tap.
		InitImageView();
	
		// The play context must exist before the surface callback is registered, because
		// createOnePlayer passes it to PlayerFactory once the surface appears.
		initPlayContext();
		initVideoView();
		// Offline, no detail is requested, so detailInfo stays null until a later load such as a
		// RESH_DETAIL message. Only the cover and the title bar are shown.
		if (NetUtil
				.getNetworkState(getApplicationContext()) != 0) {
			getVideoDetail(performanceId);
		}else{
			showToast("请检查网络！");
			play_states.setVisibility(View.GONE);
			play_compar_time.setVisibility(View.GONE);
			perfor_ann_layout.setVisibility(View.GONE);
			((View) layout_player).setVisibility(View.GONE);
			video_img.setVisibility(View.VISIBLE);
			img_close.setVisibility(View.GONE);
			heima_detail_title_bar1.setVisibility(View.VISIBLE);
			portrait_titlebar.setVisibility(View.GONE);
			land_titlebar.setVisibility(View.GONE);
			layout_netstates.setVisibility(View.GONE);
			back_later_layout.setVisibility(View.GONE);
		}
		// 全局的初始化，ImageLoader需要初始化一次
		imageLoader = ImageLoader.getInstance();
		// 定制化这个图像配置选项
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		// ImageLoader serves the chat avatars and gift images in addLandChatItemView. LIFO order
		// loads the newest request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader.init(config);
		// Priority 3 places this ordered-broadcast receiver ahead of lower-priority ones, so it
		// can abort chat-room messages before they reach them.
		msgReceiver1 = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver1, intentFilter);
		
	}

	/**
	 * Rebuilds the player from the current mBundle on the stored surface. A completed video
	 * restarts at 0; otherwise the old position is kept, so a camera switch at 42 s sets
	 * lastposition to 42000, which createOnePlayer seeks to only in play mode 4100. With no player
	 * the position resets to 0, and with no surface nothing is built until surfaceCreated.
	 */
	public void getNewPlayer(int playNowStates,
			OnPlayStateListener mPlayStateListener) {

		if (player != null) {
			// ISCOMPLETION: playback completed, start over from the beginning
			if (playNowStates == ISCOMPLETION) {
				lastposition = 0;
			} else {
				lastposition = player.getCurrentPosition();
			}
			// The player is stopped, reset, released and set to null before the new one is
			// created.
			player.stop();
			player.reset();
			player.release();
			player = null;
			if (surface != null) {
				createOnePlayer(surface, mPlayStateListener);// 调用player实例化方法
			}
		} else {
			if (surface != null) {
				lastposition = 0;
				createOnePlayer(surface, mPlayStateListener);// 调用player实例化方法
			}
		}
	}
	/**
	 * mBundle must already hold the params from LetvParamsUtils, because PlayerFactory reads it
	 * and the seek check reads its "playMode". The seek is issued before prepareAsync, and
	 * preparation then reports through mPlayStateListener.
	 */
	public void createOnePlayer(Surface surface,
			OnPlayStateListener mPlayStateListener) {
		player = PlayerFactory.createOnePlayer(playContext, mBundle,mPlayStateListener, surface);
		player.setDataSource(path);
		// play mode 4100: resume at the last position
		if (lastposition>0&& mBundle.getInt("playMode") == 4100) {
			player.seekTo(lastposition);
		}
		player.prepareAsync();
	}
	/**
	 * Player creation waits for the surface; surfaceCreated builds the first player.
	 */
	private void initVideoView() {
		layout_player.getHolder().addCallback(surfaceCallback);
	}

	/**
	 * Binds the play context to the video view. createOnePlayer uses this context for every
	 * player.
	 */
	private void initPlayContext() {
		playContext = new PlayContext(this);
		playContext.setVideoContentView(layout_player.getMysef());
	}
	/**
	 * Does nothing when there is no player. lastposition keeps the position for a later rebuild.
	 */
	private void stopAndRelease() {
		if (player != null) {
			lastposition = player.getCurrentPosition();
			player.stop();
			player.reset();
			player.release();
			player = null;
		}
	}

	public void noNetWorkUpdateUI() {
		
	}


    //设置相应动作的监听
    @Override
    protected void setListener() {
        camera_layout.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_zan.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_close.setOnClickListener(this);
        losttime_img_back.setOnClickListener(this);
        show_play_tv.setOnClickListener(this);
        // The three tab labels share MyOnClickListener, which animates the cursor and switches
        // fragments.
        detail_tv.setOnClickListener(new MyOnClickListener());
        comment_tv.setOnClickListener(new MyOnClickListener());
        angle_tv.setOnClickListener(new MyOnClickListener());
        par_start_bt.setOnClickListener(this);
        land_screen.setOnClickListener(this);
        perfor_ann_layout.setOnClickListener(this);
        tab_lock.setOnClickListener(this);
        rateType_tv.setOnClickListener(this);
        perspective_tv.setOnClickListener(this);
        play_states.setOnClickListener(this);
        net_change_states.setOnClickListener(this);
        video_end_refresh.setOnClickListener(this);
        open_close_comment.setOnClickListener(this);
        gift_show.setOnClickListener(this);
        land_comment_show_layout.setOnClickListener(this);
        land_send_bt.setOnClickListener(this);
        edit_comment.setOnClickListener(this);

        // Opens the honor list screen.
        craze_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent honorIntent = new Intent(VideoPlayActivity.this, HonorListActivity.class);
                startActivity(honorIntent);
            }
        });

        //进度条控制
        my_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            // Every progress change, whether from a drag or from setProgress, stores nowProgress
            // and seeks the player there in milliseconds. It then resumes the player and shows the
            // pause icon.
            public void onProgressChanged(SeekBar seekBar, int progres,
                                          boolean fromUser) {
                nowProgress = progres;
                par_start_bt.setImageResource(R.drawable.video_play_pause);
                if (player != null) {
                    player.seekTo(progres);
                    player.start();

                }

            }
        });

        //输入评论和回复
        land_input_comment
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Sending from the keyboard runs the same checks as land_send_bt: login,
                        // non-empty text, at most 100 characters, then network. Returning true
                        // marks the send action as consumed.
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            if (userID == null || userID.equals("")) {
                                hideSI();
                                Intent myStageIntent = new Intent(VideoPlayActivity.this, UserChooseActivity.class);
                                startActivity(myStageIntent);
                            } else if (land_input_comment.getText().toString()
                                    .equals("")
                                    || land_input_comment.getText().toString() == null) {
                                showToast("评论不能为空");
                            } else if (maxCounts) {
                                showToast("评论不能超过100字");
                            } else {
                                hideSI();
                                if (NetUtil.getNetworkState(VideoPlayActivity.this) != 0) {
                                    try {
                                        // Both the chat send and the reply request read the field,
                                        // so it is cleared only afterwards. isReply makes the same
                                        // text also go to the reply API for toUserID.
                                        sendMsg("", "", toUserName, toUserID, land_input_comment.getText().toString());//发送
                                        if (isReply) {
                                            isReply = false;
                                            getReplyMessage(toUserID, land_input_comment.getText().toString());//回复
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    land_input_comment.setText("");
                                    land_input_comment.setHint("点击输入评论");
                                } else {
                                    showToast("请查看网络是否连接!");
                                }
                            }
                            return true;
                        }
                        return false;
                    }

                });

        //监听EditText输入框内容改变
        land_input_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is orange and clickable only while there is text.
                if (s.length() > 0) {
                    land_send_bt.setTextColor(Color.parseColor("#f7941d"));
                    land_send_bt.setClickable(true);
                } else {
                    land_send_bt.setTextColor(Color.parseColor("#7e7e7e"));
                    land_send_bt.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                //获取EditText文本及长度值(带换行、空格符)
                if (s.length() > 100) {
                    maxCounts = true;
                } else {
                    maxCounts = false;
                }

            }
        });

        //画质
        rateType_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                // The code number comes from the adapter row. tabRate stops progress reads until
                // the new definition reports event 2. The definition switches only while the
                // player is playing; otherwise only the label and the highlight change.
                final int codeNum = liveRateTypeAdapter.getItem(position).getCodeNum();
                rateType_lv.setVisibility(View.GONE);
                ratePosition = position;
                tabRate = true;
                if (player != null && player.isPlaying()) {
                    player.playedByDefination(codeNum);
                }

                rateType_tv.setText(rateTypeList.get(position).getCodeName());
                liveRateTypeAdapter.setSelPosition(position);
                liveRateTypeAdapter.notifyDataSetChanged();
            }
        });

        //页面点击控制
        ((View) layout_player).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For a trailer a tap toggles only the bottom bar and the landscape comment
                // column. Other types also toggle the title bar and close the camera and quality
                // lists.
                if (videoType == TRAILER_VIDEO) {
                    if (show_time_layout.getVisibility() == View.GONE && land_comment_right.getVisibility() == View.GONE) {
                        show_time_layout.setVisibility(View.VISIBLE);
                        land_comment_right.setVisibility(View.VISIBLE);
                        if (timeBarFade != null) {
                            timeBarFade.cancel();
                            timeBarFade = null;
                        }
                        if (landChatFade != null) {
                            landChatFade.cancel();
                            landChatFade = null;
                        }
                        // The fades were set to null, so titlebarRunnable builds fresh ones after
                        // the delay.
                        titlebarHandler.postDelayed(titlebarRunnable, titlebarsecondTime);
                    } else {
                        show_time_layout.setVisibility(View.GONE);
                        land_comment_right.setVisibility(View.GONE);
                        land_comment_show_layout.setVisibility(View.GONE);
                        if (timeBarFade != null) {
                            timeBarFade.cancel();
                            timeBarFade = null;
                        }
                        if (landChatFade != null) {
                            landChatFade.cancel();
                            landChatFade = null;
                        }
                        titlebarHandler.removeCallbacks(titlebarRunnable);
                    }

                } else {
                    if (heima_detail_title_bar1.getVisibility() == View.GONE
                            && show_time_layout.getVisibility() == View.GONE
                            && land_comment_right.getVisibility() == View.GONE) {

                        heima_detail_title_bar1.setVisibility(View.VISIBLE);
                        show_time_layout.setVisibility(View.VISIBLE);
                        land_comment_right.setVisibility(View.VISIBLE);

                        // During a trial, each tap shows either the countdown label or the title
                        // bar for the current orientation, alternating between them.
                        if (isLookState) {//横竖屏显示不同的内容

                            int mCurrentOrientation = getResources().getConfiguration().orientation;
                            if (mCurrentOrientation == android.
                                    content.res.Configuration.ORIENTATION_LANDSCAPE) {
                                if (all_look_times.getVisibility() == View.VISIBLE) {
                                    all_look_times.setVisibility(View.GONE);
                                    land_titlebar.setVisibility(View.VISIBLE);
                                } else {
                                    all_look_times.setVisibility(View.VISIBLE);
                                    land_titlebar.setVisibility(View.GONE);
                                }

                            } else if (mCurrentOrientation == android.
                                    content.res.Configuration.ORIENTATION_PORTRAIT) {
                                mVolumeBrightnessLayout.setVisibility(View.GONE);

                                if (all_look_times.getVisibility() == View.VISIBLE) {
                                    all_look_times.setVisibility(View.GONE);
                                    portrait_titlebar.setVisibility(View.VISIBLE);
                                } else {
                                    all_look_times.setVisibility(View.VISIBLE);
                                    portrait_titlebar.setVisibility(View.GONE);
                                }

                            }

                        }
                        if (titleBarFade != null) {
                            titleBarFade.cancel();
                            titleBarFade = null;
                        }
                        if (timeBarFade != null) {
                            timeBarFade.cancel();
                            timeBarFade = null;
                        }
                        if (landChatFade != null) {
                            landChatFade.cancel();
                            landChatFade = null;
                        }
                        titlebarHandler.postDelayed(titlebarRunnable, titlebarsecondTime);

                    } else {
                        heima_detail_title_bar1.setVisibility(View.GONE);
                        show_time_layout.setVisibility(View.GONE);
                        land_comment_right.setVisibility(View.GONE);
                        land_comment_show_layout.setVisibility(View.GONE);
                        if (titleBarFade != null) {
                            titleBarFade.cancel();
                            titleBarFade = null;
                        }
                        if (timeBarFade != null) {
                            timeBarFade.cancel();
                            timeBarFade = null;
                        }
                        if (landChatFade != null) {
                            landChatFade.cancel();
                            landChatFade = null;
                        }
                        titlebarHandler.removeCallbacks(titlebarRunnable);
                    }

                    // Closes the camera picker opened by perspective_tv and re-enables the four
                    // controls it disabled.
                    if (camera_layout.getVisibility() == View.VISIBLE) {
                        camera_layout.setVisibility(View.GONE);
                        gift_show.setClickable(true);
                        edit_comment.setClickable(true);
                        open_close_comment.setClickable(true);
                        land_screen.setClickable(true);
                    }
                    if (rateType_lv.getVisibility() == View.VISIBLE) {
                        rateType_lv.setVisibility(View.GONE);
                    }
                }

            }
        });

        ((View) layout_player).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                // The detector sees every event first, and a double tap is consumed there.
                // Otherwise ACTION_DOWN records the base position for a seek slide and marks
                // "start", which the first scroll turns into a direction, and ACTION_UP schedules
                // endGesture. Returning false lets the view's own click handling run, so the tap
                // toggle above still fires.
                if (mGestureDetector.onTouchEvent(event)) {
                    result = true;
                } else {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            gesturePorgress = nowProgress;
                            gestureSliding = "start";
                            break;
                        case MotionEvent.ACTION_UP:
                            mBeforeX = 0;
                            endGesture();
                            break;
                    }
                }
                return result;
            }
        });

        //摄像头切换
        camera_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Without a player nothing changes, not even the selection.
                if (player != null) {
                    // Live types compare the camera's activeId with the bundle's "actionId".
                    // Other types compare the vu with "vuid". An empty id on the chosen camera is
                    // ignored.
                    if (videoType == LOOKAT_LIVE_VIDEO || videoType == LIVE_VIDEO) {
                        String playVideoIds = cameraList.get(position).getActiveId();
                        String playVideoId = mBundle.getString("actionId");// 通过同一个key获取value
                        if (!playVideoIds.equals("")) {
                            if (!playVideoIds.equals(playVideoId)) {
                                if (mBundle != null) {
                                    mBundle.clear();
                                }


                                mBundle = LetvParamsUtils.setActionLiveParams(playVideoIds);
                                getNewPlayer(playVideoStates, onPlayStateListener); //切换视角
                                rateType_tv.setClickable(false);

                            }
                            playActionid = playVideoIds;
                        }
                    } else {
                        String playVus = cameraList.get(position).getDemandVu();
                        String playVu = mBundle.getString("vuid");// 通过同一个key获取value
                        String playUus = cameraList.get(position).getDemandUu();
                        if (!playVus.equals("")) {
                            if (!playVu.equals(playVus)) {
                                if (mBundle != null) {
                                    mBundle.clear();
                                }
                                mBundle = LetvParamsUtils.setVodParams(playUus, playVus);
                                getNewPlayer(playVideoStates, onPlayStateListener);//切换视角
                                rateType_tv.setClickable(false);

                            }
                            uu = playUus;
                            vu = playVus;
                        }

                    }
                    landCameraAdapter.setSelPosition(position);
                    landCameraAdapter.notifyDataSetChanged();
                    // ANGLE_POSITION carries the position to the angle fragment so its selection
                    // matches this list.
                    Message angleMsg = new Message();
                    angleMsg.what = VodAngleFragment.ANGLE_POSITION;
                    angleMsg.obj = position;
                    VodAngleFragment.getIntance().getAngleHandler().sendMessage(angleMsg);

                }
            }
        });
    }

    //---------------------------------------------------------------
    // Activity 回调函数
    //---------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoPlayActivity");
        MobclickAgent.onResume(context);
        // ISCOMPLETION is left untouched on resume, and onPause applies the same rule.
        if (playVideoStates != ISCOMPLETION) {
            if (player != null) {
                System.out.println("onResume视频播放开始");
                player.start();
            }

        }

        // Picks up a login made on another screen. If userID was empty and getUserMsg now fills
        // it, the detail is reloaded with userId. A completed player is released first, so the
        // next play starts at 0.
        if (userID.equals("")) {
            getUserMsg();
            if (!userID.equals("")) {
                if (NetUtil.getNetworkState(getApplicationContext()) != 0) {
                    if (playVideoStates == ISCOMPLETION) {
                        if (player != null) {
                            player.stop();
                            player.reset();
                            player.release();
                            player = null;
                            lastposition = 0;
                        }
                    }


                    getVideoDetail(performanceId);
                    // isResume makes the PerformanceDetails response update only the detail
                    // fragment and return, without redrawing the layout.
                    isResume = true;

                } else {
                    showToast("请检查网络！");
                }
            }
        }

        // This offline check runs on every resume, separately from the login reload above.
        // RESH_DETAIL_FAILURE goes to the detail fragment only when its instance exists.
        if (NetUtil.getNetworkState(getApplicationContext()) == 0) {
            showToast("请检查网络！");
            //通知详情fragment修改界面
            Message detailErrorMsg = new Message();
            detailErrorMsg.what = VodDetailFragment.RESH_DETAIL_FAILURE;
            if (VodDetailFragment.getIntance() != null) {
                VodDetailFragment.getIntance().getDetailHandler().sendMessage(detailErrorMsg);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoPlayActivity");
        MobclickAgent.onPause(context);
        if (playVideoStates != ISCOMPLETION) {
            if (player != null) {
                System.out.println("onPause视频播放暂停");
                player.pause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override

    protected void onDestroy() {

        // Before the activity is torn down, the play context is destroyed and the countdown timer
        // cancelled. Clearing isrunable ends ProgeressThread within one second.
        if (playContext != null) {
            playContext.destory();
        }
        if (startTimer != null) {
            startTimer.cancel();
        }
        isrunable = false;
        super.onDestroy();
        ActivityManager.getInstance().removeDestroyed(this);

        // Pairs with the registration of msgReceiver1 in onCreate.
        unregisterReceiver(msgReceiver1);
        // The room is left only after a successful join. The listener from onConversationInit is
        // removed either way.
        if (isChatRoom) {
            EMChatManager.getInstance().leaveChatRoom(roomID);
        }
        EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomListener);

        // clear() removes every registered network listener, not only this activity.
        if (NetBroadcastReceiver.mListeners.size() != 0) {
            NetBroadcastReceiver.mListeners.clear();
        }

    }

    /**
     * 申请 wakelock（仅在尚未持有时）
     */
    private void acquireWakeLock() {
        // Acquires a partial wake lock only when none is held. releaseWakeLock sets the field back
        // to null, so the lock can be acquired again.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the pay screen opened from play_states, and a "states" value of true
		// means payment succeeded. A cancelled or failed payment changes nothing.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			boolean payStates = data.getBooleanExtra("states", false);
			int playStates = Integer.parseInt(detailInfo.getPlayStatus());
			if (payStates) {
				// After payment the raw status becomes its paid layout code, as getVideoStates
				// gives it: 0 becomes 1, 1 becomes 3, 2 becomes 6 and 3 becomes 8. Status 4 stays
				// 4, the expired code.
				switch (playStates) {
				case 0:
					playStates = 1;
					break;

				case 1:
					playStates = 3;
					break;

				case 2:
					playStates = 6;
					break;

				case 3:
					playStates = 8;
					break;
				}
				showLayoutByPlayStatesPay(playStates);
				Message msg = new Message();
				msg.obj = playStates;
				// PAY_RESP_ANGLE on the angle handler carries the new play status as an Integer in
				// obj.
				msg.what = VodAngleFragment.PAY_RESP_ANGLE;
				VodAngleFragment.getIntance().getAngleHandler().sendMessage(msg);
			}
		}
	}

	/**
	 * Each call adds another MyConnectionListener, which keeps isLiveLoginEase in step with the
	 * chat connection.
	 */
	public void connectionChat() {
		EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
	}


	/**
	 * 设置默认显示的fragment
	 */
	public void setDeffulView() {
		// All three fragments are added to the same container, and then only the detail tab is
		// shown.
		detailFragment = new VodDetailFragment();
		addFragment(detailFragment);
		commentFragment = new VodCommentFragment();
		addFragment(commentFragment);
		angleFragment = new VodAngleFragment();
		addFragment(angleFragment);
		//初始化fragment
		showFragment(detailFragment);
		
	}

	/**
	 * 把新的fragment添加进来
	 */
	public void addFragment(Fragment pf) {
		// commit is asynchronous, so the fragment is attached when the transaction runs.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// 添加fragment
		ft.add(R.id.tab_live_fragment, pf);
		ft.commit();
	}

	/** 移除当先fragment **/
	public void removeFragment(Fragment pf) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(pf);
		ft.commit();
	}

	/** 显示fragment **/
	public void showFragment(Fragment pf) {
		// Hides all three tabs and shows the chosen one. commitAllowingStateLoss lets a switch run
		// after the state was saved without throwing.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (detailFragment != null) {
			ft.hide(detailFragment);
		}
		if (commentFragment != null) {
			ft.hide(commentFragment);
		}
		if (angleFragment != null) {
			ft.hide(angleFragment);
		}
		ft.show(pf);

		ft.commitAllowingStateLoss();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only window flags change here; callers set the player size with changeLayoutByParLand
		// before each orientation request. Landscape adds FLAG_FULLSCREEN and
		// FLAG_LAYOUT_NO_LIMITS, and portrait removes both.
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			/** 亮度调节与音量调节布局移除 **/
			mVolumeBrightnessLayout.setVisibility(View.GONE);
			// 设置非全屏
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			// 全屏
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}


	
	/**
	 * 获取视频详情
	 * 
	 * @param performanceId
	 */
	public void getVideoDetail(int performanceId) {
		// GET request; userId is added only when logged in. The answer arrives in OnDataRecv under
		// PerformanceDetails.
		String url = AfinalWebservice.urlAddPathParams("performance", "performanceDetails");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.PerformanceDetails, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", String.valueOf(performanceId));
		if (!userID.equals("")) {
			paramReq.put("userId", userID);
		}
		afinalWebservice.parAfinalGet(paramReq);
	}

	/** 发布评论 **/
	public void postComment(String comContent) {
		// POST carrying the comment text. Comment_on has no case in OnDataRecv, so its response
		// falls to the default case.
		String url = AfinalWebservice.urlAddPathParams("comment", "comment_on");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Comment_on, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", String.valueOf(performanceId));
		paramReq.put("userId", userID);
		paramReq.put("content", comContent);
		afinalWebservice.parAfinalPost(paramReq);
	}

	/** 收藏视频 **/
	public void postCollectVideo() {
		// GET that marks the show as collected. On success the Likes case sets videoColectStates
		// to 1.
		String url = AfinalWebservice.urlAddPathParams("user", "likes");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Likes, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", String.valueOf(performanceId));
		paramReq.put("userId", userID);
		afinalWebservice.parAfinalGet(paramReq);
	}

	/** 记录观看点点赞 **/
	public void reportLookAt() {
		// POST recording that a trial was watched. The response is parsed and nothing is shown.
		String url = AfinalWebservice.urlAddPathParams("performance", "performanceLookAt");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.PerformanceLookAt, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", String.valueOf(performanceId));
		paramReq.put("userId", userID);
		afinalWebservice.parAfinalPost(paramReq);
	}

	/** 取消收藏视频 **/
	public void postCacelVideo() {
		// GET that removes the collection. On success the Cancel case sets videoColectStates to 2.
		String url = AfinalWebservice.urlAddPathParams("user", "likes", "cancel");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Cancel, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", String.valueOf(performanceId));
		paramReq.put("userId", userID);
		afinalWebservice.parAfinalGet(paramReq);
	}

	/** 获取环信ID **/
	public void getRoomMessageList(String liveId) {
		// Uses the chat base URL, and keyId is the performance id passed by the callers. The
		// response sets roomID and the history, then joins the room.
		String url = AfinalWebservice.urlChatAddPathParams("message", "chatRoom", "getRoomMessageList");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.GetRoomMessageList, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("keyId", liveId);
		afinalWebservice.parAfinalGet(paramReq);
	}

	/** 获取礼物列表 **/
	public void getGiftList() {
		// Request without parameters. The GiftList case opens the gift dialog.
		String url = AfinalWebservice.urlAddPathParams("performance", "giftList");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.GiftList, this);
		afinalWebservice.noParAfinalGet();
	}

	/** 打赏 **/
	public void getReward(String artistId, String giftId) {
		// POST with the artist and gift ids. The Reward case then sends the gift chat message or
		// offers a recharge.
		String url = AfinalWebservice.urlAddPathParams("userCenter", "reward");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Reward, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userID);
		paramReq.put("artistId", artistId);
		paramReq.put("giftId", giftId);
		afinalWebservice.parAfinalPost(paramReq);
	}

	/** 私信回复 **/
	public void getReplyMessage(String toUserId, String content) {
		// POST sending a reply text to toUserId for this performance. Only a failure is reported
		// to the user.
		String url = AfinalWebservice.urlAddPathParams("performance", "replyMessage");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.ReplyMessage, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userID);
		paramReq.put("toUserId", toUserId);
		paramReq.put("performanceId", String.valueOf(performanceId));
		paramReq.put("content", content);
		afinalWebservice.parAfinalPost(paramReq);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		// Single entry point for all web responses. Each case matches the ReqType given when the
		// request was built.
		ReqParam.ReqType reqType = resp.getReqType();
		switch (reqType) {
		case PerformanceDetails:
			// 获取视频详情
			try {

				if (videoDetailParse.parsePostData(resp)) {
					detailInfo = videoDetailParse.getVideoDetailInfo();
					// After a resume reload only the detail fragment is refreshed. The layout,
					// comments, angles and chat room stay as they were.
					if (isResume) {
						// 回到前台相关操作
						// 更新视频base信息
						Message detailMsg = new Message();
						// Message codes belong to each handler. On the detail handler
						// RESH_DETAIL_SCUESSFUL means new data and RESH_DETAIL_FAILURE means
						// failure, while the angle handler's ANGLE_STATUE, the same value as
						// RESH_DETAIL_FAILURE, carries detail data.
						detailMsg.what = VodDetailFragment.RESH_DETAIL_SCUESSFUL;
						detailMsg.obj = detailInfo;
						VodDetailFragment.getIntance().getDetailHandler().sendMessage(detailMsg);
						return;
					}
					// 第一次进入视频播放界面详细信息获取成功
					/** 获取详情数据成功后，更新UI **/
					updateUI();

					// 更新视频base信息
					Message detailMsg = new Message();
					// updateUI runs first, so the layout and any started player reflect the new
					// detailInfo before the tabs are told. The room-list request at the end leads
					// to the chat join.
					detailMsg.what = VodDetailFragment.RESH_DETAIL_SCUESSFUL;
					detailMsg.obj = detailInfo;
					VodDetailFragment.getIntance().getDetailHandler().sendMessage(detailMsg);
					// 更新评论信息
					Message commentMsg = new Message();
					// The comment fragment receives only the performance id, in a string map.
					commentMsg.what = VodCommentFragment.INTENT_DATA_PERFORMID;
					Map<String, String> liveMap = new HashMap<String, String>();
					liveMap.put("performanceId", String.valueOf(performanceId));
					commentMsg.obj = liveMap;
					VodCommentFragment.getIntance().getCommentHandler().sendMessage(commentMsg);
					// 更新别的视角
					Message angleMsg = new Message();
					angleMsg.what = VodAngleFragment.ANGLE_STATUE;
					angleMsg.obj = detailInfo;
					VodAngleFragment.getIntance().getAngleHandler().sendMessage(angleMsg);

					/** 获取直播信息聊天信息 **/
					getRoomMessageList(detailInfo.getPerformanceId());
				} else {
					Message detailErrorMsg = new Message();
					// Both a false parse result and a JSONException report failure to the detail
					// tab with RESH_DETAIL_FAILURE.
					detailErrorMsg.what = VodDetailFragment.RESH_DETAIL_FAILURE;
					VodDetailFragment.getIntance().getDetailHandler().sendMessage(detailErrorMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message detailExceptionMsg = new Message();
				detailExceptionMsg.what = VodDetailFragment.RESH_DETAIL_FAILURE;
				VodDetailFragment.getIntance().getDetailHandler().sendMessage(detailExceptionMsg);
			}

			break;

		case PerformanceLookAt:

			try {
				// The result is parsed, and nothing is shown to the user.
				parseData.parsePostNoData(resp);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case Cancel:
			try {
				if (!parseData.parsePostNoData(resp)) {
					showToast("取消收藏失败！");
				} else {
					// 2 marks the show as not collected; img_zan treats any value other than 1
					// that way.
					videoColectStates = 2;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case Likes:
			try {
				if (!parseData.parsePostNoData(resp)) {
					showToast("收藏失败！");
				} else {
					videoColectStates = 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case GetRoomMessageList:
			try {
				if (chatMsgParse.parseMessageList(resp)) {
					// roomID and the history replace any earlier values.
					roomID = chatMsgParse.getRoomId();
					msgInfos = chatMsgParse.getMsgInfos();
					// isLiveLoginEase is copied from the main tab's static flag only while that
					// tab exists; otherwise the value kept by MyConnectionListener stays.
					if (MainTabActivity.getIntance() != null) {
						isLiveLoginEase = MainTabActivity.isLoginEase;
					}
					if (isLiveLoginEase) {
						// isSecondJoin is set by the join dialog. A join the user asked for also
						// refreshes comments and reports the result by toast, while the first join
						// after loading is silent. Without a chat login no join is tried.
						if (isSecondJoin) {
							/** 以后进入获取聊天信息，则走这里 **/
							Message commentMsg = new Message();
							commentMsg.what = VodCommentFragment.INTENT_DATA_PERFORMID;
							Map<String, String> liveMap = new HashMap<String, String>();
							liveMap.put("performanceId", String.valueOf(performanceId));
							commentMsg.obj = liveMap;
							VodCommentFragment.getIntance().getCommentHandler().sendMessage(commentMsg);

							/** 加入聊天室 **/
							joinChatRoomToast();
						} else {
							/** 第一次获取聊天信息则走这里 **/
							/** 加入聊天室 **/
							joinChatRoom();
						}
					}
				}
			} catch (JSONException e) {
				// After a parse failure the join is still tried, with roomID as it stood before
				// this response.
				if (isLiveLoginEase) {
					if (isSecondJoin) {
						/** 加入聊天室 **/
						joinChatRoomToast();
					} else {
						/** 加入聊天室 **/
						joinChatRoom();
					}
				}
				e.printStackTrace();
			}
			break;

		case GiftList:
			try {
				if (commentParse.parseGiftList(resp)) {
					giftInfos = commentParse.getGiftInfos();
					// The dialog opens only if none is showing. LAND_DIALOG_DIMISS clears upDialog
					// when the dialog closes.
					if (upDialog == null) {
						setDialogData(artistInfos, giftInfos);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case Reward:
			try {
				// parsePostNoData1 must succeed before getCode is read. On code 0 the gift dialog
				// closes, type becomes "3" and a gift chat message is sent from the fields kept by
				// RESH_ARTISTOR_GIFT. Code 1 opens a recharge offer, and other codes do nothing.
				if (parseData.parsePostNoData1(resp)) {
					if (parseData.getCode() == 0) {
						try {
							upDialog.dismiss();
							upDialog = null;
							type = "3";
							sendMsg(giftUrl, giftHonor, "", "", "送给" + artistName + giftName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (parseData.getCode() == 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
						View view = LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.pay_up_dialog, null);
						builder.setView(view);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								/** 跳转到充值界面 **/
								upDialog.dismiss();
								upDialog = null;
								// Confirming also closes the gift dialog, above, before opening
								// the recharge screen.
								Intent intent = new Intent(VideoPlayActivity.this, ChargeCoinActivity.class);
								startActivity(intent);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
				} else {
					showToast("送给" + artistName + giftName + "失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case ReplyMessage:
			try {
				if (!parseData.parsePostNoData(resp)) {
					showToast("信息回复失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the UI thread through UIHandler. onError sends what 1, while onCancel and
		// onComplete leave what at 0, so only an error shows the failure toast. Any result closes
		// the popup.
		if (msg.what == 1) {// 分享失败
			Toast.makeText(VideoPlayActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
		}
		if (share != null) {
			share.dismiss();
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = 0;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onNetChange() {
		// Network states as setNetUI reads them: 0 none, 1 Wi-Fi, 2 mobile. Offline releases the
		// player. Each connected case acts only once detailInfo is loaded.
		int netStates = NetUtil.getNetworkState(VideoPlayActivity.this);
		if (netStates == 0) {
			// 无网络连接
			isNetWork = false;
			showToast("网络断开连接");
			if (player != null) {
				videoIsPlaying = false;
				stopAndRelease();
			}
		} else if (netStates == 2) {
			// 手机网络
			isNetWork = true;
			if (detailInfo != null) {
				String netStatess = SharedPreferencesUtils.getInstance().getSpNetStates(myContext);
				// A stored "sure" flag forces consent to "true", the same rule setNetUI applies.
				if (SharedPreferencesUtils.getInstance().getSpSureNetStates(myContext).equals("true")) {
					netStatess = "true";
				}
				layout_netstates.setVisibility(View.VISIBLE);
				if (netStatess.equals("true")) {
					// 默认状态(使用手机网络播放视频)
					if (isLookState) {
						// With consent, a trial countdown is paused rather than continued, and
						// tabVideoType rebuilds the player for the current videoType.
						isPlayPause = true;
						lookHandler.removeCallbacks(lookRunnable);
					}
					layout_netstates.setVisibility(View.GONE);
					((View) layout_player).setClickable(true);
					tabVideoType(playVideoStates);
				} else {
					// 不使用手机播放视频
					((View) layout_player).setClickable(false);
					// Without consent, the player is released, the bars are pinned and landscape
					// returns to portrait. layout_netstates, shown above, then offers
					// net_change_states.
					if (player != null) {
						videoIsPlaying = false;
						stopAndRelease();
					}
					if (titleBarFade != null) {
						titleBarFade.cancel();
						titleBarFade = null;
					}
					if (timeBarFade != null) {
						timeBarFade.cancel();
						timeBarFade = null;
					}
					if (landChatFade != null) {
						landChatFade.cancel();
						landChatFade = null;
					}
					// 停止更新标题栏
					if (titlebarHandler != null && titlebarRunnable != null) {
						titlebarHandler.removeCallbacks(titlebarRunnable);
					}
					int mCurrentOrientation = getResources().getConfiguration().orientation;
					if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						changeLayoutByParLand("par", heightVideo);// 横为竖
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						video_name_tv.setVisibility(View.GONE);
						all_look_times.setVisibility(View.GONE);
						vodlive_land_center.setVisibility(View.GONE);
						edit_comment.setVisibility(View.GONE);
						rateType_lv.setVisibility(View.GONE);
						land_comment_show_layout.setVisibility(View.GONE);
					}

					heima_detail_title_bar1.setVisibility(View.VISIBLE);
					portrait_titlebar.setVisibility(View.VISIBLE);
					land_titlebar.setVisibility(View.GONE);
					show_time_layout.setVisibility(View.GONE);
				}
			}
		} else {
			// WiFi网络
			isNetWork = true;

			if (detailInfo != null) {
				layout_netstates.setVisibility(View.GONE);
				((View) layout_player).setClickable(true);
				// On Wi-Fi, playback starts without asking: the prompt and cover are hidden and
				// the player is rebuilt.
				back_later_layout.setVisibility(View.GONE);

				video_img.setVisibility(View.GONE);
				((View) layout_player).setVisibility(View.VISIBLE);

				show_time_layout.setVisibility(View.VISIBLE);
				tabVideoType(playVideoStates);
			}
		}
	}

    
    @Override
    public void onClick(View v) {
        // Every click first hides the soft keyboard.
        hideSI();
        switch (v.getId()) {
        case R.id.net_change_states:
        	// Consent is stored as "true", so later mobile checks in setNetUI, onNetChange and
        	// perfor_ann_layout skip the prompt.
        	SharedPreferencesUtils.getInstance().saveSpNetStates(myContext, "true");
        	layout_netstates.setVisibility(View.GONE);
        	((View) layout_player).setClickable(true);
        	if(player == null)
        	{
        		// Without a player, the layout is recomputed from the stored status, and its
        		// playing branches build one through setNetUI.
        		int playStates=Integer.parseInt(detailInfo.getPlayStatus());
        		if(detailInfo.getIsCharge() == 1)
            	{
            		//收费模式
            		int layoutState=getVideoStates(playStates,detailInfo.getIsPay());
            		showLayoutByPlayStatesPay(layoutState);
            	}
            	else 
            	{
            		//免费模式
            		showLayoutByPlayStatesNoPay(playStates);
            	}
        		return;
        	}
        	// Live types reload with live params from playActionid. Any other value, including
        	// the TRAILER_VIDEO set by perfor_ann_layout, reloads with uu and vu.
        	if(videoType == LOOKAT_LIVE_VIDEO || videoType == LIVE_VIDEO)
        	{
        		// 直播
        		if (isLookState) {
    				// Resumes a trial countdown that onNetChange paused.
    				isPlayPause = false;
    				lookHandler.postDelayed(lookRunnable, 1000);
    			}
        		if(mBundle != null)
        		{
        			mBundle.clear();
        		}
        		mBundle = LetvParamsUtils.setActionLiveParams(playActionid);
        		getNewPlayer(playVideoStates,onPlayStateListener);
        		rateType_tv.setClickable(false);
        	}
        	else 
        	{
        		// 点播
        		if(mBundle != null)
        		{
        			mBundle.clear();
        		}
        		mBundle = LetvParamsUtils.setVodParams(uu, vu);
        		getNewPlayer(playVideoStates,onPlayStateListener);
        		rateType_tv.setClickable(false);
        	}
        	break;
        case R.id.perfor_ann_layout:
    	    MobclickAgent.onEvent(context,"per_forecast_bt");
    	    
    	    // On mobile without stored consent, showDilaog asks first. Otherwise a trailer starts
    	    // only when the detail has a page uu: videoType becomes TRAILER_VIDEO, uu and vu take
    	    // the page ids, the auto-hide is posted, and tabVideoType takes its on-demand branch.
    	    String netState = SharedPreferencesUtils.getInstance().getSpNetStates(myContext);
			int netStates = NetUtil.getNetworkState(this);
			if (netStates == 2 && netState.equals("false")) {
				showDilaog();
			} else 
			{
	    	    if(detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals(""))
	    	    {
	    		    videoType = TRAILER_VIDEO;
					par_start_bt.setImageResource(R.drawable.video_play_pause);
				    play_states.setVisibility(View.GONE);
				    play_compar_time.setVisibility(View.GONE);
				    perfor_ann_layout.setVisibility(View.GONE);
				    ((View) layout_player).setVisibility(View.VISIBLE);
				    video_img.setVisibility(View.GONE);
				    img_close.setVisibility(View.VISIBLE);
				    heima_detail_title_bar1.setVisibility(View.GONE);
				    
				    layout_netstates.setVisibility(View.GONE);
				    back_later_layout.setVisibility(View.GONE);
				    uu = detailInfo.getPageuu();
				    vu = detailInfo.getPagevu();
				    
				    /**
					 * 开启标题栏自动关闭所有事件
					 */
					titlebarHandler.postDelayed(titlebarRunnable,
							titlebarsecondTime);
					tabVideoType(playVideoStates);
	    	    }
			}
        	break;
        	   
        case R.id.video_end_refresh:
        	// Replay after completion: playVideoStates is still ISCOMPLETION, so getNewPlayer sets
        	// lastposition to 0 and the video starts over.
        	par_start_bt.setImageResource(R.drawable.video_play_pause);
        	video_end_refresh.setVisibility(View.GONE);
        	back_later_layout.setVisibility(View.GONE);
        	video_img.setVisibility(View.GONE);
        	((View) layout_player).setVisibility(View.VISIBLE);
        	show_time_layout.setVisibility(View.VISIBLE);
        	/**
			 * 开启标题栏自动关闭所有事件
			 */
        	titlebarHandler.postDelayed(titlebarRunnable,
					titlebarsecondTime);
			tabVideoType(playVideoStates);
        	break;
        case R.id.play_video_bt:
        	if (player != null) {
    			// pauseStates stops the progress handler polling the player while paused. A trial
    			// countdown pauses and resumes with playback. Any other player status leaves
    			// everything as it is.
    			if (player.getStatus() == 3) {// 暂停状态
    				pauseStates = false;
    				player.start();
    				par_start_bt
    						.setImageResource(R.drawable.video_play_pause);
    				if (isLookState) {
    					isPlayPause = false;
    					lookHandler.postDelayed(lookRunnable, 1000);
    				}
    			} else if (player.getStatus() == 2) {// 播放状态
    				pauseStates = true;
    				player.pause();
    				par_start_bt
    						.setImageResource(R.drawable.video_play_start);
    				if (isLookState) {
    					isPlayPause = true;
    					lookHandler.removeCallbacks(lookRunnable);
    				}
    			} 
    		}
        	((View) layout_player).setVisibility(View.VISIBLE);
        	break;
        case R.id.img_back:
        	// In landscape, back returns to portrait unless the screen lock is on, and it closes
        	// the camera picker and quality list. In portrait it finishes the activity.
        	int mCurrentOrientation = getResources().getConfiguration().orientation;
        	if(mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) 
        	{
        		if(!isScreenLock)
        		{
        			video_name_tv.setVisibility(View.GONE);
                    land_screen.setImageResource(R.drawable.video_play_screen_land);// 缩小图标
                    setViewTitleBar(0);
                    changeLayoutByParLand("par",heightVideo);
                    vodlive_land_center.setVisibility(View.GONE);;
                    
                    edit_comment.setVisibility(View.GONE);
                    land_comment_show_layout.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    
                    if (camera_layout.getVisibility() == View.VISIBLE) 
                    {
        				camera_layout.setVisibility(View.GONE);
        				gift_show.setClickable(true);
        				edit_comment.setClickable(true);
        				open_close_comment.setClickable(true);
        				land_screen.setClickable(true);
        			}
                    if (rateType_lv.getVisibility() == View.VISIBLE) 
                    {
        				rateType_lv.setVisibility(View.GONE);
        			}
        		}
        		else 
        		{
        			showToast("屏幕横屏已锁定");
        		}
                	
            } else{
                finish();
            }
        	break;
        case R.id.img_close:
        	// Closes the trailer. The player is stopped but kept, the title bar returns, and the
        	// layout is recomputed from the stored status, which can start the main stream again.
        	if(player != null)
        	{
        		player.stop();
        	}
        	if(timeBarFade != null)
        	{
        		timeBarFade.cancel();
            	timeBarFade = null;
        	}
        	if(landChatFade != null)
        	{
        		landChatFade.cancel();
            	landChatFade = null;
        	}
        	titlebarHandler.removeCallbacks(titlebarRunnable);
        	int orientation = getResources().getConfiguration().orientation;
        	if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        	{
        		mVolumeBrightnessLayout.setVisibility(View.GONE);
        		changeLayoutByParLand("par",heightVideo);
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	}
        	land_comment_show_layout.setVisibility(View.GONE);
        	show_time_layout.setVisibility(View.GONE);
        	video_name_tv.setVisibility(View.GONE);
        	img_back.setVisibility(View.VISIBLE);
        	img_close.setVisibility(View.GONE);
        	vodlive_land_center.setVisibility(View.GONE);
        	edit_comment.setVisibility(View.GONE);
        	if(layout_netstates.getVisibility() == View.VISIBLE)
        	{
        		layout_netstates.setVisibility(View.GONE);
        	}
			heima_detail_title_bar1.setVisibility(View.VISIBLE);
			int currentPlayStatus=Integer.parseInt(detailInfo.getPlayStatus());
        	if(detailInfo.getIsCharge() == 1)
        	{
        		//收费模式
        		int layoutState=getVideoStates(currentPlayStatus,detailInfo.getIsPay());
        		showLayoutByPlayStatesPay(layoutState);
        	}
        	else 
        	{
        		//免费模式
        		showLayoutByPlayStatesNoPay(currentPlayStatus);
        	}
        	break;
        case R.id.img_zan:
        	if (userID == null || userID.equals(""))
			{
        		hideSI();
				Intent myStageIntent = new Intent(this, UserChooseActivity.class);
				startActivity(myStageIntent);
			}
        	else
        	{
        		// The icon switches before the response arrives. videoColectStates changes only
        		// when the request succeeds.
        		if(videoColectStates == 1)
        		{
        			img_zan.setImageResource(R.drawable.video_detail_play_collect);
            		postCacelVideo();
        		}
        		else 
        		{
        			img_zan.setImageResource(R.drawable.collect_icon1);
            		postCollectVideo();
        		}
        	}
        	break;
        case R.id.img_share:
        	if (detailInfo != null)
        	{
        		// A new popup is built for each tap. playStatus "1" and "3" get a prefixed title;
        		// any other status uses the plain title.
        		share = new SharePopupWindow(this, instance);
    			ShareSDK.initSDK(this);
    			share.setPlatformActionListener(this);
    			ShareModel model = new ShareModel();
    			model.setImageUrl(detailInfo.getShowPic());
    			if(detailInfo.getPlayStatus().equals("1"))
    			{
    				model.setTitle("正在直播【" + detailInfo.getTitle() + "】");
    			}
    			else if(detailInfo.getPlayStatus().equals("3"))
    			{
    				model.setTitle("我正在看【" + detailInfo.getTitle() + "】");
    			}
    			else 
    			{
    				model.setTitle(detailInfo.getTitle());
    			}
    			model.setText("蓝鲸音乐-内容最优质、视角最丰富的音乐现场直播");
    			model.setUrl(detailInfo.getShareLink());
    			share.setShareModel(model);
    			share.showShareWindow();
    			
    			// 显示窗口 (设置layout在PopupWindow中显示的位置)
    			share.showAtLocation(yes_network_video,
    					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        	}
        	else 
        	{
        		showToast("无法分享，内容未加载完全！");
        	}
        	break;
        case R.id.tab_lock:
        	// isScreenLock blocks leaving landscape through img_back and play_landscreen_bt.
        	if(isScreenLock)
        	{
        		isScreenLock = false;
        		tab_lock.setImageResource(R.drawable.land_lock_nor);
        	}
        	else 
        	{
        		isScreenLock = true;
        		tab_lock.setImageResource(R.drawable.land_lock_sel);
        	}
        	break;
        case R.id.rateType_tv:
        	if(player != null)
        	{
        		// isRateClick pins the bars while the quality list may be open. The first tap
        		// cancels the fades and shows both bars, and the second posts the auto-hide again.
        		// The fade end listeners also read the flag and keep the bars visible while it is
        		// set.
        		if(!isRateClick)
    			{
    				isRateClick = true;
    				if(titleBarFade != null)
    		        {
    		        	titleBarFade.cancel();
    		        	titleBarFade = null;
    		        }
    		        if(timeBarFade != null)
    		        {
    		        	timeBarFade.cancel();
    		        	timeBarFade = null;
    		        }
    		        if(landChatFade != null)
    		        {
    		        	landChatFade.cancel();
    		        	landChatFade = null;
    		        }
    			    titlebarHandler.removeCallbacks(titlebarRunnable);
    				heima_detail_title_bar1.setVisibility(View.VISIBLE);
    				show_time_layout.setVisibility(View.VISIBLE);
    			}
    			else 
    			{  
    				isRateClick = false;
    		        if(titleBarFade != null)
    		        {
    		        	titleBarFade.cancel();
    		        	titleBarFade = null;
    		        }
    		        if(timeBarFade != null)
    		        {
    		        	timeBarFade.cancel();
    		        	timeBarFade = null;
    		        }
    		        if(landChatFade != null)
    		        {
    		        	landChatFade.cancel();
    		        	landChatFade = null;
    		        }
    				titlebarHandler.postDelayed(titlebarRunnable,
    						titlebarsecondTime);
    			}
        		// The list toggles on its own, separately from isRateClick.
        		if(rateType_lv.getVisibility() == View.GONE)
        		{
        			rateType_lv.setVisibility(View.VISIBLE);
        		}
        		else 
        		{
        			rateType_lv.setVisibility(View.GONE);
        		}
        	}
        	break;
        case R.id.land_send_bt:
        	hideSI();
        	// Runs the same checks as the keyboard send action; the input panel closes first.
        	land_comment_show_layout.setVisibility(View.GONE);
        	if (userID == null || userID.equals("")) 
			{
				Intent myStageIntent = new Intent(this, UserChooseActivity.class);
				startActivity(myStageIntent);
			}
        	else 
        	{
        		if(land_input_comment.getText().toString().equals("") || land_input_comment.getText().toString() == null)
        		{
        			showToast("评论不能为空");
        		}
        		else 
        		{
        			if(!maxCounts)
        			{
        				if(NetUtil.getNetworkState(context) != 0)
        				{
        					try {
        						sendMsg("","",toUserName,toUserID,land_input_comment.getText().toString());
        						if (isReply) 
            					{
        							isReply = false;
        							getReplyMessage(toUserID, land_input_comment.getText().toString());
        						}
							} catch (JSONException e) {
								e.printStackTrace();
							}
        					land_input_comment.setText("");
        					land_input_comment.setHint("点击输入评论");
        				}
						else 
						{
							showToast("请查看网络是否连接!");
						}
        			}
        			else 
        			{
        				showToast("评论不能超过100字");
        			}
        		}
        	}
        	break;
        case R.id.perspective_tv:
        	// Opens the camera picker and disables four controls until a player tap, back, the
        	// fullscreen toggle or a failure closes it.
        	camera_layout.setVisibility(View.VISIBLE);
        	gift_show.setClickable(false);
        	edit_comment.setClickable(false);
        	open_close_comment.setClickable(false);
        	land_screen.setClickable(false);
			break;
        case R.id.gift_show:
        	// Without a login, landscape returns to portrait first, then the login chooser opens.
        	// Without a room join, setJoinRoomDialog is shown. In the room with artists loaded,
        	// the first tap fetches gifts, whose response opens the dialog, and later taps open it
        	// directly if none is showing.
        	if (userID == null || userID.equals("")) 
			{
        		int mCurrentOrientations = getResources().getConfiguration().orientation;
            	if(mCurrentOrientations == Configuration.ORIENTATION_LANDSCAPE)
            	{
            		video_name_tv.setVisibility(View.GONE);
                    land_screen.setImageResource(R.drawable.video_play_screen_land);// 缩小图标
                    setViewTitleBar(0);
                    changeLayoutByParLand("par",heightVideo);
                    vodlive_land_center.setVisibility(View.GONE);;
                    
                    edit_comment.setVisibility(View.GONE);
                    land_comment_show_layout.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            	}
				Intent myStageIntent = new Intent(this, UserChooseActivity.class);
				startActivity(myStageIntent);
			}
        	else {
        		if (!isChatRoom) 
				{
					// 没有登录进入聊天室
					setJoinRoomDialog();
				} 
				else 
				{
					int artistSizes = artistInfos.size();
					int giftSizes = giftInfos.size();
					if(artistSizes != 0)
					{
						if(giftSizes == 0)
						{
							getGiftList();
						}
						else 
						{
							if (upDialog == null) 
							{
								if(giftInfos.size() != 0)
								{
									setDialogData(artistInfos,giftInfos); 
								}
								else 
								{
									getGiftList();
								}
							}
						}
					}
				}
			}
        	break;
        case R.id.edit_comment:
        	// Runs the same login and room checks as gift_show. The landscape return here also
        	// unpins bars pinned by the quality selector. In the room, the input is cleared and
        	// focused, and the keyboard is shown.
        	if (userID == null || userID.equals("")) 
			{
        		int mCurrentOrientations = getResources().getConfiguration().orientation;
            	if(mCurrentOrientations == Configuration.ORIENTATION_LANDSCAPE)
            	{
            		video_name_tv.setVisibility(View.GONE);
                    land_screen.setImageResource(R.drawable.video_play_screen_land);// 缩小图标
                    setViewTitleBar(0);
                    changeLayoutByParLand("par",heightVideo);
                    vodlive_land_center.setVisibility(View.GONE);
                    
                    edit_comment.setVisibility(View.GONE);
                    land_comment_show_layout.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    
                    if(isRateClick)
                    {
                    	isRateClick = false;
                        if(titleBarFade != null)
        		        {
        		        	titleBarFade.cancel();
        		        	titleBarFade = null;
        		        }
        		        if(timeBarFade != null)
        		        {
        		        	timeBarFade.cancel();
        		        	timeBarFade = null;
        		        }
        		        if(landChatFade != null)
        		        {
        		        	landChatFade.cancel();
        		        	landChatFade = null;
        		        }
        		        show_time_layout.setVisibility(View.VISIBLE); 
                    	heima_detail_title_bar1.setVisibility(View.VISIBLE);
            			titlebarHandler.postDelayed(titlebarRunnable,
            					titlebarsecondTime);
                    } 		
            	}
            	Intent myStageIntent = new Intent(this, UserChooseActivity.class);
				startActivity(myStageIntent);
			}
        	else 
        	{
        		if (!isChatRoom) {
					// 没有登录进入聊天室
					setJoinRoomDialog();
				} else {
					land_input_comment.setText("");
					land_input_comment.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(land_input_comment, 0);
				}
        	}
        	break;
        case R.id.open_close_comment:
        	// Only the overlay's alpha changes, so items keep being added while it is hidden.
        	// Editing is disabled while hidden.
        	if(isOpen)
        	{
        		isOpen = false;
        		land_comment_sv.setAlpha(0);
             	edit_comment.setImageResource(R.drawable.land_comment_edit_grey);
             	edit_comment.setClickable(false);
             	open_close_comment.setImageResource(R.drawable.land_close_comment);
        	}
        	else 
        	{
        		isOpen = true;
        		land_comment_sv.setAlpha(255);
             	edit_comment.setImageResource(R.drawable.land_comment_edit);
             	edit_comment.setClickable(true);
             	open_close_comment.setImageResource(R.drawable.land_open_comment);
        	}
        	break;
             
        case R.id.losttime_img_back:
        	finish();
        	break;
        case R.id.show_play_tv:
        	finish();
        	break;
        case R.id.play_states:
        	MobclickAgent.onEvent(context,"pay_bt");
        	// The pay screen returns to onActivityResult with request code 1. Playback statuses
        	// "2" and "3" use the on-demand price, and the others use the live price.
        	if (userID == null || userID.equals("")) 
			{
				Intent myStageIntent = new Intent(this, UserChooseActivity.class);
				startActivity(myStageIntent);
			}
        	else 
        	{
        		Intent intent2 = new Intent(this,
						VideoPayActvity.class);
        		intent2.putExtra("performanceId", detailInfo.getPerformanceId()); // 传入演出id
        		String playStatus = detailInfo.getPlayStatus();
        		if (playStatus.equals("3") || playStatus.equals("2")) {
        			intent2.putExtra("price", detailInfo.getDemandPrice());
        			} else {
        				intent2.putExtra("price", detailInfo.getPrice());
        			}
        			intent2.putExtra("priceId", "");
        			intent2.putExtra("type", 0);
        			intent2.putExtra("imgVideo", detailInfo.getShowPic());
        			intent2.putExtra("title", detailInfo.getTitle());
        			intent2.putExtra("desc", detailInfo.getDesc());
        			intent2.putExtra("activity_type", 291);
        			startActivityForResult(intent2, 1);
        	}
			break;
        case R.id.play_landscreen_bt:
            // Toggles between portrait and landscape. Leaving landscape is refused while the
            // screen lock is on. Either way, an open camera picker is closed.
            int mCurrentOrientations = getResources().getConfiguration().orientation;
            if(mCurrentOrientations == Configuration.ORIENTATION_LANDSCAPE) {
            	if(!isScreenLock)
            	{
            		video_name_tv.setVisibility(View.GONE);
                    land_screen.setImageResource(R.drawable.video_play_screen_land);// 缩小图标
                    setViewTitleBar(0);
                    changeLayoutByParLand("par",heightVideo);
                    vodlive_land_center.setVisibility(View.GONE);
                    
                    edit_comment.setVisibility(View.GONE);
                    land_comment_show_layout.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if(isRateClick)
                    {
                    	isRateClick = false;
                        if(titleBarFade != null)
        		        {
        		        	titleBarFade.cancel();
        		        	titleBarFade = null;
        		        }
        		        if(timeBarFade != null)
        		        {
        		        	timeBarFade.cancel();
        		        	timeBarFade = null;
        		        }
        		        if(landChatFade != null)
        		        {
        		        	landChatFade.cancel();
        		        	landChatFade = null;
        		        }
        		        show_time_layout.setVisibility(View.VISIBLE); 
                    	heima_detail_title_bar1.setVisibility(View.VISIBLE);
            			titlebarHandler.postDelayed(titlebarRunnable,
            					titlebarsecondTime);
                    }
            	}
            	else 
            	{
            		showToast("屏幕横屏已锁定");
            	}
                } else if (mCurrentOrientations == Configuration.ORIENTATION_PORTRAIT) { 
                	/**
        			 * 隐藏声音音量布局
        			 */
                	mVolumeBrightnessLayout.setVisibility(View.GONE);
                	video_name_tv.setVisibility(View.VISIBLE);
                	land_screen.setImageResource(R.drawable.video_play_screen_portrait);// 放大图标
                	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_player
							.getLayoutParams();
                	// The portrait height is saved before changeLayoutByParLand("land") sets it to
                	// MATCH_PARENT. Every "par" restore on return to portrait reads this saved
                	// value.
                	heightVideo = params.height;
                    setViewTitleBar(1);
                    changeLayoutByParLand("land",heightVideo);
                    if(videoType == TRAILER_VIDEO)
                    {
                    	video_name_tv.setVisibility(View.GONE);
                    }
                    
                    land_comment_show_layout.setVisibility(View.VISIBLE);
                    vodlive_land_center.setVisibility(View.VISIBLE);
                    edit_comment.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            if (camera_layout.getVisibility() == View.VISIBLE) 
            {
				camera_layout.setVisibility(View.GONE);
				gift_show.setClickable(true);
				edit_comment.setClickable(true);
				open_close_comment.setClickable(true);
				land_screen.setClickable(true);
			}
            break;
        
          
        case R.id.play_error_layout:
	            // Retry after a failure: the layout is recomputed from the stored status, which
	            // rebuilds the player where that status plays.
	            int playStatus=Integer.parseInt(detailInfo.getPlayStatus());
	        	if(detailInfo.getIsCharge() == 1)
	        	{
	        		//收费模式
	        		int layoutState=getVideoStates(playStatus,detailInfo.getIsPay());
	        		showLayoutByPlayStatesPay(layoutState);
	        	}
	        	else 
	        	{
	        		//免费模式
	        		showLayoutByPlayStatesNoPay(playStatus);
	        	}
	        	((View) layout_player).setVisibility(View.VISIBLE);
	        	play_error_layout.setVisibility(View.GONE);
        	break;
		}
	}


    private void InitImageView() {
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tran_line_user).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        float honorwidth = getResources().getDimension(R.dimen.tab_honor_width);
        // Centres the cursor in the first of three tab slots beside the honor area. With a
        // 1080-pixel screen, a 180-pixel honor width and a 60-pixel bitmap: (900 / 3 − 60) / 2 =
        // 120.
        offset = (int) ((screenW - honorwidth) / 3.0f - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 切换光标的位置设置字体颜色图片切换
     *
     * @param position
     */
    public void selView(int position) {
        // All three labels are reset to black, then the chosen one is highlighted. The fragment
        // switch runs only if that tab is hidden.
        detail_tv.setTextColor(Color.parseColor("#000000"));
        comment_tv.setTextColor(Color.parseColor("#000000"));
        angle_tv.setTextColor(Color.parseColor("#000000"));
        switch (position) {
            case 0:
                detail_tv.setTextColor(Color.parseColor("#EF8F1C"));
                if (this.detailFragment.isHidden()) {
                    showFragment(detailFragment);
                }
                break;
            case 1:
                comment_tv.setTextColor(Color.parseColor("#EF8F1C"));
                if (this.commentFragment.isHidden()) {
                    showFragment(commentFragment);
                }
                break;
            case 2:
                angle_tv.setTextColor(Color.parseColor("#EF8F1C"));
                if (this.angleFragment.isHidden()) {
                    showFragment(angleFragment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideSI() {
        // Uses the focused view's window token. With nothing focused, nothing happens.
        View foucsView = getCurrentFocus();
        if (foucsView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(foucsView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 显示横屏对话框
     *
     * @param artistInfos
     * @param giftInfos
     */
    public void setDialogData(List<ArtistInfo> artistInfos, List<GiftInfo> giftInfos) {
        // The dialog gets liveHandler, so a chosen gift comes back as RESH_ARTISTOR_GIFT and
        // closing it as LAND_DIALOG_DIMISS. The screen metrics are passed for its layout.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）

        upDialog = new LandUpDialog(VideoPlayActivity.this, liveHandler, density, width, height, artistInfos, giftInfos);
        upDialog.show();
    }

    public void setJoinRoomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
        View view = LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.dialog_join_romm, null);
        builder.setView(view);
        builder.setPositiveButton("现在加入", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Joining needs the chat login. isSecondJoin makes later room-list responses use
                // the toast join. With no roomID yet, the room list is fetched first, and its
                // response joins.
                if (isLiveLoginEase) {
                    isSecondJoin = true;
                    if (roomID.equals("")) {
                        getRoomMessageList(detailInfo.getPerformanceId());
                    } else {
                        joinChatRoomToast();
                    }
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 计量计费非wify弹出框
     */
    public void showDilaog() {
        // Consent given here is not stored, so the prompt returns on the next trailer tap over
        // mobile data. Continuing starts the trailer the same way perfor_ann_layout does.
        AlertDialog.Builder b = new AlertDialog.Builder(myContext).setMessage("当前为非wifi网络，观看会产生流量费")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                            videoType = TRAILER_VIDEO;
                            par_start_bt.setImageResource(R.drawable.video_play_pause);
                            play_states.setVisibility(View.GONE);
                            play_compar_time.setVisibility(View.GONE);
                            perfor_ann_layout.setVisibility(View.GONE);
                            ((View) layout_player).setVisibility(View.VISIBLE);//播发器实例
                            video_img.setVisibility(View.GONE);//照片
                            layout_netstates.setVisibility(View.GONE);
                            back_later_layout.setVisibility(View.GONE);
                            img_close.setVisibility(View.VISIBLE);
                            heima_detail_title_bar1.setVisibility(View.GONE);

                            uu = detailInfo.getPageuu();
                            vu = detailInfo.getPagevu();
                            titlebarHandler.postDelayed(titlebarRunnable, titlebarsecondTime);
                            tabVideoType(playVideoStates);
                        }

                    }
                });

        AlertDialog ad = b.create();
        ad.show();

    }


    //更新页面数据
    public void updateUI() {
        ViewGroup.LayoutParams imgparams = video_img.getLayoutParams();
        heightImageView = imgparams.height;

        // The collection state, camera list and artists come from the detail. The camera adapter
        // is refilled only when the detail carries camera info. The status then chooses the
        // layout, and charged shows go through getVideoStates.
        videoColectStates = detailInfo.getIsLikes();
        cameraList = detailInfo.getCameraInfo();
        artistInfos = detailInfo.getArtistInfos();


        if (videoColectStates == 1) {
            img_zan.setImageResource(R.drawable.collect_icon1);
        } else {
            img_zan.setImageResource(R.drawable.video_detail_play_collect);
        }


        video_name_tv.setText(detailInfo.getTitle());

        /*********更新横屏机位数据*************/
        if (detailInfo.getCameraInfo() != null) {
            cameraList = detailInfo.getCameraInfo();
            landCameraAdapter.setData(cameraList);
            landCameraAdapter.notifyDataSetChanged();
        }


        // For example, charged status "3" with isPay 0 becomes 7, the unpaid playback-available
        // layout.
        String states = detailInfo.getPlayStatus();
        int playStates = Integer.parseInt(states);
        if (detailInfo.getIsCharge() == 1) {
            int layoutState = getVideoStates(playStates, detailInfo.getIsPay());
            showLayoutByPlayStatesPay(layoutState);
        } else {
            showLayoutByPlayStatesNoPay(playStates);
        }

    }

    /**
     * 返回视频详情
     *
     * @return
     */
    public VideoDetailInfo getDetailInfo() {
        return detailInfo;
    }


    /**
     * 返回处理参数
     *
     * @param states
     * @param payStates
     * @return
     */
    public int getVideoStates(int states, int payStates) {
        // Folds the raw play status (0–4) and the pay flag into the single 0–8 code that
        // showLayoutByPlayStatesPay switches on. Statuses 0–3 each take two codes, unpaid then
        // paid, and status 4 ignores payment. For example, status 2 gives 5 unpaid and 6 paid, and
        // status 3 gives 7 and 8. Any other status yields LIVE_VIDEO_UNPAID (0), which draws the
        // not-started layout.
        int videoStates = VideoStates.LIVE_VIDEO_UNPAID;
        switch (states) {
            case 0:
                if (payStates == 1) {
                    videoStates = VideoStates.LIVE_VIDEO_PAID;
                } else {
                    videoStates = VideoStates.LIVE_VIDEO_UNPAID;
                }
                break;
            case 1:
                if (payStates == 1) {
                    videoStates = VideoStates.LIVE_VIDEO_PAID_PLAY;
                } else {
                    videoStates = VideoStates.LIVE_VIDEO_UNPAID_PLAY;
                }
                break;
            case 2:
                if (payStates == 1) {
                    videoStates = VideoStates.PLAYBACK_VIDEO_PAID;
                } else {
                    videoStates = VideoStates.PLAYBACK_VIDEO_UNPAID;
                }
                break;
            case 3:
                if (payStates == 1) {
                    videoStates = VideoStates.PLAYBACK_VIDEO_PAID_PLAY;
                } else {
                    videoStates = VideoStates.PLAYBACK_VIDEO_UNPAID_PLAY;
                }
                break;
            case 4:
                videoStates = VideoStates.VIDEO_EXPIRED;
                break;
            default:
                break;
        }
        return videoStates;
    }

    /**
     * 设置播放视频的类型
     *
     * @param playNowState
     */
    public void tabVideoType(int playNowState) {
        // Live types start a live stream from playActionid, and trailers and VOD start on-demand
        // playback from uu and vu, so those fields must be set before this call. Any other value
        // starts nothing. Both branches disable the quality selector.
        switch (videoType) {
            case LIVE_VIDEO:
            case LOOKAT_LIVE_VIDEO: // 直播
                if (mBundle != null) {
                    mBundle.clear();
                }
                mBundle = LetvParamsUtils.setActionLiveParams(playActionid);
                getNewPlayer(playNowState, onPlayStateListener);
                rateType_tv.setClickable(false);
                break;
            case TRAILER_VIDEO:
            case VOD_VIDEO: // 点播
                if (mBundle != null) {
                    mBundle.clear();
                }
                mBundle = LetvParamsUtils.setVodParams(uu, vu);
                getNewPlayer(playNowState, onPlayStateListener);
                rateType_tv.setClickable(false);
                break;
            default:
                break;
        }
    }

    /**
     * 设置标题栏是横屏和竖屏
     *
     * @param screenType
     */
    public void setViewTitleBar(int screenType) {
        // Only a trailer hides the main title bar. screenType 0 and 2 give the same portrait
        // bars and 1 the landscape bar; other values leave the bars as they are.
        if (videoType != TRAILER_VIDEO) {
            heima_detail_title_bar1.setVisibility(View.VISIBLE);
        } else {
            heima_detail_title_bar1.setVisibility(View.GONE);
        }
        switch (screenType) {
            case 0:
                portrait_titlebar.setVisibility(View.VISIBLE);
                land_titlebar.setVisibility(View.GONE);
                rateType_lv.setVisibility(View.GONE);
                break;
            case 1:
                portrait_titlebar.setVisibility(View.GONE);
                land_titlebar.setVisibility(View.VISIBLE);
                rateType_lv.setVisibility(View.GONE);
                break;
            case 2:
                portrait_titlebar.setVisibility(View.VISIBLE);
                land_titlebar.setVisibility(View.GONE);
                rateType_lv.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Description: 根据横竖屏改变布局改动大小
     */
    public void changeLayoutByParLand(String type, int heightValue) {
        // The player's params are applied to the five overlay views so the prompt, error, loading,
        // cover and later layouts cover exactly the player area. "land" fills the parent, and
        // "par" uses heightValue, the height saved on entering landscape. Any other type reapplies
        // the params unchanged.
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) layout_player.getLayoutParams();
        if (type.equals("land")) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (type.equals("par")) {
            params.height = heightValue;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        layout_player.setLayoutParams(params);
        layout_netstates.setLayoutParams(params);
        play_error_layout.setLayoutParams(params);
        play_load_layout.setLayoutParams(params);
        video_img.setLayoutParams(params);
        back_later_layout.setLayoutParams(params);
    }


    /**
     * 竖屏控件
     */
    public void setParDestopWidget() {
        // Baseline portrait widgets, reset before every status layout.
        play_compar_time.setVisibility(View.VISIBLE);
        play_states.setVisibility(View.VISIBLE);
        portrait_titlebar.setVisibility(View.VISIBLE);
        land_titlebar.setVisibility(View.GONE);
        perfor_ann_layout.setVisibility(View.VISIBLE);
        show_time_layout.setVisibility(View.GONE);
    }

    /**
     * 设置显示布局根据播放视频类型
     *
     * @param playSatates
     */
    @SuppressLint("HandlerLeak")
    public void showLayoutByPlayStatesPay(int playSatates) {
        // Resets the portrait widgets first, so each case only changes what differs. The
        // VIDEO_EXPIRED case just swaps in the lost-video view and leaves the rest of that reset in
        // place.
        setParDestopWidget();
        switch (playSatates) {
            case VideoStates.LIVE_VIDEO_UNPAID:
                // Not started and unpaid: a pay button and a countdown to the detail's start time,
                // read as epoch milliseconds.
                play_states.setText(detailInfo.getPicStatusText());
                play_states.setTextColor(Color.parseColor("#000000"));
                play_states.setBackgroundResource(R.drawable.start_normal);

                startTimerTask(Long.parseLong(detailInfo.getStartTime()), getNowTimes());
                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }

                play_states_isVisible = true;
                play_times_isVisible = true;

                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                back_later_layout.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case VideoStates.LIVE_VIDEO_PAID:
                // Paid but not started: the label is plain text and cannot be clicked.
                play_states.setClickable(false);
                play_states.setText("演出未开始");
                play_states.setTextColor(Color.parseColor("#ffffff"));
                play_states.setBackgroundColor(Color.parseColor("#00000000"));
                startTimerTask(Long.parseLong(detailInfo.getStartTime()), getNowTimes()); //开始直播时间

                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {

                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }


                play_states_isVisible = true;
                play_times_isVisible = true;

                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                back_later_layout.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case VideoStates.LIVE_VIDEO_UNPAID_PLAY:
                play_states.setText(detailInfo.getPicStatusText());
                play_states.setTextColor(Color.parseColor("#000000"));
                play_states.setBackgroundResource(R.drawable.start_normal);
                play_compar_time.setText("正在直播");

                play_states_isVisible = true;
                play_times_isVisible = true;

                // Unpaid during a live show: a logged-in user whose detail has isLookAt 2 gets a
                // trial, unless on mobile without consent, which shows the network prompt instead.
                // Everyone else sees the cover and the pay button.
                if (!userID.equals("")) {
                    //直播一个是否在看一个是否在网
                    if (detailInfo.getIsLookAt() == 2) {
                        play_states.setVisibility(View.GONE);
                        play_compar_time.setVisibility(View.GONE);
                        perfor_ann_layout.setVisibility(View.GONE);
                        String netState = SharedPreferencesUtils.getInstance().getSpNetStates(myContext);
                        int netStates = NetUtil.getNetworkState(this);
                        if (netStates == 2 && netState.equals("false")) {
                            layout_netstates.setVisibility(View.VISIBLE);
                            back_later_layout.setVisibility(View.VISIBLE);
                            all_look_times.setVisibility(View.GONE);
                            ((View) layout_player).setVisibility(View.GONE);
                            video_img.setVisibility(View.VISIBLE);
                        } else {
                            // reportLookAt records the trial before playback starts.
                            reportLookAt();
                            // videoType must be LOOKAT_LIVE_VIDEO before tabVideoType so that the
                            // live branch is taken. lookAtTimerTask is then started with 30.
                            videoType = LOOKAT_LIVE_VIDEO;
                            playActionid = detailInfo.getActiveId();
                            all_look_times.setVisibility(View.VISIBLE);
                            portrait_titlebar.setVisibility(View.GONE);
                            land_titlebar.setVisibility(View.GONE);
                            back_later_layout.setVisibility(View.GONE);
                            layout_netstates.setVisibility(View.GONE);
                            ((View) layout_player).setVisibility(View.VISIBLE);
                            video_img.setVisibility(View.GONE);
                            tabVideoType(playVideoStates);
                            // isLookState is set after tabVideoType. From then on the tap, fade
                            // and network handlers treat playback as a trial.
                            isLookState = true;
                            int times = 30;
                            lookAtTimerTask(times); // 定时器开始播发器播放
                        }
                    } else {
                        back_later_layout.setVisibility(View.VISIBLE);
                        if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                            perfor_ann_layout.setVisibility(View.VISIBLE);
                        } else {
                            perfor_ann_layout.setVisibility(View.GONE);
                        }
                        ((View) layout_player).setVisibility(View.GONE);
                        video_img.setVisibility(View.VISIBLE);
                    }
                } else {
                    back_later_layout.setVisibility(View.VISIBLE);
                    if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                        perfor_ann_layout.setVisibility(View.VISIBLE);
                    } else {
                        perfor_ann_layout.setVisibility(View.GONE);
                    }
                    ((View) layout_player).setVisibility(View.GONE);
                    video_img.setVisibility(View.VISIBLE);

                }
                setUiBackGrounds();
                break;
            case VideoStates.LIVE_VIDEO_PAID_PLAY:
                // Paid and live: setNetUI starts the live stream once the network allows it.
                videoType = LIVE_VIDEO;
                play_states.setVisibility(View.GONE);
                play_compar_time.setVisibility(View.GONE);
                perfor_ann_layout.setVisibility(View.GONE);
                playActionid = detailInfo.getActiveId();

                play_states_isVisible = false;
                play_times_isVisible = false;

                setNetUI(0);
                break;
            case VideoStates.VIDEO_EXPIRED:
                // Expired: the lost-video view replaces the whole normal-play layout.
                play_losttime_video.setVisibility(View.VISIBLE);
                yes_network_video.setVisibility(View.GONE);
                break;
            case VideoStates.PLAYBACK_VIDEO_UNPAID:
                play_states.setVisibility(View.GONE);
                play_compar_time.setText("稍后回看");

                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }
                play_states_isVisible = false;
                play_times_isVisible = true;

                back_later_layout.setVisibility(View.VISIBLE);
                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case VideoStates.PLAYBACK_VIDEO_PAID:
                play_states.setVisibility(View.GONE);
                play_compar_time.setText("稍后回看");

                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }

                play_states_isVisible = false;
                play_times_isVisible = true;
                back_later_layout.setVisibility(View.VISIBLE);
                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case VideoStates.PLAYBACK_VIDEO_UNPAID_PLAY:

                // Playback available but unpaid: sharing is shown, and the label gives the end of
                // the playback window from formatVodDate, or a fixed text when the date is missing
                // or empty.
                img_share.setVisibility(View.VISIBLE);
                play_states.setText(detailInfo.getPicStatusText());

                String endTimes = detailInfo.getDemandEndTime();
                if (endTimes != null) {
                    if (!endTimes.equals("")) {
                        play_compar_time.setText("回看有效期至 " + formatVodDate(detailInfo.getDemandEndTime()));
                    } else {
                        play_compar_time.setText("回看有效期至 01月01 08:00");
                    }
                } else {
                    play_compar_time.setText("回看有效期至 01月01 08:00");
                }

                play_states.setTextColor(Color.parseColor("#000000"));
                play_states.setBackgroundResource(R.drawable.start_normal);
                play_states_isVisible = true;
                play_times_isVisible = true;

                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }

                back_later_layout.setVisibility(View.VISIBLE);
                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case VideoStates.PLAYBACK_VIDEO_PAID_PLAY:
                // Paid playback: the main on-demand ids are used, and the seekbar is shown for
                // seeking.
                videoType = VOD_VIDEO;
                show_time_layout.setVisibility(View.VISIBLE);
                seekbar_layout.setVisibility(View.VISIBLE);
                play_states.setVisibility(View.GONE);
                play_compar_time.setVisibility(View.GONE);
                perfor_ann_layout.setVisibility(View.GONE);

                uu = detailInfo.getMainDemandUu();
                vu = detailInfo.getMainDemandVu();

                play_states_isVisible = false;
                play_times_isVisible = false;

                setNetUI(1);
                break;
            default:
                break;
        }
    }

    /**
     * 不收费视频根据播放状态设置显示布局
     */
    public void showLayoutByPlayStatesNoPay(int playSatates) {
        setParDestopWidget();
        switch (playSatates) {
            case 0:
                play_compar_time.setVisibility(View.VISIBLE);
                play_states.setVisibility(View.VISIBLE);
                play_states.setText("演出未开始");
                play_states.setTextColor(Color.parseColor("#ffffff"));
                play_states.setBackgroundColor(Color.parseColor("#00000000"));
                play_states.setClickable(false);

                // Free and not started: the timer runs 60 ticks from now, while setTimePlay labels
                // each tick with the real start time. After 60 ticks mHandler treats status "0" as
                // 1 and redraws, which starts the live stream. If the start time has already
                // passed, setTimePlay cancels the timer on the first tick.
                startTimerTask(getNowTimes() + 60000L, getNowTimes());

                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }

                back_later_layout.setVisibility(View.VISIBLE);
                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case 1:
                videoType = LIVE_VIDEO;
                play_states.setVisibility(View.GONE);
                play_compar_time.setVisibility(View.GONE);
                perfor_ann_layout.setVisibility(View.GONE);
                // The live paths set playActionid before the player is built.
                playActionid = detailInfo.getActiveId();
                setNetUI(0);
                break;
            case 2:
                play_states.setVisibility(View.GONE);
                play_compar_time.setText("稍后回看");

                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }

                back_later_layout.setVisibility(View.VISIBLE);
                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case 3:
                // Free playback: the main on-demand ids are used, and the seekbar is shown.
                videoType = VOD_VIDEO;
                show_time_layout.setVisibility(View.VISIBLE);
                seekbar_layout.setVisibility(View.VISIBLE);
                play_states.setVisibility(View.GONE);
                play_compar_time.setVisibility(View.GONE);
                perfor_ann_layout.setVisibility(View.GONE);

                uu = detailInfo.getMainDemandUu();
                vu = detailInfo.getMainDemandVu();
                setNetUI(1);
                break;
            case 4:
                // Status 4 is expired, drawn the same way as VIDEO_EXPIRED.
                play_losttime_video.setVisibility(View.VISIBLE);
                yes_network_video.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


	public void setNetUI(int videotypes) {
		// Consent is the stored network flag, forced to "true" when the "sure" flag is set.
		String netState = SharedPreferencesUtils.getInstance().getSpNetStates(
				myContext);
		if (SharedPreferencesUtils.getInstance().getSpSureNetStates(myContext)
				.equals("true")) {
			netState = "true";
		}
		int netStates = NetUtil.getNetworkState(this);
		String netNowStates = "";
		// Maps states 0, 1 and 2 to labels. Only a state outside these three leaves the label
		// empty and shows the toast.
		switch (netStates) {
		case 0:
			netNowStates = "no";
			break;
		case 1:
			netNowStates = "wifi";
			break;
		case 2:
			netNowStates = "3G";
			break;
		}
		if (netNowStates.equals("")) {
			showToast("当前无网络，请检查网络");
		} else {
			// Mobile without consent shows the prompt over the cover. Anything else posts the
			// auto-hide and starts the player for the current videoType.
			if (netNowStates.equals("3G") && netState.equals("false")) {
				show_time_layout.setVisibility(View.GONE);
				layout_netstates.setVisibility(View.VISIBLE);
				back_later_layout.setVisibility(View.VISIBLE);
				((View) layout_player).setVisibility(View.GONE);
				video_img.setVisibility(View.VISIBLE);
				portrait_titlebar.setVisibility(View.VISIBLE);
				setUiBackGrounds();
			} else {
				titlebarHandler.postDelayed(titlebarRunnable, titlebarsecondTime);
				layout_netstates.setVisibility(View.GONE);
				back_later_layout.setVisibility(View.GONE);
				((View) layout_player).setVisibility(View.VISIBLE);
				video_img.setVisibility(View.GONE);
				tabVideoType(playVideoStates);
				setUiBackGrounds();
			}
		}
	}

	public void setUiBackGrounds() {
		// Loads the cover picture into video_img each time a cover layout is drawn.
		FinalBitmap finalBitmap = FinalBitmap.create(getApplicationContext());
		finalBitmap.display(video_img, detailInfo.getShowPic());
	}

	/** 开启自己的倒计时 */
	public void startTimerTask(long playTimes, long nowTimes) {
		// Replaces any running countdown. startsecondTime is the gap in whole seconds, so a start
		// 90,000 ms away gives 90. The task runs once right away and then every second.
		timeTaskType = 0; // 设置为0，更新倒计时标签控件状态
		if (startTimer != null) {
			startTimer.cancel();
			startTimer = null;
			if (startTimerTask != null) {
				startTimerTask.cancel();
				startTimerTask = null;
			}
		}
		
		if (startTimer == null) {
			startTimer = new Timer();
			if (startTimerTask == null) {
				startTimerTask = new MyTimerTask();
				startsecondTime = (int) ((playTimes - nowTimes) / 1000);
				startTimer.schedule(startTimerTask, 0, 1000);
			}
		}
	}

	/** 试看倒计时 */
	public void lookAtTimerTask(int lookTimes) {
		// The first decrement comes one second after this call.
		all_look_times.setText("试看中 " + lookTimes + "秒");
		looksecondTime = lookTimes;
		lookHandler.postDelayed(lookRunnable, 1000);
	}

	public void setTimePlay() {
		// The timer is cancelled once comparisonTimeLive reports that the start time has passed.
		String comTimes = comparisonTimeLive();
		play_compar_time.setText(comTimes);
		if (comTimes.equals("即将开播")) {
			if (startTimerTask != null) {
				startTimerTask.cancel();
				startTimerTask = null;
			}
			if (startTimer != null) {
				startTimer.cancel();
				startTimer = null;
			}
		}
	}


	public void setTitleBarFadeListener(Animation animation) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// isLookatEnd is consumed by whichever listener finishes first, so only that view
				// is kept visible by it. In all three listeners the isRateClick check runs
				// afterwards and sets show_time_layout and land_comment_right, overriding the
				// isLookatEnd branch for those two.
				if (isLookatEnd) {
					isLookatEnd = false;
					heima_detail_title_bar1.setVisibility(View.VISIBLE);
				} else {
					heima_detail_title_bar1.setVisibility(View.GONE);
				}

				// During a trial, the countdown label reappears as the title bar fades.
				if (isLookState
						&& all_look_times.getVisibility() == View.GONE) {
					all_look_times.setVisibility(View.VISIBLE);
				}
				
				if (isRateClick) {
					land_comment_right.setVisibility(View.VISIBLE);
					show_time_layout.setVisibility(View.VISIBLE);
				} else {
					land_comment_right.setVisibility(View.GONE);
					show_time_layout.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setTimeBarFadeListener(Animation animation) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (isLookatEnd) {
					isLookatEnd = false;
					show_time_layout.setVisibility(View.VISIBLE);
				} else {
					show_time_layout.setVisibility(View.GONE);
				}
				
				if (isRateClick) {
					show_time_layout.setVisibility(View.VISIBLE);
				} else {
					show_time_layout.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setLandChatFadeListener(Animation animation) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (isLookatEnd) {
					isLookatEnd = false;
					land_comment_right.setVisibility(View.VISIBLE);
				} else {
					land_comment_right.setVisibility(View.GONE);
				}
				
				if (isRateClick) {
					land_comment_right.setVisibility(View.VISIBLE);
				} else {
					land_comment_right.setVisibility(View.GONE);
				}
			}
		});
	}

	public String comparisonTimeLive() {
		String timesIntro = "";
		// The start time and now are both epoch milliseconds. For example, 3,725,000 ms left gives
		// hour 1, min 2 and sec 5, shown as 01:02:05. From 24 hours on, the gap is shown in whole
		// days, and a negative gap gives the already-started text.
		long playTimes = Long.parseLong(detailInfo.getStartTime());
		long nowTimes = getNowTimes();

		long comparTimes = playTimes - nowTimes;
		if (comparTimes < 0) {
			timesIntro = "即将开播";
		} else {
			int hour = (int) (comparTimes / (60 * 60 * 1000));
			if (hour < 24) {
				int min = (int) (comparTimes % (60 * 60 * 1000) / (60 * 1000));
				int sec = (int) ((comparTimes % (60 * 60 * 1000)) % (60 * 1000))
						/ 1000;
				timesIntro = "距离开播"
						+ (hour < 10 ? "0" + hour : hour)
						+ ":"
						+ (min < 10 ? "0" + min : min)
						+ ":"
						+ (sec < 10 ? "0" + sec : sec);

			} else {
				timesIntro = "距离开播" + comparisonCounts(playTimes, nowTimes)
						+ "天";
			}
		}
		return timesIntro;
	}

	// 两个时间相差的整天数
	public int comparisonCounts(long playTimes, long nowTimes) {
		int counts = 0;
		Date date1 = new Date(playTimes);
		Date date2 = new Date(nowTimes);
		GregorianCalendar cal1 = new GregorianCalendar();
		GregorianCalendar cal2 = new GregorianCalendar();
		cal1.setTime(date1);
		cal2.setTime(date2);
		// Whole days, truncated: 216,000,000 ms (two and a half days) gives 2.
		double dayCount = (cal1.getTimeInMillis() - cal2.getTimeInMillis()) / 86400000;
		counts = (int) dayCount;
		return counts;
	}

	/**
	 * 手势结束
	 */
	private void endGesture() {
		// Resetting both to -1 makes the next slide re-read the system volume and window
		// brightness as its base. The dismiss message replaces any pending one.
		mVolume = -1;
		mBrightness = -1f;

		mDismissHandler.removeMessages(0);
		mDismissHandler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * 滑动改变声音大小
	 * 
	 * @param percent
	 */
	private void onVolumeSlide(float percent) {
		// The volume changes relative to its level at the start of the slide. With max 15, start 5
		// and percent 0.2: 3 + 5 = 8, and the bar width is full width × 8 / 15. Values above max
		// clamp to max; values below 1 clamp to 0 with the muted icon.
		if (mVolume == -1) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;
		}

		// 显示
		mOperationBg.setImageResource(R.drawable.sound_open);
		mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		operation_tv_current_time.setVisibility(View.GONE);
		operation_tv_durrction.setVisibility(View.GONE);

		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume) {
			mOperationBg.setImageResource(R.drawable.sound_open);
			index = mMaxVolume;
		} else if (index < 1) {
			mOperationBg.setImageResource(R.drawable.sound_close);
			index = 0;
		}

		// 设置音量并变更进度条
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

		ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
		lp.width = findViewById(R.id.operation_full).getLayoutParams().width
				* index / mMaxVolume;
		mOperationPercent.setLayoutParams(lp);
	}

	/**
	 * 滑动改变播放进度
	 *
	 * @param oldX
	 * @param newX
	 * @param screeWidth
	 */
	private void onBrightnessSlide(float oldX, float newX, int screeWidth) {
		// Despite its name, this previews a seek, and a swipe across the whole width moves 20 % of
		// the duration. With 600,000 ms total and half a width: 0.2 × 600,000 × 0.5 = 60,000 ms
		// added to gesturePorgress, then clamped to 0..allProgress. The seek itself happens in
		// mDismissHandler.
		float percent = (newX - oldX) / screeWidth;
		if (mBrightness < 0) {
			mBrightness = getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0.00f)
				mBrightness = 0.50f;
			if (mBrightness < 0.01f)
				mBrightness = 0.01f;
		}

		// 显示
		if (mBeforeX > newX) // 快退
		{
			mOperationBg.setImageResource(R.drawable.fast_rewind);
		} else {
			mOperationBg.setImageResource(R.drawable.fast_forward);
		}

		// mBeforeX is the last x seen and picks the rewind or forward icon. ACTION_UP resets it to
		// 0.
		mBeforeX = newX;
		mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		operation_tv_current_time.setVisibility(View.VISIBLE);
		operation_tv_durrction.setVisibility(View.VISIBLE);

		nowProgress = (int) (0.2 * allProgress * percent + gesturePorgress);
		if (nowProgress > allProgress) {
			nowProgress = allProgress;
		} else if (nowProgress < 0) {
			nowProgress = 0;
		}

		try {
			operation_tv_current_time.setText(getTotalTime(allProgress));
			operation_tv_durrction.setText(getTimeProgress(nowProgress));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
		lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * ((float) nowProgress / allProgress));
		mOperationPercent.setLayoutParams(lp);
	}


	// 加入到聊天室
	public void joinChatRoom() {
		// The SDK calls back off the UI thread, hence runOnUiThread. JOIN_ROOM_STATE tells the
		// comment fragment whether the join succeeded.
		EMChatManager.getInstance().joinChatRoom(roomID,
				new EMValueCallBack<EMChatRoom>() {

					@Override
					public void onError(int error, String errorMsg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								isChatRoom = false;
								Message msg = new Message();
								msg.what = VodCommentFragment.JOIN_ROOM_STATE;
								msg.obj = isChatRoom;
								VodCommentFragment.getIntance()
										.getCommentHandler().sendMessage(msg);
								
							}
						});
					}

					@Override
					public void onSuccess(EMChatRoom arg0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								isChatRoom = true;
								room = EMChatManager.getInstance().getChatRoom(
										roomID);
								// History loading and the room listener are set up only after a
								// successful join.
								onConversationInit();
								Message msg = new Message();
								msg.what = VodCommentFragment.JOIN_ROOM_STATE;
								msg.obj = isChatRoom;
								VodCommentFragment.getIntance()
										.getCommentHandler().sendMessage(msg);
								
							}
						});
					}

				});

	}

	public void joinChatRoomToast() {

		// Works like joinChatRoom but reports the outcome by toast. setAppInited runs right after
		// the join is requested, not after it completes.
		EMChatManager.getInstance().joinChatRoom(roomID,
				new EMValueCallBack<EMChatRoom>() {

					@Override
					public void onError(int error, String errorMsg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								showToast("加入聊天室失败！");
								isChatRoom = false;
								Message msg = new Message();
								msg.what = VodCommentFragment.JOIN_ROOM_STATE;
								msg.obj = isChatRoom;
								VodCommentFragment.getIntance()
										.getCommentHandler().sendMessage(msg);

							}
						});
					}

					@Override
					public void onSuccess(EMChatRoom arg0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								showToast("加入聊天室成功！");
								isChatRoom = true;
								room = EMChatManager.getInstance().getChatRoom(
										roomID);
								onConversationInit();
								Message msg = new Message();
								msg.what = VodCommentFragment.JOIN_ROOM_STATE;
								msg.obj = isChatRoom;
								VodCommentFragment.getIntance()
										.getCommentHandler().sendMessage(msg);

							}
						});
					}

				});

		EMChat.getInstance().setAppInited();

	}

	// 聊天事件初始化
	public void onConversationInit() {
		// Gets the conversation for roomID as a chat-room conversation and marks it all read.
		conversation = EMChatManager.getInstance().getConversationByType(
				roomID, EMConversation.EMConversationType.ChatRoom);
		// 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();
		// 本地消息不足20条时从数据库补充加载
		final int msgCount = conversation
				.getAllMessages() != null ? conversation.getAllMessages().size()
				: 0;
		// Loads up to 20 older messages from the database, starting before the oldest one in
		// memory. This runs only when fewer than 20 are in memory and more exist, so 5 in memory
		// out of 40 stored loads up to 20 more.
		if (msgCount < conversation.getAllMsgCount() && msgCount < 20) {
			String msgId = null;
			if (conversation.getAllMessages() != null
					&& conversation.getAllMessages().size() > 0) {
				msgId = conversation.getAllMessages().get(0)
						.getMsgId();
			}
			conversation.loadMoreGroupMsgFromDB(msgId, 20);
		}

		// The previous listener is removed before the new one is added, so repeated joins leave
		// one listener.
		EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomListener);
		EMChatManager.getInstance().addChatRoomChangeListener(
				chatRoomListener = new EMChatRoomChangeListener() {

					@Override
					public void onChatRoomDestroyed(String roomId,
							String roomName) {
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
							}
						});
						
					}

					@Override
					public void onMemberKicked(String roomId,
							String roomName, String participant) {
						// Only a kick of the current user from this room makes the app leave the
						// room.
						if (roomId.equals(roomID)) {

							String curUser = EMChatManager.getInstance()
									.getCurrentUser();
							if (curUser.equals(participant)) {
								EMChatManager.getInstance().leaveChatRoom(
										roomID);
							}
						}
					}

					@Override
					public void onMemberJoined(String roomId,
							String participant) {
						
					}

					@Override
					public void onMemberExited(String roomId,
							String roomName, String participant) {
						
					}
				});
	}

	//发送接受的直播间聊天室消息
	public void sendMsg(String imgUrl, String giftHonor, String reUserName,
			String reUserID, String msgContent) throws JSONException {
		
		// Builds one text message whose JSON body carries sender, reply target, content, gift
		// fields, type and performanceId, addressed to roomID as a chat-room message. The message
		// is shown locally before the send result arrives. The comment fragment gets it in
		// landscape or portrait form.
		EMMessage message = null;
		message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		JSONObject msgJson = new JSONObject();
		msgJson.put("createTime", getNowTimes());
		msgJson.put("userName", nickName);
		msgJson.put("userID", userID);
		msgJson.put("userHeaderUrl", userUrl);
		msgJson.put("reUserName", reUserName);
		msgJson.put("reUserID", reUserID);
		msgJson.put("msgContent", msgContent);
		msgJson.put("giftImgUrl", imgUrl);
		msgJson.put("giftHonor", giftHonor);
		msgJson.put("type", type);
		msgJson.put("performanceId", performanceId);
		TextMessageBody messageBody = new TextMessageBody(
				msgJson.toString());
		message.addBody(messageBody);
		message.setReceipt(roomID);
		message.setChatType(EMMessage.ChatType.ChatRoom);

		ChatMsgInfo chatMsgInfo = new ChatMsgInfo();
		chatMsgInfo.setCreateTime(String.valueOf(getNowTimes()));
		chatMsgInfo.setGiftImgUrl(imgUrl);
		chatMsgInfo.setMsgContent(msgContent);
		chatMsgInfo.setType(type);
		chatMsgInfo.setUserID(userID);
		chatMsgInfo.setReUserID(reUserID);
		chatMsgInfo.setReUserName(reUserName);
		chatMsgInfo.setUserName(nickName);
		chatMsgInfo.setUserHeaderUrl(userUrl);
		chatMsgInfo.setGiftHonor(giftHonor);

		if (type.equals("3")) {
			// Type "3" is a gift message.
			Toast.makeText(this, "成功赠送" + artistName + giftName, Toast.LENGTH_SHORT).show();
		}

		// The local copy lets overlay taps read the message back by index.
		msgInfos.add(chatMsgInfo);

		// In landscape the overlay is updated too, and the fragment gets RESP_CONTENT_ITEM_LAND; in
		// portrait it gets RESP_CONTENT_ITEM_PORTRAIT.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			chatUpdateUi(chatMsgInfo);
			Message msg = new Message();
			msg.what = VodCommentFragment.RESP_CONTENT_ITEM_LAND;
			msg.obj = chatMsgInfo;
			VodCommentFragment.getIntance().getCommentHandler()
					.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = VodCommentFragment.RESP_CONTENT_ITEM_PORTRAIT;
			msg.obj = chatMsgInfo;
			VodCommentFragment.getIntance().getCommentHandler()
					.sendMessage(msg);
		}

		// type returns to "1" right away and again on success. The reply target is cleared only
		// when the send succeeds.
		type = "1";
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {

				VideoPlayActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toUserID = "";
						toUserName = "";
						type = "1";

					}
				});
			}

			@Override
			public void onProgress(int arg0, String progress) {
			}

			@Override
			public void onError(int code, String message) {
				VideoPlayActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

		});
	}

    /**
     * 聊天发送数据
     *
     * @param chatMsgInfo 要发送的消息
     */
    public void sendMsg(ChatMsgInfo chatMsgInfo) throws JSONException {
        // Resends an already built ChatMsgInfo. Unlike the other overload, it updates only the
        // landscape overlay and does not notify the comment fragment.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // 创建一个json数据
        JSONObject msgJson = new JSONObject();
        msgJson.put("createTime", chatMsgInfo.getCreateTime());
        msgJson.put("userName", chatMsgInfo.getUserName());
        msgJson.put("userID", chatMsgInfo.getUserID());
        msgJson.put("userHeaderUrl", chatMsgInfo.getUserHeaderUrl());
        msgJson.put("reUserName", chatMsgInfo.getReUserName());
        msgJson.put("reUserID", chatMsgInfo.getReUserID());
        msgJson.put("msgContent", chatMsgInfo.getMsgContent());
        msgJson.put("giftImgUrl", chatMsgInfo.getGiftImgUrl());
        msgJson.put("giftHonor", chatMsgInfo.getGiftHonor());
        msgJson.put("type", chatMsgInfo.getType());
        msgJson.put("performanceId", performanceId);
        TextMessageBody messageBody = new TextMessageBody(msgJson.toString());
        // 设置消息body
        message.addBody(messageBody);
        message.setReceipt(roomID);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        msgInfos.add(chatMsgInfo);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            chatUpdateUi(chatMsgInfo);
        }
        type = "1";
        // 发送消息
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        toUserID = "";
                        toUserName = "";
                        type = "1";
                    }
                });
            }

            @Override
            public void onError(int arg0, String arg1) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }
        });
    }

    /**
     * 添加评论更新UI
     */
    public void chatUpdateUi(ChatMsgInfo chatMsgInfo) {
        // Adds a view only in landscape. The tag is the message's index in msgInfos after this
        // add, which the item's click handler reads back. Scrolling is posted so it runs after the
        // new child is laid out.
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            msgInfos.add(chatMsgInfo);
            land_comment_llayout.addView(addLandChatItemView(msgInfos.size() - 1,
                chatMsgInfo));
            Handler chatHandler = new Handler();
            chatHandler.post(new Runnable() {
                @Override
                public void run() {
                    land_comment_sv.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * 加载item 图添加礼物动画
     *
     * @return
     */
    public View addLandChatItemView(int position, final ChatMsgInfo chatMsgInfo) {
        // Each item holds a text layout and a gift layout, and the type picks one: "3" gift with
        // image and honor background, "2" reply, anything else plain text. The mark shows when the
        // sender equals the stored user id.
        View view = LayoutInflater.from(this).inflate(R.layout.land_comment_list_item,
            null);
        LinearLayout txt_comment_layout = (LinearLayout) view
            .findViewById(R.id.txt_comment_layout);
        ImageView txt_img_mark = (ImageView) view.findViewById(R.id.txt_img_mark);
        TextView txt_tv_name = (TextView) view.findViewById(R.id.txt_tv_name);
        RoundImageView img_icon_txt = (RoundImageView) view
            .findViewById(R.id.img_icon_txt);
        TextView txt_tv_content = (TextView) view.findViewById(R.id.txt_tv_content);
        LinearLayout img_comment_layout = (LinearLayout) view
            .findViewById(R.id.img_comment_layout);
        ImageView img_img_mark = (ImageView) view.findViewById(R.id.img_img_mark);
        TextView img_tv_name = (TextView) view.findViewById(R.id.img_tv_name);
        RoundImageView img_icon_img = (RoundImageView) view
            .findViewById(R.id.img_icon_img);
        TextView img_tv_content = (TextView) view.findViewById(R.id.img_tv_content);
        ImageView gift_img = (ImageView) view.findViewById(R.id.gift_img);
        txt_tv_name
            .setText(chatMsgInfo.getUserName() != null
                    && !(chatMsgInfo.getUserName().equals("")) ? chatMsgInfo
                    .getUserName() : "匿名");
        img_tv_name
            .setText(chatMsgInfo.getUserName() != null
                    && !(chatMsgInfo.getUserName().equals("")) ? chatMsgInfo
                    .getUserName() : "匿名");
        // 头像
        if (chatMsgInfo.getUserHeaderUrl() != null && !chatMsgInfo.getUserHeaderUrl().equals("")) {
            imageLoader.displayImage(chatMsgInfo.getUserHeaderUrl(),
                img_icon_txt);
            imageLoader.displayImage(chatMsgInfo.getUserHeaderUrl(),
                img_icon_img);
        } else {
            img_icon_txt.setImageResource(R.drawable.person_head_portrait_icon);
            img_icon_img.setImageResource(R.drawable.person_head_portrait_icon);
        }
        if (chatMsgInfo.getType().equals("3")) {
            String userID = SharedPreferencesUtils.getInstance().getSp(this);
            if (userID.equals(String.valueOf(chatMsgInfo.getUserID()))) {
                img_img_mark.setVisibility(View.VISIBLE);
            } else {
                img_img_mark.setVisibility(View.GONE);
            }
            txt_comment_layout.setVisibility(View.GONE);
            img_comment_layout.setVisibility(View.VISIBLE);
            if (chatMsgInfo.getGiftImgUrl() != null && !chatMsgInfo.getGiftImgUrl().equals("")) {
                imageLoader.displayImage(chatMsgInfo.getGiftImgUrl(), gift_img);
            } else {
                gift_img.setImageResource(R.drawable.person_head_portrait_icon);
            }
            img_tv_content.setText(chatMsgInfo.getMsgContent());
            setCommentLayoutBg(img_comment_layout, chatMsgInfo.getGiftHonor());
        } else if (chatMsgInfo.getType().equals("2")) {
            String userID = SharedPreferencesUtils.getInstance().getSp(this);
            if (userID.equals(String.valueOf(chatMsgInfo.getUserID()))) {
                txt_img_mark.setVisibility(View.VISIBLE);
            } else {
                txt_img_mark.setVisibility(View.GONE);
            }
            txt_comment_layout.setVisibility(View.VISIBLE);
            img_comment_layout.setVisibility(View.GONE);
            String toUserName = String.valueOf(chatMsgInfo.getReUserName()) + ":";
            String txtContent = "回复" + toUserName + chatMsgInfo.getMsgContent();
            // With reUserName "Ann", the text is the two-character prefix, "Ann:" and the content.
            // The spans cover 0–2, 2–6 in orange, and 6 to the end.
            SpannableString span = new SpannableString(txtContent);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 回复
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8b25")), 2,
                2 + toUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 谁
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 2 + toUserName.length(),
                txtContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 内容
            txt_tv_content.setText(span);
        } else {
            String userID = SharedPreferencesUtils.getInstance().getSp(this);
            if (userID.equals(String.valueOf(chatMsgInfo.getUserID()))) {
                txt_img_mark.setVisibility(View.VISIBLE);
            } else {
                txt_img_mark.setVisibility(View.GONE);
            }
            txt_comment_layout.setVisibility(View.VISIBLE);
            img_comment_layout.setVisibility(View.GONE);
            txt_tv_content.setText(chatMsgInfo.getMsgContent());
        }
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping another user's non-gift item makes that user the reply target and sets
                // type "2", so the next send is a reply. A tap while logged out opens the login
                // chooser.
                ChatMsgInfo chatMsgInfos = msgInfos.get((Integer) v.getTag());
                String itemUserID = chatMsgInfos.getUserID();
                String msgType = chatMsgInfos.getType();
                if (userID != null && !userID.equals("")) {
                    if (!itemUserID.equals(userID)
                        && !(msgType.equals("3"))) {
                        isReply = true;
                        land_input_comment.setHint("@"
                            + chatMsgInfos.getUserName() + ":");
                        land_input_comment.setFocusable(true);
                        land_input_comment.setFocusableInTouchMode(true);
                        land_input_comment.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) land_input_comment
                            .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(land_input_comment, 0);
                        toUserID = chatMsgInfos.getUserID();
                        toUserName = chatMsgInfos.getUserName();
                        type = "2";
                    }
                } else {
                    Intent myStageIntent = new Intent(VideoPlayActivity.this,
                        UserChooseActivity.class);
                    startActivity(myStageIntent);
                }
            }
        });
        setItemAnimation(view);
        return view;
    }

    /**
     * 设置评论列表 背景
     *
     * @param img_comment_layout 评论布局
     * @param gitHonor 礼物荣誉值
     */
    public void setCommentLayoutBg(LinearLayout img_comment_layout, String gitHonor) {

        // Background by honor: below 50 the first, below 1000 the second, below 10000 the third,
        // otherwise the fourth. So 49 gives one, 50 gives two and 10000 gives four.
        int honorNumber = Integer.parseInt(gitHonor);
        if (honorNumber < 50) {
            img_comment_layout
                .setBackgroundResource(R.drawable.land_gift_one);
        } else if (honorNumber < 1000) {
            img_comment_layout
                .setBackgroundResource(R.drawable.land_gift_two);
        } else if (honorNumber < 10000) {
            img_comment_layout
                .setBackgroundResource(R.drawable.land_gift_three);
        } else {
            img_comment_layout
                .setBackgroundResource(R.drawable.land_gift_four);
        }
    }

    /**
     * 设置聊天View动画
     *
     * @param view
     */
    public void setItemAnimation(final View view) {
        // The item is hidden when its animation ends, so each message shows only while it
        // animates, while its view stays in the layout.
        Animation mAnimation = AnimationUtils.loadAnimation(context,
            R.anim.land_comment_translation_alph);
        view.setAnimation(mAnimation);
        mAnimation.start();
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // The first scroll after ACTION_DOWN fixes the direction: mostly vertical becomes "up"
            // for volume, anything else "left" for a seek preview. Slides act only while
            // videoIsPlaying. mBeforeX takes the start x on the first scroll.
            float mOldX = e1.getX();
            float mOldY = e1.getY();
            if (mBeforeX == 0) {
                mBeforeX = mOldX;
            }
            float mNewX = e2.getX();
            float mNewY = e2.getY();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int windowWidth = dm.widthPixels;
            int windowHeight = dm.heightPixels;
            if (Math.abs(mNewY - mOldY) > Math.abs(mNewX - mOldX)) {
                if (gestureSliding.equals("start")) {
                    gestureSliding = "up";
                }
            } else {
                if (gestureSliding.equals("start")) {
                    gestureSliding = "left";
                }
            }
            if (videoIsPlaying) {
                if (gestureSliding.equals("left")) {
                    // Horizontal sliding applies only to trailers and VOD, and it pauses
                    // playback.
                    if (videoType == TRAILER_VIDEO || videoType == VOD_VIDEO) {
                        onBrightnessSlide(mOldX, mNewX, windowWidth);
                        player.pause();
                    }
                } else if (gestureSliding.equals("up")) {
                    // Upward movement gives a positive percent and raises the volume.
                    float percent = (mOldY - mNewY) / windowHeight;
                    onVolumeSlide(percent);

                }

            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any disconnect clears isLiveLoginEase, so the join dialog does nothing until
                    // onConnected sets it again. Codes -1023 and -1014 get their own toasts; other
                    // codes show a toast only when there is no network.
                    isLiveLoginEase = false;
                    if (error == -1023) {
                        // 显示帐号已经被移除
                        Toast.makeText(VideoPlayActivity.this, "显示帐号已经被移除", Toast.LENGTH_SHORT).show();
                    } else if (error == -1014) {
                        // 显示帐号在其他设备登陆
                        Toast.makeText(VideoPlayActivity.this, "显示帐号在其他设备登陆,重新登录中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 当前网络不可用，请检查网络设置
                        if (!NetUtils.hasNetwork(VideoPlayActivity.this)) {
                            Toast.makeText(VideoPlayActivity.this, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @Override
        public void onConnected() {
            isLiveLoginEase = true;
        }
    }

    public class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hideSI();
            // Tab width: one = 2 × offset + bmpW, and two = 2 × one. With offset 120 and bmpW 60,
            // one is 300 and two is 600. The cursor animates from the old tab's x to the new one's
            // and stays there because of setFillAfter.
            final int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
            final int two = one * 2;
            Animation animation = null;
            switch (v.getId()) {
                case R.id.detail_tv:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    } else {
                        animation = new TranslateAnimation(0, 0, 0, 0);
                    }
                    currIndex = 0;
                    selView(0);
                    break;
                case R.id.comment_tv:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    } else {
                        animation = new TranslateAnimation(one, one, 0, 0);
                    }
                    currIndex = 1;
                    selView(1);
                    // Opening the comment tab empties commentList. The network check only warns.
                    if (VideoPlayActivity.this.commentList.size() != 0) {
                        VideoPlayActivity.this.commentList.clear();
                    }
                    if (!isNetworkConnected(getApplicationContext())) {
                        showToast("请查看网络是否连接!");
                    }
                    break;
                case R.id.angle_tv:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    } else {
                        animation = new TranslateAnimation(two, two, 0, 0);
                    }
                    currIndex = 2;
                    selView(2);
                    if (!isNetworkConnected(getApplicationContext())) {
                        showToast("请查看网络是否连接!");
                    }
                    break;
            }
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }

    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 消息id
            String msgId = intent.getStringExtra("msgid");
            // 发消息的人的username(userid)
            String msgFrom = intent.getStringExtra("from");
            intent.getIntExtra("type", 0);
            // 获取当前的message
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            // Only chat-room comments are taken here; private messages go on to ChatBroactService.
            if (message != null && message.getChatType() == EMMessage.ChatType.ChatRoom) {
                abortBroadcast();
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                String bodyMsg = txtBody.getMessage().toString();
                // The user's own messages are skipped, since each send is already shown locally.
                if (!easeUserName.equalsIgnoreCase(msgFrom)) {
                    try {
                        if (chatMsgParse.parseMessageInfo(bodyMsg)) {
                            ChatMsgInfo chatMsgInfo = chatMsgParse.getChatMsgInfo();
                            String time = chatMsgInfo.getCreateTime();
                            long chatTimes = 0;
                            long nowTimes = getNowTimes();
                            // createTime may carry a fractional part. Only the digits before the
                            // first "." are parsed, so "12345.67" becomes 12345.
                            int indexs = time.indexOf(".");
                            if (indexs >= 0) {
                                chatTimes = Long.parseLong(time.split("\\.")[0]);
                            } else if (indexs == -1) {
                                chatTimes = Long.parseLong(time);
                            }
                            // Only messages created within the last minute are shown, so one
                            // stamped 90 seconds ago is dropped.
                            if ((nowTimes - chatTimes) < 60 * 1000) {
                                // 添加评论
                                msgInfos.add(chatMsgInfo);
                                int mCurrentOrientation = getResources().getConfiguration().orientation;
                                // In landscape the item is drawn here and the fragment receives
                                // RESP_CONTENT_ITEM_LAND. In portrait only the fragment is
                                // notified, with RESP_CONTENT_ITEM_PORTRAIT. Both go through the
                                // fragment's own handler.
                                if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    chatUpdateUi(chatMsgInfo);
                                    Message msg = new Message();
                                    msg.what = VodCommentFragment.RESP_CONTENT_ITEM_LAND;
                                    msg.obj = chatMsgInfo;
                                    VodCommentFragment.getIntance().getCommentHandler().sendMessage(msg);
                                } else {// 评论
                                    Message msg = new Message();
                                    msg.what = VodCommentFragment.RESP_CONTENT_ITEM_PORTRAIT;
                                    msg.obj = chatMsgInfo;
                                    VodCommentFragment.getIntance().getCommentHandler().sendMessage(msg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
