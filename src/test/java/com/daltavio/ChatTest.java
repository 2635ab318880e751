/*
 * Robolectric tests that drive the app's chat flows end to end: the login that also logs in the
 * chat account, an incoming message that is stored and lights the unread dots, the message
 * centre's notice rows and conversation list, and private chat with its history. Every screen is
 * built through open, which records its controller in opened so that closeScreens can end it after
 * each test. deliver flushes the main looper and then injects a JSON body through
 * EMChatManager.deliverIncomingMessage. Asynchronous results are awaited by passing conditions
 * such as chatLoggedInAs, conversations and shows to waitFor. mainWithChat has to run before
 * deliver, so that the chat account is logged in when the message arrives.
 */
package com.daltavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltavio.activity.ArtistsDetailsActivity;
import com.daltavio.activity.ConvertCodeActivity;
import com.daltavio.activity.LoginActivity;
import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.MessageCenterActivity;
import com.daltavio.activity.PersonActivity;
import com.daltavio.activity.PrivateChatActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.TopicDetailActivity;
import com.daltavio.activity.VideoPlayActivity;
import com.daltavio.bean.ChatListItem;
import com.daltavio.db.AfinalUtils;
import com.daltavio.fragment.PersonFragment;
import com.daltavio.item.ChatRecordInfo;
import com.daltavio.utils.SharedPreferencesUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Chat services, message centre (notices and conversations) and private chat. */
public class ChatTest extends AppTestBase {

	/**
	 * Controllers of every activity started through open, in the order they were started;
	 * closeScreens walks this list after each test.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** The app's static flags start as in a new process. */
	/** Screens keep static instances that the chat receivers call; a process end drops them. */
	@After
	public void closeScreens() {
		for (ActivityController<?> controller : opened) {
			// setup() left each controller resumed, so pause, stop and destroy are called in that
			// order to take it through its full lifecycle.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void loginRegistersAndLogsInTheChatAccount() throws Exception {
		launchMain();
		login("13800000002");
		// The account behind phone 13800000002 is expected to be user 10002, both in the chat
		// manager and in the stored preference checked next.
		waitFor("chat login", chatLoggedInAs("10002"));
		assertEquals("10002", SharedPreferencesUtils.getInstance().getSpEasemobUser(context()));

		// Logging in again: the app logs out of chat and registers again; the account exists.
		LoginActivity again = login("13800000002");
		// The test waits for the second login screen to finish first, so that the chat check sees
		// the result of the second login and not the state left by the first.
		waitFor("login done", finished(again));
		waitFor("chat login again", chatLoggedInAs("10002"));
	}

	@Test
	public void incomingMessageIsStoredAndShowsTheAlert() throws Exception {
		// A user without notices, so only the message can dot the icons.
		MainTabActivity main = mainWithChat("10004", "鼓手小王");
		// Selecting the person tab creates PersonFragment, whose left button is checked after the
		// message; the tab's top compound drawable (index 1) starts without the dot.
		main.findViewById(R.id.mHomePersonRb).performClick();
		idle();
		TextView personTab = (TextView) main.findViewById(R.id.mHomePersonRb);
		assertEquals(R.drawable.selector_tab_person,
				shadowOf(personTab.getCompoundDrawables()[1]).getCreatedFromResId());

		// The non-null check is the only assertion made on the value returned by
		// deliverIncomingMessage.
		assertNotNull(deliver("10003", "10004", "夜行者", "在吗"));
		waitFor("stored", conversations("10004", 1));

		// Conversation rows are stored under the receiving user 10004, and the first row belongs
		// to the sender 10003, still unread.
		ChatListItem row = new AfinalUtils(context()).selectcChatAllDb("10004").get(0);
		assertEquals("10003", row.getChatUserID());
		assertEquals("夜行者", row.getChatUserName());
		assertFalse(row.isRead());
		ChatRecordInfo record = new AfinalUtils(context()).selectcChatRecordAllDb("10004", "10003").get(0);
		assertEquals("在吗", record.getChatContent());
		// A record received from the partner has chat type 2; a record the user sends is checked
		// as type 1 in the private-chat test.
		assertEquals(2, record.getChatType());

		// The chat-read preference flag is cleared by the incoming message, and it drives both
		// dots checked below.
		assertFalse(SharedPreferencesUtils.getInstance().getSpChatIsRead(context()));
		assertEquals(R.drawable.selector_tab_point_person,
				shadowOf(personTab.getCompoundDrawables()[1]).getCreatedFromResId());
		ImageView messagesButton = (ImageView) PersonFragment.getIntance().getView().findViewById(R.id.btn_left);
		assertEquals(R.drawable.person_news_nor_point_icon, shadowOf(messagesButton.getDrawable()).getCreatedFromResId());
		// The SoundPool is read by reflection from MainTabActivity's private field "sp"; its
		// shadow records which raw resources were played.
		assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(main, "sp")).wasResourcePlayed(R.raw.remind));
	}

	@Test
	public void noticesOpenTheScreenTheirTypeNames() throws Exception {
		loginAs("10001", "星河乐迷");
		MainTabActivity main = launchMain();
		main.findViewById(R.id.mHomePersonRb).performClick();
		idle();
		PersonFragment.getIntance().getView().findViewById(R.id.btn_left).performClick();
		// The left button only starts the message centre, so the test takes that Intent from the
		// started-activity queue and builds the screen from it.
		final MessageCenterActivity center = open(MessageCenterActivity.class, nextStarted());
		final ListView list = (ListView) center.findViewById(R.id.message_center_listview);
		// Notices load after setup, so the test waits for one known notice text before it reads
		// the rest of the list.
		waitFor("notices", new Callable<Boolean>() {
			public Boolean call() {
				return visibleTexts(list).contains("你关注的音乐人有新演出");
			}
		});
		assertTrue(visibleTexts(list).contains("回复了你：   你在直播间说得对"));

		// Row positions start at 1, after the list's header.
		list.performItemClick(null, 1, 1);
		// Row 1 starts video playback with performanceId 1, row 2 the redeem screen, row 3 artist
		// 2, row 4 a person screen, and rows 5 and 6 topics 11 and 8.
		Intent intent = nextStarted();
		assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("performanceId", 0));
		list.performItemClick(null, 2, 2);
		assertEquals(ConvertCodeActivity.class.getName(), nextStarted().getComponent().getClassName());
		list.performItemClick(null, 3, 3);
		intent = nextStarted();
		assertEquals(ArtistsDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("id", 0));
		list.performItemClick(null, 4, 4);
		intent = nextStarted();
		assertEquals(PersonActivity.class.getName(), intent.getComponent().getClassName());
		// followUserId is the notice's user 10004; userId is the logged-in user 10001.
		assertEquals("10004", intent.getStringExtra("followUserId"));
		assertEquals("10001", intent.getStringExtra("userId"));
		assertEquals("鼓手小王", intent.getStringExtra("nickName"));
		list.performItemClick(null, 5, 5);
		intent = nextStarted();
		assertEquals(TopicDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("11", intent.getStringExtra("commId"));
		list.performItemClick(null, 6, 6);
		// For row 6 only the commId extra is checked.
		assertEquals("8", nextStarted().getStringExtra("commId"));
	}

	@Test
	public void conversationsListNewestFirstSwipeDeletesAndReadingClears() throws Exception {
		mainWithChat("10001", "星河乐迷");
		deliver("10003", "10001", "夜行者", "第一条");
		deliver("10004", "10001", "鼓手小王", "第二条");
		// Both conversations must be stored before the message centre is opened, because the list
		// is read from the database.
		waitFor("two conversations", conversations("10001", 2));

		// The screen is opened directly with a plain Intent, because only its chat list is under
		// test here.
		MessageCenterActivity center = open(MessageCenterActivity.class,
				new Intent(context(), MessageCenterActivity.class));
		// The unread dot of the chat tab, cleared by opening the tab.
		View chatTabDot = center.findViewById(R.id.chat_img);
		assertEquals(View.VISIBLE, chatTabDot.getVisibility());
		center.findViewById(R.id.chat_tv).performClick();
		idle();
		// Opening the tab hides the dot with INVISIBLE rather than GONE, and it sets the read flag
		// in preferences.
		assertEquals(View.INVISIBLE, chatTabDot.getVisibility());
		assertTrue(SharedPreferencesUtils.getInstance().getSpChatIsRead(context()));

		final ListView list = (ListView) center.findViewById(R.id.priChatList);
		// 10004's message was delivered last, so its row is child 0: rows are ordered newest
		// first.
		assertEquals("鼓手小王", rowName(list, 0));
		assertEquals("夜行者", rowName(list, 1));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.chat_img).getVisibility());

		// A newer message moves its conversation to the top of the open list.
		deliver("10003", "10001", "夜行者", "第三条");
		// Two children must remain, which shows that the new message updated the existing row of
		// 10003 instead of adding a third one.
		waitFor("moved up", new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 2 && "夜行者".equals(rowName(list, 0));
			}
		});

		// After the reorder, child 1 is the conversation with 10004; a positive scrollX shows the
		// row slid left to reveal its delete control.
		swipeLeft(list, list.getChildAt(1));
		assertTrue(list.getChildAt(1).getScrollX() > 0);
		clickText(list.getChildAt(1), "删除");
		idle();
		assertEquals(1, list.getChildCount());
		assertEquals(1, new AfinalUtils(context()).selectcChatAllDb("10001").size());
		// Deleting removes both the conversation row and every stored record with 10004.
		assertTrue(new AfinalUtils(context()).selectcChatRecordAllDb("10001", "10004").isEmpty());

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = nextStarted();
		assertEquals(PrivateChatActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("10003", intent.getStringExtra("followUserId"));
		assertEquals("夜行者", intent.getStringExtra("followNickName"));
		// The row is marked read in the database as soon as it is clicked; idle then lets the list
		// refresh and hide its dot with GONE.
		assertTrue(new AfinalUtils(context()).selectcChatAllDb("10001").get(0).isRead());
		idle();
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.chat_img).getVisibility());

		swipeLeft(list, list.getChildAt(0));
		clickText(list.getChildAt(0), "删除");
		idle();
		// Once the last conversation is deleted, the empty-list text appears instead.
		assertTrue(visibleTexts(center).contains("暂无私信"));
	}

	@Test
	public void privateChatSendsReceivesAndKeepsHistory() throws Exception {
		mainWithChat("10001", "星河乐迷");
		Intent intent = new Intent(context(), PrivateChatActivity.class);
		intent.putExtra("followUserId", "10002");
		intent.putExtra("followUserUrl", "");
		intent.putExtra("followNickName", "独立青年");
		final PrivateChatActivity chat = open(PrivateChatActivity.class, intent);
		// Its callers name the partner to the chat service.
		context().sendBroadcast(new Intent("com.daltavio.pri.chat").putExtra("nowChatUserID", "10002"));
		assertEquals("独立青年", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());

		// The count before sending is later used as the index of the message that this test sends.
		int sent = EMChatManager.getSentMessages().size();
		chat.findViewById(R.id.send_bt).performClick();
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		// Empty input only raises a toast; the count of sent messages stays the same.
		assertEquals(sent, EMChatManager.getSentMessages().size());

		deliver("10002", "10001", "独立青年", "你好呀");
		waitFor("incoming shown", shows(chat, "你好呀"));
		((EditText) chat.findViewById(R.id.input_comment)).setText("你好");
		chat.findViewById(R.id.send_bt).performClick();
		waitFor("sent shown", shows(chat, "你好"));
		// The sent message goes to 10002 as a single chat, and its JSON body carries the same
		// fields that deliver builds.
		EMMessage out = EMChatManager.getSentMessages().get(sent);
		assertEquals("10002", out.getTo());
		assertEquals(EMMessage.ChatType.Chat, out.getChatType());
		JSONObject body = JSON.parseObject(((TextMessageBody) out.getBody()).getMessage());
		assertEquals("你好", body.getString("msgContent"));
		assertEquals("10001", body.getString("userID"));
		assertEquals("星河乐迷", body.getString("userName"));
		// One conversation row for the partner, read.
		List<ChatListItem> rows = new AfinalUtils(context()).selectcChatAllDb("10001");
		assertEquals(1, rows.size());
		assertTrue(rows.get(0).isRead());

		deliver("10002", "10001", "独立青年", "再见");
		waitFor("second incoming shown", shows(chat, "再见"));
		// The chat service left the partner's messages to this screen: no unread flag.
		assertTrue(SharedPreferencesUtils.getInstance().getSpChatIsRead(context()));

		// The reopened screen loads its history from storage: the incoming message, the sent one
		// (type 1), then the second incoming one, in that order.
		PrivateChatActivity reopened = open(PrivateChatActivity.class, intent);
		ListView history = (ListView) reopened.findViewById(R.id.comment_lv);
		assertEquals(3, history.getAdapter().getCount());
		assertEquals("你好呀", ((ChatRecordInfo) history.getAdapter().getItem(0)).getChatContent());
		assertEquals(1, ((ChatRecordInfo) history.getAdapter().getItem(1)).getChatType());
		assertEquals("再见", ((ChatRecordInfo) history.getAdapter().getItem(2)).getChatContent());
	}

	// ---- helpers ----

	/** Logged in to the app and, as its login does, to the chat account. */
	private MainTabActivity mainWithChat(String userId, String nickName) throws Exception {
		loginAs(userId, nickName);
		MainTabActivity main = launchMain();
		// registerEase is called directly with the userId, as the app's login does, and the test
		// waits until the chat manager reports that user.
		MainTabActivity.getEaseService().registerEase(userId);
		waitFor("chat login", chatLoggedInAs(userId));
		return main;
	}

	private LoginActivity login(String phone) {
		// The form is filled with the phone and a fixed password and submitted; the method returns
		// at once, without waiting for the login to complete.
		LoginActivity login = open(LoginActivity.class, new Intent(context(), LoginActivity.class));
		((EditText) login.findViewById(R.id.user_login_mail)).setText(phone);
		((EditText) login.findViewById(R.id.user_login_pwd)).setText("123456");
		login.findViewById(R.id.user_login).performClick();
		return login;
	}

	/**
	 * A message from another account, with the body the app's private chat writes. Broadcasts
	 * still queued are delivered first: Robolectric mixes up two queued at one receiver.
	 */
	static String deliver(String from, String to, String fromName, String text) {
		idle();
		// Passing true makes fastjson keep insertion order, so the body's keys are serialised in
		// the order they are put.
		JSONObject body = new JSONObject(true);
		body.put("createTime", "");
		body.put("userName", fromName);
		body.put("userID", from);
		body.put("userHeaderUrl", "");
		body.put("msgContent", text);
		return EMChatManager.deliverIncomingMessage(from, to, EMMessage.ChatType.Chat, body.toJSONString());
	}

	private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume and makes it visible; the
		// controller is kept so that closeScreens can end it.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/**
	 * Each call removes one Intent from the application's queue of started activities, so calls
	 * must follow the order in which screens were started.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static Callable<Boolean> chatLoggedInAs(final String userId) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions must hold: the app's static chat-login flag, and the chat
				// manager's current user matching userId.
				return MainTabActivity.isLoginEase && userId.equals(EMChatManager.getInstance().getCurrentUser());
			}
		};
	}

	private static Callable<Boolean> finished(final android.app.Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	private static Callable<Boolean> conversations(final String userId, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// A new AfinalUtils is created on each call, so every poll reads the database
				// again.
				return new AfinalUtils(context()).selectcChatAllDb(userId).size() == count;
			}
		};
	}

	private static Callable<Boolean> shows(final PrivateChatActivity chat, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The trailing newline makes a match end where the text ends, so "你好" is not found
				// inside "你好呀"; this relies on visibleTexts ending each text with a newline.
				return visibleTexts(chat.findViewById(R.id.comment_lv)).contains(text + "\n");
			}
		};
	}

	private static String rowName(ListView list, int index) {
		// getChildAt indexes the views on screen, not adapter positions.
		return ((TextView) list.getChildAt(index).findViewById(R.id.item_follow_nickname)).getText().toString();
	}

	private static void swipeLeft(ListView list, View row) {
		// The gesture starts 20 px from the list's right edge at the row's vertical middle; for a
		// 480 px wide list it goes from 460 to 260 and lifts at 160.
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 20;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 300, y, 0));
	}

	private static void clickText(View root, String text) {
		// A matching TextView is clicked and its subtree is not searched further.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
			return;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			// The loop goes on after a match, so every matching TextView in the tree is clicked.
			for (int i = 0; i < group.getChildCount(); i++) {
				clickText(group.getChildAt(i), text);
			}
		}
	}
}
