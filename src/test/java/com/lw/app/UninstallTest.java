/*
 * Robolectric tests of the Uninstall screen. setUp registers two user apps and one system app with
 * the shadow package manager and gives only the game a launcher activity. It then builds the
 * activity and lays out its list. Tests find rows by label, then check the row button and
 * long-press menu against the intents and toast they produce, and the home button against
 * finishing.
 */
package com.lw.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.andrew.lw.apollo.R;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UninstallTest {
	private ActivityController<Uninstall> controller;
	private Uninstall activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		install(pm, "com.example.game", "Game", 0);
		install(pm, "com.example.notes", "Notes", 0);
		install(pm, "com.android.system", "System", ApplicationInfo.FLAG_SYSTEM);
		ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
		// Only the game gets a main/launcher activity, so only it can be opened from the menu.
		shadowOf(pm).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
		controller = Robolectric.buildActivity(Uninstall.class).setup();
		activity = controller.get();
		list = activity.getListView();
		// Measuring and laying out at 480 by 800 gives the list a size before the tests ask its
		// adapter for rows.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
	}

	private static void install(PackageManager pm, String name, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		// The label goes into both name and nonLocalizedLabel, so the screen gets it whichever
		// field it reads.
		info.applicationInfo.name = label;
		info.applicationInfo.nonLocalizedLabel = label;
		// FLAG_SYSTEM marks the third package as a system app, which the list must leave out.
		info.applicationInfo.flags = flags;
		shadowOf(pm).installPackage(info);
	}

	/**
	 * Adapter order is not assumed: the row is found by AppInfo2 name, and -1 means the label is
	 * absent.
	 */
	private int rowOf(String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(((AppInfo2) list.getAdapter().getItem(i)).getName()))
				return i;
		}
		return -1;
	}

	@Test
	public void listsUserAppsAndUninstallsFromRowButton() {
		// Two rows, because the system package is not listed.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(rowOf("Game") >= 0 && rowOf("Notes") >= 0);
		View row = list.getAdapter().getView(rowOf("Notes"), null, list);
		assertEquals("Notes", ((TextView) row.findViewById(R.id.name)).getText().toString());
		row.findViewById(R.id.button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals("package:com.example.notes", intent.getDataString());
	}

	@Test
	public void longPressMenuOpensOrUninstalls() {
		// Item 1 opens the app. The game starts its launcher activity, while Notes has none and
		// shows the toast instead.
		pick("Game", 1);
		assertEquals("com.example.game", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
		pick("Notes", 1);
		assertEquals("无法打开", ShadowToast.getTextOfLatestToast());
		// Item 2 uninstalls, giving a delete intent for the package URI.
		pick("Notes", 2);
		assertEquals("package:com.example.notes",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private void pick(String label, int itemId) {
		// A proxy ContextMenu returns a RoboMenuItem from every add method and null from
		// everything else, so onCreateContextMenu can run without a real menu. The menu info
		// carries the row position of the label.
		activity.onCreateContextMenu((ContextMenu) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {ContextMenu.class},
				(proxy, method, args) -> method.getName().equals("add") ? new RoboMenuItem() : null),
				list, new AdapterView.AdapterContextMenuInfo(null, rowOf(label), 0));
		activity.onContextItemSelected(new RoboMenuItem(itemId));
	}

	@Test
	public void homeButtonClosesTheScreen() {
		// Selecting the home item must finish the activity.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}
}
