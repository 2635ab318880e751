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
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.PersonSetActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.UpdataNickNameActivity;
import com.daltavio.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Edit profile, account binding and passwords, settings, feedback. */
public class AccountTest extends AppTestBase {

	private MainTabActivity main;

	@After
	public void tearDown() throws Exception {
		MeTest.settle();
		if (main != null) {
			new Instrumentation().callActivityOnDestroy(main);
		}
	}

	@Test
	public void editedProfileReachesTheServerAndTheMePage() throws Exception {
		final String me = newUser("旧昵称");
		loginAs(me, "旧昵称");
		main = launchMain();
		main.findViewById(R.id.mHomePersonRb).performClick();
		waitForText(main, R.id.person_info_nickname, "旧昵称");
		main.findViewById(R.id.person_info_nickname).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		final PersonSetActivity set = Robolectric.buildActivity(PersonSetActivity.class, next).setup().get();
		assertEquals("男", text(set, R.id.person_sex));
		assertEquals("未设置", text(set, R.id.person_birthday));

		// nickname: empty is refused, a new one is saved and handed back
		set.findViewById(R.id.ll_person_nickname).performClick();
		Intent nickIntent = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals("旧昵称", nickIntent.getStringExtra("nickName"));
		final UpdataNickNameActivity nick = Robolectric.buildActivity(UpdataNickNameActivity.class, nickIntent)
				.setup().get();
		EditText field = nick.findViewById(R.id.updata_nickname);
		field.setText(" ");
		nick.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		field.setText("新昵称");
		nick.findViewById(R.id.tv_right).performClick();
		waitFor("nickname saved", new Callable<Boolean>() {
			public Boolean call() {
				return nick.isFinishing();
			}
		});
		assertEquals("新昵称", account(me).getString("nickName"));
		shadowOf(set).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("新昵称", text(set, R.id.person_nickname));

		// sex
		set.findViewById(R.id.ll_person_sex).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		assertEquals("女", text(set, R.id.person_sex));
		waitFor("sex saved", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return account(me).getIntValue("sex") == 2;
			}
		});

		// birthday
		set.findViewById(R.id.ll_person_birthday).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((DatePicker) popup.getContentView().findViewById(R.id.person_birthday)).updateDate(1992, 2, 14);
		popup.getContentView().findViewById(R.id.person_makesure).performClick();
		assertEquals("1992-03-14", text(set, R.id.person_birthday));
		waitFor("birthday saved", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return account(me).getString("birthday").equals("1992-03-14");
			}
		});

		// avatar: pick a picture, crop it, the cropped one shows and is uploaded
		set.findViewById(R.id.ll_person_headico).performClick();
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
		assertTrue(((BitmapDrawable) head.getDrawable()).getBitmap() == cropped);
		waitFor("avatar uploaded", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return account(me).getString("avatar").contains("/upload/");
			}
		});
		final String avatar = account(me).getString("avatar");
		assertEquals(avatar, SharedPreferencesUtils.getInstance().getSpAvatar(context()));

		// back on the me page
		set.finish();
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(main);
		host.callActivityOnResume(main);
		waitForText(main, R.id.person_info_nickname, "新昵称");
	}
}
