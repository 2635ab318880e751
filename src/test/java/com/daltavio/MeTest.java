/*
 * Exercises the me tab, other users' profile pages, the follow and fan lists and the artist
 * screens against the test backend. Each test seeds that backend through call, and logs in only
 * when it needs to. Replies arrive asynchronously, so most checks poll with waitFor before reading
 * a view. A screen reached by a click is checked through the intent the click started, and is run
 * only when its own content matters. The helpers at the end build screens with the extras the app
 * passes and count list rows past the header and footer.
 */
package com.daltavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.daltavio.activity.ArtistsDetailsActivity;
import com.daltavio.activity.ArtistsListActivity;
import com.daltavio.activity.ChargeCoinActivity;
import com.daltavio.activity.CommActivity;
import com.daltavio.activity.ConvertCodeActivity;
import com.daltavio.activity.FansActivity;
import com.daltavio.activity.FollowerActivity;
import com.daltavio.activity.LikeListActivity;
import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.MessageCenterActivity;
import com.daltavio.activity.PayRecordListActivity;
import com.daltavio.activity.PersonActivity;
import com.daltavio.activity.PersonSetActivity;
import com.daltavio.activity.PrivateChatActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.SetActivity;
import com.daltavio.activity.UserChooseActivity;
import com.daltavio.fragment.PersonFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Me tab and profiles: me page, another user's page, follows and fans, artists. */
public class MeTest extends AppTestBase {

	/**
	 * A field rather than a local, so the anonymous Callable near the end of the first test can
	 * read it after it is assigned.
	 */
	private MainTabActivity main;

	@Test
	public void mePageShowsTheAccountAndOpensItsEntries() throws Exception {
		// The two users follow each other, so both the fans and follows counts on the me page
		// should read 1; liked show 3 and artist 4 fill the first slot of their sections.
		String me = newUser("乐迷甲");
		String other = newUser("乐迷乙");
		call("userCenter/follow", "userId", me, "followUserId", other);
		call("userCenter/follow", "userId", other, "followUserId", me);
		call("user/likes", "userId", me, "performanceId", "3");
		call("userCenter/likeArtist", "userId", me, "artistId", "4");
		loginAs(me, "乐迷甲");
		main = launchMain();
		main.findViewById(R.id.mHomePersonRb).performClick();
		// The fans count only changes once the account reply is in, so this wait comes before any
		// read of the page's texts.
		waitForText(main, R.id.person_fans_count_tv, "1");
		String shown = visibleTexts(main.findViewById(R.id.yemama_sc));
		assertTrue(shown, shown.contains("乐迷甲") && shown.contains("山谷回声") && shown.contains("霓虹森林"));
		assertEquals("1", text(main, R.id.person_follow_count_tv));

		// Each assertOpens clicks and then takes the intent that click started; the extra checked
		// is the logged-in user's id, passed under the key each screen reads.
		assertOpens(main, R.id.person_follow_count_rl, FollowerActivity.class, "userId", me);
		assertOpens(main, R.id.person_fans_count_rl, FansActivity.class, "userId", me);
		assertOpens(main, R.id.person_comm_count_rl, CommActivity.class, "otherUserId", me);
		assertOpens(main, R.id.activity_person_below_like_more_tv, LikeListActivity.class, "userId", me);
		assertOpens(main, R.id.activity_person_below_musician_more_tv, ArtistsListActivity.class, "userId", me);
		main.findViewById(R.id.activity_person_below_like_one).performClick();
		// The first liked slot passes performance 3 as an int extra, which assertOpens cannot
		// compare, so the intent is read directly.
		assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("performanceId", 0));
		main.findViewById(R.id.activity_person_below_musician_one_artistImg).performClick();
		// Likewise the first artist slot passes artist 4 under the int extra id.
		assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra("id", 0));
		assertOpens(main, R.id.person_info_userImg, PersonSetActivity.class, null, null);
		assertOpens(main, R.id.person_buy_list_list_ll, PayRecordListActivity.class, null, null);
		assertOpens(main, R.id.person_coin_list_ll, ChargeCoinActivity.class, null, null);
		// The title-bar buttons are looked up inside the PersonFragment view, so the ones clicked
		// belong to that page.
		View page = PersonFragment.getIntance().getView();
		assertOpens(main, page.findViewById(R.id.btn_left), MessageCenterActivity.class, null, null);
		assertOpens(main, page.findViewById(R.id.btn_right), ConvertCodeActivity.class, null, null);
		assertOpens(main, page.findViewById(R.id.tv_right), SetActivity.class, null, null);

		// a like undone elsewhere leaves no stale second slot after the page reloads
		call("user/likes", "userId", me, "performanceId", "5");
		// The test expects a pause then resume to reload the page, after which the new like at 5
		// fills the second slot.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		waitForShown(main, R.id.activity_person_below_like_two);
		// With the second like cancelled on the server, the wait below succeeds only once a
		// further reload hides the second slot.
		call("user/likes/cancel", "userId", me, "performanceId", "5");
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		waitFor("one liked show", new Callable<Boolean>() {
			public Boolean call() {
				return !main.findViewById(R.id.activity_person_below_like_two).isShown();
			}
		});
	}

	@Test
	public void loggedOutUserIsSentToTheLoginGate() throws Exception {
		// No loginAs here, so the person tab shows its logged-out state.
		main = launchMain();
		main.findViewById(R.id.mHomePersonRb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("点击登录", text(main, R.id.person_info_nickname));
		assertTrue(main.findViewById(R.id.activity_person_below_null).isShown());
		// While logged out, every account entry on this page and on another user's profile opens
		// UserChooseActivity.
		assertOpens(main, R.id.person_info_userImg, UserChooseActivity.class, null, null);
		View page = PersonFragment.getIntance().getView();
		assertOpens(main, page.findViewById(R.id.btn_left), UserChooseActivity.class, null, null);

		// openProfile waits for the follow count to read 1, so the profiled user is first made to
		// follow exactly one new user.
		String other = newUser("乐迷丙");
		call("userCenter/follow", "userId", other, "followUserId", newUser("乐迷丁"));
		PersonActivity profile = openProfile(other, "乐迷丙");
		assertOpens(profile, R.id.person_comm_rl, UserChooseActivity.class, null, null);
		assertOpens(profile, R.id.person_info_new, UserChooseActivity.class, null, null);
		assertEquals("关注", text(profile, R.id.person_comm_tv));

		// Artist 3 is opened directly with its int id extra; waiting for its title means the reply
		// has come before the follow layout is clicked.
		ArtistsDetailsActivity artist = Robolectric.buildActivity(ArtistsDetailsActivity.class,
				new Intent(context(), ArtistsDetailsActivity.class).putExtra("id", 3)).setup().get();
		waitForText(artist, R.id.tv_center, "山谷回声");
		assertOpens(artist, R.id.artists_details_focus_layout, UserChooseActivity.class, null, null);
	}

	@Test
	public void profileFollowsAndUnfollowsAndOpensPrivateChat() throws Exception {
		String me = newUser("乐迷甲");
		// The other user gets AVATAR so the chat intent's avatar extra can be compared, and
		// follows me so openProfile's follow-count wait can end.
		String other = newUser("乐迷丙", AVATAR);
		call("userCenter/follow", "userId", other, "followUserId", me);
		loginAs(me, "乐迷甲");
		PersonActivity page = openProfile(other, "乐迷丙");
		assertEquals("乐迷丙", text(page, R.id.person_info_nickname));
		assertEquals("0", text(page, R.id.person_fans_count_tv));
		assertEquals("关注", text(page, R.id.person_comm_tv));

		// The click toggles the follow on the server; reopening the profile shows the fans count
		// from a fresh reply.
		page.findViewById(R.id.person_comm_rl).performClick();
		waitForText(page, R.id.person_comm_tv, "已关注");
		page = openProfile(other, "乐迷丙");
		assertEquals("1", text(page, R.id.person_fans_count_tv));
		assertEquals("已关注", text(page, R.id.person_comm_tv));

		// The chat entry passes the profiled user's id, avatar and nickname to
		// PrivateChatActivity.
		page.findViewById(R.id.person_info_new).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other, chat.getStringExtra("followUserId"));
		assertEquals(AVATAR, chat.getStringExtra("followUserUrl"));
		assertEquals("乐迷丙", chat.getStringExtra("followNickName"));

		// Opening one's own profile works with openProfile because me now follows other, giving a
		// follow count of 1; the follow and chat buttons are hidden there.
		PersonActivity own = openProfile(me, "乐迷甲");
		assertEquals("我喜欢的演出", text(own, R.id.tv_mylike));
		assertTrue(!own.findViewById(R.id.person_comm_rl).isShown() && !own.findViewById(R.id.person_info_new).isShown());

		// The first page, still live, toggles the follow off; a profile opened afterwards shows 0
		// fans.
		page.findViewById(R.id.person_comm_rl).performClick();
		waitForText(page, R.id.person_comm_tv, "关注");
		assertEquals("0", text(openProfile(other, "乐迷丙"), R.id.person_fans_count_tv));
	}

	@Test
	public void followsAndFansListTheUsersAndOpenTheirProfiles() throws Exception {
		String me = newUser("乐迷甲");
		String other = newUser("乐迷丁");
		loginAs(me, "乐迷甲");
		// With no follows, the list shows its empty layout.
		FollowerActivity follows = openList(FollowerActivity.class, me);
		waitForShown(follows, R.id.no_follow_layout);
		assertEquals("我的关注", text(follows, R.id.tv_center));

		call("userCenter/follow", "userId", me, "followUserId", other);
		// After the server-side follow, the list is reopened rather than refreshed.
		follows = openList(FollowerActivity.class, me);
		ListView list = follows.findViewById(R.id.follow_listview);
		waitForRows(list, 1);
		assertTrue(visibleTexts(list).contains("乐迷丁"));
		// Child 0 is the pull header, so child 1 at position 1 is the first user row; its intent
		// carries that user's id and nickname.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent profile = shadowOf(follows).getNextStartedActivity();
		assertEquals(PersonActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(other, profile.getStringExtra("followUserId"));
		assertEquals("乐迷丁", profile.getStringExtra("nickName"));

		// a refresh shows the newest follow first, and its row opens that user
		String third = newUser("乐迷戊");
		call("userCenter/follow", "userId", me, "followUserId", third);
		// After the drag, two data rows are in, and position 1 holds the newest follow.
		pullToRefresh(list);
		waitForRows(list, 2);
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(third, shadowOf(follows).getNextStartedActivity().getStringExtra("followUserId"));

		// Fans are listed for the other user, whose one fan is me.
		FansActivity fans = openList(FansActivity.class, other);
		ListView fanList = fans.findViewById(R.id.fans_listview);
		waitForRows(fanList, 1);
		assertEquals("TA的粉丝", text(fans, R.id.tv_center));
		assertTrue(visibleTexts(fanList).contains("乐迷甲"));
		fanList.performItemClick(fanList.getChildAt(1), 1, 1);
		assertEquals(me, shadowOf(fans).getNextStartedActivity().getStringExtra("followUserId"));
	}

	@Test
	public void followedArtistsOpenTheArtistPageWhereTheFollowIsUndone() throws Exception {
		String me = newUser("乐迷甲");
		call("userCenter/likeArtist", "userId", me, "artistId", "2");
		loginAs(me, "乐迷甲");
		ArtistsListActivity artists = openList(ArtistsListActivity.class, me);
		ListView list = artists.findViewById(R.id.artists_list_listview);
		waitForRows(list, 1);
		assertEquals("我喜欢的音乐人", text(artists, R.id.tv_center));
		assertTrue(visibleTexts(list).contains("午夜电台"));
		// The click goes to the row's inner layout; its intent is then used to build the artist
		// screen, so the details get the same extras the list sent.
		list.getChildAt(1).findViewById(R.id.list_item_artists_list_rl).performClick();
		Intent next = shadowOf(artists).getNextStartedActivity();
		assertEquals(ArtistsDetailsActivity.class.getName(), next.getComponent().getClassName());

		ArtistsDetailsActivity artist = Robolectric.buildActivity(ArtistsDetailsActivity.class, next).setup().get();
		waitForText(artist, R.id.tv_center, "午夜电台");
		assertEquals("已关注", text(artist, R.id.artists_details_focus_like_tv));
		ListView live = artist.findViewById(R.id.artists_details_first_listview);
		// The live list must hold two rows before the second tab is chosen; choosing it hides the
		// live list and shows the past list.
		waitForRows(live, 2);
		assertTrue(visibleTexts(live).contains("星河夜航\n直播中"));
		artist.findViewById(R.id.artists_details_two_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!live.isShown());
		ListView past = artist.findViewById(R.id.artists_details_second_listview);
		waitForRows(past, 1);
		assertTrue(visibleTexts(past).contains("星河夜航 · 春季巡演"));

		// Unfollowing ends when the label flips back; the reopened list then has an adapter count
		// of 2, only its header and footer, meaning no rows.
		artist.findViewById(R.id.artists_details_focus_layout).performClick();
		waitForText(artist, R.id.artists_details_focus_like_tv, "关注");
		artists = openList(ArtistsListActivity.class, me);
		settle();
		assertEquals(2, artists.<ListView>findViewById(R.id.artists_list_listview).getAdapter().getCount());
		// Following again restores the state seeded at the start.
		artist.findViewById(R.id.artists_details_focus_layout).performClick();
		waitForText(artist, R.id.artists_details_focus_like_tv, "已关注");

		// an artist the server does not know ends the loading wait with a message
		Robolectric.buildActivity(ArtistsDetailsActivity.class,
				new Intent(context(), ArtistsDetailsActivity.class).putExtra("id", 99)).setup();
		waitFor("the failure message", new Callable<Boolean>() {
			public Boolean call() {
				return "加载失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The latest dialog is the loading dialog of this last screen, and it must be closed once
		// the failure toast shows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- helpers ----

	static final String AVATAR = "http://festival.example/festival/img/user3.png";

	/** Another user's page as the community rows open it, once its account info has come. */
	static PersonActivity openProfile(String userId, String nickName) throws Exception {
		Intent intent = new Intent(context(), PersonActivity.class);
		intent.putExtra("followUserId", userId);
		intent.putExtra("nickName", nickName);
		final PersonActivity page = Robolectric.buildActivity(PersonActivity.class, intent).setup().get();
		waitFor("account info", new Callable<Boolean>() {
			public Boolean call() {
				// The wait reads the follow count, so callers must make the user follow exactly
				// one account, or the wait never ends.
				return text(page, R.id.person_follow_count_tv).equals("1");
			}
		});
		return page;
	}

	/** Drags the list down from its top and lets go, as a person pulls to refresh. */
	static void pullToRefresh(ListView list) {
		// The touches at x 50 go from y 10 to 100 to 400 over 100 ms, a drag of 390 pixels; all
		// share the down time t, so they form one gesture.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 50, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** A list screen for this user, started as the me page and profiles start it. */
	static <T extends Activity> T openList(Class<T> screen, String userId) {
		// The userId string extra is the only one set, matching what the me page's entries pass.
		return Robolectric.buildActivity(screen, new Intent(context(), screen).putExtra("userId", userId)).setup().get();
	}

	/** Waits for this many rows (one or more) besides the pull header and load-more footer. */
	static void waitForRows(final ListView list, final int rows) throws Exception {
		// The adapter count includes the header and footer, so waitForRows(list, 1) waits for a
		// count of 3; the looper is then drained so rows are laid out before getChildAt is used.
		waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows + 2;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitForShown(final Activity a, final int id) throws Exception {
		waitFor("view shown", new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).isShown();
			}
		});
	}

	static void assertOpens(Activity from, int viewId, Class<?> target, String key, String value) {
		// Finds the view in the activity, then delegates to the View overload.
		assertOpens(from, from.findViewById(viewId), target, key, value);
	}

	/** Clicks the view and checks the screen it starts and one of its extras. */
	static void assertOpens(Activity from, View view, Class<?> target, String key, String value) {
		// getNextStartedActivity consumes the intent, so each check sees only what this click
		// started; a click that starts nothing leaves next null and errors at getComponent.
		view.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		// A null key skips the extra check, for screens opened without one.
		if (key != null) {
			assertEquals(value, next.getStringExtra(key));
		}
	}

	static void waitForText(final Activity a, final int id, final String expected) throws Exception {
		// The expected text doubles as the wait's description.
		waitFor(expected, new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(a, id));
			}
		});
	}

}
