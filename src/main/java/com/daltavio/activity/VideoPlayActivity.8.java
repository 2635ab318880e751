package com.daltavio.activity;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.sharesdk.framework.PlatformActionListener;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.daltavio.broadcast.NetBroadcastReceiver;
import com.daltavio.fragment.VodCommentFragment;
import com.daltavio.item.ChatMsgInfo;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.webservice.RespListener;
import com.letv.universal.widget.ILeVideoView;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends PlayActivity implements RespListener,
		View.OnClickListener, NetBroadcastReceiver.netEventHandler,
		PlatformActionListener, Handler.Callback {


	@ViewInject(id = R.id.par_look_times)
	TextView all_look_times;
	@ViewInject(id = R.id.back_later_layout)
	RelativeLayout back_later_layout;
	@ViewInject(id=R.id.layout_player)
	ILeVideoView layout_player; // 乐视视频控件
	@ViewInject(id = R.id.layout_netstates)
	View layout_netstates; // 网络模式布局

	@ViewInject(id = R.id.video_img)
	ImageView video_img; // 视频占位图
	@ViewInject(id = R.id.heima_title_bar)
	View heima_detail_title_bar1;
	@ViewInject(id = R.id.land_comment_right)
	LinearLayout land_comment_right;
	@ViewInject(id = R.id.play_compar_time)
	TextView play_compar_time;
	@ViewInject(id = R.id.portrait_titlebar)
	LinearLayout portrait_titlebar;
	@ViewInject(id = R.id.show_time_layout)
	View show_time_layout;

	private EMConversation conversation;
	private Timer startTimer;
	String roomID;
	String toUserID;
	String toUserName;
	String type;
	public EMChatRoom room;
	private MyTimerTask startTimerTask;
	public int playVideoStates;
	int looksecondTime;
	int startsecondTime;
	int titlebarsecondTime;
	Handler lookHandler;
	Runnable lookRunnable;
	Handler titlebarHandler;
	Runnable titlebarRunnable;
	private Handler mDismissHandler;
	List<ChatMsgInfo> msgInfos;

	@ViewInject(id = R.id.operation_volume_brightness)
	private View mVolumeBrightnessLayout;
	@ViewInject(id = R.id.operation_tv_current_time)
	private TextView operation_tv_current_time;
	@ViewInject(id = R.id.operation_tv_durrction)
	private TextView operation_tv_durrction;
	@ViewInject(id = R.id.operation_bg)
	private ImageView mOperationBg;
	@ViewInject(id = R.id.operation_percent)
	private ImageView mOperationPercent;

	public void setNetUI(int videotypes) {
		// The "sure" flag, when "true", overrides the stored mobile-data setting.
		String netState = SharedPreferencesUtils.getInstance().getSpNetStates(
				myContext);
		if (SharedPreferencesUtils.getInstance().getSpSureNetStates(myContext)
				.equals("true")) {
			netState = "true";
		}
		int netStates = NetUtil.getNetworkState(this);
		String netNowStates = "";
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
		// Only a network state outside 0–2 leaves the label empty and shows the no-network toast.
		if (netNowStates.equals("")) {
			showToast("当前无网络，请检查网络");
		} else {
			// On 3G, unless mobile playback is allowed, hide the player and show the placeholder
			// image and network prompt instead.
			if (netNowStates.equals("3G") && netState.equals("false")) {
				show_time_layout.setVisibility(View.GONE);
				layout_netstates.setVisibility(View.VISIBLE);
				back_later_layout.setVisibility(View.VISIBLE);
				((View) layout_player).setVisibility(View.GONE);
				video_img.setVisibility(View.VISIBLE);
				portrait_titlebar.setVisibility(View.VISIBLE);
				setUiBackGrounds();
			} else {
				// Schedules the title bar to hide after titlebarsecondTime ms once playback is
				// shown.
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
		FinalBitmap finalBitmap = FinalBitmap.create(getApplicationContext());
		finalBitmap.display(video_img, detailInfo.getShowPic());
	}

	// 通过定时器和Handler来更新进度
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread, so UI work goes through mHandler rather than touching
			// views here.
			mHandler.sendEmptyMessage(timeTaskType);
		}
	}

	/** 开启自己的倒计时 */
	public void startTimerTask(long playTimes, long nowTimes) {
		// Each tick sends timeTaskType to mHandler, so the value must be set before the timer
		// starts.
		timeTaskType = 0; // 设置为0，更新倒计时标签控件状态
		if (startTimer != null) {
			startTimer.cancel();
			startTimer = null;
			if (startTimerTask != null) {
				startTimerTask.cancel();
				startTimerTask = null;
			}
		}
		
		// The block above cancels any earlier timer first, so only one countdown ever ticks; it
		// fires at once and then every 1000 ms.
		if (startTimer == null) {
			startTimer = new Timer();
			if (startTimerTask == null) {
				startTimerTask = new MyTimerTask();
				// Whole seconds left until the start time, truncated; for example 90,500 ms ahead
				// gives 90.
				startsecondTime = (int) ((playTimes - nowTimes) / 1000);
				startTimer.schedule(startTimerTask, 0, 1000);
			}
		}
	}

	/** 试看倒计时 */
	public void lookAtTimerTask(int lookTimes) {
		all_look_times.setText("试看中 " + lookTimes + "秒");
		// The label shows the starting value at once; lookRunnable takes over after one second,
		// counting from looksecondTime.
		looksecondTime = lookTimes;
		lookHandler.postDelayed(lookRunnable, 1000);
	}

	public void setTimePlay() {
		String comTimes = comparisonTimeLive();
		play_compar_time.setText(comTimes);
		// Once the start time has passed, stop the countdown so the label stays at "即将开播".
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


	public void setAnimationListenersAA(Animation animation) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// isLookatEnd is consumed by the first animation end that sees it, and it is reset
				// to false here.
				if (isLookatEnd) {
					isLookatEnd = false;
					heima_detail_title_bar1.setVisibility(View.VISIBLE);
				} else {
					heima_detail_title_bar1.setVisibility(View.GONE);
				}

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

	public void setAnimationListenersBB(Animation animation) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The isRateClick check below sets the final visibility of show_time_layout; this
				// branch only matters for clearing isLookatEnd.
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

	public void setAnimationListenersCC(Animation animation) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// As above, isRateClick decides the final visibility; this branch only clears
				// isLookatEnd.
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
		long playTimes = Long.parseLong(detailInfo.getStartTime());
		long nowTimes = getNowTimes();

		// A negative gap shows "即将开播". A gap of exactly 0 falls into the countdown branch and
		// shows 00:00:00.
		long comparTimes = playTimes - nowTimes;
		if (comparTimes < 0) {
			timesIntro = "即将开播";
		} else {
			// Under 24 hours this shows hh:mm:ss. For example 3,723,000 ms gives hour 1, min 2,
			// sec 3, shown as "距离开播01:02:03".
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
		// This is long division, done before the double conversion, so partial days are dropped;
		// 1.9 days gives 1.
		double dayCount = (cal1.getTimeInMillis() - cal2.getTimeInMillis()) / 86400000;
		counts = (int) dayCount;
		return counts;
	}

	/**
	 * 手势结束
	 */
	private void endGesture() {
		// -1 makes the next slide re-read the current volume and brightness as its baseline.
		mVolume = -1;
		mBrightness = -1f;

		// Removing the earlier message first keeps a single pending dismiss, 100 ms after the
		// gesture ends.
		mDismissHandler.removeMessages(0);
		mDismissHandler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * 滑动改变声音大小
	 * 
	 * @param percent
	 */
	private void onVolumeSlide(float percent) {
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

		// The slide is added to the volume captured when the gesture began. With max 15, start 5
		// and percent 0.4: 6 + 5 = 11.
		int index = (int) (percent * mMaxVolume) + mVolume;
		// The result is clamped to [0, max], and anything below 1 is shown as muted.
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
		// Integer math: a full width of 300 at index 11 of 15 gives 220.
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
		float percent = (newX - oldX) / screeWidth;
		// A negative value means no gesture is in progress, so read the window brightness once.
		// The window default of -1 is replaced by 0.5.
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

		mBeforeX = newX;
		mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		operation_tv_current_time.setVisibility(View.VISIBLE);
		operation_tv_durrction.setVisibility(View.VISIBLE);

		// A swipe across the full screen width moves 20% of the total length. With allProgress
		// 600,000 and half a screen, progress moves by 60,000 from the gesture's starting value,
		// then is clamped to [0, allProgress].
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
		// The SDK calls back off the UI thread, hence runOnUiThread. Message 295 tells the comment
		// fragment whether the join succeeded.
		EMChatManager.getInstance().joinChatRoom(roomID,
				new EMValueCallBack<EMChatRoom>() {

					@Override
					public void onError(int error, String errorMsg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								isChatRoom = false;
								Message msg = new Message();
								msg.what = 295;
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
								// The room and conversation are set up before the fragment is told
								// of success.
								onConversationInit();
								Message msg = new Message();
								msg.what = 295;
								msg.obj = isChatRoom;
								VodCommentFragment.getIntance()
										.getCommentHandler().sendMessage(msg);
								
							}
						});
					}

				});

	}

	public void joinChatRoomToast() {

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
								msg.what = 295;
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
								msg.what = 295;
								msg.obj = isChatRoom;
								VodCommentFragment.getIntance()
										.getCommentHandler().sendMessage(msg);

							}
						});
					}

				});

		// Runs right after the join request is issued, without waiting for its result.
		EMChat.getInstance().setAppInited();

	}

	// 聊天事件初始化
	public void onConversationInit() {
		conversation = EMChatManager.getInstance().getConversationByType(
				roomID, EMConversation.EMConversationType.ChatRoom);
		// 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();
		// 本地消息不足20条时从数据库补充加载
		final int msgCount = conversation
				.getAllMessages() != null ? conversation.getAllMessages().size()
				: 0;
		// Loads up to 20 older messages from the database, before the oldest one held in memory.
		// With nothing in memory, msgId stays null.
		if (msgCount < conversation.getAllMsgCount() && msgCount < 20) {
			String msgId = null;
			if (conversation.getAllMessages() != null
					&& conversation.getAllMessages().size() > 0) {
				msgId = conversation.getAllMessages().get(0)
						.getMsgId();
			}
			conversation.loadMoreGroupMsgFromDB(msgId, 20);
		}

		EMChatManager.getInstance().addChatRoomChangeListener(
				new EMChatRoomChangeListener() {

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
						// When the current user is kicked from this room, leave it locally as
						// well.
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

		// The local copy is shown at once, without waiting for the send to finish.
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
			// Type "3" is a gift message; 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "成功赠送" + artistName + giftName, 0).show();
		}

		msgInfos.add(chatMsgInfo);

		// Orientation 2 is landscape. There the overlay is updated too, and the fragment gets 291;
		// in portrait it gets 292.
		if (getResources().getConfiguration().orientation == 2) {
			chatUpdateUi(chatMsgInfo);
			Message msg = new Message();
			msg.what = 291;
			msg.obj = chatMsgInfo;
			VodCommentFragment.getIntance().getCommentHandler()
					.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 292;
			msg.obj = chatMsgInfo;
			VodCommentFragment.getIntance().getCommentHandler()
					.sendMessage(msg);
		}

		// Resets the type so the next message defaults to "1" even if this send fails. On success
		// the reply target is cleared as well.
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

}
