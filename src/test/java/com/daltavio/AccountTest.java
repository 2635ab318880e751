/*
 * Drives the account screens end to end under Robolectric against the backend replacement. Most
 * tests make a fresh server account, store it as the logged-in user, build the screens, then click
 * and type as a user would and check toasts, shown texts and the account as the server holds it.
 * Screens that one activity opens are built by hand from the Intent it started, and results are
 * fed back with receiveResult. Replies arrive on the main looper, so the helpers at the end wait
 * by running it: waitForToast, waitForDialog and waitForStarted poll through waitFor, while press
 * idles it after a click.
 */
package com.daltavio;

import static com.daltavio.MeTest.account;
import static com.daltavio.MeTest.newUser;
import static com.daltavio.MeTest.text;
import static com.daltavio.MeTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltavio.activity.AboutUsActivity;
import com.daltavio.activity.BindPwdActivity;
import com.daltavio.activity.FeedBackActivity;
import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.PersonSetActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.SetActivity;
import com.daltavio.activity.UpdataNickNameActivity;
import com.daltavio.activity.UpdataPwdActivity;
import com.daltavio.activity.UserBindEmail;
import com.daltavio.activity.UserBindPhone;
import com.daltavio.activity.UserInfoAccountBind;
import com.daltavio.fragment.PersonFragment;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.SwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Edit profile, account binding and passwords, settings, feedback. */
public class AccountTest extends AppTestBase {

	/**
	 * Kept only by the tests that open the main screen; launch() already records it so that it is
	 * destroyed after the test.
	 */
	private MainTabActivity main;

	@Test
	public void editedProfileReachesTheServerAndTheMePage() throws Exception {
		// The account exists on the server after newUser, while loginAs only stores it locally as
		// the logged-in user.
		String me = newUser("旧昵称");
		loginAs(me, "旧昵称");
		main = launchMain();
		main.findViewById(R.id.mHomePersonRb).performClick();
		waitForText(main, R.id.person_info_nickname, "旧昵称");
		main.findViewById(R.id.person_info_nickname).performClick();
		// The click only records the started Intent; Robolectric starts no activity itself, so the
		// profile screen is built from that Intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		PersonSetActivity set = Robolectric.buildActivity(PersonSetActivity.class, next).setup().get();
		assertEquals("男", text(set, R.id.person_sex));
		assertEquals("未设置", text(set, R.id.person_birthday));

		// nickname: empty is refused, a new one is saved and handed back
		set.findViewById(R.id.ll_person_nickname).performClick();
		// Popping the Intent from the for-result list shows the nickname screen is started for a
		// result, with the current name passed along.
		Intent nickIntent = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals("旧昵称", nickIntent.getStringExtra("nickName"));
		UpdataNickNameActivity nick = Robolectric.buildActivity(UpdataNickNameActivity.class, nickIntent)
				.setup().get();
		EditText field = nick.findViewById(R.id.updata_nickname);
		// A single space is refused like an empty name, so the input is trimmed before it is
		// checked.
		field.setText(" ");
		nick.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		field.setText("新昵称");
		nick.findViewById(R.id.tv_right).performClick();
		// Waits for the save request, so that the server read below already sees the new name.
		settle();
		assertTrue(nick.isFinishing());
		assertEquals("新昵称", account(me).getString("nickName"));
		// Results do not travel between activities built separately, so the nickname screen's
		// result code and Intent are handed back by hand.
		shadowOf(set).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("新昵称", text(set, R.id.person_nickname));

		// sex
		set.findViewById(R.id.ll_person_sex).performClick();
		// Item 1 of the sex dialog gives 女 on screen and sex 2 on the server.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("女", text(set, R.id.person_sex));
		settle();
		assertEquals(2, account(me).getIntValue("sex"));

		// birthday
		set.findViewById(R.id.ll_person_birthday).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((DatePicker) popup.getContentView().findViewById(R.id.person_birthday)).updateDate(1992, 2, 14);
		popup.getContentView().findViewById(R.id.person_makesure).performClick();
		assertEquals("1992-03-14", text(set, R.id.person_birthday));
		settle();
		assertEquals("1992-03-14", account(me).getString("birthday"));

		// avatar: pick a picture, crop it, the cropped one shows and is uploaded
		set.findViewById(R.id.ll_person_headico).performClick();
		// Item 0 picks from the gallery; the returned content Uri leads to a crop request, whose
		// bitmap in the data extra must be the one shown.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(set).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(set).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ImageView head = set.findViewById(R.id.person_headico);
		// Compared by identity: the view must hold the very bitmap the crop returned, not a copy.
		assertTrue(((BitmapDrawable) head.getDrawable()).getBitmap() == cropped);
		settle(); // the upload, then the profile update
		settle();
		// The server keeps the uploaded file's address, which must also be saved locally as the
		// avatar.
		String avatar = account(me).getString("avatar");
		assertTrue(avatar, avatar.contains("/upload/"));
		assertEquals(avatar, SharedPreferencesUtils.getInstance().getSpAvatar(context()));

		// back on the me page
		set.finish();
		// Pausing and resuming the main screen makes the me page read the profile again after the
		// profile screen closes.
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(main);
		host.callActivityOnResume(main);
		waitForText(main, R.id.person_info_nickname, "新昵称");
	}

	@Test
	public void phoneIsBoundWithTheMailedCodeThenThePasswordIsSetAndChanged() throws Exception {
		String me = newUser("乐迷己");
		loginAs(me, "乐迷己");
		ActivityController<UserInfoAccountBind> binding = Robolectric.buildActivity(UserInfoAccountBind.class).setup();
		UserInfoAccountBind screen = binding.get();
		// With neither mail nor phone bound, the password row shows this hint and a tap only
		// toasts it, starting no screen.
		waitForText(screen, R.id.tv_bind_pwd, "请先绑定邮箱或手机");
		screen.findViewById(R.id.ll_bind_pwd).performClick();
		waitForToast("请先绑定邮箱或手机");
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen.findViewById(R.id.ll_bind_phone).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals("bind", next.getStringExtra("accuount"));
		final UserBindPhone bind = Robolectric.buildActivity(UserBindPhone.class, next).setup().get();
		assertEquals("绑定手机", text(bind, R.id.tv_center));
		// For a non-negative nanoTime the remainder lies in 0 to 89999999, so adding 10000000
		// gives eight digits and the number has eleven; a remainder of 1234 gives 13910001234.
		String phone = "139" + (10000000 + System.nanoTime() % 90000000);
		// A five-digit number is refused with a toast before any request is sent.
		type(bind, R.id.user_bind_phone, "12345");
		bind.findViewById(R.id.user_bind_phone_sendcode).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.user_bind_phone, phone);
		bind.findViewById(R.id.user_bind_phone_sendcode).performClick();
		waitForToast("验证码已发送");
		// Appending a digit to the last code the server sent makes it wrong, which must leave the
		// screen open.
		type(bind, R.id.user_bind_phone_code, BackendServer.lastCode(phone) + "0");
		bind.findViewById(R.id.tv_right).performClick();
		waitForToast("验证码错误");
		assertTrue(!bind.isFinishing());
		type(bind, R.id.user_bind_phone_code, BackendServer.lastCode(phone));
		bind.findViewById(R.id.tv_right).performClick();
		waitForToast("绑定成功");
		assertTrue(bind.isFinishing());

		// Pausing and resuming makes the binding screen load the account again, now with the
		// phone.
		binding.pause().resume();
		waitForText(screen, R.id.tv_bind_phone, phone);
		screen.findViewById(R.id.ll_bind_pwd).performClick();
		// With a phone bound but no password yet, the row opens BindPwdActivity to set one.
		next = waitForStarted(screen);
		assertEquals(BindPwdActivity.class.getName(), next.getComponent().getClassName());
		BindPwdActivity first = Robolectric.buildActivity(BindPwdActivity.class, next).setup().get();
		type(first, R.id.user_bind_pwd, "abc");
		first.findViewById(R.id.tv_right).performClick();
		// Three characters fall short of the 6 to 20 rule, so no request is sent.
		assertEquals("请输入6-20位密码(字母、数字或符号)", ShadowToast.getTextOfLatestToast());
		type(first, R.id.user_bind_pwd, "abc123");
		first.findViewById(R.id.tv_right).performClick();
		waitForToast("修改密码成功！");
		assertTrue(first.isFinishing());

		binding.pause().resume();
		// Once a password is set the hint is empty and the row opens UpdataPwdActivity, which
		// checks the old password.
		waitForText(screen, R.id.tv_bind_pwd, "");
		screen.findViewById(R.id.ll_bind_pwd).performClick();
		next = waitForStarted(screen);
		assertEquals(UpdataPwdActivity.class.getName(), next.getComponent().getClassName());
		UpdataPwdActivity change = Robolectric.buildActivity(UpdataPwdActivity.class, next).setup().get();
		type(change, R.id.user_updata_old_pwd, "wrong1");
		type(change, R.id.user_updata_new_pwd, "xyz789");
		change.findViewById(R.id.tv_right).performClick();
		waitForToast("原密码错误");
		assertTrue(!change.isFinishing());
		type(change, R.id.user_updata_old_pwd, "abc123");
		change.findViewById(R.id.tv_right).performClick();
		waitForToast("修改成功");
		assertTrue(change.isFinishing());
		// Signs in straight at the server with the phone and the new password; code 0 means it was
		// accepted.
		assertEquals(0, MeTest.call("userCenter/login", "phone", phone, "password", "xyz789").getIntValue("code"));
	}

	@Test
	public void mailIsBoundWithTheMailedCode() throws Exception {
		String me = newUser("乐迷庚");
		loginAs(me, "乐迷庚");
		ActivityController<UserInfoAccountBind> binding = Robolectric.buildActivity(UserInfoAccountBind.class).setup();
		UserInfoAccountBind screen = binding.get();
		waitForText(screen, R.id.tv_bind_pwd, "请先绑定邮箱或手机");
		screen.findViewById(R.id.ll_bind_email).performClick();
		UserBindEmail bind = Robolectric.buildActivity(UserBindEmail.class, shadowOf(screen).getNextStartedActivity())
				.setup().get();
		// Typing an address that ends in @ fills and shows the list of domain suggestions.
		type(bind, R.id.user_bind_mail, "me" + System.nanoTime() + "@");
		ListView hints = bind.findViewById(R.id.user_bind_emil_lv);
		assertTrue(hints.isShown());
		// Choosing suggestion 1 completes the address and hides the list.
		hints.performItemClick(null, 1, 0);
		String mail = text(bind, R.id.user_bind_mail);
		assertTrue(mail, mail.endsWith("@163.com") && !hints.isShown());
		bind.findViewById(R.id.user_bind_mail_sendcode).performClick();
		waitForToast("验证码已发送");
		type(bind, R.id.user_bind_mail_code, BackendServer.lastCode(mail));
		bind.findViewById(R.id.tv_right).performClick();
		waitForToast("绑定成功");
		assertTrue(bind.isFinishing());
		binding.pause().resume();
		waitForText(screen, R.id.tv_bind_email, mail);
	}

	@Test
	public void weixinIsBoundThroughItsSignInAndWeiboUnbound() throws Exception {
		String me = newUser("乐迷辛");
		loginAs(me, "乐迷辛");
		UserInfoAccountBind screen = Robolectric.buildActivity(UserInfoAccountBind.class).setup().get();
		// newUser signs in through Weibo, so that row starts bound (offering 解绑) and the weixin
		// row unbound.
		waitForText(screen, R.id.tv_bind_sina, "解绑");
		assertEquals("绑定", text(screen, R.id.tv_bind_weixin));

		screen.findViewById(R.id.tv_bind_weixin).performClick();
		// With no weixin client installed the app toasts and starts the store page for it, binding
		// nothing.
		assertEquals("你未安装微信", ShadowToast.getTextOfLatestToast());
		assertEquals("market://details?id=com.tencent.mm", shadowOf(screen).getNextStartedActivity().getDataString());

		// Registering a package under that name makes the app treat the client as installed.
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(context().getPackageManager()).installPackage(weixin);
		screen.findViewById(R.id.tv_bind_weixin).performClick();
		waitForToast("取消授权");

		String sid = "wx-me-" + System.nanoTime();
		// The next Wechat sign-in returns this sid; binding it lets snsLogin with operatorCode 1
		// find this same user.
		ShareSDK.completeNext(Wechat.NAME, sid, "乐迷辛", "");
		screen.findViewById(R.id.tv_bind_weixin).performClick();
		waitForText(screen, R.id.tv_bind_weixin, "解绑");
		assertEquals(me, MeTest.call("userCenter/snsLogin", "sid", sid, "operatorCode", "1")
				.getJSONObject("data").getString("userId"));

		// Unbinding removes the Weibo sid that account() signs in with, so that call then returns
		// an empty object.
		screen.findViewById(R.id.tv_bind_sina).performClick();
		waitForText(screen, R.id.tv_bind_sina, "绑定");
		assertTrue(account(me).isEmpty()); // its Weibo account no longer signs in
	}

	@Test
	public void loggingOutInSettingsLeavesTheMePageLoggedOut() throws Exception {
		String me = newUser("乐迷壬");
		loginAs(me, "乐迷壬");
		main = launchMain();
		main.findViewById(R.id.mHomePersonRb).performClick();
		waitForText(main, R.id.person_info_nickname, "乐迷壬");
		// The settings button sits on the me fragment, reached through its static instance.
		PersonFragment.getIntance().getView().findViewById(R.id.tv_right).performClick();
		SetActivity set = Robolectric.buildActivity(SetActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		MeTest.assertOpens(set, R.id.ll_about, AboutUsActivity.class, null, null);
		MeTest.assertOpens(set, R.id.ll_feedback, FeedBackActivity.class, null, null);

		set.findViewById(R.id.btn_exit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确认退出当前登录账号么？", shadowOf(dialog).getMessage().toString());
		// The positive button confirms; press then idles the looper so the logout completes before
		// the checks.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(set.isFinishing());
		// Logout clears the stored login, which then reads back as an empty string.
		assertEquals("", SharedPreferencesUtils.getInstance().getSp(context()));
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(main);
		host.callActivityOnResume(main);
		shadowOf(Looper.getMainLooper()).idle();
		// A logged-out me page shows 点击登录 and its empty-state view.
		assertEquals("点击登录", text(main, R.id.person_info_nickname));
		assertTrue(main.findViewById(R.id.activity_person_below_null).isShown());
		// A settings screen built while logged out hides the exit button.
		set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertTrue(!set.findViewById(R.id.btn_exit).isShown());
	}

	@Test
	public void updateCheckSaysLatestOrDownloadsTheNewVersion() throws Exception {
		// The update check needs no login.
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.ll_ver).performClick();
		// Passing null takes the first showing dialog that is not a ProgressDialog, skipping the
		// wait dialog shown during the request.
		AlertDialog dialog = waitForDialog(null);
		assertEquals("当前已是最新版本", shadowOf(dialog).getMessage().toString());
		// The check must go over https, as CHECK_VERSION_URL switches the scheme.
		assertEquals("https", BackendServer.lastScheme("version/checkVersion"));

		// A server version above the app's makes the check offer an update; finally puts 1.0 back
		// so later tests see no update.
		BackendServer.setLatestVersion("2.0");
		try {
			set.findViewById(R.id.ll_ver).performClick();
			dialog = waitForDialog(dialog);
			assertEquals("2.0", ((TextView) dialog.findViewById(R.id.set_update_version_no)).getText().toString());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			press(dialog, DialogInterface.BUTTON_POSITIVE);
			// Each wait passes the dialog before it, so only a newer dialog counts.
			dialog = waitForDialog(dialog);
			assertEquals("检测到新版本，立即更新吗？", shadowOf(dialog).getMessage().toString());
			press(dialog, DialogInterface.BUTTON_POSITIVE);
			// The finished download is handed on as a VIEW Intent of the package-archive type, and
			// its file must not be empty.
			Intent install = waitForStarted(set);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(new File(install.getData().getPath()).length() > 0);
		} finally {
			BackendServer.setLatestVersion("1.0");
		}
	}

	@Test
	public void networkSwitchAsksBeforeItTurnsOn() throws Exception {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		SwitchView toggle = set.findViewById(R.id.switch2);
		// The settings screen sets a listener, so the tap only asks; the dialog's answer decides
		// whether toggleSwitch is called.
		toggle.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("在2G/3G/4G网络下播放视频"));
		// The negative button keeps it off and stores false.
		press(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(!isOn(toggle));
		assertEquals("false", SharedPreferencesUtils.getInstance().getSpSureNetStates(context()));

		toggle.performClick();
		press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(isOn(toggle));
		assertEquals("true", SharedPreferencesUtils.getInstance().getSpSureNetStates(context()));
		// A new settings screen reads the stored true and draws the switch on.
		set = Robolectric.buildActivity(SetActivity.class).setup().get();
		toggle = set.findViewById(R.id.switch2);
		assertTrue(isOn(toggle));
		// Turning it off asks nothing and switches at once.
		toggle.performClick();
		assertTrue(!isOn(toggle));
		assertEquals("false", SharedPreferencesUtils.getInstance().getSpSureNetStates(context()));
		// The switch leaves Wi-Fi itself enabled.
		assertTrue(((WifiManager) set.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
	}

	@Test
	public void feedbackNeedsTextAndContactThenReachesTheServer() throws Exception {
		String me = newUser("乐迷癸");
		loginAs(me, "乐迷癸");
		final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Content is checked before contact, so an empty form names the content first.
		feedback.findViewById(R.id.tv_right).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		String content = "希望增加歌词显示 " + System.nanoTime();
		type(feedback, R.id.et_feedback, content);
		feedback.findViewById(R.id.tv_right).performClick();
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.et_feedback_contact, "13900000000");
		feedback.findViewById(R.id.tv_right).performClick();
		waitForToast("发送成功");
		assertTrue(feedback.isFinishing());
		// The server must get the content unchanged; nanoTime keeps it apart from earlier runs.
		assertEquals(content, BackendServer.lastFeedback());
	}

	/** The switch's position as drawn (SwitchView keeps it in a private field). */
	static boolean isOn(SwitchView view) throws Exception {
		// The field is looked up by its exact name, so renaming it in SwitchView makes this throw
		// NoSuchFieldException.
		Field on = SwitchView.class.getDeclaredField("isOn");
		on.setAccessible(true);
		return on.getBoolean(view);
	}

	/**
	 * Clicks the dialog's own button so its listener runs, then idles the main looper so what that
	 * listener posts is done before the next check.
	 */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a new dialog other than a wait dialog. */
	static AlertDialog waitForDialog(final AlertDialog previous) throws Exception {
		// A dialog counts once it differs from previous, is showing and is not a ProgressDialog.
		waitFor("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != previous && d.isShowing() && !(d instanceof ProgressDialog);
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * setText fires the field's text watchers as typing would, which is what shows the mail
	 * suggestions.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Only the latest toast is compared, so if it already has this text the wait ends at once.
	 */
	static void waitForToast(final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * getNextStartedActivity removes the Intent it returns, so the one found is kept in the array
	 * and handed to the caller.
	 */
	static Intent waitForStarted(final Activity a) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor("next screen", new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(a).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}
}
