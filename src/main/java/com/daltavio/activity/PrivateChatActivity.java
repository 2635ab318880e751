/*
 * Runs a one-to-one text chat with the contact passed in the intent as followUserId, followUserUrl
 * and followNickName. onCreate reads the signed-in user from shared preferences, shows the stored
 * history for this pair from the local database, registers a prioritized receiver for the chat
 * SDK's new-message broadcast, loads two sounds and checks whether a chat-list row for this
 * contact already exists. Sending builds a JSON body, stores the record and updates or creates the
 * chat-list row before handing the message to the SDK, and the shown list gains the message only
 * when the SDK reports success. Incoming messages from this contact go through the same chat-list
 * update, are stored and appended to the list.
 */
package com.daltavio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.daltavio.ActivityManager;
import com.daltavio.adapter.PrivateCommentAdapter;
import com.daltavio.bean.ChatListItem;
import com.daltavio.db.AfinalUtils;
import com.daltavio.item.ChatMsgInfo;
import com.daltavio.item.ChatRecordInfo;
import com.daltavio.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the back and send views and the keyboard's send action; both send paths build
 * the same outgoing ChatRecordInfo with chatType 1, while received records use 2.
 */
public class PrivateChatActivity extends Activity implements View.OnClickListener,
		TextView.OnEditorActionListener {
	/**
	 * Bound by FinalActivity.initInjectedView in onCreate from the annotation ids; like any
	 * unassigned field they are null before that call, so nothing may touch them earlier.
	 */
	@ViewInject(id = R.id.comment_lv)
	private ListView comment_lv;
	@ViewInject(id = R.id.img_back_pay)
	private ImageView img_back_pay;
	@ViewInject(id = R.id.chat_title)
	private TextView chat_title;
	@ViewInject(id = R.id.send_bt)
	private TextView send_bt;
	@ViewInject(id = R.id.input_comment)
	private EditText input_comment;
	String easeUserName = "";
	String nickName = "";
	String userUrl = "";
	String userID = "";
	String followUserId = "";
	String followUserUrl = "";
	String followNickName = "";
	/**
	 * True once a chat-list row exists for this user and contact; set by findExistingChat, a
	 * successful send, or the first received message, and it chooses between updating that row and
	 * creating a new one.
	 */
	boolean isChat = false;
	List<ChatRecordInfo> msgInfos;
	AfinalUtils afinalUtils;
	PrivateCommentAdapter commentAdapter;
	NewMessageBroadcastReceiver msgReceiver;
	SoundPool sp;
	/**
	 * Maps sound key 1 to the remind sample and key 2 to the sent_message sample, holding the ids
	 * that SoundPool.load returns.
	 */
	Map<Integer, Integer> spMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		// An extra missing from the intent yields null; with a null followUserId, findExistingChat
		// finds no match and the receiver returns early for every message.
		followUserId = getIntent().getStringExtra("followUserId");
		followUserUrl = getIntent().getStringExtra("followUserUrl");
		followNickName = getIntent().getStringExtra("followNickName");
		setContentView(R.layout.activity_private_chat);
		// Must run after setContentView and before initData, which writes to chat_title and
		// comment_lv.
		FinalActivity.initInjectedView(this);
		initView();
		initData();
		setListener();
		// 注册消息监听器
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Priority 3 together with abortBroadcast in the receiver means this screen takes the
		// open contact's new-message broadcasts ahead of, and instead of, lower-priority receivers
		// while it is registered.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);

		// findExistingChat on the next lines queries through afinalUtils, and it needs userID,
		// which initData has already filled.
		afinalUtils = new AfinalUtils(getApplicationContext());
		InitSound();
		findExistingChat();
	}

	protected void initView() {

	}

	protected void initData() {
		userID = SharedPreferencesUtils.getInstance().getSp(
				getApplicationContext());
		userUrl = SharedPreferencesUtils.getInstance().getSpAvatar(
				getApplicationContext());
		nickName = SharedPreferencesUtils.getInstance().getSpNickName(
				getApplicationContext());
		easeUserName = SharedPreferencesUtils.getInstance().getSpEasemobUser(
				getApplicationContext());
		msgInfos = new ArrayList<ChatRecordInfo>();
		afinalUtils = new AfinalUtils(getApplicationContext());
		// Replaces the empty list with the stored records for this user and contact; this list
		// object is the one handed to the adapter and the one sendMsg's success callback appends
		// to.
		msgInfos = afinalUtils.selectcChatRecordAllDb(userID, followUserId);
		chat_title.setText(followNickName);
		commentAdapter = new PrivateCommentAdapter(getApplicationContext(),
				easeUserName, msgInfos);
		comment_lv.setAdapter(commentAdapter);
		// Scrolls to the newest record when there is history; an empty history leaves the
		// selection alone.
		if (comment_lv.getCount() > 0) {
			comment_lv.setSelection(comment_lv.getCount() - 1);
		}
	}

	protected void setListener() {
		img_back_pay.setOnClickListener(this);
		send_bt.setOnClickListener(this);
		input_comment.setOnEditorActionListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().removeDestroyed(this);
		// Unregisters the receiver that onCreate registered, then sends an empty nowChatUserID on
		// "com.daltavio.pri.chat".
		unregisterReceiver(msgReceiver);
		Intent intentReciver = new Intent("com.daltavio.pri.chat");
		intentReciver.putExtra("nowChatUserID", "");
		sendBroadcast(intentReciver);
	}

	/**
	 * Order matters: the record is stored and the chat-list row written before the network send,
	 * so a failed send still leaves the record and the new time in the database, while the
	 * on-screen list gains the message only in onSuccess.
	 */
	public void sendMsg(ChatRecordInfo chatMsgInfo) throws JSONException {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		JSONObject msgJson = new JSONObject();
		// Empty strings fill the fields a private text does not use, keeping the key set that
		// parseMessageInfo maps into ChatMsgInfo when a message arrives.
		msgJson.put("createTime", "");
		msgJson.put("userName", chatMsgInfo.getMyUserName());
		msgJson.put("userID", chatMsgInfo.getMyUserID());
		msgJson.put("userHeaderUrl", chatMsgInfo.getMyUserUrl());
		msgJson.put("reUserName", "");
		msgJson.put("reUserID", "");
		msgJson.put("msgContent", chatMsgInfo.getChatContent());
		msgJson.put("giftImgUrl", "");
		msgJson.put("giftHonor", "");
		msgJson.put("type", "");
		
		TextMessageBody messageBody = new TextMessageBody(msgJson.toString());
		message.addBody(messageBody);
		message.setReceipt(followUserId);
		message.setChatType(EMMessage.ChatType.Chat);
		// The message's timestamp in milliseconds is formatted as yyyy-MM-dd HH:mm for the
		// chat-list row.
		long listTimes = message.getMsgTime();
		afinalUtils.intertDb(chatMsgInfo);
		if (isChat) {
			// Updates the existing row by deleting and re-inserting it with the new time and read
			// flag; get(0) needs at least one stored row for the pair, which is what isChat stands
			// for.
			ChatListItem listItem = afinalUtils
					.selectcSingleChatAllDb(userID, followUserId).get(0);
			listItem.setTime(formatDateString(String.valueOf(listTimes)));
			listItem.setRead(true);
			afinalUtils.delChatDb(listItem.getMyUserID(),
					listItem.getChatUserID(), ChatListItem.class);
			afinalUtils.intertDb(listItem);
		} else {
			// First message to this contact: a new row is built from both users' ids, names and
			// avatars.
			ChatListItem listItem = new ChatListItem();
			listItem.setTime(formatDateString(String.valueOf(listTimes)));
			listItem.setRead(true);
			listItem.setChatUserID(followUserId);
			listItem.setChatUserName(followNickName);
			listItem.setChatUserUrl(followUserUrl);
			listItem.setMyUserID(userID);
			listItem.setMyUserName(nickName);
			listItem.setMyUserUrl(userUrl);
			afinalUtils.intertDb(listItem);
		}
		// 发送声音
		playSound(2, 0);
		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {

				// SDK callbacks are moved to the UI thread because they touch the adapter and list
				// view.
				runOnUiThread(new Runnable() {
					public void run() {

						isChat = true;
						msgInfos.add(chatMsgInfo);
						commentAdapter.notifyDataSetChanged();

						// The Handler is created on the UI thread, so the scroll to the last row
						// runs there 300 ms after the change is published.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								comment_lv.setSelection(comment_lv.getCount() - 1);

							}
						}, 300);

					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						// Duration 0 is Toast.LENGTH_SHORT.
						Toast.makeText(getApplicationContext(), "发送失败", 0).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_pay:
			finish();
			break;
		case R.id.send_bt:
			hideSI();
			// Only the empty string is rejected with a toast; whitespace-only text is sent, and
			// the field is cleared in both cases.
			String inputComments = input_comment.getText().toString();
			if (!inputComments.equals("")) {
				ChatRecordInfo recordInfo = new ChatRecordInfo();
				recordInfo.setChatContent(inputComments);
				recordInfo.setChatUserID(followUserId);
				recordInfo.setChatUserName(followNickName);
				recordInfo.setChatUserUrl(followUserUrl);
				recordInfo.setMyUserID(userID);
				recordInfo.setMyUserName(nickName);
				recordInfo.setMyUserUrl(userUrl);
				recordInfo.setChatType(1);
				try {
					sendMsg(recordInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "发送内容不能为空", 0).show();
			}

			input_comment.setText("");

			break;

		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		// Only the IME send action is handled; returning true consumes it, and any other action
		// returns false so default handling continues.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			hideSI();
			// 发送消息
			ChatRecordInfo recordInfo = new ChatRecordInfo();
			recordInfo.setChatContent(input_comment.getText().toString());
			recordInfo.setChatUserID(followUserId);
			recordInfo.setChatUserName(followNickName);
			recordInfo.setChatUserUrl(followUserUrl);
			recordInfo.setMyUserID(userID);
			recordInfo.setMyUserName(nickName);
			recordInfo.setMyUserUrl(userUrl);
			recordInfo.setChatType(1);
			try {
				sendMsg(recordInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			input_comment.setText("");
			flag = true;

		}

		return flag;
	}

	// 隐藏输入法
	private void hideSI() {
		// Hides the keyboard only when a view holds focus; HIDE_NOT_ALWAYS leaves it shown if the
		// user opened it explicitly.
		View foucsView = getCurrentFocus();
		if (foucsView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(foucsView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	/**
	 * 当前是否聊过天
	 */
	public void findExistingChat() {
		// Linear scan of all chat-list rows of the user; the first row whose chat user id equals
		// followUserId sets isChat, and with no rows it stays false.
		List<ChatListItem> listItems = afinalUtils.selectcChatAllDb(userID);
		int itemSizes = listItems.size();
		for (int i = 0; i < itemSizes; i++) {
			ChatListItem item2 = listItems.get(i);
			if (item2.getChatUserID().equals(followUserId)) {
				isChat = true;
				break;
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	// 处理当天的时间为“今天”
	public String getDate(String listTimes) {
		// Compares the yyyy-MM-dd part of listTimes, which must use the same yyyy-MM-dd HH:mm
		// layout, with today's date: the same day gives "今天 " plus the HH:mm part, any other day
		// returns listTimes unchanged; input shorter than 10 characters throws, and a same-day
		// value needs at least 16.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d = new Date();

		String str = sdf.format(d);

		String year = listTimes.substring(0, 4);
		String month = listTimes.substring(5, 7);
		String day = listTimes.substring(8, 10);

		String nowyear = str.substring(0, 4);
		String nowmonth = str.substring(5, 7);
		String nowday = str.substring(8, 10);
		String result = null;
		// 先判断年份
		if (year.equals(nowyear)) {
			// 判断月份
			if (month.equals(nowmonth)) {
				if (day.equals(nowday)) {
					int temp = Integer.parseInt(nowday)
							- Integer.parseInt(day);
					if (temp == 0) {
						result = "今天 " + listTimes.substring(11, 16);
					}
				} else {
					result = listTimes;
				}
			} else {
				result = listTimes;
			}
		} else {
			result = listTimes;
		}

		return result;
	}

	// 把时间连转换成格式化的时间
	public String formatDateString(String time) {
		// Treats time as epoch milliseconds; a non-numeric string makes Long.valueOf throw
		// NumberFormatException.
		Date date = new Date(Long.valueOf(time));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	// 获取系统时间
	public long getNowTimes() {
		// Same value as System.currentTimeMillis().
		Date curDate = new Date(System.currentTimeMillis());
		long sysTimes = curDate.getTime();
		return sysTimes;
	}

	public ChatMsgInfo parseMessageInfo(String resp) throws JSONException {
		ChatMsgInfo chatMsgInfo = null;
		// Returns null for null or empty input; malformed JSON makes fastjson throw its own
		// JSONException, which the receiver catches separately.
		if (resp != null) {
			String results = resp.toString();
			if (results != null && !results.equals("")) {
				chatMsgInfo = JSON.parseObject(results, ChatMsgInfo.class);
			}
		}
		return chatMsgInfo;
	}

	/**
	 * 初始化声音
	 */

	@SuppressLint("UseSparseArrays")
	public void InitSound() {
		// Allows up to 5 simultaneous streams on the music stream; loading is asynchronous, so a
		// play soon after onCreate may find a sample not yet ready.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		spMap = new HashMap<Integer, Integer>();
		spMap.put(1, sp.load(this, R.raw.remind, 1));
		spMap.put(2, sp.load(this, R.raw.sent_message, 1));
	}

	/**
	 * 播放声音
	 * 
	 * @param sound
	 * @param number
	 */
	public void playSound(int sound, int number) {
		// Plays at the music stream's current level as a fraction of its maximum, e.g. volume 7 of
		// 15 gives about 0.47 on both channels; number is the loop count, so 0 plays once.
		AudioManager am = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的最大音量值
		float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);// 返回当前AudioManager对象的音量值
		float volumnRatio = volumnCurrent / audioMaxVolumn;

		sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, number, 1);// 第一个参数为id，第二个和第三个参数为左右声道，第四个参数为优先级，第五个为循环次数，第六个为速率。速率最低0.5最高为2，1代表正常速度
	}

	/**
	 * 新消息广播接收者
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			// 发送方
			String msgFrom = intent.getStringExtra("from");
			// Messages from other contacts are left to lower-priority receivers.
			if (msgFrom == null || !msgFrom.equalsIgnoreCase(followUserId)) {
				return;
			}
			abortBroadcast();
			// 消息类型，文本，图片，语音消息等等
			intent.getIntExtra("type", 0);

			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// The remind sound plays for every message from this contact, even when getMessage
			// returns null.
			playSound(1, 0);
			if (message != null) {
				Log.e("message", message.toString());
				String bodyMsg = "";
				String userHeadUrl = "";
				String userName = "";
				// A non-text body leaves after the sound, with nothing stored or shown.
				if (!(message.getBody() instanceof TextMessageBody))
					return;
				// The body is text, usually containing the JSON written by sendMsg.
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				bodyMsg = txtBody.getMessage().toString();
				long listTimes = message.getMsgTime();
				try {
					// If the body is not valid JSON, the catches leave bodyMsg as the raw text and
					// userHeadUrl and userName empty.
					ChatMsgInfo chatInfo = parseMessageInfo(bodyMsg);
					bodyMsg = chatInfo.getMsgContent();
					userHeadUrl = chatInfo.getUserHeaderUrl();
					userName = chatInfo.getUserName();
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (com.alibaba.fastjson.JSONException e1) {
					e1.printStackTrace();
				}
				// 保存消息列表
				if (isChat) {
					ChatListItem listItem = afinalUtils
							.selectcSingleChatAllDb(userID, followUserId).get(0);
					listItem.setTime(formatDateString(String.valueOf(listTimes)));
					listItem.setRead(true);
					afinalUtils.delChatDb(listItem.getMyUserID(),
							listItem.getChatUserID(), ChatListItem.class);
					afinalUtils.intertDb(listItem);
				} else {
					ChatListItem listItem = new ChatListItem();
					listItem.setTime(formatDateString(String.valueOf(listTimes)));
					listItem.setRead(true);
					listItem.setChatUserID(followUserId);
					listItem.setChatUserName(followNickName);
					listItem.setChatUserUrl(followUserUrl);
					listItem.setMyUserID(userID);
					listItem.setMyUserName(nickName);
					listItem.setMyUserUrl(userUrl);
					
					afinalUtils.intertDb(listItem);
					isChat = true;
				}
				// 发送者的username
				String from = msgFrom;
				// 来自当前聊天对象（非自己）的消息
				if (!easeUserName.equalsIgnoreCase(from)
						&& from.equalsIgnoreCase(followUserId)) {

					ChatRecordInfo recordInfo = new ChatRecordInfo();
					recordInfo.setChatContent(bodyMsg);
					recordInfo.setChatUserID(msgFrom);
					// Name and avatar come from the message body, not from the intent's
					// followNickName and followUserUrl.
					recordInfo.setChatUserName(userName);
					recordInfo.setChatUserUrl(userHeadUrl);
					recordInfo.setMyUserID(userID);
					recordInfo.setMyUserName(nickName);
					recordInfo.setMyUserUrl(userUrl);
					recordInfo.setChatType(2);
					// 存数据库
					afinalUtils.intertDb(recordInfo);
					commentAdapter.addListData(recordInfo);
					commentAdapter.notifyDataSetChanged();
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							comment_lv.setSelection(comment_lv.getCount() - 1);

						}
					}, 300);

				}

			}
		}
	}

}
