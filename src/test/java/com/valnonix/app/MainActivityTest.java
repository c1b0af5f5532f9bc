/*
 * Tests the points app screens under Robolectric. The tests cover the splash screen, the balances
 * and records that MainActivity shows from PointsManager and RecordDatabase, and its updates after
 * a points broadcast or after offer walls collect. They also cover the buttons that start screens
 * or show wall toasts, the online parameters delivered through MobclickAgent, and the update
 * checks. open() is the common entry point: it waits for the record list's cursor and then runs
 * the main looper so that posted updates land. Tests that change the shared online parameters put
 * them back in finally blocks.
 */
package com.valnonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.andrew.lw.apollo.Wait;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dm.android.DMOfferWall;
import cn.waps.AppConnect;

import com.andrew.lw.apollo.R;
import com.lw.database.RecordDatabase;
import com.lw.share.RecommandActivity;
import com.miji.MijiConnect;
import com.umeng.analytics.MobclickAgent;
import com.winad.android.offers.AdManager;

import java.time.Duration;

import net.youmi.android.DuomenManager;
import net.youmi.android.MijifenManager;
import net.youmi.android.WallsTest;
import net.youmi.android.WapsManager;
import net.youmi.android.YingaoManager;
import net.youmi.android.offers.EarnPointsOrderInfo;
import net.youmi.android.offers.EarnPointsOrderList;
import net.youmi.android.offers.PointsManager;
import net.youmi.android.offers.PointsReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void servers() throws Exception {
		Servers.start();
	}

	/**
	 * The shared RecordDatabase instance is closed after each test.
	 */
	@After
	public void closeDatabase() {
		RecordDatabase.getInstance(app).close();
	}

	private MainActivity open() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The list adapter gets its cursor from background loading, so the screen's figures are
		// read only after the cursor exists.
		Wait.until(() -> ((RecordAdapter) ((ListView) activity.findViewById(R.id.list)).getAdapter()).getCursor() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The online parameters that the settings listener is handed. */
	private static JSONObject onlineParams() {
		JSONObject[] params = new JSONObject[1];
		MobclickAgent.setOnlineConfigureListener(data -> params[0] = data);
		MobclickAgent.updateOnlineConfig(null);
		return params[0];
	}

	@Test
	public void splashAsksForSettingsAndOpensTheMainScreen() {
		JSONObject[] received = new JSONObject[1];
		// The listener is set before the splash is built, so a non-null value afterwards shows
		// that the splash asks for settings while it is being created.
		MobclickAgent.setOnlineConfigureListener(data -> received[0] = data);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.splash, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertNotNull(received[0]);
		// After three seconds of looper time the splash has started MainActivity and is finishing
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void showsPointsRecordsAndMessageAndRefreshesAfterEarning() throws Exception {
		PointsManager.getInstance(app).awardPoints(300);
		RecordDatabase records = RecordDatabase.getInstance(app);
		long day = 24 * 3600 * 1000L;
		records.insertPointsRecord(new EarnPointsOrderInfo("d1", 1, "yesterday", 30, System.currentTimeMillis() - day));
		records.insertPointsRecord(new EarnPointsOrderInfo("d3", 1, "before", 50, System.currentTimeMillis() - 3 * day));
		records.insertFailedRecord("failed one");
		records.insertIgnoredRecord("<font color='#ff0000'>ignored one</font>");
		MainActivity activity = open();
		// In this setup, first shows the balance of 300, second shows 30 (the record from a day
		// ago), and third shows 80 (the sum 30 + 50 of both records).
		assertEquals("300", text(activity, R.id.first));
		assertEquals("30", text(activity, R.id.second));
		assertEquals("80", text(activity, R.id.third));
		assertEquals(app.getString(R.string.current_total, "金币"), text(activity, R.id.total));
		assertTrue(text(activity, R.id.message).contains("金币"));
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The newest row comes first and shows the ignored record with its font markup rendered
		// away. Row 1 is the failed record, drawn in its own text color.
		TextView newest = list.getAdapter().getView(0, null, list).findViewById(R.id.message);
		TextView failed = list.getAdapter().getView(1, null, list).findViewById(R.id.message);
		assertEquals("ignored one", newest.getText().toString());
		assertEquals(0xff1a7c43, failed.getCurrentTextColor());

		EarnPointsOrderList orders = new EarnPointsOrderList();
		orders.add(new EarnPointsOrderInfo("m1", 1, "main earn", 40, System.currentTimeMillis()));
		PointsManager.getInstance(app).awardPoints(40);
		// The broadcast is limited to the app's package, and it carries one order that adds a
		// fifth row to the four already in the list.
		app.sendBroadcast(new Intent(PointsReceiver.ACTION_EARN_POINTS)
				.setPackage(app.getPackageName()).putExtra(PointsReceiver.EXTRA_ORDERS, orders));
		Wait.until(() -> list.getCount() == 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The balance is read again after the broadcast: 300 + 40 = 340.
		assertEquals("340", text(activity, R.id.first));
	}

	@Test
	public void wallsCollectingInOneResumeSendEachOrderOnceAndShowTheirSum() throws Exception {
		// Each wall manager is reset so that orders from earlier tests do not add to the sums.
		for (Class<?> manager : new Class<?>[] {WapsManager.class, DuomenManager.class,
				MijifenManager.class, YingaoManager.class})
			WallsTest.reset(manager);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		Wait.until(() -> ((RecordAdapter) ((ListView) activity.findViewById(R.id.list)).getAdapter()).getCursor() != null);
		AppConnect.getInstance(app).earn(50);
		DMOfferWall.getInstance(app).earn(30);
		MijiConnect.getInstance().earn(30);
		AdManager.earn(20);
		// A single pause and resume makes the screen collect all four walls: 50 + 30 + 30 + 20 =
		// 130, with four rows.
		controller.pause().resume();
		ListView list = (ListView) activity.findViewById(R.id.list);
		Wait.until(() -> text(activity, R.id.first).equals("130") && list.getCount() == 4
				&& RecordDatabase.getInstance(app).getPendingOrders(0, 0).isEmpty());
		// If any order were sent twice, the extra send would show up within this half second, so
		// exactly 4 sends means each order went out once.
		Thread.sleep(500); // a second send of the same orders would arrive by now
		assertEquals(4, WallsTest.sent(app).size());
	}

	@Test
	public void buttonsOpenTheirScreensAndWalls() throws Exception {
		PointsManager.getInstance(app).awardPoints(120);
		MainActivity activity = open();
		int[] buttons = {R.id.start, R.id.youmeng, R.id.zhimeng, R.id.miidi, R.id.exchange,
				R.id.recommand, R.id.share, R.id.query, R.id.uninstall};
		String[] screens = {"Start", "Youmeng", "Zhimeng", "TwoMiActivity", "SpendPointActivity",
				"RecommandActivity", "ShareActivity", "QueryActivity", "Uninstall"};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertTrue(intent.getComponent().getClassName().endsWith("." + screens[i]));
			// Only the spend and recommend screens get the current balance of 120 as "point". The
			// rest read the default 0.
			assertEquals(screens[i].equals("SpendPointActivity") || screens[i].equals("RecommandActivity")
					? 120 : 0, intent.getIntExtra("point", 0));
		}
		int[] walls = {R.id.guomob, R.id.qidian, R.id.beiduo};
		String[] signs = {"Guomob offer wall", "Qidian offer wall", "Beiduo offer wall"};
		for (int i = 0; i < walls.length; i++) {
			activity.findViewById(walls[i]).performClick();
			// Each wall shows its toast through the main looper, so the looper runs before the
			// toast is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(signs[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void viewPointsBroadcastOpensTheMainScreen() {
		// A view-points broadcast sent only to this package opens MainActivity from the
		// application context.
		app.sendBroadcast(new Intent(PointsReceiver.ACTION_VIEW_POINTS).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void onlineSettingsRelabelRefreshAndCheckForUpdates() throws Exception {
		MainActivity activity = open();
		JSONObject params = onlineParams();
		// The changes here rename the points to 积分, give a login link and report version 2 with
		// update set to true.
		params.put("pointName", "积分");
		params.put("loginUrl", "http://127.0.0.1:7070/MyServer/login2");
		params.put("update", "true");
		params.put("latestVersion", "2");
		try {
			PointsManager.getInstance(app).awardPoints(7);
			MobclickAgent.setOnlineConfigureListener(new OnlineConfigListener(activity));
			MobclickAgent.updateOnlineConfig(activity);
			// The total label changes at once while the listener runs. The balance and the update
			// dialog appear only after the looper runs.
			assertEquals(app.getString(R.string.current_total, "积分"), text(activity, R.id.total));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("7", text(activity, R.id.first));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			params.put("pointName", "金币");
			params.remove("loginUrl");
			params.put("update", "false");
			params.put("latestVersion", "1");
		}
	}

	@Test
	public void updateCheckByHandAndSilentAutomaticChecks() throws Exception {
		MainActivity activity = open();
		// An automatic check run directly stays silent when there is no newer version, so no toast
		// appears.
		new UpdateRunnable(new OnlineConfigListener(activity)).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		// A check started by hand reports 已经是最新版本 as a toast and shows no dialog.
		activity.findViewById(R.id.update).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// Raising latestVersion to 2 makes the next check by hand open the update dialog.
		onlineParams().put("latestVersion", "2");
		try {
			activity.findViewById(R.id.update).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			onlineParams().put("latestVersion", "1");
		}
	}

	@Test
	public void miidiScreenConfirmsThenOpensTheWallAndCollectsOnStart() throws Exception {
		WallsTest.reset(net.youmi.android.MiidiManager.class);
		TwoMiActivity activity = Robolectric.buildActivity(TwoMiActivity.class).setup().get();
		// These points are earned before the wall is opened, so the test can tell the collection
		// on start apart from the later earning.
		net.a.a.a.b_2.earn("before", 4);
		activity.findViewById(R.id.start).performClick();
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The screen shows a confirmation dialog first. The wall opens only after its positive
		// button is pressed and two seconds of looper time have run.
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Miidi offer wall", ShadowToast.getTextOfLatestToast());
		net.a.a.a.b_2.earn("after", 6);
		WallsTest.assertCollected(app, 2, 6);
	}
}
