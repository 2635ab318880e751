package com.daltavio.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.sharesdk.framework.PlatformActionListener;
import com.daltavio.activity.player.LetvParamsUtils;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.broadcast.NetBroadcastReceiver;
import com.daltavio.item.ChatMsgInfo;
import com.daltavio.item.GiftInfo;
import com.daltavio.item.RateInfo;
import com.daltavio.utils.NetUtil;
import com.daltavio.webservice.RespListener;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.widget.ILeVideoView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

@SuppressWarnings("deprecation")
public class VideoPlayActivity extends PlayActivity implements RespListener,
		View.OnClickListener, NetBroadcastReceiver.netEventHandler, PlatformActionListener, Handler.Callback {
	@ViewInject(id = R.id.camera_layout)
	View camera_layout;
	@ViewInject(id = R.id.vodlive_land_center)
	View vodlive_land_center;
	@ViewInject(id = R.id.heima_title_bar)
	View heima_detail_title_bar1;
	@ViewInject(id = R.id.show_time_layout)
	View show_time_layout;
	@ViewInject(id = R.id.land_titlebar)
	RelativeLayout land_titlebar;
	@ViewInject(id = R.id.portrait_titlebar)
	LinearLayout portrait_titlebar;
	@ViewInject(id = R.id.play_load_layout)
	LinearLayout play_load_layout;
	@ViewInject(id = R.id.gift_show)
	ImageView gift_show;
	@ViewInject(id = R.id.edit_comment)
	ImageView edit_comment;
	@ViewInject(id = R.id.open_close_comment)
	ImageView open_close_comment;
	@ViewInject(id = R.id.play_video_bt)
	ImageView par_start_bt;
	@ViewInject(id = R.id.rateType_tv)
	TextView rateType_tv;
	@ViewInject(id = R.id.my_seekbar)
	SeekBar my_seekbar;
	@ViewInject(id = R.id.rateType_lv)
	ListView rateType_lv;
	@ViewInject(id = R.id.play_error_layout)
	View play_error_layout;
	@ViewInject(id = R.id.video_img)
	ImageView video_img;
	@ViewInject(id = R.id.video_name_tv)
	TextView video_name_tv;
	@ViewInject(id = R.id.par_look_times)
	TextView all_look_times;
	@ViewInject(id = R.id.layout_player)
	ILeVideoView layout_player;
	@ViewInject(id = R.id.play_landscreen_bt)
	ImageView land_screen;
	@ViewInject(id = R.id.operation_volume_brightness)
	private View mVolumeBrightnessLayout;
	@ViewInject(id = R.id.tv_current_time)
	TextView tv_current_time;
	@ViewInject(id = R.id.tv_durrction)
	TextView tv_durrction;
	@ViewInject(id = R.id.video_end_refresh)// 回看广播结束刷新
	TextView video_end_refresh;
	@ViewInject(id = R.id.back_later_layout)// 稍后再看
	RelativeLayout back_later_layout;
	@ViewInject(id = R.id.land_comment_show_layout)// 横屏聊天界面
	RelativeLayout land_comment_show_layout;
	@ViewInject(id = R.id.land_comment_right)// 横屏聊天列表
	LinearLayout land_comment_right;
	ProgeressThread progressHandler;
	public Handler chatHandler = new Handler();
	private final String mPageName = "VideoPlayActivity";
	public int playVideoStates = 0;
	int looksecondTime = 30;
	/**
	 * Dispatches UI work on the main thread. 291 reloads the detail only when there is a network,
	 * 293 switches camera, 294 sends a reward, 295 sends a chat message, 296 drops the dialog
	 * reference and 297 shows the join-room dialog.
	 */
	public Handler liveHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				if (NetUtil.getNetworkState(getApplicationContext()) != 0) {
					getVideoDetail(performanceId);
				} else {
					showToast("请检查网络！");
				}
				break;
			case 293:
				// msg.obj must be an Integer index into cameraList; any other payload throws here.
				int position = (Integer) msg.obj;
				if (player != null) {
					if (videoType == 1 || videoType == 0) {
						String playVideoIds = cameraList.get(position).getActiveId();
					    String playVideoId = mBundle.getString("actionId");
						// An empty id is ignored. A new player is built only when the chosen id
						// differs from the one playing, so tapping the current camera does not
						// restart playback.
						if (!playVideoIds.equals("")) {
						    if (!playVideoIds.equals(playVideoId)) {
						    	if (mBundle != null) {
									mBundle.clear();
								}
						    	mBundle = LetvParamsUtils.setActionLiveParams(playVideoIds);
								getNewPlayer(playVideoStates, onPlayStateListener);
								// The rate button stays disabled until the new player reports
								// state 4.
								rateType_tv.setClickable(false);
						    }
						    // The current id is recorded even when no restart happened.
						    playActionid = playVideoIds;
						}
					} else {
						String playVu = mBundle.getString("vuid");
						String playVus = cameraList.get(position).getDemandVu();
						String  playUus = cameraList.get(position).getDemandUu();
						if (!playVus.equals("")) {
							// On-demand cameras are compared by vuid; uu and vu are kept in step
							// with the bundle.
							if (!playVu.equals(playVus)) {
								if (mBundle != null) {
									mBundle.clear();
								}
								mBundle = LetvParamsUtils.setVodParams(playUus,playVus);
								getNewPlayer(playVideoStates, onPlayStateListener);
								rateType_tv.setClickable(false);
							}
							uu = playUus;
							vu = playVus;
						}
					}
					// The tapped camera is highlighted whether or not playback changed.
					landCameraAdapter.setSelPosition(position);
					landCameraAdapter.notifyDataSetChanged();
				}
				break;
			case 294:
				Map<String, String> dialogDataMap = (Map<String, String>) msg.obj;
				String artistID = dialogDataMap.get("artistID");
				String giftID = dialogDataMap.get("giftID");
				artistName = dialogDataMap.get("artistName");
				giftUrl = dialogDataMap.get("giftUrl");
				giftName = dialogDataMap.get("giftName");
				giftHonor = dialogDataMap.get("giftHonor");
				getReward(artistID, giftID);
				break;
			case 297:
				setJoinRoomDialog();
				break;
			case 295:
				ChatMsgInfo chatMsgInfos = (ChatMsgInfo) msg.obj;
				try {
					sendMsg(chatMsgInfos);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 296:
				upDialog = null;
				break;
			default:
				break;
			}
		}
	};
	boolean maxCounts = false;

	private final int pagesize = 20;// 每页请求加载的消息个数
	List<ChatMsgInfo> msgInfos = new ArrayList<ChatMsgInfo>();
	String roomID = "";
	String toUserID ="";
	String toUserName ="";
	List<ArtistInfo> artistInfos = new ArrayList<ArtistInfo>();
	List<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
	String type ="1";
	boolean isReply = false;
	/**
	 * Posts 291 to progresshandler once per second, so seekbar and time updates run on the main
	 * thread. An interrupt does not end the loop; only clearing isrunable does, after at most one
	 * more second.
	 */
	class ProgeressThread extends Thread {
		@Override
		public void run() {
			while (isrunable) {
				Message msg = new Message();
				msg.what = 291;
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

	boolean isrunable = true;
	// 每秒刷新进度条和已播放时间
	Handler progresshandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// This 291 belongs to progresshandler and is unrelated to liveHandler's 291.
			case 291:
				try {
					// While paused, the last known nowProgress is redrawn without querying the
					// player.
					if (pauseStates) {
						if (playVideoStates != 3) {
							my_seekbar.setProgress(nowProgress);
						}
						tv_durrction
								.setText(getTimeProgress(nowProgress));
					} else {
						// tabRate freezes position reads while the rate is being switched; it is
						// cleared again in state 2.
						if (player != null && !tabRate) {
							nowProgress = (int) player.getCurrentPosition();
						}
						// State 3 means playback finished, and the seekbar is left as it is.
						if (playVideoStates != 3) {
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
	public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		// Losing the surface always releases the player; it is rebuilt in surfaceCreated.
		public void surfaceDestroyed(SurfaceHolder holder) {
			stopAndRelease();
		}

		public void surfaceCreated(SurfaceHolder holder) {
			surface = holder.getSurface();
			// A finished video (state 3) is not recreated when the surface comes back.
			if (playVideoStates != 3) {
				createOnePlayer(holder.getSurface(), onPlayStateListener);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// 改变视频大小
			if (player != null) {
				PlayerParamsHelper.setViewSizeChange(player, width, height);
			}
		}
	};

	AlphaAnimation aa;
	AlphaAnimation bb;
	AlphaAnimation cc;
	// 试看倒计时，结束后停止播放并切回竖屏
	Runnable lookRunnable = new Runnable() {
		@Override
		public void run() {
			looksecondTime--;
			if (looksecondTime == 0) {
				isLookState = false;
				isLookatEnd = true;
				if (player != null) {
					stopAndRelease();
				}
				// In landscape the layout is reset to portrait size before portrait is requested.
				// In portrait only the overlays are reset.
				int mCurrentOrientation = getResources().getConfiguration().orientation;// 获取屏幕方向判断是横竖屏
				if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (aa != null) {
						aa.cancel();
						aa = null;
					}
					if (bb != null) {
						bb.cancel();
						bb = null;
					}
					if (cc != null) {
						cc.cancel();
						cc = null;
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
					if (aa != null) {
						aa.cancel();
						aa = null;
					}
					if (bb != null) {
						bb.cancel();
						bb = null;
					}
					if (cc != null) {
						cc.cancel();
						cc = null;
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
				detailInfo.setIsLookAt(1);
				// The play status must be numeric text, or parseInt throws on the main thread.
				int playStates = Integer.parseInt(states);
				if (detailInfo.getIsCharge()==1) {
					int statess = getVideoStates(playStates,detailInfo.getIsPay());
					showLayoutByPlayStatesPay(statess);
				} else {
					showLayoutByPlayStatesNoPay(playStates);
				}
				// Clears any pending tick so the countdown cannot run again after ending.
				lookHandler.removeCallbacks(lookRunnable);
			} else {
				all_look_times.setText("试看中 " + looksecondTime + "秒");
				if (!isPlayPause) {
					// While paused the runnable is not reposted, so the countdown freezes until
					// something posts it again.
					lookHandler.postDelayed(this, 1000);
				}
			}
		}
	};
	Handler lookHandler = new Handler();
	// 渐隐标题栏、时间栏和横屏聊天列表
	Runnable titlebarRunnable = new Runnable() {
		@Override
		public void run() {
			if (aa == null) {
				aa = new AlphaAnimation(1.0f, 0.0f);
				aa.setDuration(1000);
				aa.setFillAfter(true);
				setAnimationListenersAA(aa);
			}
			if (bb == null) {
				bb = new AlphaAnimation(1.0f, 0.0f);
				bb.setDuration(1000);
				bb.setFillAfter(true);
				setAnimationListenersBB(bb);
			}
			if (cc == null) {
				cc = new AlphaAnimation(1.0f, 0.0f);
				cc.setDuration(1000);
				cc.setFillAfter(true);
				setAnimationListenersCC(cc);
			}
			// For videoType 2 the title bar stays visible.
			if (videoType != 2) {
				heima_detail_title_bar1.clearAnimation();
				heima_detail_title_bar1.startAnimation(aa);
			}
			show_time_layout.clearAnimation();
			show_time_layout.startAnimation(bb);
			land_comment_right.clearAnimation();
			land_comment_right.startAnimation(cc);
			titlebarHandler.removeCallbacks(titlebarRunnable);
		}
	};
	Handler titlebarHandler = new Handler();
	int titlebarsecondTime = 5000;
	int startsecondTime = 30;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 0:
				// Counts down from 30. At zero the start timer stops and the layout is chosen from
				// the play status: "0" maps to 1, "2" maps to 3 and anything else maps to 0. Every
				// other tick refreshes the displayed time.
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
					String states = detailInfo.getPlayStatus();
					int playStates = 0;
					if(states.equals("0")){
						playStates = 1;
					}else if(states.equals("2")){
						playStates = 3;
					}
						if (detailInfo.getIsCharge()==1) {
							int statess = getVideoStates(playStates,detailInfo.getIsPay());
							showLayoutByPlayStatesPay(statess);
						} else {
							showLayoutByPlayStatesNoPay(playStates);
						}
				} else {
					setTimePlay();
				}
				break;
			default:
				break;
			}
		};
	};
	private MyTimerTask startTimerTask;
	private Timer startTimer;
	/**
	 * Player callbacks, keyed by state code. Several codes change playVideoStates, which also
	 * controls progress updates and surface recreation.
	 */
	OnPlayStateListener onPlayStateListener = new OnPlayStateListener() {

		@SuppressWarnings("unused")
		@SuppressLint("NewApi")
		@Override
		public void videoState(int state, Bundle bundle) {
			switch (state) {
			case 5:// 开始缓冲  
				System.out.println("MEDIA_EVENT_BUFFER_START开始缓冲");
				par_start_bt.setImageResource(R.drawable.video_play_pause);
				play_load_layout.setVisibility(View.VISIBLE);
				break;
			case 6:// 缓冲结束
				System.out.println("MEDIA_EVENT_BUFFER_END缓冲结束");
				play_load_layout.setVisibility(View.GONE);
				((View) layout_player).setVisibility(View.VISIBLE);
				break;
			case 1:
				// State 3 marks completion. It stops seekbar updates and prevents player
				// recreation in surfaceCreated.
				playVideoStates = 3;
				par_start_bt.setImageResource(R.drawable.video_play_start);
				video_end_refresh.setVisibility(View.VISIBLE);
				back_later_layout.setVisibility(View.VISIBLE);
				show_time_layout.setVisibility(View.GONE);
				video_img.setVisibility(View.VISIBLE);
				((View) layout_player).setVisibility(View.GONE);
				if (aa != null) {
					aa.cancel();
					aa = null;
				}
				if (bb != null) {
					bb.cancel();
					bb = null;
				}
				if (cc != null) {
					cc.cancel();
					cc = null;
				}
				if(titlebarHandler!=null&&titlebarRunnable!=null){
					titlebarHandler.removeCallbacks(titlebarRunnable);
				}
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
				tabRate = false;
				par_start_bt.setImageResource(R.drawable.video_play_pause);
				videoIsPlaying = true;
				// Only one progress thread is started for the activity, even after several
				// prepares.
				if (progressHandler == null) {
					progressHandler = new ProgeressThread();
					progressHandler.start();
				}
				allProgress = (int) player.getDuration();
				int duration = (int) player.getDuration();
				try {
					tv_current_time.setText(getTotalTime(allProgress));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The seekbar max uses the same units as getCurrentPosition, so progress and max
				// stay comparable.
				my_seekbar.setMax(allProgress);
				break;
			case 4:
				// Undoes the setClickable(false) done when switching camera.
				rateType_tv.setClickable(true);
				playVideoStates = 2;
				if (player != null) {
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
							// Inserting at index 0 puts the entries in reverse iteration order of
							// the map.
							rateTypeList.add(0, rateInfo);
						}
					}
					// At least one definition is required; with a null or empty map, get(0)
					// throws.
					rateType_tv.setText(rateTypeList.get(0).getCodeName());
					LiveRateTypeAdapter.setData(rateTypeList);
					LiveRateTypeAdapter.setSelPosition(ratePosition);
					LiveRateTypeAdapter.notifyDataSetChanged();

				}
				break;
			case 4001:// 调度
					// Only the live types (0 and 1) pick the first playable live stream.
					if(videoType==1||videoType==0){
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
				// Playback resumes after every completed seek.
				if (player != null) {
					player.start();
				}
				break;
			
			// Error state: cancels fades and pending countdowns, releases the player and shows the
			// error layout in portrait.
			case 400:
				if (aa != null) {
					aa.cancel();
					aa = null;
				}
				if (bb != null) {
					bb.cancel();
					bb = null;
				}
				if (cc != null) {
					cc.cancel();
					cc = null;
				}
				
				if(titlebarHandler!=null&&titlebarRunnable!=null){
					titlebarHandler.removeCallbacks(titlebarRunnable);
				}
				if(lookHandler!=null&&lookRunnable!=null){
					lookHandler.removeCallbacks(lookRunnable);
				}
				// Hiding the camera list restores the clicks on the controls it covers.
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

	private Handler mDismissHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		// A "left" slide applies its seek only once, here on dismiss, and then resumes playback.
		// The gesture flag is reset in every case.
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
}
