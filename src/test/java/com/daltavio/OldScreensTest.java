/*
 * Runs MainActivity, MyActivity, PlayDetailsActivity, UserRegister, ForgetPwdActivity and the
 * screens they lead to against BackendServer. Accounts, likes and purchases are seeded through its
 * own HTTP helpers and BackendServer calls. Mail addresses include System.nanoTime, so each run
 * makes new accounts, and verify codes are read back with BackendServer.lastCode. When a flow
 * moves to another screen, the test checks the intent it started and often builds the next screen
 * from that intent so the extras carry over. Replies come asynchronously, so state is awaited with
 * waitFor and the small wait helpers before it is read.
 */
package com.daltavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltavio.activity.ForgetPwdActivity;
import com.daltavio.activity.LoginActivity;
import com.daltavio.activity.MainActivity;
import com.daltavio.activity.MyActivity;
import com.daltavio.activity.PlayDetailsActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.ResetPwdActivity;
import com.daltavio.activity.UserCompleteInfoActivity1;
import com.daltavio.activity.UserRegister;
import com.daltavio.item.NewHostPerforListInfo;
import com.daltavio.utils.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * The screens of the other (older) version: MainActivity, MyActivity, PlayDetailsActivity, UserRegister, ForgetPwdActivity.
 * ForgetPwdActivity's https request uses the JDK's TLS (conscryptMode=OFF in robolectric.properties).
 */
public class OldScreensTest extends AppTestBase {

	@Test
	public void oldHomeShowsCarouselAndPagedListAndOpensDetailsAndMyPage() throws Exception {
		loginAs("10004", "鼓手小王");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final PullToRefreshListView lv = main.findViewById(R.id.lv);
		final ListView list = lv.getRefreshableView();
		// Both the carousel header and the first page of rows must be in before the pager or the
		// rows are read.
		waitFor("list and carousel", new Callable<Boolean>() {
			public Boolean call() {
				return list.getHeaderViewsCount() == 1 && list.getAdapter().getCount() == 11;
			}
		});
		ViewPager pager = list.findViewById(R.id.home_viewpager);
		assertEquals(5, pager.getAdapter().getCount()); // 3 slides, one extra page at each end
		assertTrue(visibleTexts(main).contains("星河夜航"));
		// BackendServer.lastScheme reports the scheme of the last request to that path, and the
		// version check is expected over https.
		waitFor("the version check over https", new Callable<Boolean>() {
			public Boolean call() {
				return "https".equals(BackendServer.lastScheme("version/checkVersion"));
			}
		});

		// The row's inner ll layout is clicked; the show in it is performance 1.
		row(list, "星河夜航").findViewById(R.id.ll).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(PlayDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("performanceId", 0));

		// An upward pull at the end loads the next page, which raises the adapter count from 11 to
		// 13.
		pull(lv, false);
		waitFor("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 13;
			}
		});

		// The right title button opens MyActivity.
		main.findViewById(R.id.btn_right).performClick();
		assertEquals(MyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oldHomeHeartLikesAndUnlikes() throws Exception {
		// A fresh account, so no show starts liked and the heart begins in its normal drawable.
		String me = newMailUser("old-like-" + System.nanoTime() + "@example.com", "abc123");
		loginAs(me, "新用户");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final PullToRefreshListView lv = main.findViewById(R.id.lv);
		final ListView list = lv.getRefreshableView();
		waitForHeart(list, R.drawable.love_normal);

		// The tap toggles the like on the server; waitForHeart waits for both the list item and
		// the drawable to agree.
		row(list, "星河夜航").findViewById(R.id.iv_love).performClick();
		waitForHeart(list, R.drawable.love_pressed);
		pull(lv, true); // the list comes again from the server
		waitForHeart(list, R.drawable.love_pressed);

		row(list, "星河夜航").findViewById(R.id.iv_love).performClick();
		waitForHeart(list, R.drawable.love_normal);
		// Once the second tap has undone the first, the server must list no likes for this user.
		assertEquals(0, get("user/likes/list", "userId", me, "page", "1", "pageSize", "5")
				.getJSONObject("data").getJSONObject("page").getIntValue("totalCount"));
	}

	@Test
	public void oldMyPageShowsLikedAndBoughtAndUnlikeRemovesRow() throws Exception {
		// Liking performance 7 and buying 8 gives each tab one row.
		String me = newMailUser("old-my-" + System.nanoTime() + "@example.com", "abc123");
		get("user/likes", "userId", me, "performanceId", "7");
		BackendServer.addPurchase(me, 8);
		loginAs(me, "新用户");
		// holdReplies runs the block while replies are held; getIntance then returns the screen
		// the block built.
		BackendServer.holdReplies(new Runnable() {
			public void run() { // the bought tab is tapped before the first replies come
				Robolectric.buildActivity(MyActivity.class).setup().get().findViewById(R.id.buy_tv).performClick();
			}
		});
		final MyActivity my = MyActivity.getIntance();
		final ListView liked = ((PullToRefreshListView) my.findViewById(R.id.collectListView)).getRefreshableView();
		final ListView bought = ((PullToRefreshListView) my.findViewById(R.id.buylistvListView)).getRefreshableView();
		// Both the adapter count and the child count are checked, so the row is laid out before
		// its text is read.
		waitFor("bought list", new Callable<Boolean>() {
			public Boolean call() {
				return bought.getAdapter().getCount() == 1 && bought.getChildCount() == 1;
			}
		});
		assertTrue(visibleTexts(my).contains("白昼灯塔"));

		my.findViewById(R.id.collect_tv).performClick();
		waitFor("liked list", new Callable<Boolean>() {
			public Boolean call() {
				return liked.getAdapter().getCount() == 1 && liked.getChildCount() == 1;
			}
		});
		assertTrue(visibleTexts(my).contains("星河夜航 · 春季巡演"));
		ImageView heart = row(liked, "星河夜航 · 春季巡演").findViewById(R.id.iv_love);
		assertEquals(R.drawable.love_pressed, shadowOf(heart.getDrawable()).getCreatedFromResId());
		// Tapping a pressed heart on the liked tab removes the row; with no rows left, the
		// collect_img empty image shows.
		heart.performClick();
		waitFor("row removed", new Callable<Boolean>() {
			public Boolean call() {
				return liked.getAdapter().getCount() == 0 && my.findViewById(R.id.collect_img).isShown();
			}
		});
		assertEquals(0, get("user/likes/list", "userId", me, "page", "1", "pageSize", "5")
				.getJSONObject("data").getJSONObject("page").getIntValue("totalCount"));
		// The bought list keeps its row after the unlike.
		assertEquals(1, bought.getAdapter().getCount());
	}

	@Test
	public void detailsShowTheShowFromTheServer() throws Exception {
		Intent intent = new Intent(context(), PlayDetailsActivity.class);
		intent.putExtra("performanceId", 8);
		// The activity extra names the screen it came from; the same intent is reused below with
		// another id.
		intent.putExtra("activity", "MyActivity");
		final PlayDetailsActivity details = Robolectric.buildActivity(PlayDetailsActivity.class, intent).setup().get();
		waitFor("details", new Callable<Boolean>() {
			public Boolean call() {
				return details.findViewById(R.id.all_detail_layout).isShown();
			}
		});
		String texts = visibleTexts(details);
		assertTrue(texts, texts.contains("白昼灯塔\n"));
		assertTrue(texts, texts.contains("回看\n"));
		assertTrue(texts, texts.contains("白昼灯塔：一场小型现场演出。"));

		// For an id the server does not know, a toast shows and the details layout stays hidden.
		intent.putExtra("performanceId", 999);
		final PlayDetailsActivity none = Robolectric.buildActivity(PlayDetailsActivity.class, intent).setup().get();
		waitForToast("演出不存在");
		assertTrue(!none.findViewById(R.id.all_detail_layout).isShown());
	}

	@Test
	public void oldRegisterAsksForCodeChecksItAndMakesTheAccount() throws Exception {
		String mail = "old-reg-" + System.nanoTime() + "@example.com";
		UserRegister reg = Robolectric.buildActivity(UserRegister.class).setup().get();
		type(reg, R.id.user_register_mail, mail);
		type(reg, R.id.user_register_pwd, "abc123");
		reg.findViewById(R.id.user_register_next).performClick();
		// Going on without a code is refused at once with a toast, so no wait is needed.
		assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());

		reg.findViewById(R.id.user_register_sendcode).performClick();
		waitForToast("验证码已发送");
		// The code is read from the server so the test knows the real one.
		String code = BackendServer.lastCode(mail);
		assertNotNull(code);
		// The wrong code typed is whichever of 000000 and 111111 differs from the real one, so it
		// is wrong on every run.
		type(reg, R.id.user_register_code, "000000".equals(code) ? "111111" : "000000");
		reg.findViewById(R.id.user_register_next).performClick();
		waitForToast("验证码错误");

		type(reg, R.id.user_register_code, code);
		reg.findViewById(R.id.user_register_next).performClick();
		// The next screen is built from the started intent, so it gets whatever extras the
		// register screen passed.
		Intent next = waitForStart(reg);
		assertEquals(UserCompleteInfoActivity1.class.getName(), next.getComponent().getClassName());

		final UserCompleteInfoActivity1 info = Robolectric.buildActivity(UserCompleteInfoActivity1.class, next).setup().get();
		type(info, R.id.user_complete_nickname, "旧版注册");
		info.findViewById(R.id.user_complete_btn).performClick();
		// The screen finishes once registration is done; the saved nickname and a login with the
		// password, returning code 0, confirm the account.
		waitFor("registered", new Callable<Boolean>() {
			public Boolean call() {
				return info.isFinishing();
			}
		});
		assertEquals("旧版注册", SharedPreferencesUtils.getInstance().getSpNickName(context()));
		assertEquals(0, post("userCenter/login", "email", mail, "password", "abc123").getIntValue("code"));
	}

	@Test
	public void oldRegisterWeiboSignInGoesToOldHome() throws Exception {
		// A new id each run, so the sign-in makes an account not seen before.
		String sid = "wb-old-" + System.nanoTime();
		// completeNext sets the outcome of the next SinaWeibo authorization, with this id and
		// nickname, before the button is tapped.
		ShareSDK.completeNext(SinaWeibo.NAME, sid, "微博乐迷", "");
		UserRegister reg = Robolectric.buildActivity(UserRegister.class).setup().get();
		reg.findViewById(R.id.registr_iv_sina).performClick();
		Intent next = waitForStart(reg);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("微博乐迷", SharedPreferencesUtils.getInstance().getSpNickName(context()));
		// getSp must hold a non-empty value after the sign-in.
		assertTrue(SharedPreferencesUtils.getInstance().getSp(context()).length() > 0);
	}

	@Test
	public void oldPasswordResetSendsCodeAndSetsNewPassword() throws Exception {
		String mail = "old-reset-" + System.nanoTime() + "@example.com";
		newMailUser(mail, "abc123");
		ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		// With the mail field blank, sending is refused at once with a toast.
		forget.findViewById(R.id.forget_pwd_sendcode).performClick();
		assertEquals("邮箱不能为空!", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.forget_pwd_mail, mail);
		forget.findViewById(R.id.forget_pwd_sendcode).performClick();
		waitForToast("验证码已发送");
		String code = BackendServer.lastCode(mail);

		// a wrong code is refused and the reset screen stays closed
		type(forget, R.id.forget_pwd_code, "000000".equals(code) ? "111111" : "000000");
		forget.findViewById(R.id.forget_pwd_next).performClick();
		waitForToast("验证码错误");
		// No started intent means the wrong code opened nothing.
		assertNull(shadowOf(forget).getNextStartedActivity());

		type(forget, R.id.forget_pwd_code, code);
		forget.findViewById(R.id.forget_pwd_next).performClick();
		// The reset screen is built from the intent that the right code started.
		ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class, waitForStart(forget)).setup().get();
		type(reset, R.id.reset_pwd_newpwd, "xyz789");
		reset.findViewById(R.id.reset_pwd_commit).performClick();
		waitForToast("重置成功, 请使用新密码登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
		// Logging in with the new password returns code 0.
		assertEquals(0, post("userCenter/login", "email", mail, "password", "xyz789").getIntValue("code"));
	}

	// ---- helpers ----

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Compares only with the latest toast, so a matching toast that has since been replaced does
	 * not count.
	 */
	private static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * The Callable cannot assign a local, so the intent is passed out through a one-element array;
	 * each poll consumes one started intent, and the first non-null one is returned.
	 */
	private static Intent waitForStart(final android.app.Activity a) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor("next screen", new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(a).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** The list row showing this title. */
	private static View row(ListView list, String title) {
		// Only the children currently laid out are searched, so the row must be on screen; an
		// AssertionError names the missing title.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = list.getChildAt(i).findViewById(R.id.tv_title);
			if (tv != null && title.contentEquals(tv.getText())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Waits until the server's answer is in the row of 星河夜航 and its heart shows it. */
	private static void waitForHeart(final ListView list, final int drawable) throws Exception {
		waitFor("heart", new Callable<Boolean>() {
			public Boolean call() {
				// isLikes is 1 for liked and 2 for not liked; the wait fails while the 星河夜航 item's
				// flag differs from what the drawable implies, e.g. love_pressed needs 1.
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					Object item = list.getAdapter().getItem(i);
					if (item instanceof NewHostPerforListInfo && "星河夜航".equals(((NewHostPerforListInfo) item).title)
							&& ((NewHostPerforListInfo) item).isLikes != (drawable == R.drawable.love_pressed ? 1 : 2)) {
						return false;
					}
				}
				// Once the item agrees, the row's drawable must match; row throws AssertionError
				// while the row is not laid out, which here means keep waiting.
				try {
					ImageView love = row(list, "星河夜航").findViewById(R.id.iv_love);
					return shadowOf(love.getDrawable()).getCreatedFromResId() == drawable;
				} catch (AssertionError e) {
					return false;
				}
			}
		});
	}

	/** A finger pull down at the top of the list, or up at its end. */
	private static void pull(PullToRefreshListView lv, boolean down) {
		ListView list = lv.getRefreshableView();
		// For an upward pull, the list is first scrolled to its last item, and the looper is
		// drained so that position is laid out.
		if (!down) {
			list.setSelection(list.getCount() - 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The drag runs 400 pixels from the middle of the view with one midpoint move; for a
		// height of 800, y is 400, and a down pull goes to 600 then 800 over 150 ms.
		float y = lv.getHeight() / 2f;
		float to = down ? y + 400 : y - 400;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (y + to) / 2, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, to, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/** Makes a mail account on the server the way the new register screens do; returns its userId. */
	private static String newMailUser(String mail, String pwd) throws Exception {
		// The code made by the first request is read back with BackendServer.lastCode and sent
		// with the register form; the userId comes from data in the reply.
		post("userCenter/sendVerifyCode", "email", mail, "operatorCode", "2", "type", "1");
		return post("userCenter/register", "email", mail, "operatorCode", "2", "password", pwd, "nickName", "新用户",
				"avatar", "", "verifyCode", BackendServer.lastCode(mail)).getJSONObject("data").getString("userId");
	}

	private static JSONObject get(String path, String... kv) throws Exception {
		return call("GET", path, kv);
	}

	private static JSONObject post(String path, String... kv) throws Exception {
		return call("POST", path, kv);
	}

	/**
	 * kv holds keys and values in turn, and only values are URL-encoded, e.g. userId, 5, page, 1
	 * gives userId=5&page=1; an odd count throws ArrayIndexOutOfBoundsException at the missing
	 * value.
	 */
	private static JSONObject call(String method, String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		String url = "http://festival.example/festival/" + path;
		// GET sends the form as the query string, while POST writes it as the request body.
		HttpURLConnection c = (HttpURLConnection) new URL("GET".equals(method) ? url + "?" + form : url).openConnection();
		c.setRequestMethod(method);
		if ("POST".equals(method)) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getInputStream();
		try {
			// The start-of-input delimiter makes Scanner return the whole body as one token,
			// parsed as a JSON object; an empty body makes next throw NoSuchElementException.
			return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			in.close();
		}
	}
}
