/*
 * Drives MainTabActivity through its bottom tabs and the back key under Robolectric. After each
 * tab click it checks which page is visible and whether the publish button shows. It then checks
 * that confirming the exit dialog finishes both the tab screen and another open screen.
 */
package com.daltavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.daltavio.activity.AboutUsActivity;
import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.R;
import com.daltavio.fragment.PersonFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainTabActivityTest extends AppTestBase {

	@Test
	public void tabsShowTheirPagesAndBackAsksToExit() throws Exception {
		MainTabActivity activity = launchMain();
		assertTrue(activity.findViewById(R.id.mHomeRadioGroup).isShown());
		assertTrue(activity.findViewById(R.id.main_one_listView).isShown());
		// the publish button shows on the community page only
		assertFalse(activity.findViewById(R.id.bt_colors).isShown());

		activity.findViewById(R.id.mHomeCommunityRb).performClick();
		// Tab clicks swap pages through work posted to the main looper, so the looper is drained
		// before any isShown check reads the new page.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(R.id.community_listview).isShown());
		assertTrue(activity.findViewById(R.id.bt_colors).isShown());
		activity.findViewById(R.id.mHomePersonRb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(PersonFragment.getIntance());
		assertTrue(activity.findViewById(R.id.person_info_nickname).isShown());
		assertFalse(activity.findViewById(R.id.bt_colors).isShown());

		// A second live activity, built only so the exit can be checked to finish more than the
		// tab screen.
		AboutUsActivity other = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// Only the key-down event is sent; it must raise the exit dialog, which is then read back
		// as the latest dialog.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定退出么？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertTrue(other.isFinishing());
	}
}
