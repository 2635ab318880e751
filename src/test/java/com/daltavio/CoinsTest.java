/*
 * Robolectric tests of the coin charge screen, the redeem-code screen and the purchase records,
 * run against BackendServer. Each test first logs in a fresh account through newUser. It can then
 * seed the server with BackendServer.addCoins, addRedeemCode or addPurchase before it builds the
 * screen. Screens are built without extras, and conditions passed to waitFor await their
 * asynchronous loads. Results are checked through views, toasts, dialogs and started Intents; the
 * charge test also calls the server's reward endpoint directly.
 */
package com.daltavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavio.activity.ChargeCoinActivity;
import com.daltavio.activity.ConvertCodeActivity;
import com.daltavio.activity.PayRecordListActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.VideoPayActvity;
import com.daltavio.activity.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Charge coins, redeem a code, purchase records. The screens start with the Intent their
 * callers send (no extras).
 */
public class CoinsTest extends AppTestBase {

	@Test
	public void chargeCoinsShowsBalanceAndTiersAndPicksATier() throws Exception {
		final String uid = newUser();
		final ChargeCoinActivity charge = Robolectric.buildActivity(ChargeCoinActivity.class).setup().get();
		final GridView grid = charge.findViewById(R.id.charge_grid);
		// The tiers arrive asynchronously, and the grid has no adapter until they are loaded.
		waitFor("tiers", new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null;
			}
		});
		// A new account shows a balance of 0 and has four tiers to choose from.
		assertEquals("0", text(charge, R.id.money_counts));
		assertEquals(4, grid.getAdapter().getCount());
		// Idling the main looper lets the grid lay out its cells before their texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		String shown = visibleTexts(grid);
		assertTrue(shown, shown.contains("￥30\n300金币"));

		// The second tier (position 1) is expected to be ￥30 for 300 coins with priceId "2".
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		charge.findViewById(R.id.charge_bt).performClick();
		// The pay screen is started for a result with request code 1, and its price, tier and
		// title travel as extras.
		ShadowActivity.IntentForResult pay = shadowOf(charge).getNextStartedActivityForResult();
		assertEquals(VideoPayActvity.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals(1, pay.requestCode);
		assertEquals(30.0, pay.intent.getDoubleExtra("price", 0), 0);
		assertEquals("2", pay.intent.getStringExtra("priceId"));
		assertEquals(1, pay.intent.getIntExtra("type", 0));
		assertEquals("300金币", pay.intent.getStringExtra("title"));
		assertEquals(293, pay.intent.getIntExtra("activity_type", 0));

		// an unpaid answer of the pay screen: nothing changes, here or on the server
		shadowOf(charge).receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("states", false));
		assertEquals("0", text(charge, R.id.money_counts));
		// With no coins, the reward endpoint answers code 1; after addCoins, the same call answers
		// 0.
		assertEquals(1, call("userCenter/reward", "userId", uid, "artistId", "1", "giftId", "2").getIntValue("code"));

		// coins added by the test's own call: the balance shows them and a reward succeeds
		BackendServer.addCoins(uid, 100);
		// A new screen is built because the balance is read when the screen loads.
		final ChargeCoinActivity again = Robolectric.buildActivity(ChargeCoinActivity.class).setup().get();
		waitFor("balance", new Callable<Boolean>() {
			public Boolean call() {
				return "100".equals(text(again, R.id.money_counts));
			}
		});
		assertEquals(0, call("userCenter/reward", "userId", uid, "artistId", "1", "giftId", "2").getIntValue("code"));
	}

	@Test
	public void chargeCoinsWithoutNetworkSaysSoAndLoadsWhenItIsBack() throws Exception {
		newUser();
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is saved and then cleared, so the screen starts offline; the
		// saved object is restored later.
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		final ChargeCoinActivity charge = Robolectric.buildActivity(ChargeCoinActivity.class).setup().get();
		assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
		// When offline at setup, the screen shows a toast and hides show_net_layout.
		assertEquals(View.GONE, charge.findViewById(R.id.show_net_layout).getVisibility());

		shadowOf(cm).setActiveNetworkInfo(net);
		// The connectivity broadcast makes the screen load the tiers once the network info is
		// restored.
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor("tiers after the network is back", new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) charge.findViewById(R.id.charge_grid)).getAdapter() != null;
			}
		});
		assertEquals(View.VISIBLE, charge.findViewById(R.id.show_net_layout).getVisibility());
	}

	@Test
	public void redeemCodeRefusesEmptyAndUnknownAndOpensRecordsForAValidOne() throws Exception {
		newUser();
		final ConvertCodeActivity convert = Robolectric.buildActivity(ConvertCodeActivity.class).setup().get();
		EditText code = convert.findViewById(R.id.convert_code_et);
		View commit = convert.findViewById(R.id.convert_code_commit);

		// Input made only of spaces is refused like empty input, before any server call.
		code.setText("  ");
		commit.performClick();
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());

		code.setText("NO-SUCH-CODE");
		commit.performClick();
		waitFor("unknown code toast", new Callable<Boolean>() {
			public Boolean call() {
				return "兑换码无效".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// The nanoTime suffix gives each run its own code, so it cannot collide with codes added
		// earlier on the same server.
		String valid = "CODE-" + System.nanoTime();
		// The same show id 8 is used with addPurchase in another test, and the same show title is
		// expected in both.
		BackendServer.addRedeemCode(valid, 8);
		code.setText(valid);
		commit.performClick();
		waitFor("success dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("已兑换《白昼灯塔》", ((TextView) dialog.findViewById(R.id.convert_code_alert_view_desc)).getText().toString());
		assertEquals("1", ((TextView) dialog.findViewById(R.id.convert_code_alert_view_showCount)).getText().toString());
		// Confirming the dialog starts the records screen and finishes the redeem screen.
		dialog.findViewById(R.id.convert_code_alert_view_commit).performClick();
		Intent next = shadowOf(convert).getNextStartedActivity();
		assertEquals(PayRecordListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(convert.isFinishing());
		// The records screen is built with the Intent that the redeem screen started.
		final PayRecordListActivity records = Robolectric.buildActivity(PayRecordListActivity.class, next).setup().get();
		waitFor("the redeemed show in the records", new Callable<Boolean>() {
			public Boolean call() {
				return visibleTexts(records).contains("白昼灯塔");
			}
		});
	}

	@Test
	public void purchaseRecordsEmptyForNewUserThenListAddedPurchase() throws Exception {
		String uid = newUser();
		// A fresh account has no purchases, so the records screen ends up showing its empty note.
		final PayRecordListActivity empty = Robolectric.buildActivity(PayRecordListActivity.class).setup().get();
		waitFor("empty note", new Callable<Boolean>() {
			public Boolean call() {
				return empty.findViewById(R.id.pay_record_null).isShown();
			}
		});

		BackendServer.addPurchase(uid, 8);
		final PayRecordListActivity list = Robolectric.buildActivity(PayRecordListActivity.class).setup().get();
		final ListView lv = list.findViewById(R.id.pay_record_listview);
		waitFor("one record", new Callable<Boolean>() {
			public Boolean call() {
				return lv.isShown() && visibleTexts(lv).contains("白昼灯塔");
			}
		});
		assertTrue(visibleTexts(lv).contains("购买"));
		// The started Intent carries performanceId 8, the id given to addPurchase.
		lv.performItemClick(null, 1, 0);
		Intent play = shadowOf(list).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(8, play.getIntExtra("performanceId", 0));
	}

	@Test
	public void purchaseRecordsLoadTheNextPageFromTheFooter() throws Exception {
		String uid = newUser();
		// Eleven purchases are one more than the first page, which holds 10 records.
		for (int i = 0; i < 11; i++) {
			BackendServer.addPurchase(uid, 2);
		}
		PayRecordListActivity list = Robolectric.buildActivity(PayRecordListActivity.class).setup().get();
		final ListView lv = list.findViewById(R.id.pay_record_listview);
		// The list's adapter is a HeaderViewListAdapter; its wrapped adapter counts only the
		// records, not the footer.
		final HeaderViewListAdapter rows = (HeaderViewListAdapter) lv.getAdapter();
		waitFor("first page", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getWrappedAdapter().getCount() == 10;
			}
		});
		// The last position is the footer view; clicking it requests the next page, which adds the
		// eleventh record.
		rows.getView(rows.getCount() - 1, null, lv).performClick();
		waitFor("second page", new Callable<Boolean>() {
			public Boolean call() {
				return rows.getWrappedAdapter().getCount() == 11;
			}
		});
	}

	/** Logs in a fresh account made on the server; returns its userId. */
	private static String newUser() throws Exception {
		// newUser("coins") creates the account on the server, and loginAs then logs it in within
		// the app.
		String uid = newUser("coins");
		loginAs(uid, "coins");
		return uid;
	}
}
