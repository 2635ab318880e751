/*
 * Robolectric tests of the home screen: the live and replay lists with the carousel, the update
 * check against BackendServer, liking shows, the liked list, sharing through ShareSDK platforms,
 * keyword search with history, and the stage page. Tests launch MainTabActivity or build single
 * activities, tap views, and poll with waitFor, because list loads and requests finish
 * asynchronously. The row lookup scrolls each adapter position into view and matches a row by a
 * whole line of its texts. The assertPlayer helper consumes the next started intent, so it must
 * come directly after the tap that opens the player.
 */
package com.daltavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.activity.LikeListActivity;
import com.daltavio.activity.MainSearchActivity;
import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.MyStageActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.UserChooseActivity;
import com.daltavio.activity.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.sharesdk.framework.ShareSDK;

/** Home tab: lists, carousel, update check, likes, share, liked list, search, my stage. */
public class HomeTest extends AppTestBase {

	@Test
	public void homeListShowsRowsCarouselAndNextPage() throws Exception {
		MainTabActivity main = launchMain();
		final ListView list = main.findViewById(R.id.main_one_listView);
		// The first page holds 10 shows; page 2 brings the total to 12.
		waitRows(list, 10);
		// once the first page is in, the pull-to-refresh header takes no height at the top of the list
		View head = (View) list.findViewById(R.id.head_contentLayout).getParent();
		// The width is fixed to the list's width and the height is left unspecified, so the header
		// reports its natural height.
		head.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(0, head.getMeasuredHeight());
		View live = row(list, "星河夜航");
		String texts = visibleTexts(live);
		// The texts are passed as the message, so a failure shows what the row really contained.
		assertTrue(texts, texts.contains("直播中") && texts.contains("夏夜专场 · 直播中"));
		assertEquals("付费", ((TextView) row(list, "午夜电台").findViewById(R.id.main_list_item_pay)).getText());

		live.findViewById(R.id.main_first_rl).performClick();
		assertPlayer(main, 1);

		// the carousel settles on its first slide (performance 1) once the pager's scroll ends
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ViewGroup pager = main.findViewById(R.id.home_viewpager);
		View page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page whose left edge equals the pager's scroll offset is the one on screen.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				page = pager.getChildAt(i);
			}
		}
		// The slide's image must have been loaded before it is clicked.
		assertNotNull(((ImageView) page).getDrawable());
		page.performClick();
		assertPlayer(main, 1);

		// pulling up past the last row loads page 2 (12 shows in all)
		pullUp(list);
		waitRows(list, 12);
		assertNotNull(row(list, "山谷回声 · 首演"));
	}

	@Test
	public void vodTabListsReplays() throws Exception {
		MainTabActivity main = launchMain();
		main.findViewById(R.id.main_table_two_tv_two).performClick();
		ListView list = main.findViewById(R.id.main_two_listView);
		waitRows(list, 2);
		assertTrue(list.isShown());
		// Exactly 2 rows, not just at least 2, proves that no live shows leaked into the replay
		// tab.
		assertEquals(2, rows(list));
		assertEquals("付费", ((TextView) row(list, "录音棚现场 · 付费特辑").findViewById(R.id.main_list_item_pay)).getText());
		row(list, "录音棚现场 · 第一期").findViewById(R.id.main_first_rl).performClick();
		assertPlayer(main, 13);
	}

	@Test
	public void updateCheckOffersNewerVersionOnly() throws Exception {
		waitRows((ListView) launchMain().findViewById(R.id.main_one_listView), 10);
		// The sleep and idle give a late update check time to post its dialog before asserting
		// that none appeared.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(updateDialog());

		// The server reports 2.0 as the newest version; the finally block restores 1.0, so other
		// tests see no update dialog.
		BackendServer.setLatestVersion("2.0");
		try {
			final MainTabActivity main = launchMain();
			waitFor("the update dialog", new Callable<Boolean>() {
				public Boolean call() {
					return updateDialog() != null;
				}
			});
			AlertDialog dialog = updateDialog();
			assertEquals("2.0", ((TextView) dialog.findViewById(R.id.set_update_version_no)).getText().toString());
			// Checks that the version request was sent over https.
			assertEquals("https", BackendServer.lastScheme("version/checkVersion"));
			// With external storage removed, confirming the update only toasts that an SD card is
			// needed.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("请插入SD卡", ShadowToast.getTextOfLatestToast());

			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// With storage mounted, a second confirmation dialog asks before downloading.
			AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("检测到新版本，立即更新吗？", shadowOf(notice).getMessage().toString());
			notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The download runs asynchronously, so the test polls with peek, which leaves the
			// intent queued for the type check below.
			waitFor("the installer", new Callable<Boolean>() {
				public Boolean call() {
					Intent i = shadowOf(main).peekNextStartedActivity();
					return i != null && Intent.ACTION_VIEW.equals(i.getAction());
				}
			});
			// The installer intent carries the APK MIME type.
			assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
		} finally {
			BackendServer.setLatestVersion("1.0");
		}
	}

	@Test
	public void likeAndUnlikeFromRow() throws Exception {
		MainTabActivity out = launchMain();
		ListView outList = out.findViewById(R.id.main_one_listView);
		waitRows(outList, 10);
		row(outList, "霓虹森林").findViewById(R.id.collect_img).performClick();
		// Logged out, the heart starts UserChooseActivity instead of liking.
		assertEquals(UserChooseActivity.class.getName(),
				shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		// A new user is made, so the show starts out unliked for this account.
		loginAs(newUser("喜欢测试"), "喜欢测试");
		MainTabActivity main = launchMain();
		final ListView list = main.findViewById(R.id.main_one_listView);
		waitRows(list, 10);
		// The count is read first, so the checks are relative to it: one more after liking, back
		// to the same after unliking.
		int count = likeCount(row(list, "霓虹森林"));
		row(list, "霓虹森林").findViewById(R.id.collect_img).performClick();
		waitHeart(list, R.drawable.main_list_collect_sel_icon);
		assertEquals(count + 1, likeCount(row(list, "霓虹森林")));
		row(list, "霓虹森林").findViewById(R.id.collect_img).performClick();
		waitHeart(list, R.drawable.main_list_collect_nor_icon);
		assertEquals(count, likeCount(row(list, "霓虹森林")));
	}

	@Test
	public void likedListShowsEachTabAndUnlikeRemovesRow() throws Exception {
		String userId = newUser("喜欢列表");
		loginAs(userId, "喜欢列表");
		// Two shows are liked; the test expects each to appear in a different one of the two tabs,
		// one row each.
		call("user/likes", "performanceId", "4", "userId", userId);
		call("user/likes", "performanceId", "7", "userId", userId);
		LikeListActivity activity = likeList(userId);
		assertEquals("我喜欢的演出", ((TextView) activity.findViewById(R.id.tv_center)).getText());
		final ListView first = activity.findViewById(R.id.like_one_listView);
		ListView second = activity.findViewById(R.id.like_two_listView);
		waitRows(first, 1);
		waitRows(second, 1);
		assertEquals(1, rows(first));
		assertEquals(1, rows(second));
		activity.findViewById(R.id.like_table_two_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Switching tabs hides the other tab's list.
		assertFalse(first.isShown());
		assertNotNull(row(second, "星河夜航 · 春季巡演"));
		activity.findViewById(R.id.like_table_one_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(second.isShown());

		row(first, "霓虹森林").findViewById(R.id.like_list_one_item_like).performClick();
		// Unliking removes the row without a reload; the empty view then shows.
		waitFor("the row to go", new Callable<Boolean>() {
			public Boolean call() {
				return rows(first) == 0;
			}
		});
		assertTrue(activity.findViewById(R.id.like_one_null).isShown());
		// A fresh screen confirms that the unlike was stored on the server.
		LikeListActivity again = likeList(userId);
		waitRows((ListView) again.findViewById(R.id.like_two_listView), 1);
		assertEquals(0, rows((ListView) again.findViewById(R.id.like_one_listView)));

		// Another user's id gives the TA title instead of 我的.
		assertEquals("TA喜欢的演出", ((TextView) likeList("10002").findViewById(R.id.tv_center)).getText());
	}

	@Test
	public void shareFromRowSendsTheShowOnEachPlatformAndReportsOutcome() throws Exception {
		MainTabActivity main = launchMain();
		ListView list = main.findViewById(R.id.main_one_listView);
		waitRows(list, 10);
		row(list, "星河夜航").findViewById(R.id.main_list_item_shar_btn).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView grid = popup.getContentView().findViewById(R.id.share_gridview);
		assertEquals("微信\n新浪微博\n朋友圈\nQQ空间\n", gridTexts(grid));

		// Position 1 is 新浪微博; the clicked view may be null, since only the position is used.
		grid.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(popup.isShowing());
		// With no outcome queued through completeNext, the share reports a cancel.
		assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
		String show = "星河夜航\n星河现场-内容最优质、视角最丰富的音乐现场直播\nhttp://cdn.example/festival/img/perf1.png\n"
				+ "http://app.example/festival_new/share.html?performanceId=1\n";
		// The shared fields are joined with newlines; the Weibo share leaves its last field null.
		assertEquals(show + "null", ShareSDK.getPlatform("SinaWeibo").getLastShared().toString());

		// The next SinaWeibo share is queued to complete, so the repeat shows the success toast.
		ShareSDK.completeNext("SinaWeibo", "w1", "微博用户", "");
		row(list, "星河夜航").findViewById(R.id.main_list_item_shar_btn).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((GridView) popup.getContentView().findViewById(R.id.share_gridview)).performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		row(list, "星河夜航").findViewById(R.id.main_list_item_shar_btn).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((GridView) popup.getContentView().findViewById(R.id.share_gridview)).performItemClick(null, 3, 3);
		assertEquals(show + "http://app.example/festival_new/share.html?performanceId=1",
				ShareSDK.getPlatform("QZone").getLastShared().toString());

		// 微信 without WeChat installed: the toast and the store page, from the list's application context
		row(list, "星河夜航").findViewById(R.id.main_list_item_shar_btn).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((GridView) popup.getContentView().findViewById(R.id.share_gridview)).performItemClick(null, 0, 0);
		assertEquals("你未安装微信", ShadowToast.getTextOfLatestToast());
		// The store page is opened for the WeChat package.
		assertEquals("market://details?id=com.tencent.mm",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void searchWithTagsHistoryAndResults() throws Exception {
		MainTabActivity main = launchMain();
		waitFor("the keyword cache", new Callable<Boolean>() {
			public Boolean call() {
				// The search tags come from this cached preference, so search opens only after it
				// is written.
				return context().getSharedPreferences("TAG_INFO", 0).contains("tag_list");
			}
		});
		main.findViewById(R.id.tv_right).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		final MainSearchActivity search = Robolectric.buildActivity(MainSearchActivity.class, intent).setup().get();
		ViewGroup tags = search.findViewById(R.id.main_search_taglistview);
		assertEquals("星河夜航\n午夜电台\n山谷回声\n民谣\n电子\n", visibleTexts(tags));
		final ListView results = search.findViewById(R.id.search_listView);

		// an empty word is refused: nothing is searched or kept
		EditText word = search.findViewById(R.id.search_view);
		word.setText("  ");
		// A blank word is sent through the keyboard's search action, just as a typed word would
		// be.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(results.isShown());

		word.setText("星河");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(results, 3);
		assertTrue(results.isShown());
		assertNotNull(row(results, "星河夜航 · 春季巡演"));
		// The plain 星河夜航 row, not the tour, opens the player for performance 1.
		results.performItemClick(row(results, "星河夜航"), 1, 1);
		assertPlayer(search, 1);

		// a tag searches its word; both words are in the history of the next visit, newest first
		tags.getChildAt(3).performClick();
		waitFor("the tag's results", new Callable<Boolean>() {
			public Boolean call() {
				return row(results, "山谷回声") != null;
			}
		});
		MainSearchActivity next = Robolectric.buildActivity(MainSearchActivity.class, intent).setup().get();
		ListView history = next.findViewById(R.id.search_history_listView);
		assertTrue(history.isShown());
		assertEquals("民谣\n星河\n清空历史记录\n", visibleTexts(history));
		// Child 2 is the clear-history entry; clearing hides the list, and the third screen
		// confirms that nothing is left.
		history.getChildAt(2).performClick();
		assertFalse(history.isShown());
		MainSearchActivity third = Robolectric.buildActivity(MainSearchActivity.class, intent).setup().get();
		assertFalse(third.findViewById(R.id.search_history_listView).isShown());
	}

	@Test
	public void myStageShowsTheStagePage() throws Exception {
		MainTabActivity main = launchMain();
		main.findViewById(R.id.btn_left).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MyStageActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MyStageActivity> opened = Robolectric.buildActivity(MyStageActivity.class, intent).setup();
		MyStageActivity stage = opened.get();
		String url = shadowOf((WebView) stage.findViewById(R.id.my_stage_webview)).getLastLoadedUrl();
		// The loaded url is fetched directly to check that the page itself says 我的舞台.
		InputStream in = new URL(url).openStream();
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(page.contains("我的舞台"));
		stage.findViewById(R.id.btn_left).performClick();
		assertTrue(stage.isFinishing());
		opened.destroy();
		// After the destroy, ActivityManager's activities list must no longer hold the screen.
		List<?> kept = ReflectionHelpers.getField(ActivityManager.getInstance(), "activities");
		assertFalse(kept.contains(stage));
	}

	// ---- helpers ----

	private static void assertPlayer(Activity from, int performanceId) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the comparison rather than match.
		assertEquals(performanceId, intent.getIntExtra("performanceId", -1));
	}

	/** Rows of the list's own adapter (headers and footers left out). */
	private static int rows(ListView list) {
		// A list with no adapter yet counts as 0 rows, so waits can start before loading ends.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void waitRows(final ListView list, final int n) throws Exception {
		waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) >= n;
			}
		});
	}

	/** The laid-out row showing this title (scrolled into view), or null. */
	private static View row(ListView list, String title) {
		for (int i = 0; i < rows(list); i++) {
			// Each position is selected in turn and laid out at once, so its row exists as a child
			// before the texts are read.
			list.setSelection(list.getHeaderViewsCount() + i);
			layout(list);
			for (int c = 0; c < list.getChildCount(); c++) {
				View child = list.getChildAt(c);
				// The title must fill a whole line, so 星河夜航 does not match a row whose line is
				// 星河夜航 · 春季巡演.
				if (visibleTexts(child).startsWith(title + "\n") || visibleTexts(child).contains("\n" + title + "\n")) {
					return child;
				}
			}
		}
		return null;
	}

	private static void layout(View view) {
		// The list is measured and laid out at its current bounds, so a new selection takes effect
		// without waiting for a frame.
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

	private static void waitHeart(final ListView list, final int drawable) throws Exception {
		waitFor("the heart", new Callable<Boolean>() {
			public Boolean call() {
				ImageView heart = row(list, "霓虹森林").findViewById(R.id.collect_img);
				// The heart counts as updated once its drawable comes from the expected resource
				// id.
				return shadowOf(heart.getDrawable()).getCreatedFromResId() == drawable;
			}
		});
	}

	private static int likeCount(View row) {
		// Throws if the count text is not a plain integer.
		return Integer.parseInt(((TextView) row.findViewById(R.id.main_list_item_like_count)).getText().toString());
	}

	private static LikeListActivity likeList(String userId) {
		return Robolectric.buildActivity(LikeListActivity.class,
				new Intent(context(), LikeListActivity.class).putExtra("userId", userId)).setup().get();
	}

	private static String gridTexts(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// getView is called with a null convertView, which builds every item, including ones
			// off screen, and their texts are joined in adapter order.
			sb.append(visibleTexts(grid.getAdapter().getView(i, null, grid)));
		}
		return sb.toString();
	}

	/** The update check's dialog (layout updata_warn_view), if one is showing. */
	private static AlertDialog updateDialog() {
		if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) {
			return null;
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Only a showing dialog that contains the version field counts, so other alert dialogs are
		// ignored.
		return dialog.isShowing() && dialog.findViewById(R.id.set_update_version_no) != null ? dialog : null;
	}

	/** Scrolls to the end of the list, as a user's pull up does. */
	private static void pullUp(ListView list) {
		list.smoothScrollToPosition(list.getCount() - 1);
		// Idling for two seconds lets the smooth scroll end at the last row, which triggers the
		// next page load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
