/*
 * Holds the shared state of a video playback screen: the player and its context, chat-room and
 * conversation handles, comment, rate, camera, artist and gift lists, gesture and volume fields,
 * and integer codes for message kinds and video types. The three setup hooks inherited from
 * BaseActvity are overridden with empty bodies. getTotalTime and getTimeProgress turn a
 * millisecond count into a zero-padded hours:minutes:seconds string, both padding through
 * timeAddZero. getTotalTime additionally puts a slash in front of the result.
 */
package com.daltavio.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Surface;

import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.daltavio.adapter.CameraViewsAdapter;
import com.daltavio.adapter.LiveRateTypeAdapter;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.fragment.VodAngleFragment;
import com.daltavio.fragment.VodCommentFragment;
import com.daltavio.fragment.VodDetailFragment;
import com.daltavio.item.CameraViewInfo;
import com.daltavio.item.ChatMsgInfo;
import com.daltavio.item.GiftInfo;
import com.daltavio.item.RateInfo;
import com.daltavio.item.VideoDetailInfo;
import com.daltavio.parse.ChatMsgParse;
import com.daltavio.parse.LiveFragmentCommentParse;
import com.daltavio.parse.ParseData;
import com.daltavio.parse.VideoDetailParse;
import com.daltavio.view.LandUpDialog;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.ISplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放类
 */
public class PlayActivity extends BaseActvity {
	boolean pauseStates = false;
	/**
	 * Public integer codes 294 to 297; together with the 291–293 codes declared further down they
	 * occupy 291–297, so a new code needs a value outside that range.
	 */
	public static final int RESH_ARTISTOR_GIFT = 294;
	public static final int SEND_FRAGMENT_MSG = 295;

	public static final int LAND_DIALOG_DIMISS = 296;
	public static final int NO_JOIN_ROOM = 297;
	public PlayContext playContext;
	public ISplayer player;
	// 评论列表
	public List<ChatMsgInfo> commentList;

	public ChatMsgParse chatMsgParse;
	public VideoDetailInfo detailInfo;
	public ParseData parseData;
	public List<RateInfo> rateTypeList;
	public LiveRateTypeAdapter liveRateTypeAdapter;
	public List<CameraViewInfo> cameraList;
	public CameraViewsAdapter landCameraAdapter;
	public VideoDetailParse videoDetailParse;
	public LiveFragmentCommentParse commentParse;
	public VodAngleFragment angleFragment;
	public VodDetailFragment detailFragment;
	public VodCommentFragment commentFragment;
	public EMConversation conversation;
	public EMChatRoom room;
	boolean isPlayPause = false;
	boolean isLookState = false;
	// 视频类型
	public static final int TRAILER_VIDEO = 2;
	public static final int LIVE_VIDEO = 0;
	public static final int VOD_VIDEO = 3;
	public static final int LOOKAT_LIVE_VIDEO = 1;
	public int videoColectStates = 0;
	boolean isPlaying = false;
	/**
	 * Direction strings for a slide gesture; gestureSliding starts as an empty string, which
	 * equals none of them.
	 */
	public static final String SLID_START = "start";
	public static final String SLID_LEFT = "left";
	public static final String SLID_UP = "up";
	boolean isLookatEnd = false;
	public static final int DATA_UPDATE_PLAY = 0;
	boolean isRateClick = false;
	public LandUpDialog upDialog;
	public int ratePosition = 0;
	public boolean tabRate = false;
	boolean isOpen = true;
	boolean isScreenLock = false;
	int videoType = -1;
	public boolean videoIsPlaying = false;
	public boolean isResume = false;
	public int PLAY_STATE;
	public String vu;
	public String uu;
	public String path = "";
	/**
	 * mBundle, msgInfos, artistInfos and giftInfos are created when the activity object is built,
	 * so they are non-null until reassigned, unlike commentList and the other lists declared
	 * without an initializer.
	 */
	public Bundle mBundle = new Bundle();

	/* 记录播放位置 */
	public long lastposition = 0;

	int heightVideo = 0;
	int heightImageView = 300;
	public int bmpW;
	public Surface surface;
	// 声明AudioManager
	public AudioManager mAudioManager;
	//滑动改变音乐大小用到
	public int mMaxVolume;
	public int mVolume = -1;
	public float mBrightness = -1f;
	public String gestureSliding = "";
	public int gesturePorgress = 0;
	public float mBeforeX = 0;
	public int offset = 0;
	public int currIndex = 0;
    public boolean isLiveLoginEase = false;
	public String artistName = "";
	public String giftUrl = "";
	public String giftName = "";
	public String giftHonor = "";
	//标识是否是在聊天室登录后再次加入聊天室
	boolean isSecondJoin = false;
	boolean maxCounts = false;
	// 控制手势
	public GestureDetector mGestureDetector;
	public List<ChatMsgInfo> msgInfos = new ArrayList<ChatMsgInfo>();
	public String roomID = "";
	public String toUserID = "";
	public String toUserName = "";
	/**
	 * Fixed at 20 and public, so any class reading it sees the same page size.
	 */
	public final int pagesize = 20;
	public ImageLoader imageLoader;
	public List<ArtistInfo> artistInfos = new ArrayList<ArtistInfo>();
	public List<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
	public String type = "1";
	public boolean isReply = false;
	public boolean isChatRoom = false;
	//记录播放进度
	public int nowProgress = 0;
	public int nowProgresss = 0;
	public int allProgress = 0;
    //记录点播
	public String playActionid;
	public int timeTaskType = 0;
	int performanceId = 0;
	//记录进度的位置
	public static final int NOW_PROGRESS = 291;
	// 刷新详情消息
	public static final int RESH_DETAIL = 291;
	// 刷新角标
	public static final int RESH_ANGLE = 292;
	// 刷新播放位置
	public static final int RESH_ANGLE_POSITION = 293;
	
	//连接网络失败
	boolean isNetWork = false;
	boolean isAngleClick = false;

	/**
	 * initView, initData and setListener override the base hooks with empty bodies, so calling any
	 * of them does nothing here.
	 */
	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

	/**
	 * 设置播放时间
	 * 
	 * @param times
	 */
	public String getTotalTime(int times) throws ParseException {
		String playTime = "";
		// Integer division drops the sub-second remainder, so 999 ms gives 0 seconds.
		int totalSeconds = times / 1000;

		// Under one minute only the seconds vary: 45000 ms gives totalSeconds 45 and "/00:00:45".
		if ((totalSeconds / 60) == 0) {
			int seconds = totalSeconds % 60;
			String secondsText = timeAddZero(seconds);
			String clock = "00:00:" + secondsText;
			playTime = "/" + clock;
		} else {
			int totalMinutes = totalSeconds / 60;
			// Under one hour: 125000 ms gives 125 s, 2 minutes and 5 seconds, so "/00:02:05".
			if ((totalMinutes / 60) == 0) {

				int minutes = totalMinutes;
				String minutesText = timeAddZero(minutes);
				int seconds = totalSeconds % 60;
				String secondsText = timeAddZero(seconds);
				String clock = "00:" + minutesText + ":" + secondsText;
				playTime = "/" + clock;

			} else {

				// One hour or more: 3725000 ms gives 3725 s and 62 minutes, so hours 1, minutes 2,
				// seconds 5 and "/01:02:05"; hours are not capped, so 100 hours prints as "100".
				int minutes = totalMinutes % 60;
				int hours = totalMinutes / 60;
				String hoursText = timeAddZero(hours);
				String minutesText = timeAddZero(minutes);
				int seconds = totalSeconds % 60;
				String secondsText = timeAddZero(seconds);
				String clock = hoursText + ":" + minutesText + ":" + secondsText;
				playTime = "/" + clock;
			}
		}

		return playTime;

	}

	/**
	 * 设置进度
	 * 
	 * @param times
	 */
	public String getTimeProgress(int times) throws ParseException {
		String playTime = "";
		// Same three branches as getTotalTime but without the leading slash: 65000 ms gives 65 s,
		// 1 minute and 5 seconds, so "00:01:05".
		int totalSeconds = times / 1000;

		if ((totalSeconds / 60) == 0) {
			int seconds = totalSeconds % 60;
			String secondsText = timeAddZero(seconds);
			String clock = "00:00:" + secondsText;
			playTime = clock;
		} else {
			int totalMinutes = totalSeconds / 60;
			if ((totalMinutes / 60) == 0) {

				int minutes = totalMinutes;
				String minutesText = timeAddZero(minutes);
				int seconds = totalSeconds % 60;
				String secondsText = timeAddZero(seconds);
				String clock = "00:" + minutesText + ":" + secondsText;
				playTime = clock;

			} else {

				int minutes = totalMinutes % 60;
				int hours = totalMinutes / 60;
				String hoursText = timeAddZero(hours);
				String minutesText = timeAddZero(minutes);
				int seconds = totalSeconds % 60;
				String secondsText = timeAddZero(seconds);
				String clock = hoursText + ":" + minutesText + ":" + secondsText;
				playTime = clock;
			}
		}

		return playTime;

	}

	/**
	 * Adds one leading zero only below 10: 7 gives "07", 12 gives "12", 100 gives "100".
	 */
	public String timeAddZero(int time) {

		String times2;
		if (time < 10) {
			times2 = "0" + time;

		} else {
			times2 = "" + time;
		}

		return times2;
	}
}
