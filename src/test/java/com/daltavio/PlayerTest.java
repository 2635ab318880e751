/*
 * Robolectric tests that open VideoPlayActivity with the same performanceId intent a list row
 * sends, then check playback, the show-type branches, the detail, comment and angle tabs, gifts,
 * the honour list, paying and sharing. Most tests first call signIn, which creates and logs in the
 * chat account, records the app login, launches the main screen and connects chat. open then
 * builds the player, waits until detailInfo is set and fires surfaceCreated on the shown video
 * view. Every click and item helper idles the main looper, so work the app posts has run before
 * the next assertion. Answers from background work are awaited on Callable conditions through
 * waitFor.
 */
package com.daltavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltavio.activity.ArtistsDetailsActivity;
import com.daltavio.activity.ChargeCoinActivity;
import com.daltavio.activity.HonorListActivity;
import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.PerformTopicActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.UserChooseActivity;
import com.daltavio.activity.VideoPayActvity;
import com.daltavio.activity.VideoPlayActivity;
import com.daltavio.bean.ChatListItem;
import com.daltavio.db.AfinalUtils;
import com.daltavio.item.ChatMsgInfo;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.sharesdk.framework.ShareSDK;

/**
 * The player: a performance opened as the list rows open it, its tabs, chat room, gifts,
 * honour list, paying and sharing. Robolectric makes no surface, so open() does the device's part.
 */
public class PlayerTest extends AppTestBase {

	/**
	 * Runs before each test, so every test starts with a connected wifi network as the active one;
	 * only tests that call network themselves see mobile or no network.
	 */
	@Before
	public void wifi() {
		network(ConnectivityManager.TYPE_WIFI, true);
	}

	/**
	 * Performance 1 is a free live show. Live streams are told apart by the actionId in mBundle,
	 * while on-demand plays are told apart by vuid.
	 */
	@Test
	public void freeLiveShowPlaysAndItsControlsChangeThePlayer() throws Exception {
		signIn("10001", "星河乐迷");
		VideoPlayActivity a = open(1);
		assertTrue(visibleTexts(a).contains("星河夜航\n夏夜专场 · 直播中"));
		assertTrue(visibleTexts(a).contains("直播中\n简介"));
		assertEquals("A1", a.mBundle.getString("actionId"));
		assertTrue(a.player.isPlaying());

		// The same button pauses and resumes, so two taps must return the player to playing.
		click(a, R.id.play_video_bt);
		assertFalse(a.player.isPlaying());
		click(a, R.id.play_video_bt);
		assertTrue(a.player.isPlaying());

		// The rate starts at 超清; picking position 2 of the rate list sets 标清 and must also hide
		// that list.
		TextView rate = a.findViewById(R.id.rateType_tv);
		assertEquals("超清", rate.getText().toString());
		click(a, R.id.rateType_tv);
		item(a.findViewById(R.id.rateType_lv), 2);
		assertEquals("标清", rate.getText().toString());
		assertFalse(a.findViewById(R.id.rateType_lv).isShown());

		click(a, R.id.perspective_tv);
		assertTrue(a.findViewById(R.id.camera_layout).isShown());
		// Keeps the current player so the next assertion proves a camera switch builds a new
		// player instead of reusing the old one.
		Object old = a.player;
		item(a.findViewById(R.id.camera_lv), 1);
		assertEquals("A102", a.mBundle.getString("actionId"));
		assertTrue(a.player != old && a.player.isPlaying());

		// The first tap only requests landscape; setQualifiers then makes the configuration really
		// landscape. With tab_lock on, a tap shows the lock toast and the orientation stays
		// landscape. After unlocking, a tap goes back to portrait.
		click(a, R.id.play_landscreen_bt);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		click(a, R.id.tab_lock);
		click(a, R.id.play_landscreen_bt);
		assertEquals("屏幕横屏已锁定", ShadowToast.getTextOfLatestToast());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		click(a, R.id.tab_lock);
		click(a, R.id.play_landscreen_bt);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

		// Takes the network away and sends the connectivity broadcast by hand; idling runs the
		// receiver, which shows the toast and releases the player to null.
		network(ConnectivityManager.TYPE_WIFI, false);
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络断开连接", ShadowToast.getTextOfLatestToast());
		assertNull(a.player);

		// closing the screen ends its once-a-second progress ticks
		Thread ticks = ReflectionHelpers.getField(a, "progressHandler");
		assertTrue(ticks.isAlive());
		// callActivityOnDestroy runs only onDestroy. join waits at most 3000 ms, so a tick thread
		// that keeps running fails the next assertion instead of hanging the test.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(a);
		ticks.join(3000);
		assertFalse(ticks.isAlive());
	}

	/**
	 * Each id reaches one branch: 13 on demand, 3 and 5 not yet started, 14 paid and locked, 2
	 * live with a trial, 7 opened on a mobile network.
	 */
	@Test
	public void eachKindOfShowTakesItsOwnBranch() throws Exception {
		signIn("10003", "夜行者");
		VideoPlayActivity vod = open(13);
		assertEquals("vu13", vod.mBundle.getString("vuid"));
		assertTrue(vod.player.isPlaying());
		// "/00:01:00" is the total-length half of the on-demand time label.
		assertTrue(visibleTexts(vod).contains("/00:01:00"));

		VideoPlayActivity soon = open(3);
		assertTrue(visibleTexts(soon).contains("演出未开始"));
		assertTrue(visibleTexts(soon).contains("距离开播"));
		assertNull(soon.player);
		// Tapping the announcement starts the preview stream hv3. surface is called again because
		// the video view shows only after the tap, so open found no surface to create.
		click(soon, R.id.perfor_ann_layout);
		surface(soon);
		assertEquals("hv3", soon.mBundle.getString("vuid"));
		assertTrue(soon.player.isPlaying());
		assertTrue(visibleTexts(open(5)).contains("演出未开始"));

		VideoPlayActivity locked = open(14);
		assertTrue(visibleTexts(locked).contains("购买 ￥8"));
		assertNull(locked.player);

		// a charged live show with a 30 s trial; afterwards it is locked, also when opened again
		VideoPlayActivity trial = open(2);
		assertEquals("A2", trial.mBundle.getString("actionId"));
		assertTrue(trial.player.isPlaying());
		assertTrue(visibleTexts(trial).contains("试看中 30秒"));
		// idleFor moves the main looper clock 31 s, one second past the trial, so the trial timer
		// fires without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertNull(trial.player);
		assertTrue(visibleTexts(trial).contains("购买 ￥30"));
		// A new instance of the same show is locked at once, so the end of the trial outlives the
		// screen that ran it.
		VideoPlayActivity again = open(2);
		assertNull(again.player);
		assertTrue(visibleTexts(again).contains("购买 ￥30"));

		// With mobile as the active network, show 7 shows the non-WiFi warning and makes no player
		// until net_change_states is tapped.
		network(ConnectivityManager.TYPE_MOBILE, true);
		VideoPlayActivity mobile = open(7);
		assertTrue(visibleTexts(mobile).contains("当前为非WiFi网络"));
		assertNull(mobile.player);
		click(mobile, R.id.net_change_states);
		surface(mobile);
		assertEquals("vu7", mobile.mBundle.getString("vuid"));
		assertTrue(mobile.player.isPlaying());
	}

	/**
	 * Show 3's artist is already followed by user 10001, so the first tap unfollows and the second
	 * one follows again.
	 */
	@Test
	public void detailTabFollowsTheArtistAndOpensArtistAndTopics() throws Exception {
		signIn("10001", "星河乐迷");
		VideoPlayActivity a = open(3);
		TextView like = a.findViewById(R.id.like_tv);
		assertEquals("已关注", like.getText().toString());
		click(a, R.id.attention_to_layout);
		// The follow state changes only after the server answers, so the label is awaited. The
		// fresh open on the next line proves the change was stored and not only drawn.
		waitForText(like, "关注");
		assertEquals("关注", ((TextView) open(3).findViewById(R.id.like_tv)).getText().toString());
		click(a, R.id.attention_to_layout);
		waitForText(like, "已关注");

		click(a, R.id.musician_img);
		Intent artist = nextStarted(a);
		assertEquals(ArtistsDetailsActivity.class.getName(), artist.getComponent().getClassName());
		assertEquals(3, artist.getIntExtra("id", 0));
		click(a, R.id.no_topic_layout);
		Intent topic = nextStarted(a);
		assertEquals(PerformTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("3", topic.getStringExtra("performanceId"));
		assertEquals("山谷回声", topic.getStringExtra("performanceName"));

		// On show 1, position 1 of the detail grid opens the artist with id 2, and position 0 of
		// the topic grid starts a topic screen with type 1.
		VideoPlayActivity two = open(1);
		item(two.findViewById(R.id.detail_grid), 1);
		assertEquals(2, nextStarted(two).getIntExtra("id", 0));
		item(two.findViewById(R.id.topic_grid), 0);
		assertEquals(1, nextStarted(two).getIntExtra("type", 0));
	}

	/**
	 * No signIn here, so following, the comment input and buying a paid show each start
	 * UserChooseActivity instead of acting.
	 */
	@Test
	public void guestsAreSentToTheLoginGate() throws Exception {
		VideoPlayActivity a = open(3);
		click(a, R.id.attention_to_layout);
		assertEquals(UserChooseActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		click(a, R.id.comment_tv);
		click(a, R.id.input_comment);
		assertEquals(UserChooseActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		VideoPlayActivity paid = open(14);
		click(paid, R.id.play_states);
		assertEquals(UserChooseActivity.class.getName(), nextStarted(paid).getComponent().getClassName());
	}

	/**
	 * Opening the comment tab joins chat room room1; joined waits for that before anything is
	 * sent.
	 */
	@Test
	public void commentTabJoinsTheRoomSendsReceivesAndReplies() throws Exception {
		signIn("10001", "星河乐迷");
		VideoPlayActivity a = open(1);
		click(a, R.id.comment_tv);
		joined(a);
		seen(a, "送给星河乐队鲜花");

		TextView input = a.findViewById(R.id.input_comment);
		// With an empty input, send only shows a toast; it does not send a message.
		click(a, R.id.send_bt);
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		input.setText("现场太棒了");
		click(a, R.id.send_bt);
		seen(a, "现场太棒了");
		assertTrue(lastSent().getTo().equals("room1") && body(lastSent()).contains("现场太棒了"));

		// An incoming room message is JSON text with type, sender id and name, content and a
		// creation time in milliseconds.
		JSONObject incoming = new JSONObject().put("type", "1").put("userID", "10002").put("userName", "独立青年")
				.put("msgContent", "前排挥手").put("createTime", String.valueOf(System.currentTimeMillis()));
		EMChatManager.deliverIncomingMessage("10002", "room1", EMMessage.ChatType.ChatRoom, incoming.toString());
		seen(a, "前排挥手");

		// Tapping a listed message makes it the reply target: the hint shows @name and the next
		// send carries that sender's id as reUserID.
		item(a.findViewById(R.id.comment_lv), 0);
		assertEquals("@独立青年:", input.getHint().toString());
		input.setText("同感");
		click(a, R.id.send_bt);
		assertTrue(body(lastSent()).contains("\"reUserID\":\"10002\""));
		// A second screen for the same show loads the room history, where the reply is drawn as
		// 回复独立青年:同感.
		VideoPlayActivity later = open(1);
		click(later, R.id.comment_tv);
		seen(later, "回复独立青年:同感");
		// what was said in the room is in its history, once each
		String history = listed(later);
		assertTrue(history.contains("\n现场太棒了\n") && history.contains("\n前排挥手\n"));
		// Equal indexOf and lastIndexOf mean the reply text appears at most once; both would be -1
		// if it were missing, which the seen check above rules out.
		assertEquals(history.indexOf("\n同感\n"), history.lastIndexOf("\n同感\n"));

		// The landscape bar has its own input and send button, and sent text also appears as the
		// newest row of land_comment_llayout.
		click(a, R.id.play_landscreen_bt);
		RuntimeEnvironment.setQualifiers("+land");
		click(a, R.id.edit_comment);
		TextView landInput = a.findViewById(R.id.land_input_comment);
		landInput.setText("横屏也能聊");
		click(a, R.id.land_send_bt);
		assertTrue(body(lastSent()).contains("横屏也能聊"));
		ViewGroup flying = a.findViewById(R.id.land_comment_llayout);
		View row = flying.getChildAt(flying.getChildCount() - 1);
		assertEquals("横屏也能聊", ((TextView) row.findViewById(R.id.txt_tv_content)).getText().toString());
	}

	/**
	 * A private message from 10003 arriving while the player is open is stored as an unread row of
	 * 10004's conversation list, and the player stays open.
	 */
	@Test
	public void privateMessageWhilePlayingIsKeptAsAnUnreadConversation() throws Exception {
		signIn("10004", "鼓手小王");
		VideoPlayActivity a = open(1);
		ChatTest.deliver("10003", "10004", "夜行者", "在吗");
		shadowOf(Looper.getMainLooper()).idle();
		List<ChatListItem> rows = new AfinalUtils(context()).selectcChatAllDb("10004");
		assertEquals("10003", rows.get(0).getChatUserID());
		assertFalse(rows.get(0).isRead());
		assertFalse(a.isFinishing());
	}

	/**
	 * User 10004 gets 11 coins. The first two gifts use them up, so the third is refused and leads
	 * to the charge offer.
	 */
	@Test
	public void giftsRewardAnArtistAndShortOfCoinsOfferACharge() throws Exception {
		signIn("10004", "鼓手小王");
		BackendServer.addCoins("10004", 11);
		VideoPlayActivity a = open(1);
		click(a, R.id.comment_tv);
		joined(a);
		// Position 1 of the artist grid picks 午夜电台, which the dialog names in its title.
		Dialog portrait = gifts(a, R.id.gift_bt);
		item(portrait.findViewById(R.id.comment_musician_grid), 1);
		assertTrue(visibleTexts(portrait.getWindow().getDecorView()).contains("赠送礼物给午夜电台"));
		// a gift chosen, then back to the artists: send has no gift to give
		item(portrait.findViewById(R.id.comment_gift_grid), 1);
		click(portrait, R.id.comment_gift_back);
		item(portrait.findViewById(R.id.comment_musician_grid), 1);
		click(portrait, R.id.comment_gift_bt);
		// The sleep and idle give any send time to happen; the dialog still showing proves nothing
		// was sent.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(portrait.isShowing());
		item(portrait.findViewById(R.id.comment_gift_grid), 1);
		click(portrait, R.id.comment_gift_bt);
		waitForGone(portrait);
		seen(a, "送给午夜电台鲜花");
		// Gift messages in the room carry type "3".
		assertTrue(body(lastSent()).contains("\"type\":\"3\""));

		// the landscape dialog of the player
		Dialog land = gifts(a, R.id.gift_show);
		item(land.findViewById(R.id.comment_musician_grid), 0);
		item(land.findViewById(R.id.comment_gift_grid), 0);
		Thread.sleep(1000);
		click(land, R.id.comment_gift_bt);
		waitForGone(land);
		assertTrue(body(lastSent()).contains("送给星河乐队荧光棒"));

		// no coins left: the server refuses and the app offers to charge
		Dialog again = gifts(a, R.id.gift_bt);
		item(again.findViewById(R.id.comment_musician_grid), 0);
		item(again.findViewById(R.id.comment_gift_grid), 0);
		Thread.sleep(1000);
		// Keeps the latest alert dialog so waitFor only accepts an offer made after this tap.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(again, R.id.comment_gift_bt);
		waitFor("the charge offer", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
				return offer != null && offer != before && offer.isShowing();
			}
		});
		// Accepting the offer starts ChargeCoinActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ChargeCoinActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	/**
	 * Position 2 of the live angle grid switches to actionId A103; for on-demand show 13, position
	 * 1 switches to vuid vu1302. Both must leave a playing player.
	 */
	@Test
	public void angleTabListsTheCamerasAndSwitchesThePlayer() throws Exception {
		signIn("10001", "星河乐迷");
		VideoPlayActivity live = open(1);
		click(live, R.id.angle_tv);
		seen(live, "观众席");
		item(live.findViewById(R.id.angle_gv), 2);
		assertEquals("A103", live.mBundle.getString("actionId"));
		assertTrue(live.player.isPlaying());

		VideoPlayActivity vod = open(13);
		click(vod, R.id.angle_tv);
		item(vod.findViewById(R.id.angle_gv), 1);
		assertEquals("vu1302", vod.mBundle.getString("vuid"));
		assertTrue(vod.player.isPlaying());
	}

	/**
	 * The top three artists are shown in their own views in rank order, the rest in the list
	 * below. Position 0 of that list opens artist 4.
	 */
	@Test
	public void honourListRanksTheArtistsAndOpensOne() throws Exception {
		VideoPlayActivity a = open(1);
		click(a, R.id.craze_layout);
		HonorListActivity honour = Robolectric.buildActivity(HonorListActivity.class, nextStarted(a)).setup().get();
		seen(honour, "海边的人");
		assertEquals("星河乐队", text(honour, R.id.honor_list_one_artistName));
		assertEquals("午夜电台", text(honour, R.id.honor_list_two_artistName));
		assertEquals("山谷回声", text(honour, R.id.honor_list_three_artistName));
		click(honour, R.id.honor_list_one);
		assertEquals(1, nextStarted(honour).getIntExtra("id", 0));
		item(honour.findViewById(R.id.honor_list_listview), 0);
		assertEquals(4, nextStarted(honour).getIntExtra("id", 0));
	}

	/**
	 * User 10002 has not bought show 14, so play_states starts the order screen. An unpaid answer
	 * closes it with states false, and handing that result back to the player keeps it locked.
	 */
	@Test
	public void payingStaysUnpaidUntilTheShowIsBought() throws Exception {
		signIn("10002", "独立青年");
		VideoPlayActivity a = open(14);
		click(a, R.id.play_states);
		Intent order = nextStarted(a);
		assertEquals(VideoPayActvity.class.getName(), order.getComponent().getClassName());
		VideoPayActvity pay = Robolectric.buildActivity(VideoPayActvity.class, order).setup().get();
		assertTrue(visibleTexts(pay).contains("录音棚现场 · 付费特辑\n￥8"));
		click(pay, R.id.alipay_pay_img);
		assertEquals(R.drawable.pay_yes_select, shadowOf(((ImageView) pay.findViewById(R.id.alipay_sel_img)).getDrawable()).getCreatedFromResId());
		click(pay, R.id.sub_order);
		waitFor("the pay answer", finished(pay));
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		Intent result = shadowOf(pay).getResultIntent();
		assertFalse(result.getBooleanExtra("states", true));
		shadowOf(a).receiveResult(order, Activity.RESULT_OK, result);
		assertTrue(visibleTexts(a).contains("购买 ￥8"));
		// a paid answer plays the bought replay, not a live stream
		shadowOf(a).receiveResult(order, Activity.RESULT_OK, new Intent().putExtra("states", true));
		surface(a);
		assertEquals("vu14", a.mBundle.getString("vuid"));
		assertTrue(a.player.isPlaying());

		// Once the server holds a purchase, opening the show plays at once. Live show 2 bought
		// plays its stream A2 with no trial.
		BackendServer.addPurchase("10002", 14);
		VideoPlayActivity bought = open(14);
		assertEquals("vu14", bought.mBundle.getString("vuid"));
		assertTrue(bought.player.isPlaying());
		BackendServer.addPurchase("10002", 2);
		VideoPlayActivity live = open(2);
		assertEquals("A2", live.mBundle.getString("actionId"));
		assertTrue(live.player.isPlaying());

		// the coin charge opens the same screen with a price tier
		final ChargeCoinActivity charge = Robolectric.buildActivity(ChargeCoinActivity.class).setup().get();
		waitFor("price tiers", new Callable<Boolean>() {
			public Boolean call() {
				return ((AdapterView<?>) charge.findViewById(R.id.charge_grid)).getCount() > 0;
			}
		});
		click(charge, R.id.charge_bt);
		VideoPayActvity coins = Robolectric.buildActivity(VideoPayActvity.class, nextStarted(charge)).setup().get();
		assertTrue(visibleTexts(coins).contains("60金币\n￥6"));
		click(coins, R.id.sub_order);
		waitFor("the pay answer", finished(coins));
		assertFalse(shadowOf(coins).getResultIntent().getBooleanExtra("states", true));
	}

	/**
	 * The share window lists four platforms; position 1 is 新浪微博. Choosing it closes the window and
	 * shares text that starts with the show title, the slogan and the image address.
	 */
	@Test
	public void shareWindowSendsTheShowAndClosesOnTheOutcome() throws Exception {
		VideoPlayActivity a = open(1);
		click(a, R.id.img_share);
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		AdapterView<?> platforms = share.getContentView().findViewById(R.id.share_gridview);
		assertEquals(4, platforms.getCount());
		assertEquals("新浪微博", platforms.getAdapter().getItem(1));
		item(platforms, 1);
		assertFalse(share.isShowing());
		assertTrue(ShareSDK.getPlatform("SinaWeibo").getLastShared().toString().startsWith("正在直播【星河夜航】\n"
				+ "蓝鲸音乐-内容最优质、视角最丰富的音乐现场直播\nhttp://cdn.example/festival/img/perf1.png\n"));

		// Position 0 only shows a toast that WeChat is not installed.
		click(a, R.id.img_share);
		item(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_gridview), 0);
		assertEquals("你未安装微信", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers: what the list row, the device and the host do ----

	static void joined(final VideoPlayActivity a) throws Exception {
		// Done once isChatRoom turns true, which the activity sets after joining the room.
		waitFor("joining the chat room", new Callable<Boolean>() {
			public Boolean call() {
				return a.isChatRoom;
			}
		});
	}

	/** Lets the screen's time run until a person sees the text. */
	static void seen(final Activity a, final String text) throws Exception {
		// Gives up after 15 s of real time. Each round moves the looper clock 100 ms and sleeps 20
		// ms, so background threads can deliver.
		long end = System.currentTimeMillis() + 15000;
		while (!visibleTexts(a).contains(text)) {
			assertTrue("not shown: " + text, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The texts of the messages the comment tab lists, each on a line. */
	static String listed(VideoPlayActivity a) {
		// The text starts with a newline and each item ends with one, so every message sits
		// between newlines. For items "a" and "b" the result is "\na\nb\n", and callers match
		// whole messages with "\n" + text + "\n".
		AdapterView<?> list = a.findViewById(R.id.comment_lv);
		StringBuilder sb = new StringBuilder("\n");
		for (int i = 0; i < list.getCount(); i++) {
			sb.append(((ChatMsgInfo) list.getItemAtPosition(i)).getMsgContent()).append('\n');
		}
		return sb.toString();
	}

	static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	static void waitForText(final TextView view, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return view.getText().toString().equals(text);
			}
		});
	}

	static EMMessage lastSent() {
		// Throws if no message has been sent yet, because get(-1) is out of range on an empty
		// list.
		List<EMMessage> sent = EMChatManager.getSentMessages();
		return sent.get(sent.size() - 1);
	}

	static String body(EMMessage message) {
		// Casts to TextMessageBody, so this works only on text messages.
		return ((TextMessageBody) message.getBody()).getMessage();
	}

	/** Taps a gift button and returns the reward dialog once its lists have loaded. */
	static Dialog gifts(Activity a, int button) throws Exception {
		// Keeps the latest dialog so the wait only ends on a new dialog that is showing.
		final Dialog before = ShadowDialog.getLatestDialog();
		click(a, button);
		waitFor("the reward dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	static void waitForGone(final Dialog dialog) throws Exception {
		waitFor("the dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				return !dialog.isShowing();
			}
		});
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void item(AdapterView<?> list, int position) {
		// Passes no row view and uses the position as the id; listeners that need the view or
		// another id will not see it here.
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void network(int type, boolean connected) {
		// Disconnected means no active network at all, which is what the player checks for a lost
		// connection.
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Logs in as the app does, the chat account keeping its session; MainTabActivity underneath. */
	static void signIn(String userId, String nickName) throws Exception {
		// The account may already exist on the chat server from an earlier test, so a failing
		// create is ignored. The login callback does nothing, so its result is never checked here.
		try {
			EMChatManager.getInstance().createAccountOnServer(userId, "123456");
		} catch (Exception e) {
			// made by an earlier test
		}
		EMChatManager.getInstance().login(userId, "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// The order matters: the app login must be stored before launchMain, and the chat
		// connection needs the service that MainTabActivity provides.
		loginAs(userId, nickName);
		launchMain();
		// what LoginActivity does after a login
		MainTabActivity.getEaseService().connectionChat(userId);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the player as every list row does, and makes its surface once the video view shows. */
	static VideoPlayActivity open(int performanceId) throws Exception {
		// performanceId is an int extra, as every list row passes it.
		Intent intent = new Intent(context(), VideoPlayActivity.class).putExtra("performanceId", performanceId);
		final VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
		// The surface is made only after the details arrive, because only then does the activity
		// choose which views to show.
		waitFor("performance details", new Callable<Boolean>() {
			public Boolean call() {
				return a.detailInfo != null;
			}
		});
		surface(a);
		return a;
	}

	static void surface(VideoPlayActivity a) {
		SurfaceView view = a.findViewById(R.id.layout_player);
		// Only a shown video view gets surfaceCreated, so shows that are locked or not yet started
		// make no player. The looper is idled in both cases.
		if (view.isShown()) {
			// The fake holder returns a real Surface on a SurfaceTexture, so the player has a
			// surface to draw to.
			SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
				final Surface surface = new Surface(new SurfaceTexture(0));

				@Override
				public Surface getSurface() {
					return surface;
				}
			};
			for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
				callback.surfaceCreated(holder);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
