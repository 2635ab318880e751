// Replacement for the Easemob chat SDK's EMChatManager, in memory: one JVM is one device.
// Accounts and chat rooms are shared by the JVM (the "server"); the logged-in user, joined
// rooms, messages and conversations belong to this device, which keeps the logged-in user for
// the next process start (EMChat.init). Callbacks run on the caller's thread; new messages are
// announced with an ordered broadcast on the main thread. What is said in a chat room is handed on
// to the app's backend (HISTORY_URL), which keeps the room's history.
package com.easemob.chat;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMConnectionListener;
import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

public class EMChatManager {

	// Error codes; the app tests only -1015 (and -1001, -1014, -1023, which never occur here).
	private static final int ERROR_NOT_CONNECTED = -1003;
	private static final int ERROR_INVALID_USER_OR_PASSWORD = -1005;
	private static final int ERROR_USER_ALREADY_EXISTS = -1015;

	private static final String NEW_MESSAGE_ACTION = "easemob.newmsg";
	private static final String HISTORY_URL = "http://festival.example/festival/message/chatRoom/addRoomMessage";
	// This device's saved session: the user of the last login and its password.
	private static final String SESSION_PREFS = "easemob_session";

	// The "server": user name -> password, and room id -> room.
	private static final Map<String, String> ACCOUNTS = new HashMap<String, String>();
	private static final Map<String, EMChatRoom> ROOMS = new HashMap<String, EMChatRoom>();

	private static final EMChatManager INSTANCE = new EMChatManager();

	private String currentUser;
	private final Set<String> joinedRooms = new HashSet<String>();
	private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final List<EMMessage> sentMessages = new ArrayList<EMMessage>();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Blocking. Fails with -1015 when the user exists, -1005 for an empty name or password. */
	public void createAccountOnServer(String userName, String password) throws EaseMobException {
		if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
			throw new EaseMobException(ERROR_INVALID_USER_OR_PASSWORD, "invalid user name or password");
		}
		synchronized (ACCOUNTS) {
			if (ACCOUNTS.containsKey(userName)) {
				throw new EaseMobException(ERROR_USER_ALREADY_EXISTS, "user already exists");
			}
			ACCOUNTS.put(userName, password);
		}
	}

	/** Logs this device in as userName; an unknown user or a wrong password fails with -1005. */
	public void login(String userName, String password, EMCallBack callback) {
		String stored;
		synchronized (ACCOUNTS) {
			stored = ACCOUNTS.get(userName);
		}
		if (stored == null || !stored.equals(password)) {
			callback.onError(ERROR_INVALID_USER_OR_PASSWORD, "invalid user name or password");
			return;
		}
		synchronized (this) {
			if (!userName.equals(currentUser)) {
				joinedRooms.clear();
			}
			currentUser = userName;
		}
		session(EMChat.getInstance().getAppContext()).edit().putString("user", userName)
				.putString("password", password).commit();
		callback.onSuccess();
	}

	/** Logs out and leaves every joined room; the saved session is dropped. */
	public synchronized void logout() {
		currentUser = null;
		joinedRooms.clear();
		session(EMChat.getInstance().getAppContext()).edit().clear().commit();
	}

	/** Process start: the saved session's user is logged in again while its account holds. */
	synchronized void restoreSession(Context context) {
		SharedPreferences session = session(context);
		String user = session.getString("user", null);
		String stored;
		synchronized (ACCOUNTS) {
			stored = user == null ? null : ACCOUNTS.get(user);
		}
		currentUser = stored != null && stored.equals(session.getString("password", null)) ? user : null;
		joinedRooms.clear();
	}

	private static SharedPreferences session(Context context) {
		return context.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE);
	}

	/** The logged-in user, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Calls onConnected at once when a user is logged in (the kept session); nothing else. */
	public void addConnectionListener(EMConnectionListener listener) {
		if (getCurrentUser() != null) {
			listener.onConnected();
		}
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	/** A message this device sent or received, or null. */
	public synchronized EMMessage getMessage(String msgId) {
		return messages.get(msgId);
	}

	/** Sends as the logged-in user: the message is kept and added to its conversation. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		boolean sent = false;
		synchronized (this) {
			if (currentUser != null) {
				message.from = currentUser;
				messages.put(message.msgId, message);
				sentMessages.add(message);
				conversation(message.to).addMessage(message);
				sent = true;
			}
		}
		if (!sent) {
			callback.onError(ERROR_NOT_CONNECTED, "not logged in");
		} else {
			toRoomHistory(message);
			callback.onSuccess();
		}
	}

	/** A chat-room message goes to the backend's history of the room; the room's chat goes on without it. */
	private static void toRoomHistory(EMMessage message) {
		if (message.chatType != EMMessage.ChatType.ChatRoom || !(message.body instanceof TextMessageBody)) {
			return;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(HISTORY_URL).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String text = ((TextMessageBody) message.body).getMessage();
			OutputStream out = c.getOutputStream();
			out.write(("roomId=" + URLEncoder.encode(message.to, "UTF-8") + "&msg=" + URLEncoder.encode(text, "UTF-8"))
					.getBytes("UTF-8"));
			out.close();
			c.getInputStream().close();
		} catch (IOException e) {
			System.out.println("easemob: the room's history misses a message: " + e);
		}
	}

	/** Joins the room, which is made when nobody has used it yet. Needs a logged-in user. */
	public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
		EMChatRoom room = null;
		synchronized (this) {
			if (currentUser != null) {
				synchronized (ROOMS) {
					room = ROOMS.get(roomId);
					if (room == null) {
						room = new EMChatRoom(roomId, roomId);
						ROOMS.put(roomId, room);
					}
				}
				joinedRooms.add(roomId);
			}
		}
		if (room == null) {
			callback.onError(ERROR_NOT_CONNECTED, "not logged in");
		} else {
			callback.onSuccess(room);
		}
	}

	public EMChatRoom getChatRoom(String roomId) {
		synchronized (ROOMS) {
			return ROOMS.get(roomId);
		}
	}

	public synchronized void leaveChatRoom(String roomId) {
		joinedRooms.remove(roomId);
	}

	/** The conversation with a user or in a room (made empty when new). */
	public synchronized EMConversation getConversationByType(String id,
			EMConversation.EMConversationType type) {
		return conversation(id);
	}

	/** No room events (destroy, join, exit, kick) happen in memory, so the listener is not kept. */
	public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
	}

	public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
	}

	private EMConversation conversation(String id) {
		EMConversation conversation = conversations.get(id);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(id, conversation);
		}
		return conversation;
	}

	/**
	 * Test hook (not called by the app): the other side sends a text message to this device.
	 * It arrives when it is from someone else to the logged-in user (Chat), or to a room this
	 * device has joined (ChatRoom): it is kept under a new msgId, added to its conversation and
	 * announced with the ordered new-message broadcast (extras "msgid", "from", "type") on the
	 * main thread. Needs EMChat.init(Context). Returns the msgId, or null when not delivered.
	 * A room message goes to the room's history, delivered here or not.
	 */
	public static String deliverIncomingMessage(String from, String to, EMMessage.ChatType chatType, String text) {
		EMChatManager manager = getInstance();
		final EMMessage message = new EMMessage(EMMessage.Type.TXT);
		message.from = from;
		message.to = to;
		message.chatType = chatType;
		message.body = new TextMessageBody(text);
		toRoomHistory(message);
		synchronized (manager) {
			String me = manager.currentUser;
			boolean forMe = chatType == EMMessage.ChatType.ChatRoom ? manager.joinedRooms.contains(to)
					: me != null && me.equals(to);
			if (me == null || me.equals(from) || !forMe) {
				return null;
			}
			manager.messages.put(message.msgId, message);
			manager.conversation(chatType == EMMessage.ChatType.ChatRoom ? to : from).addMessage(message);
		}
		final Context context = EMChat.getInstance().getAppContext();
		if (context == null) {
			throw new IllegalStateException("EMChat.getInstance().init(Context) was not called");
		}
		Runnable broadcast = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(NEW_MESSAGE_ACTION);
				intent.putExtra("msgid", message.msgId);
				intent.putExtra("from", message.from);
				intent.putExtra("type", message.type.ordinal());
				context.sendOrderedBroadcast(intent, null);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			broadcast.run();
		} else {
			new Handler(Looper.getMainLooper()).post(broadcast);
		}
		return message.msgId;
	}

	/** Test hook (not called by the app): the messages this device has sent, oldest first. */
	public static List<EMMessage> getSentMessages() {
		synchronized (INSTANCE) {
			return new ArrayList<EMMessage>(INSTANCE.sentMessages);
		}
	}
}
