/*
 * Robolectric tests that drive the community feed, post detail screens, comment dialog, image
 * viewer, per-user and per-show post lists, and the publish flow with album or camera images. Each
 * test opens screens, taps views, and polls with waitFor until rows or texts appear, because loads
 * and posts finish asynchronously. Two static stores are shared across tests and reset before each
 * one: the Bimp.drr image selection and the MediaRows album rows. MediaRows is registered under
 * the MediaStore authority, so album screens read its rows. Results between activities that were
 * built separately are passed on by hand through receiveResult.
 */
package com.daltavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltavio.activity.ChoosePerformActivity;
import com.daltavio.activity.CommActivity;
import com.daltavio.activity.CommentDialogActivity;
import com.daltavio.activity.ImagePagerActivity;
import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.PerformTopicActivity;
import com.daltavio.activity.PublishedActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.TestPicActivity;
import com.daltavio.activity.TopicDetailActivity;
import com.daltavio.activity.UserChooseActivity;
import com.daltavio.bean.CommunityBean;
import com.daltavio.fragment.TopicDetailsFragment;
import com.daltavio.utils.Bimp;
import com.daltavio.view.SingleLayoutListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Assertions depend on fixed posts, users (ids 10001 to 10004) and shows that the tests expect the
 * backend to return, such as post 12 by user 10002 with its comments.
 */
public class CommunityTest extends AppTestBase {

	@Before
	public void emptyMediaStore() {
		// Bimp.drr is static and survives from one test to the next; leftover paths would change
		// the editor grid counts and the empty-after-publish check.
		Bimp.drr.clear();
		// The rows are cleared before the provider is registered, so every test starts with an
		// empty album unless it calls addImages.
		MediaRows.rows.clear();
		// From here on, queries to the MediaStore authority are answered by MediaRows.query for
		// the rest of the test.
		Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
	}

	@Test
	public void feedShowsPostsAndLoadsTheNextPage() throws Exception {
		MainTabActivity main = openCommunity();
		final SingleLayoutListView list = list(main);
		String texts = visibleTexts(row(list, "今晚的星河夜航太燃了！"));
		assertTrue(texts.contains("独立青年"));
		assertTrue(texts.contains("星河夜航"));
		assertTrue(texts.contains("今天"));
		assertTrue(texts.contains("2赞"));
		// The row shows the comment numbered 11 with its author, and the more-comments link that
		// leads to the full list.
		assertTrue(texts.contains("夜行者：第11条评论：太好听了"));
		assertTrue(texts.contains("查看更多评论"));

		final int firstPage = list.getAdapter().getCount();
		// Selecting the last item and idling lays out the footer, so load_more can be found among
		// the list's children.
		list.setSelection(firstPage - 1);
		idle();
		((View) list.findViewById(R.id.load_more).getParent().getParent()).performClick();
		// Waiting for one more item is enough to show that page two arrived; the check below then
		// finds a post that is only on that page.
		waitForRows(list, firstPage + 1);
		assertTrue(visibleTexts(row(list, "社区开张，大家好！")).contains("星河乐迷"));
	}

	@Test
	public void aPostNewerThanTheFeedMarksTheCommunityTab() throws Exception {
		// A device id from nanoTime gives this run an id that no earlier run used, so any
		// per-device record starts empty.
		shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("device-" + System.nanoTime());
		MainTabActivity main = openCommunity();
		settle();
		RadioButton tab = (RadioButton) main.findViewById(R.id.mHomeCommunityRb);
		// Index 1 of the compound drawables is the top drawable; the plain selector means the tab
		// is not marked yet.
		assertEquals(R.drawable.selector_tab_community, shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());

		// The new post is published after the feed was loaded, so it is newer than anything the
		// feed holds.
		call("community/publish", "userId", "10002", "topic", "刚刚发的新帖");
		main.findViewById(R.id.mHomeHomeRb).performClick();
		main.findViewById(R.id.mHomeHomeRb).performClick(); // a second tap refreshes the home page
		settle();
		// After the refresh, the pointed selector shows the tab was marked for the newer post.
		assertEquals(R.drawable.selector_tab_point_community,
				shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void praiseAndCancelPraiseInTheFeed() throws Exception {
		MainTabActivity main = openCommunity();
		SingleLayoutListView list = list(main);
		row(list, "鼓点太精准了").findViewById(R.id.community_praise_img).performClick();
		// Logged out, the praise action starts UserChooseActivity instead of praising.
		popupAction(R.id.popu_praise);
		assertEquals(UserChooseActivity.class.getName(), nextStarted(main).getComponent().getClassName());

		loginAs("10001", "星河乐迷");
		// A fresh main screen is opened so that the feed loads under the new login.
		main = openCommunity();
		final SingleLayoutListView feed = list(main);
		row(feed, "鼓点太精准了").findViewById(R.id.community_praise_img).performClick();
		popupAction(R.id.popu_praise);
		// The post starts with no praises, so one praise shows 1赞 and puts one avatar in the
		// praise grid.
		waitForRowText(feed, "鼓点太精准了", "1赞");
		View praisers = row(feed, "鼓点太精准了").findViewById(R.id.community_praise_grv);
		assertEquals(1, ((ViewGroup) praisers).getChildCount());

		row(feed, "鼓点太精准了").findViewById(R.id.community_praise_img).performClick();
		// Once the user has praised, the same popup entry reads 取消 and removes the praise.
		assertEquals("取消", popupText(R.id.popu_praise));
		popupAction(R.id.popu_praise);
		waitFor("the praise cancelled", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The row must lose every 赞 text, because with zero praises the count is hidden
				// altogether.
				return !visibleTexts(row(feed, "鼓点太精准了")).contains("赞");
			}
		});
	}

	@Test
	public void postDetailPageFromTheFeedShowsAllCommentsAndPraises() throws Exception {
		loginAs("10004", "鼓手小王");
		// A 12th comment is added before the feed loads, so the row has to leave the oldest
		// comment out.
		call("community/replyComm", "userId", "10004", "commId", "12", "content", "第12条评论");
		final MainTabActivity main = openCommunity();
		SingleLayoutListView list = list(main);
		// the row has the newest 11 of the 12 comments
		String row = visibleTexts(row(list, "今晚的星河夜航太燃了！"));
		assertTrue(row.contains("鼓手小王：第12条评论") && row.contains("第2条评论") && !row.contains("第1条评论"));
		// In the main screen, show_more_layout opens TopicDetailsFragment in place, which hides
		// the list, rather than starting an activity.
		row(list, "今晚的星河夜航太燃了！").findViewById(R.id.show_more_layout).performClick();
		waitForText(main.getWindow().getDecorView(), "夜行者：第1条评论：太好听了");
		final View detail = TopicDetailsFragment.getIntance().getView();
		assertFalse(list.isShown());
		assertTrue(visibleTexts(detail).contains("2赞"));

		// The detail's own praise button toggles: 2赞 goes to 3赞, then a second praise action goes
		// back to 2赞.
		detail.findViewById(R.id.community_praise_img).performClick();
		popupAction(R.id.popu_praise);
		waitForText(detail, "3赞");
		detail.findViewById(R.id.community_praise_img).performClick();
		popupAction(R.id.popu_praise);
		waitForText(detail, "2赞");
		// The back button leaves the fragment and the list is shown again.
		detail.findViewById(R.id.img_back_pay).performClick();
		idle();
		assertTrue(list.isShown());
	}

	@Test
	public void commentAndReplyAppearUnderThePost() throws Exception {
		loginAs("10003", "夜行者");
		MainTabActivity main = openCommunity();
		final SingleLayoutListView list = list(main);
		ListView comments = (ListView) row(list, "第一次来现场，音响效果很棒。").findViewById(R.id.community_comment_lsv);
		// Tapping a comment by another user opens the dialog as a reply to that user, which the
		// hint shows.
		commentRow(comments, "星河乐迷：下次还来").findViewById(R.id.community_coomment_rl).performClick();
		CommentDialogActivity dialog = Robolectric.buildActivity(CommentDialogActivity.class, nextStarted(main))
				.setup().get();
		EditText input = (EditText) dialog.findViewById(R.id.input_comment);
		assertEquals("回复星河乐迷：", input.getHint().toString());
		// Sending empty input only toasts; the dialog stays open.
		dialog.findViewById(R.id.send_bt).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());

		input.setText("一起去");
		dialog.findViewById(R.id.send_bt).performClick();
		assertTrue(dialog.isFinishing());
		// A reply is shown as replier回复target：text under the post.
		waitForRowText(list, "第一次来现场，音响效果很棒。", "夜行者回复星河乐迷：一起去");
	}

	@Test
	public void postDetailScreenPraisesAndCommentsAPostWithoutEither() throws Exception {
		loginAs("10004", "鼓手小王");
		// NoticeFragment opens a post by its id
		Intent open = new Intent(context(), TopicDetailActivity.class).putExtra("commId", "7");
		// TopicDetailActivity is given only the commId extra and loads post 7 by itself.
		final TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
		waitForText(detail.getWindow().getDecorView(), "霓虹森林的新歌好上头。");
		detail.findViewById(R.id.community_praise_img).performClick();
		popupAction(R.id.popu_praise);
		// Post 7 has no praises, so a single praise shows 1赞.
		waitForText(detail.getWindow().getDecorView(), "1赞");
		detail.findViewById(R.id.community_praise_img).performClick();
		// popu_comment on the same popup starts CommentDialogActivity for a plain comment, not a
		// reply.
		popupAction(R.id.popu_comment);
		Intent commentIntent = nextStarted(detail);
		assertEquals(CommentDialogActivity.class.getName(), commentIntent.getComponent().getClassName());
		CommentDialogActivity dialog = Robolectric.buildActivity(CommentDialogActivity.class, commentIntent)
				.setup().get();
		((EditText) dialog.findViewById(R.id.input_comment)).setText("副歌很抓耳");
		dialog.findViewById(R.id.send_bt).performClick();
		// A plain comment shows as name：text, without 回复.
		waitForText(detail.getWindow().getDecorView(), "鼓手小王：副歌很抓耳");
	}

	@Test
	public void imageViewerOpensAtTheTappedImage() throws Exception {
		MainTabActivity main = openCommunity();
		SingleLayoutListView list = list(main);
		GridView images = (GridView) row(list, "今晚的星河夜航太燃了！").findViewById(R.id.community_image_grv);
		// Image 1 of the two is tapped; the viewer receives both urls and opens at index 1, so the
		// indicator reads position plus one over count, 2/2.
		images.performItemClick(images.getChildAt(1), 1, 1);
		Intent open = nextStarted(main);
		assertEquals(2, open.getStringArrayExtra("image_urls").length);
		ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, open).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		TextView indicator = (TextView) viewer.findViewById(R.id.indicator);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", indicator.getText().toString());
		// Moving to page 0 updates the indicator to 1/2.
		pager.setCurrentItem(0);
		assertEquals("1/2", indicator.getText().toString());
	}

	@Test
	public void aUsersPostsListOnlyTheirs() throws Exception {
		loginAs("10001", "星河乐迷");
		// PersonFragment (the me tab) opens the own list, PersonActivity someone else's
		Intent mine = new Intent(context(), CommActivity.class).putExtra("otherUserId", "10001");
		final CommActivity own = Robolectric.buildActivity(CommActivity.class, mine).setup().get();
		waitForRows(list(own), 3);
		assertTrue(visibleTexts(own).contains("我的话题"));
		for (CommunityBean post : posts(list(own))) {
			assertEquals("10001", post.getUserId());
		}
		assertTrue(visibleTexts(row(list(own), "社区开张，大家好！")).contains("3赞"));

		Intent theirs = new Intent(context(), CommActivity.class).putExtra("userId", "10001")
				.putExtra("otherUserId", "10002");
		// With a userId that differs from otherUserId, the list shows another user's posts and the
		// TA的话题 title.
		final CommActivity other = Robolectric.buildActivity(CommActivity.class, theirs).setup().get();
		waitForRows(list(other), 3);
		assertTrue(visibleTexts(other).contains("TA的话题"));
		for (CommunityBean post : posts(list(other))) {
			assertEquals("10002", post.getUserId());
		}
		// In CommActivity, show_more starts TopicDetailActivity with the post's id, 12, instead of
		// opening the fragment in place.
		row(list(other), "今晚的星河夜航太燃了！").findViewById(R.id.show_more_layout).performClick();
		Intent detail = nextStarted(other);
		assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("12", detail.getStringExtra("commId"));
	}

	@Test
	public void publishWithAlbumImagesAndAPerformanceShowsFirstInTheFeed() throws Exception {
		loginAs("10004", "鼓手小王");
		// Three files go into bucket Camera, so the album shows one bucket with a count of 3.
		addImages("Camera", 3);
		final MainTabActivity main = openCommunity();
		main.findViewById(R.id.bt_colors).performClick();
		// Fan item 2 is the album; the intent is marked intentType main, meaning it was opened
		// from the main screen.
		selectorItem(main, 2).performClick();
		Intent album = nextStarted(main);
		assertEquals("main", album.getStringExtra("intentType"));
		TestPicActivity buckets = Robolectric.buildActivity(TestPicActivity.class, album).setup().get();
		// Bucket cells show name and count on separate lines.
		assertTrue(visibleTexts(buckets).contains("Camera\n3"));
		Intent bucket = pickBucket(buckets);
		TestPicActivity images = Robolectric.buildActivity(TestPicActivity.class, bucket).setup().get();
		pickImage(images, 0);
		pickImage(images, 2);
		// Picking positions 0 and 2 counts two selections on the complete button.
		assertEquals("完成(2)", ((TextView) images.findViewById(R.id.complete_bt)).getText().toString());
		images.findViewById(R.id.complete_bt).performClick();
		// The image screen's result is passed to the bucket screen, which finishes and starts the
		// editor.
		shadowOf(buckets).receiveResult(bucket, Activity.RESULT_OK, null);
		assertTrue(buckets.isFinishing());

		ActivityController<PublishedActivity> editing = Robolectric.buildActivity(PublishedActivity.class,
				nextStarted(buckets)).setup();
		PublishedActivity editor = editing.get();
		// The grid shows the 2 picked images plus one add cell, 3 in all.
		assertEquals(3, ((GridView) editor.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		editor.findViewById(R.id.enter_perform).performClick();
		Intent choose = nextStarted(editor);
		final ChoosePerformActivity chooser = Robolectric.buildActivity(ChoosePerformActivity.class, choose)
				.setup().get();
		final ListView shows = (ListView) chooser.findViewById(R.id.search_listView);
		// The chooser loads its shows asynchronously, so at least 4 rows are awaited before
		// tapping.
		waitForRows(shows, 4);
		shows.performItemClick(shows.getChildAt(1), 1, 1);
		assertTrue(chooser.isFinishing());
		// The chooser's result code and intent are handed to the editor by hand, because these
		// activities were built separately.
		shadowOf(editor).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		String show = ((TextView) editor.findViewById(R.id.com_name_tv)).getText().toString();
		assertFalse(show.equals(""));

		// nanoTime makes the topic unique, so the wait cannot match a post from an earlier run.
		final String topic = "新帖" + System.nanoTime();
		((EditText) editor.findViewById(R.id.release_edit)).setText(topic);
		editor.findViewById(R.id.tv_release).performClick();
		final SingleLayoutListView list = list(main);
		// The feed in the main screen reloads after the publish; the wait polls its first post.
		waitFor("the new post first in the feed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return topic.equals(posts(list).get(0).getTopic());
			}
		});
		assertTrue(editor.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Destroying the editor must empty Bimp.drr, so the next editor starts without images.
		editing.destroy();
		assertEquals(0, Bimp.drr.size());
		View row = row(list, topic);
		// The row texts are joined in order: author, topic, the 来自： label, then the chosen show.
		assertTrue(visibleTexts(row).contains("鼓手小王\n" + topic + "\n来自：\n" + show));
		// The published post keeps the 2 picked images, not the add cell.
		assertEquals(2, ((GridView) row.findViewById(R.id.community_image_grv)).getAdapter().getCount());
	}

	@Test
	public void editorRefusesAnEmptyPostAndTheAlbumStopsAtNineImages() throws Exception {
		loginAs("10004", "鼓手小王");
		addImages("Screenshots", 2);
		PublishedActivity editor = Robolectric.buildActivity(PublishedActivity.class).setup().get();
		editor.findViewById(R.id.tv_release).performClick();
		// With no topic text, publishing only toasts and the editor stays open.
		assertEquals("请输入话题内容", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		// MAX-1 copies of the first album file leave one free slot, so the grid holds MAX-1 images
		// plus the add cell at index MAX-1.
		for (int i = 0; i < Bimp.MAX - 1; i++) {
			Bimp.drr.add(MediaRows.rows.get(0)[1]);
		}
		// A new editor is built so that it reads the filled Bimp.drr when it is created.
		editor = Robolectric.buildActivity(PublishedActivity.class).setup().get();
		GridView grid = (GridView) editor.findViewById(R.id.noScrollgridview);
		idle();
		// Clicking the add cell opens the photo-source popup.
		grid.performItemClick(grid.getChildAt(Bimp.MAX - 1), Bimp.MAX - 1, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent album = nextStarted(editor);
		TestPicActivity buckets = Robolectric.buildActivity(TestPicActivity.class, album).setup().get();
		// started for a result, as the system records it
		shadowOf(buckets).setCallingActivity(new ComponentName(context(), PublishedActivity.class));
		Intent bucket = pickBucket(buckets);
		TestPicActivity images = Robolectric.buildActivity(TestPicActivity.class, bucket).setup().get();
		pickImage(images, 0);
		pickImage(images, 1);
		// With one slot left, the second pick only toasts the limit, and the count stays at 1.
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(1)", ((TextView) images.findViewById(R.id.complete_bt)).getText().toString());
		images.findViewById(R.id.complete_bt).performClick();
		shadowOf(buckets).receiveResult(bucket, Activity.RESULT_OK, null);
		assertTrue(buckets.isFinishing());
		// Because it was started for a result, the bucket screen finishes without starting the
		// editor itself.
		assertEquals(null, shadowOf(buckets).getNextStartedActivity());
		shadowOf(editor).receiveResult(album, shadowOf(buckets).getResultCode(), null);
		// MAX-1 images plus the one picked gives MAX cells; once full, the grid shows no add cell.
		assertEquals(Bimp.MAX, grid.getAdapter().getCount());
	}

	@Test
	public void topicBoardListsTheShowsPostsAndPublishesAboutIt() throws Exception {
		loginAs("10002", "独立青年");
		// VodDetailFragment: an empty board (type 0) and one with topics (type 1)
		Intent empty = new Intent(context(), PerformTopicActivity.class).putExtra("performanceId", "7")
				.putExtra("performanceName", "星河夜航 · 春季巡演").putExtra("type", 0);
		PerformTopicActivity none = Robolectric.buildActivity(PerformTopicActivity.class, empty).setup().get();
		// Type 0 shows the empty-board layout without loading topics.
		assertTrue(none.findViewById(R.id.no_perform_layout).isShown());

		// The intent is copied, so it keeps performanceId and performanceName and only changes the
		// type.
		Intent open = new Intent(empty).putExtra("type", 1);
		final PerformTopicActivity board = Robolectric.buildActivity(PerformTopicActivity.class, open).setup().get();
		waitForRows(list(board), 2);
		for (CommunityBean post : posts(list(board))) {
			assertEquals("7", post.getPerformanceId());
		}
		board.findViewById(R.id.bt_colors).performClick();
		// Fan item 1 is the camera, which is launched with ACTION_IMAGE_CAPTURE and an output uri.
		selectorItem(board, 1).performClick();
		Intent camera = nextStarted(board);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A 120x40 JPEG is written at the camera's output path, so the board finds a photo when
		// the result arrives.
		writeImage(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(board).receiveResult(camera, Activity.RESULT_OK, null);
		final PublishedActivity editor = Robolectric.buildActivity(PublishedActivity.class, nextStarted(board))
				.setup().get();
		// The show's name is carried from the board into the editor.
		assertEquals("星河夜航 · 春季巡演", ((TextView) editor.findViewById(R.id.com_name_tv)).getText().toString());
		final String topic = "巡演" + System.nanoTime();
		((EditText) editor.findViewById(R.id.release_edit)).setText(topic);
		editor.findViewById(R.id.tv_release).performClick();
		// Publishing finishes asynchronously, and the editor finishes only after that, so the wait
		// is on isFinishing.
		waitFor("the post sent", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		// A new board is built so that the topics are loaded again from the server.
		final PerformTopicActivity again = Robolectric.buildActivity(PerformTopicActivity.class, open).setup().get();
		waitFor("the new post on the board", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The size check avoids reading index 0 while the list is still empty.
				return posts(list(again)).size() > 0 && topic.equals(posts(list(again)).get(0).getTopic());
			}
		});
		assertEquals(1, posts(list(again)).get(0).getImages().size());
		// the single photo keeps its 120x40 shape
		View photo = row(list(again), topic).findViewById(R.id.community_image_img);
		// 240x80 is twice the photo's 120x40 on each side, so the 3:1 shape is kept.
		assertEquals(240, photo.getLayoutParams().width);
		assertEquals(80, photo.getLayoutParams().height);
	}

	// ---- helpers ----

	static void waitForRows(final ListView list, final int n) throws Exception {
		// The count includes any header or footer items, because ListView.getAdapter wraps them
		// into the adapter it returns.
		waitFor(n + " rows", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() >= n;
			}
		});
	}

	static void waitForText(final View view, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return visibleTexts(view).contains(text);
			}
		});
	}

	/** Waits until the row of the post with the topic shows the text. */
	static void waitForRowText(final ListView list, final String topic, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The row is looked up again on every poll, because list rows are recycled and
				// rebound.
				return visibleTexts(row(list, topic)).contains(text);
			}
		});
	}

	static MainTabActivity openCommunity() throws Exception {
		MainTabActivity main = launchMain();
		main.findViewById(R.id.mHomeCommunityRb).performClick();
		// Three items are the fewest that the tests need before they look up posts.
		waitForRows(list(main), 3);
		return main;
	}

	static SingleLayoutListView list(Activity activity) {
		return (SingleLayoutListView) activity.findViewById(R.id.community_listview);
	}

	static List<CommunityBean> posts(ListView list) {
		List<CommunityBean> posts = new ArrayList<CommunityBean>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items that are not CommunityBean, such as header or footer items, are skipped.
			if (item instanceof CommunityBean) {
				posts.add((CommunityBean) item);
			}
		}
		return posts;
	}

	/** Scrolls the list to the post with the topic and returns its row view. */
	static View row(ListView list, String topic) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof CommunityBean && topic.equals(((CommunityBean) item).getTopic())) {
				// The selection is made and idled first, so the row is laid out; its child index
				// is the adapter position minus the first visible position.
				list.setSelection(i);
				idle();
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		// A missing topic fails the test instead of returning null.
		throw new AssertionError("no post " + topic);
	}

	static View commentRow(ListView comments, String text) {
		// Only the comment rows that are currently laid out are searched, not the adapter's items.
		for (int i = 0; i < comments.getChildCount(); i++) {
			if (visibleTexts(comments.getChildAt(i)).contains(text)) {
				return comments.getChildAt(i);
			}
		}
		throw new AssertionError("no comment " + text);
	}

	/** Taps an action (popu_praise or popu_comment) of the open TitlePopup. */
	static void popupAction(int id) {
		// The application's latest popup is the one that the praise button just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(id).performClick();
		idle();
	}

	static String popupText(int id) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
	}

	/** An item of the publish fan (0 cancel, 1 camera, 2 album). */
	static View selectorItem(Activity activity, int index) {
		ViewGroup selector = (ViewGroup) activity.findViewById(R.id.es_colors);
		// The fan's first child holds the item views, in the order given above.
		return ((ViewGroup) selector.getChildAt(0)).getChildAt(index);
	}

	static Intent pickBucket(TestPicActivity buckets) {
		GridView grid = (GridView) buckets.findViewById(R.id.gridview);
		// Idling first lets the grid lay out, so getChildAt(0) is not null.
		idle();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		return nextStarted(buckets);
	}

	static void pickImage(TestPicActivity images, int position) {
		GridView grid = (GridView) images.findViewById(R.id.gridview);
		idle();
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** A 120x40 photo. */
	static void writeImage(File file) throws Exception {
		// The parent directories are created first, because ImageIO.write does not create them.
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
	}

	/** Puts image files on the device and their rows into the MediaStore. */
	static void addImages(String bucket, int n) throws Exception {
		// Each file is named bucket plus index, so files in different buckets do not overwrite one
		// another.
		for (int i = 0; i < n; i++) {
			File file = new File(context().getExternalFilesDir(null), bucket + i + ".jpg");
			writeImage(file);
			// The id is the row count plus one, so ids stay distinct across calls; bucket_id is
			// the name's hashCode, which is the same for every file of one bucket.
			MediaRows.rows.add(new String[] { String.valueOf(MediaRows.rows.size() + 1), file.getPath(),
					String.valueOf(bucket.hashCode()), bucket });
		}
	}

	/** The device's MediaStore images: _id, _data, bucket_id, bucket_display_name. */
	public static class MediaRows extends ContentProvider {
		static final List<String[]> rows = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
			MatrixCursor cursor = new MatrixCursor(columns);
			for (String[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		/** scan_file (for the camera's output, arg is its path): hands back the file's uri. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
