/*
 * Robolectric tests for the login gate, log in with account and password, third-party sign-in
 * through ShareSDK, registering by phone or mail, and resetting a password. Before each test the
 * saved login is cleared and MainTabActivity is launched, so every flow starts from the logged-out
 * me tab through openGate. Screens are chained by next, which takes the next started intent,
 * checks its class and builds that activity. Started intents must therefore be used in the order
 * the app starts them. Answers from the backend are awaited as a toast text or a finishing screen,
 * and new accounts use System.nanoTime so repeated runs don't collide.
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
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.daltavio.activity.BindAccountActivity;
import com.daltavio.activity.LoginActivity;
import com.daltavio.activity.MailForgetPwdActivity;
import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.PhoneForgetPwdActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.ResetPwdActivity;
import com.daltavio.activity.UserAgreementActivity;
import com.daltavio.activity.UserChooseActivity;
import com.daltavio.activity.UserCompleteInfoActivity1;
import com.daltavio.activity.UserForgetPwdTypeActivity;
import com.daltavio.activity.UserMailRegister;
import com.daltavio.activity.UserPhoneRegister;
import com.daltavio.activity.UserRegistrTyepActivity;
import com.daltavio.utils.SharedPreferencesUtils;
import com.easemob.chat.EMChatManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

/** Login gate, log in, third-party sign-in, register by phone or mail, reset password. */
public class SignInTest extends AppTestBase {

	/**
	 * The main screen of the current test; openGate starts from it, and logOut and resumeMain
	 * refresh it.
	 */
	private MainTabActivity main;

	@Before
	public void startLoggedOut() {
		SharedPreferencesUtils.getInstance().clearSp(context());
		main = launchMain();
	}

	/**
	 * The gate plays the bundled raw video and stays open behind the agreement, but finishes when
	 * going on to register. Once a user is stored, a new gate finishes at once and starts the main
	 * screen.
	 */
	@Test
	public void loginGateShowsVideoAgreementAndSkipsWhenLoggedIn() throws Exception {
		UserChooseActivity gate = openGate();
		VideoView video = gate.findViewById(R.id.videoView);
		assertEquals("android.resource://com.daltavio.activity/" + R.raw.main,
				shadowOf(video).getVideoURIString());
		String texts = visibleTexts(gate);
		assertTrue(texts, texts.contains("登录") && texts.contains("注册") && texts.contains("《用户协议》"));

		click(gate, R.id.user_agreement);
		assertFalse(gate.isFinishing());
		UserAgreementActivity agreement = next(UserAgreementActivity.class);
		String url = shadowOf((WebView) agreement.findViewById(R.id.user_agreement_wb)).getLastLoadedUrl();
		assertEquals("http://app.example/festival_new/user_protocol.html", url);
		// The agreement address must also load from the server and contain the agreement title.
		assertTrue(fetch(url).contains("用户协议"));

		click(gate, R.id.user_choose_register);
		assertTrue(gate.isFinishing());
		next(UserRegistrTyepActivity.class);

		loginAs("10001", "星河乐迷");
		UserChooseActivity loggedIn = Robolectric.buildActivity(UserChooseActivity.class).setup().get();
		assertTrue(loggedIn.isFinishing());
		assertEquals(MainTabActivity.class.getName(), nextIntent().getComponent().getClassName());
	}

	@Test
	public void logInRefusesBadInputThenShowsUserAndLogsChatIn() throws Exception {
		// Checks come in order: empty account, empty password, malformed account, then a wrong
		// password from the server. Each refused step leaves the screen open.
		LoginActivity login = openLogin();
		clickForToast(login, R.id.user_login, "请输入邮箱/手机号");
		type(login, R.id.user_login_mail, "seed@");
		ListView suggestions = login.findViewById(R.id.emil_lv);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		assertEquals(8, suggestions.getAdapter().getCount());
		suggestions.performItemClick(null, 1, 0);
		assertEquals("seed@163.com", text(login, R.id.user_login_mail));
		assertEquals(View.GONE, suggestions.getVisibility());
		clickForToast(login, R.id.user_login, "请输入密码");
		type(login, R.id.user_login_mail, "seed");
		type(login, R.id.user_login_pwd, "123456");
		clickForToast(login, R.id.user_login, "请输入正确的邮箱/手机号");
		type(login, R.id.user_login_mail, "seed@example.com");
		type(login, R.id.user_login_pwd, "654321");
		clickForToast(login, R.id.user_login, "密码错误");
		assertFalse(login.isFinishing());

		type(login, R.id.user_login_pwd, "123456");
		click(login, R.id.user_login);
		waitFinished(login);
		assertEquals("10001", SharedPreferencesUtils.getInstance().getSp(context()));
		// Chat login runs after the screen finishes, so the current chat user and isLoginEase are
		// awaited.
		waitFor("chat login", new Callable<Boolean>() {
			public Boolean call() {
				return "10001".equals(EMChatManager.getInstance().getCurrentUser()) && MainTabActivity.isLoginEase;
			}
		});
		// The me tab reads the stored user when it resumes, so main is paused and resumed before
		// its nickname is checked.
		resumeMain();
		waitFor("me tab shows the user", new Callable<Boolean>() {
			public Boolean call() {
				return "星河乐迷".equals(text(main, R.id.person_info_nickname));
			}
		});
	}

	@Test
	public void thirdPartyNewUserBindsAndKnownUserLogsIn() throws Exception {
		// Without a queued completeNext the authorisation ends as cancelled.
		LoginActivity login = openLogin();
		clickForToast(login, R.id.iv_sina, "取消授权");

		// A new sid is unknown to the server, so it leads to BindAccountActivity, where the create
		// button makes a new account and stores its id and nickname.
		String sid = "wb-" + System.nanoTime();
		ShareSDK.completeNext(SinaWeibo.NAME, sid, "微博新人", "");
		click(login, R.id.iv_sina);
		waitFinished(login);
		BindAccountActivity bind = next(BindAccountActivity.class);
		assertEquals("微博新人", text(bind, R.id.bind_account_nickname));
		click(bind, R.id.bind_account_create_btn);
		waitFinished(bind);
		String userId = SharedPreferencesUtils.getInstance().getSp(context());
		assertFalse(userId.equals(""));
		assertEquals("微博新人", SharedPreferencesUtils.getInstance().getSpNickName(context()));

		logOut();
		login = openLogin();
		// The same sid again logs straight in as the same user id and starts no other screen.
		ShareSDK.completeNext(SinaWeibo.NAME, sid, "微博新人", "");
		click(login, R.id.iv_sina);
		waitFinished(login);
		assertEquals(userId, SharedPreferencesUtils.getInstance().getSp(context()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// register with WeChat (installed): a new sid is asked to bind, as WeChat (operatorCode 1)
		logOut();
		// Installing a package record for WeChat lets the register screen offer it. A new WeChat
		// sid then goes to binding with userType "1" and intentType "register".
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(context().getPackageManager()).installPackage(weixin);
		UserChooseActivity gate = openGate();
		click(gate, R.id.user_choose_register);
		UserRegistrTyepActivity types = next(UserRegistrTyepActivity.class);
		ShareSDK.completeNext(Wechat.NAME, "wx-" + System.nanoTime(), "微信新人", "");
		click(types, R.id.user_registr_type_weixin);
		waitFinished(types);
		Intent toBind = nextIntent();
		assertEquals("1", toBind.getStringExtra("userType"));
		assertEquals("register", toBind.getStringExtra("intentType"));
		bind = Robolectric.buildActivity(BindAccountActivity.class, toBind).setup().get();
		click(bind, R.id.bind_account_bind_btn);
		waitFinished(bind);
		assertFalse(SharedPreferencesUtils.getInstance().getSp(context()).equals(""));
	}

	@Test
	public void phoneAccountRegistersLogsInAndResetsPassword() throws Exception {
		// Eleven digits: "15" and the last nine digits of nanoTime, padded with zeros; 1234 gives
		// "15000001234".
		final String phone = "15" + String.format("%09d", System.nanoTime() % 1000000000L);
		UserChooseActivity gate = openGate();
		click(gate, R.id.user_choose_register);
		UserRegistrTyepActivity types = next(UserRegistrTyepActivity.class);
		click(types, R.id.user_registr_type_phone);
		UserPhoneRegister register = next(UserPhoneRegister.class);
		// "12345" is refused before a code is sent. A good number sends one and disables the send
		// button.
		type(register, R.id.user_register_phone_mail, "12345");
		clickForToast(register, R.id.user_register_phone_sendcode, "请输入正确的手机号");
		type(register, R.id.user_register_phone_mail, phone);
		clickForToast(register, R.id.user_register_phone_sendcode, "验证码已发送");
		assertFalse(register.findViewById(R.id.user_register_phone_sendcode).isEnabled());
		String code = BackendServer.lastCode(phone);
		assertNotNull(code);
		type(register, R.id.user_register_phone_pwd, "12");
		type(register, R.id.user_register_phone_code, code);
		// A two-character password is refused first; then a wrong code is refused. The wrong code
		// is picked to differ from the real one.
		clickForToast(register, R.id.user_register_phone_next, "请输入6-20位密码(字母、数字或符号)");
		type(register, R.id.user_register_phone_pwd, "first1");
		type(register, R.id.user_register_phone_code, "000000".equals(code) ? "111111" : "000000");
		clickForToast(register, R.id.user_register_phone_next, "验证码错误");
		type(register, R.id.user_register_phone_code, code);
		click(register, R.id.user_register_phone_next);
		waitFinished(register);

		final UserCompleteInfoActivity1 complete = next(UserCompleteInfoActivity1.class);
		clickForToast(complete, R.id.user_complete_btn, "请输入昵称");
		// Item 0 of the photo dialog starts a picker, whose returned image starts a crop. The
		// cropped bitmap is uploaded, and the avatar field is no longer empty once that is done.
		click(complete, R.id.user_complete_ico);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ShadowActivity shadow = shadowOf(complete);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadow.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		waitFor("avatar upload", new Callable<Boolean>() {
			public Boolean call() {
				return !"".equals(ReflectionHelpers.getField(complete, "avatar"));
			}
		});
		type(complete, R.id.user_complete_nickname, "手机新人");
		click(complete, R.id.user_complete_btn);
		waitFinished(complete);
		assertEquals("手机新人", SharedPreferencesUtils.getInstance().getSpNickName(context()));
		assertTrue(SharedPreferencesUtils.getInstance().getSpAvatar(context())
				.startsWith("http://cdn.example/festival/upload/"));

		logOut();
		logIn(phone, "first1");
		logOut();

		LoginActivity login = openLogin();
		click(login, R.id.user_forget_pwd);
		UserForgetPwdTypeActivity ways = next(UserForgetPwdTypeActivity.class);
		click(ways, R.id.user_forget_pwd_type_phone);
		PhoneForgetPwdActivity forget = next(PhoneForgetPwdActivity.class);
		type(forget, R.id.phone_forget_pwd_mail, phone);
		click(forget, R.id.phone_forget_pwd_sendcode);
		waitFor("send button locked", enabled(forget, R.id.phone_forget_pwd_sendcode, false));
		type(forget, R.id.phone_forget_pwd_code, BackendServer.lastCode(phone));
		click(forget, R.id.phone_forget_pwd_next);
		waitFinished(forget);
		ResetPwdActivity reset = next(ResetPwdActivity.class);
		// Back finishes the reset screen and returns to phone verification. The reset is then done
		// on a rebuilt screen with the same intent.
		reset.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(reset.isFinishing());
		next(PhoneForgetPwdActivity.class);
		resetTo(Robolectric.buildActivity(ResetPwdActivity.class, reset.getIntent()).setup().get(), "second2");
		// After a reset the login screen opens, where the old password is refused and the new one
		// works.
		logInFails(next(LoginActivity.class), phone, "first1");
		logIn(phone, "second2");
	}

	@Test
	public void mailAccountRegistersLogsInAndResetsPassword() throws Exception {
		String mail = "u" + System.nanoTime() + "@example.com";
		UserChooseActivity gate = openGate();
		click(gate, R.id.user_choose_register);
		UserRegistrTyepActivity types = next(UserRegistrTyepActivity.class);
		click(types, R.id.user_registr_type_mail);
		UserMailRegister register = next(UserMailRegister.class);
		type(register, R.id.user_register_mail, "abc@");
		assertEquals(View.VISIBLE, register.findViewById(R.id.emil_lv).getVisibility());
		clickForToast(register, R.id.user_register_mail_sendcode, "请输入正确的邮箱");
		type(register, R.id.user_register_mail, "seed@example.com");
		clickForToast(register, R.id.user_register_mail_sendcode, "该邮箱已被注册");
		type(register, R.id.user_register_mail, mail);
		clickForToast(register, R.id.user_register_mail_sendcode, "验证码已发送");
		type(register, R.id.user_register_mail_pwd, "first1");
		type(register, R.id.user_register_mail_code, BackendServer.lastCode(mail));
		click(register, R.id.user_register_mail_next);
		waitFinished(register);
		UserCompleteInfoActivity1 complete = next(UserCompleteInfoActivity1.class);
		type(complete, R.id.user_complete_nickname, "邮箱新人");
		click(complete, R.id.user_complete_btn);
		waitFinished(complete);
		assertEquals("邮箱新人", SharedPreferencesUtils.getInstance().getSpNickName(context()));

		logOut();
		logIn(mail, "first1");
		logOut();

		LoginActivity login = openLogin();
		click(login, R.id.user_forget_pwd);
		UserForgetPwdTypeActivity ways = next(UserForgetPwdTypeActivity.class);
		click(ways, R.id.user_forget_pwd_type_mail);
		MailForgetPwdActivity forget = next(MailForgetPwdActivity.class);
		type(forget, R.id.mail_forget_pwd_mail, mail);
		click(forget, R.id.mail_forget_pwd_sendcode);
		waitFor("send button locked", enabled(forget, R.id.mail_forget_pwd_sendcode, false));
		type(forget, R.id.mail_forget_pwd_code, BackendServer.lastCode(mail));
		click(forget, R.id.mail_forget_pwd_next);
		waitFinished(forget);
		ResetPwdActivity reset = next(ResetPwdActivity.class);
		// "x" is too short, so the reset is refused before the valid password.
		type(reset, R.id.reset_pwd_newpwd, "x");
		clickForToast(reset, R.id.reset_pwd_commit, "请输入6-20位密码(字母、数字或符号)");
		resetTo(reset, "second2");
		logInFails(next(LoginActivity.class), mail, "first1");
		logIn(mail, "second2");
	}

	// ---- steps ----

	/** The me tab's nickname ("点击登录" while logged out) opens the login gate. */
	private UserChooseActivity openGate() {
		// While logged out the nickname shows "点击登录" and opens the gate.
		click(main, R.id.mHomePersonRb);
		click(main, R.id.person_info_nickname);
		return next(UserChooseActivity.class);
	}

	private LoginActivity openLogin() {
		UserChooseActivity gate = openGate();
		// Choosing login finishes the gate, so Back from login does not return to it.
		click(gate, R.id.user_choose_login);
		assertTrue(gate.isFinishing());
		return next(LoginActivity.class);
	}

	private void logIn(String account, String password) throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.user_login_mail, account);
		type(login, R.id.user_login_pwd, password);
		click(login, R.id.user_login);
		waitFinished(login);
		// A stored non-empty user id is the proof of a login.
		assertFalse(SharedPreferencesUtils.getInstance().getSp(context()).equals(""));
	}

	private void logInFails(LoginActivity login, String account, String password) throws Exception {
		type(login, R.id.user_login_mail, account);
		type(login, R.id.user_login_pwd, password);
		clickForToast(login, R.id.user_login, "密码错误");
	}

	private void resetTo(ResetPwdActivity reset, String password) throws Exception {
		type(reset, R.id.reset_pwd_newpwd, password);
		clickForToast(reset, R.id.reset_pwd_commit, "重置成功, 请使用新密码登录");
		assertTrue(reset.isFinishing());
	}

	/** Log out as the settings screen does, then back on the main screen. */
	private void logOut() throws Exception {
		// Clears the stored login with main as the context, then refreshes main so the me tab
		// shows the logged-out label.
		SharedPreferencesUtils.getInstance().clearSp(main);
		resumeMain();
		assertEquals("点击登录", text(main, R.id.person_info_nickname));
	}

	private void resumeMain() {
		// Pause and then resume run the main screen's resume path, which reloads the user; idling
		// lets posted work finish.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- helpers ----

	private static Intent nextIntent() {
		// Each call takes one started intent off the queue, and the test fails if there is none.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return intent;
	}

	private static <T extends Activity> T next(Class<T> cls) {
		Intent intent = nextIntent();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs the activity through create, start and resume, so the screen is ready for
		// clicks.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void clickForToast(Activity activity, int id, final String toast) throws Exception {
		// Clears earlier toasts so an identical message shown before the click can't end the wait.
		ShadowToast.reset();
		click(activity, id);
		waitFor("toast " + toast, new Callable<Boolean>() {
			public Boolean call() {
				return toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void waitFinished(final Activity activity) throws Exception {
		waitFor(activity.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	private static Callable<Boolean> enabled(final Activity activity, final int id, final boolean enabled) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(id).isEnabled() == enabled;
			}
		};
	}

	/**
	 * Setting the text also runs any text watchers, which is how the mail suggestions appear.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String fetch(String url) throws Exception {
		// Fails unless the server answers 200.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// read returns -1 at the end of the stream, which ends the loop; the bytes are then
		// decoded as UTF-8.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
