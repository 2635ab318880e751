/*
 * Runs as a started service that records incoming one-to-one chat text messages and keeps a
 * conversation list up to date. It listens for the chat SDK's new-message broadcast and for two
 * app broadcasts that report which conversation and which page are on screen. For each new message
 * whose sender is not the open conversation, it unpacks the JSON body and stores a chat record. It
 * then updates that sender's conversation-list row with the new time and an unread flag, and asks
 * PrivateChatFragment to refresh. nowChatUserID and isPriChatFragment change only through those
 * two app broadcasts and are read each time a message arrives.
 */
package com.daltavio.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.daltavio.bean.ChatListItem;
import com.daltavio.db.AfinalUtils;
import com.daltavio.fragment.PrivateChatFragment;
import com.daltavio.item.ChatMsgInfo;
import com.daltavio.item.ChatRecordInfo;
import com.daltavio.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ChatBroactService extends Service {

	NewMessageBroadcastReceiver msgReceiver;

	AfinalUtils afinalUtils;

	boolean isSureBroact = true;

	/**
	 * Empty until a NOW_SHOW_PRICHAT broadcast arrives; messages from this sender are skipped
	 * entirely, with no record, no list row and no notice broadcast.
	 */
	String nowChatUserID = "";
	String nickName = "";
	String userUrl = "";
	/**
	 * Cached identity of the logged-in user, copied into every stored record and list row;
	 * reloaded on receipt while userID is still empty.
	 */
	String userID = "";

	// 私聊NewFragment是否是当前页面
	public static final String NOW_SHOW_PRICHAT = "com.daltavio.pri.chat";
	public static final String NOW_AT_PRIVATE_CHAT = "com.daltavio.at.private.chat";
	/**
	 * Set only by NOW_AT_PRIVATE_CHAT; while false, each new one-to-one message also clears the
	 * stored chat-read flag.
	 */
	boolean isPriChatFragment = false;

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		afinalUtils = new AfinalUtils(getApplicationContext());
		userID = SharedPreferencesUtils.getInstance().getSp(
				getApplicationContext());
		userUrl = SharedPreferencesUtils.getInstance().getSpAvatar(
				getApplicationContext());
		nickName = SharedPreferencesUtils.getInstance().getSpNickName(
				getApplicationContext());
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		intentFilter.addAction(NOW_SHOW_PRICHAT);
		intentFilter.addAction(NOW_AT_PRIVATE_CHAT);
		// Priority only affects ordered broadcasts, where receivers with higher values get the
		// intent first.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; without it the receiver would outlive the
		// service.
		unregisterReceiver(msgReceiver);

	}

	/**
	 * 私聊广播
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase(EMChatManager.getInstance()
					.getNewMessageBroadcastAction())) {
				// 消息id
				String msgId = intent.getStringExtra("msgid");
				// 消息发送方
				String msgFrom = intent.getStringExtra("from");
				// 消息类型
				int type = intent.getIntExtra("type", 0);

				// Covers a user who logs in after the service has already started, when onCreate
				// read empty preferences.
				if (userID.equals("")) {
					userID = SharedPreferencesUtils.getInstance().getSp(
							getApplicationContext());
					userUrl = SharedPreferencesUtils.getInstance()
							.getSpAvatar(getApplicationContext());
					nickName = SharedPreferencesUtils.getInstance()
							.getSpNickName(getApplicationContext());
				}

				if (!(nowChatUserID.equals(msgFrom))) {
					EMMessage message = EMChatManager.getInstance().getMessage(
							msgId);
					if (message != null) {
						if (message.getChatType() == EMMessage.ChatType.Chat) {

							// Sent before the body-type check, so non-text one-to-one messages
							// still raise the notice and clear the read flag.
							Intent intent2 = new Intent("com.daltavio.accent.notice");
							sendBroadcast(intent2);
							// 私聊页面不在
							if (!isPriChatFragment)
								SharedPreferencesUtils.getInstance()
										.saveSpChatIsRead(context, false);

							// Non-text bodies stop here: no record and no list row are written.
							if (!(message.getBody() instanceof TextMessageBody))
								return;
							TextMessageBody txtBody = (TextMessageBody) message
									.getBody();
							String bodyMsg = txtBody.getMessage().toString();
							long chatTimes = message.getMsgTime();
							String msgUrl = "";
							String msgName = "";
							// If parsing throws, bodyMsg keeps the raw text and the name and URL
							// stay empty, but the record is still saved.
							try {
								ChatMsgInfo infos = parseMessageInfo(bodyMsg);
								bodyMsg = infos.getMsgContent();
								msgUrl = infos.getUserHeaderUrl();
								msgName = infos.getUserName();
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (com.alibaba.fastjson.JSONException e) {
								e.printStackTrace();
							}
							ChatRecordInfo extInfo = new ChatRecordInfo();
							extInfo.setChatContent(bodyMsg);
							extInfo.setChatUserID(msgFrom);
							extInfo.setChatUserName(msgName);
							extInfo.setChatUserUrl(msgUrl);
							extInfo.setMyUserID(userID);
							extInfo.setMyUserName(nickName);
							extInfo.setMyUserUrl(userUrl);
							extInfo.setChatType(2);
							afinalUtils.intertDb(extInfo);
							// An existing row is read, given the new time and unread state, then
							// deleted and reinserted, so its stored name and URL are kept from the
							// old row.
							if (isGetChat(userID, msgFrom)) {
								List<ChatListItem> listItems5 = afinalUtils
										.selectcSingleChatAllDb(userID, msgFrom);
								ChatListItem items5 = listItems5.get(0);
								items5.setTime(formatDateString(String
										.valueOf(chatTimes)));
								items5.setRead(false);
								afinalUtils.delChatDb(userID, msgFrom,
										ChatListItem.class);
								afinalUtils.intertDb(items5);
							} else {
								ChatListItem listItem = new ChatListItem();
								listItem.setTime(formatDateString(String
										.valueOf(chatTimes)));
								listItem.setChatUserID(msgFrom);
								listItem.setRead(false);
								listItem.setChatUserName(msgName);
								listItem.setChatUserUrl(msgUrl);
								listItem.setMyUserID(userID);
								listItem.setMyUserName(nickName);
								listItem.setMyUserUrl(userUrl);
								afinalUtils.intertDb(listItem);
							}
							List<ChatListItem> listItems6 = afinalUtils
									.selectcChatAllDb(userID);
							int sizes = listItems6.size();

							// A null instance means the fragment does not exist yet, so only the
							// refresh is skipped; the database is already updated.
							PrivateChatFragment perFrgamnet = PrivateChatFragment
									.getIntance();
							if (perFrgamnet != null) {
								Handler perHandler = perFrgamnet.getHandler();
								// 通知私聊列表刷新
								perHandler
										.sendEmptyMessage(PrivateChatFragment.UPDATE_REMIND_STATE);
							}
						}
					}
				}

			} else if (action.equals(NOW_SHOW_PRICHAT)) {// 当前聊天对象的用户ID
				// Entering a conversation sets this ID so the receiver ignores that sender's
				// messages.
				nowChatUserID = intent.getStringExtra("nowChatUserID");
			} else if (action.equals(NOW_AT_PRIVATE_CHAT)) {// 是否是私聊界面
				isPriChatFragment = intent.getBooleanExtra("isPriChat", false);
			}

		}
	}

	/**
	 * 格式化时间
	 * 
	 * @param dateString
	 * @return
	 */
	public String formatDateString(String dateString) {
		// Parses a millisecond timestamp string and formats it to the minute in the device's
		// default time zone. For example, "0" gives "1970-01-01 00:00" under UTC. Non-numeric
		// input throws NumberFormatException.
		long timeDate = Long.valueOf(dateString);// 单词时间戳
		Date dat = new Date(timeDate);// 定义时间类型
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between threads.
		SimpleDateFormat sdateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdateFormat.format(dat);
	}

	/**
	 * 判断集合中是否存在
	 * 
	 * @param userID
	 *            当前用户ID
	 * @param followUserId
	 *            聊天对象ID
	 * @return
	 */
	public boolean isGetChat(String userID, String followUserId) {
		// Loads every conversation row of userID and scans them linearly, returning true at the
		// first row whose chat partner matches followUserId.
		boolean isChat = false;
		List<ChatListItem> listItems = afinalUtils.selectcChatAllDb(userID);
		int itemSizes = listItems.size();
		for (int i = 0; i < itemSizes; i++) {
			ChatListItem item = listItems.get(i);
			if (item.getChatUserID().equals(followUserId)) {
				return isChat = true;
			}
		}
		return isChat;
	}

	/**
	 * 解析IM信息
	 * 
	 * @param resp
	 * @return
	 * @throws JSONException
	 */
	public ChatMsgInfo parseMessageInfo(String resp) throws JSONException {
		// Null or empty input returns null; any other text is mapped by fastjson onto ChatMsgInfo,
		// and malformed JSON throws fastjson's unchecked JSONException, which the caller catches.
		ChatMsgInfo quotaInfo = null;
		if (resp != null) {
			String results = resp.toString();
			if (results != null && !results.equals("")) {
				// 使用fastjson解析
				quotaInfo = JSON.parseObject(results, ChatMsgInfo.class);
			}
			return quotaInfo;
		}
		return null;
	}

}
