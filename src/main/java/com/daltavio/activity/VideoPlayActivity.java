package com.daltavio.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.sharesdk.framework.PlatformActionListener;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.broadcast.NetBroadcastReceiver;
import com.daltavio.item.ChatMsgInfo;
import com.daltavio.item.GiftInfo;
import com.daltavio.parse.ChatMsgParse;
import com.daltavio.parse.LiveFragmentCommentParse;
import com.daltavio.parse.ParseData;
import com.daltavio.shar.SharePopupWindow;
import com.daltavio.view.CameraListView;
import com.daltavio.webservice.RespListener;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.widget.ILeVideoView;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Player screen shared by live and playback, also acting as the click, network change, share
 * result and handler callback listener.
 */
public class VideoPlayActivity extends PlayActivity implements RespListener, View.OnClickListener,NetBroadcastReceiver.netEventHandler,PlatformActionListener,Handler.Callback{
	public SurfaceHolder.Callback surfaceCallback;// 回调接口
	public PowerManager.WakeLock wakeLock;// 电源管理对象
	private final String mPageName;
	public static final int ISPLAYING = 1;// 设置播放中状态
	public static final int ISSTARTING = 2;// 设置开始状态
	public static final int ISCOMPLETION = 3;// 设置播放完成状态
	/**
	 * Holds one of ISPLAYING, ISSTARTING or ISCOMPLETION.
	 */
	public int playVideoStates;// 播放状态
	@ViewInject(id = R.id.play_error_layout)
	View play_error_layout;// 播放失败
	private Timer startTimer;// 播放进入倒计时
	private MyTimerTask startTimerTask;
	public Handler chatHandler;// 视频聊天的handler
	public Handler liveHandler;// 直播的handler
	/**
	 * Static reference to an instance, reachable from other classes without passing it in; it
	 * keeps that activity alive as long as the reference is set.
	 */
	public static VideoPlayActivity VideoPlayActivity_2;
	private EMConversation conversation;
	private Context context;

	public EMChatRoom room;
	
	@ViewInject(id = R.id.show_play_tv)
	TextView show_play_tv;// 回放结束显示页面
	@ViewInject(id = R.id.camera_layout)
	View camera_layout;// 回放结束显示页面布局
	@ViewInject(id = R.id.video_end_refresh)
	TextView video_end_refresh;// 回放结束点击刷新
	@ViewInject(id = R.id.back_effective_time)
	TextView back_effective_time;// 有效观看时间
	
	@ViewInject(id = R.id.play_compar_time)
	TextView play_compar_time;// 和视频的当前时间
	@ViewInject(id = R.id.par_look_times)
	TextView all_look_times;// 直播和回放的观看次数一致显示在同一个布局上
	boolean play_times_isVisible = false;// 当前观看次数和播放时间控件的显示状态、、
	boolean play_states_isVisible = false;// 顶部控件的显示状态、、
	
	@ViewInject(id = R.id.show_time_layout)
	View show_time_layout;// 父布局，用于显示和隐藏
	@ViewInject(id = R.id.vodlive_land_center)
	View vodlive_land_center;// 父布局，用于显示和隐藏
	@ViewInject(id = R.id.layout_player)
	ILeVideoView layout_player;// 播放控件，直播回放公用。
	@ViewInject(id = R.id.play_losttime_video)
	View play_losttime_video;
	@ViewInject(id = R.id.back_later_layout)
	RelativeLayout back_later_layout;// 稍后观看布局

	// 横竖屏切换
	@ViewInject(id = R.id.rl_play_details)
	RelativeLayout rl_play_details;
	@ViewInject(id = R.id.heima_title_bar)
	View heima_detail_title_bar1;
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

	@ViewInject(id = R.id.camera_lv)
	CameraListView camera_lv;// 视频聊天列表

	@ViewInject(id = R.id.comment_tv)
	TextView comment_tv;// 评论框
	@ViewInject(id = R.id.craze_layout)
	LinearLayout craze_layout;// 关注人员的头像横向滚轴显示布局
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
	@ViewInject(id = R.id.edit_comment)
	ImageView edit_comment;// 编辑评论内容
	@ViewInject(id = R.id.perspective_tv)
	TextView perspective_tv;// 观看或者粉丝人数
	@ViewInject(id = R.id.cursor)
	ImageView cursor;// 头像横向列表滚动的光标

	// 播放的左上角部分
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


	@ViewInject(id = R.id.portrait_titlebar)
	LinearLayout portrait_titlebar;// 竖屏
	@ViewInject(id = R.id.land_titlebar)
	RelativeLayout land_titlebar; // 横屏
	@ViewInject(id = R.id.play_landscreen_bt)
	ImageView land_screen;
	@ViewInject(id = R.id.land_input_comment)
	EditText land_input_comment;
	@ViewInject(id = R.id.land_comment_sv)
	ScrollView land_comment_sv;
	@ViewInject(id = R.id.land_comment_llayout)
	LinearLayout land_comment_llayout;
	@ViewInject(id = R.id.play_video_bt)
	ImageView par_start_bt;
	@ViewInject(id = R.id.land_send_bt)
	TextView land_send_bt;
	@ViewInject(id = R.id.land_comment_show_layout)
	RelativeLayout land_comment_show_layout;// 可以同时切换的布局

	@ViewInject(id = R.id.land_comment_right)
	LinearLayout land_comment_right;// 默认显示的布局主要用来显示弹幕、等信息
	// 锁屏
	@ViewInject(id = R.id.img_close)
	ImageView img_close;

	private Handler mHandler;

	// 观看时长的handler
	int looksecondTime;
	int startsecondTime;
	int titlebarsecondTime;
	Runnable lookRunnable;
	Handler lookHandler;
	Runnable titlebarRunnable;
	Handler titlebarHandler;
	// 检测muet控件是否显示或者消失及修改消失的类。
	private Handler mDismissHandler;

	// 分享
	private SharePopupWindow share;

	ProgeressThread progressHandler;
	/**
	 * Read by ProgeressThread on every pass; setting it false ends the loop after the current
	 * sleep.
	 */
	boolean isrunable;
	
	AlphaAnimation aa;
	AlphaAnimation bb;
	AlphaAnimation cc;
	@ViewInject(id = R.id.rateType_lv)
	ListView rateType_lv;// 清晰度列表
	@ViewInject(id = R.id.rateType_tv)
	TextView rateType_tv;// 清晰度显示控件
	
	@ViewInject(id = R.id.seekbar_layout)
	LinearLayout seekbar_layout;//进度条布局
	@ViewInject(id = R.id.my_seekbar)
	SeekBar my_seekbar;// 进度条

	@ViewInject(id = R.id.angle_tv)
	TextView angle_tv;//视频角度拍摄显示
	@ViewInject(id = R.id.video_img)
	ImageView video_img;//视频的默认显示图片
	@ViewInject(id = R.id.video_name_tv)
	TextView video_name_tv;//视频的名称
	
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
	OnPlayStateListener onPlayStateListener;// 播放控件的监听。

	// 聊天和评论的解析
	ChatMsgParse chatMsgParse;
	LiveFragmentCommentParse commentParse;
	ParseData parseData;
	// 环信消息接收
	NewMessageBroadcastReceiver msgReceiver;
	/**
	 * Second receiver for chat messages, kept separately from msgReceiver.
	 */
	NewMessageBroadcastReceiver msgReceiver1;

	// 新建handler控制时间
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Timer runs this on its own background thread, so it only posts timeTaskType to
			// mHandler and leaves any view work to that handler; mHandler must be set before the
			// timer is scheduled.
			mHandler.sendEmptyMessage(timeTaskType);
		}
	}
	// 每秒发送一次进度刷新消息
	class ProgeressThread extends Thread{
		@Override
		public void run() {
			// The loop ends only once isrunable is false; interrupting the thread does not stop
			// it, because the catch below clears the interrupt flag.
			while (isrunable) {
				Message msg = new Message();
				msg.what  = 0x123;
				// A new Message is built each pass, so a message already queued is never reused;
				// progresshandler must be set before the thread starts or this throws.
				progresshandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Clears the interrupt status, so the next sleep waits a full second again
					// instead of throwing at once.
					Thread.interrupted();
				}
			}
			super.run();
		}
	}
	/**
	 * Receives the 0x123 progress ticks from ProgeressThread.
	 */
	Handler progresshandler;

	/**
	 * Final, so it must be assigned exactly once during construction.
	 */
	private final int pagesize;
	List<ChatMsgInfo> msgInfos;
	List<ArtistInfo> artistInfos;
	List<GiftInfo> giftInfos;

	String toUserID;
	String toUserName;
	// 控件是否有禁止控件
	boolean maxCounts = false;
	boolean isReply;
	String roomID;
	// 互动内容播放的类型和数值。
	String type;

}
