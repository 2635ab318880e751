package com.daltavio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltavio.activity.MainTabActivity;
import com.daltavio.service.ChatBroactService;
import com.daltavio.service.EaseService;
import com.daltavio.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowInstrumentation;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Starts the backend replacement once per JVM; the app reaches it through the hosts file given in
 * surefire's argLine. Replies of the app's requests arrive on the main looper, which waitFor runs.
 */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {

	/**
	 * Loads the backend replacement outside Robolectric's sandboxes, so that test classes with
	 * another configuration (another sandbox) share the one running server and its hooks.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("backend.").build();
		}
	}

	private static final List<Activity> launched = new ArrayList<Activity>();

	@BeforeClass
	public static void startBackend() {
		BackendServer.start();
	}

	/** The app's process-wide flags start as a new process has them. */
	@Before
	public void freshProcess() {
		MainTabActivity.isLoginEase = false;
		MainTabActivity.chatData = true;
		MainTabActivity.noticeData = false;
		MainTabActivity.comData = false;
	}

	/**
	 * Lets the requests in flight come back and destroys what launch() started, so that neither
	 * replies nor static references to its screens (getIntance) reach into the next test.
	 */
	@After
	public void destroyLaunched() throws Exception {
		settle();
		List<Activity> started = new ArrayList<Activity>(launched);
		launched.clear();
		for (Activity activity : started) {
			if (!activity.isDestroyed()) {
				ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
			}
		}
	}

	/** Lets every request in flight come back. */
	public static void settle() throws Exception {
		waitFor("requests in flight", new Callable<Boolean>() {
			public Boolean call() {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t.getName().equals("FinalHttp")) {
						return false;
					}
				}
				return true;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static MainTabActivity launchMain() {
		return launch(MainTabActivity.class);
	}

	/**
	 * Launches an activity doing the host's part: Robolectric neither creates the services an
	 * activity binds or starts, so EaseService is created and bound, and ChatBroactService started.
	 */
	public static <T extends Activity> T launch(Class<T> activityClass) {
		Context app = context();
		// the device's id, which the app sends as deviceId
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		if (phone.getDeviceId() == null) {
			shadowOf(phone).setDeviceId("860000000000001");
		}
		ServiceController<EaseService> ease = Robolectric.buildService(EaseService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, EaseService.class), ease.get().onBind(new Intent(app, EaseService.class)));
		ActivityController<T> controller = Robolectric.buildActivity(activityClass).create();
		// as Android does after the activity's onCreate: the services it bound or started are created
		if (!shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty()) {
			ease.create();
		}
		Intent started;
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (ChatBroactService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(ChatBroactService.class, started).create().startCommand(0, 1);
			}
		}
		T activity = controller.start().postCreate(null).resume().visible().get();
		launched.add(activity);
		return activity;
	}

	/**
	 * Runs the main looper until the condition holds, or fails after 15 s. Its clock moves on as the
	 * time waited does, so that frames (layout) and posted work come as on a device.
	 */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view and lets the main looper run what the click posted. */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The Intent of the screen the activity started last, or null. */
	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Keeps a login the way the app does after userCenter/login. */
	public static void loginAs(String userId, String nickName) {
		SharedPreferencesUtils.getInstance().saveSp(context(), userId, "", "", "1", nickName, "0", "0");
		SharedPreferencesUtils.getInstance().saveSpEasemobUser(context(), userId);
	}

	/** The texts of the visible TextViews (buttons included) under a view. */
	public static String visibleTexts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	public static String visibleTexts(Activity activity) {
		return visibleTexts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				sb.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A fresh account on the server (made through a Weibo sign-in); returns its userId. */
	public static String newUser(String nickName) throws Exception {
		return newUser(nickName, "");
	}

	public static String newUser(String nickName, String avatar) throws Exception {
		String sid = "wb-me-" + System.nanoTime();
		JSONObject r = call("userCenter/accountIndie", "sid", sid, "nickName", nickName, "operatorCode", "2",
				"avatar", avatar);
		String userId = r.getJSONObject("data").getString("userId");
		SIDS.put(userId, sid);
		return userId;
	}

	private static final Map<String, String> SIDS = new HashMap<String, String>();

	/** The account as the server holds it (userId, nickName, avatar, sex, birthday ...). */
	public static JSONObject account(String userId) throws Exception {
		return call("userCenter/snsLogin", "sid", SIDS.get(userId), "operatorCode", "2").getJSONObject("data");
	}

	/** Posts a form straight to the backend replacement (test set-up and checks). */
	public static JSONObject call(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://festival.example/festival/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return JSON.parseObject(buf.toString("UTF-8"));
	}
}
