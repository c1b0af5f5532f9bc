/*
 * Drives the points wall end to end. It starts from rows saved through DbAppDao, opens the wall
 * with PointsManager.showPointsWall, and fills PointsActivity's task and hot tabs from
 * TelretoServer. It then pages by dragging the list to its end and clicks items into
 * AppDetailActivity, where a load failure is checked. A second test checks PageViewActivity's tab
 * line through the three-tab subclass, and AdActivity's WebView handling of the back key. The
 * helpers list, scrollToEnd and row are shared by the tests.
 */
package com.telreto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.andrew.lw.apollo.Wait;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telreto.bean.DbApp;
import com.telreto.bean.IntentData;
import com.telreto.bean.PointApp;
import com.telreto.dao.DbAppDao;
import com.telreto.fragment.TaskFragment;
import com.telreto.util.PointsManager;
import com.telreto.view.LoadmoreListview;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.LinkedHashMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import standin.Servers;
import standin.TelretoServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command: icons decode there too
public class PointsWallTest {

  /**
   * Prefix of the apk urls saved as rows, so the saved rows can match the server's apps by file
   * url.
   */
  static final String APK = "http://u.ads.example/telreto/apk/";

  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  /**
   * Native graphics look up their JNI classes on first use; done on an icon thread, that lookup
   * sometimes fails and aborts the JVM. So it is done here first, on the test's thread.
   */
  @Before
  public void nativeGraphics() {
    // ARGB_8888 takes four bytes per pixel, so a 4-byte buffer holds the single pixel exactly.
    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
  }

  /**
   * Depth-first search for the first LoadmoreListview under the view. The loop stops at once for
   * views that are not ViewGroups, and the result is null when none is found.
   */
  static LoadmoreListview list(View view) {
    if (view instanceof LoadmoreListview) {
      return (LoadmoreListview) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      LoadmoreListview found = list(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Drags the list up by half its height, as a finger would, until its last row shows. */
  static void scrollToEnd(LoadmoreListview list) {
    // Each drag goes from 3/4 to 1/4 of the height in ten moves, 20 ms apart. For a height of 800
    // that is 600 to 200, 40 px per move. After each drag the looper idles for a second so flings
    // and page loads settle.
    float x = list.getWidth() / 2f;
    float from = list.getHeight() * 3 / 4f;
    float to = list.getHeight() / 4f;
    for (int drag = 0; drag < 10; drag++) {
      long down = SystemClock.uptimeMillis();
      list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
      for (int i = 1; i <= 10; i++) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
            MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
      }
      list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      // Stops once the last row, the footer, is visible. After ten drags without reaching it, the
      // method returns without failing.
      if (list.getLastVisiblePosition() == list.getCount() - 1) {
        return;
      }
    }
  }

  /**
   * The url serves as both the row's id and its file url.
   */
  static DbApp row(String url, String packageName, String path) {
    DbApp app = new DbApp();
    app.setId(url);
    app.setFileURL(url);
    app.setPackageName(packageName);
    app.setInstallPath(path);
    return app;
  }

  @Test
  public void wallListsTheServersAppsWithTheirStates() throws Exception {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    File apk = File.createTempFile("app", ".apk");
    DbAppDao dao = new DbAppDao(host);
    // One row uses this app's own package with a path that does not exist. The other uses a
    // package that is not installed with a real temporary file. Between them they set the states
    // of the first tasks, checked below as [2, 1, 4].
    dao.save(row(APK + "a1/demo.apk", host.getPackageName(), "/none"));
    dao.save(row(APK + "a2/demo.apk", "com.example.absent", apk.getPath()));
    PointsManager.getInsance(host, "space1").showPointsWall();
    Intent intent = shadowOf(host).getNextStartedActivity();
    assertEquals(PointsActivity.class.getName(), intent.getComponent().getClassName());

    PointsActivity wall = Robolectric.buildActivity(PointsActivity.class, intent).setup().get();
    Wait.until(() -> wall.contentView.getVisibility() == View.VISIBLE);
    assertEquals("Task wall", wall.title.getText().toString());
    // Both tags have the pager form "android:switcher:<container id>:<position>" for positions 0
    // and 1.
    TaskFragment tasks = (TaskFragment) wall.getSupportFragmentManager().findFragmentByTag("android:switcher:141972531:0");
    TaskFragment hot = (TaskFragment) wall.getSupportFragmentManager().findFragmentByTag("android:switcher:141972531:1");
    LoadmoreListview taskList = list(tasks.getView());
    ListAdapter adapter = taskList.getAdapter();
    Wait.until(() -> list(hot.getView()).getAdapter().getCount() == 2);
    assertEquals("Music", ((PointApp) list(hot.getView()).getAdapter().getItem(0)).getName());

    assertEquals(11, adapter.getCount()); // a page of 10 apps and the footer
    TelretoServer.failing = true; // a failed next page is asked for again
    scrollToEnd(taskList);
    // Waits one second of wall time so the failed page request has returned before the server
    // answers normally again.
    long failed = System.currentTimeMillis() + 1000;
    Wait.until(() -> System.currentTimeMillis() > failed);
    TelretoServer.failing = false;
    int[] states = new int[3];
    for (int i = 0; i < 3; i++) {
      states[i] = ((PointApp) adapter.getItem(i)).getState();
    }
    // States of the first three apps, after combining the server data with the saved rows.
    assertEquals("[2, 1, 4]", java.util.Arrays.toString(states));
    View row = adapter.getView(2, null, taskList);
    assertEquals("已完成", ((TextView) row.findViewById(WallItem.STATE_ID)).getText().toString());
    ImageView icon = row.findViewById(WallItem.ICON_ID);
    // The icon loads asynchronously; the wait ends once a 64-pixel-wide bitmap has replaced the
    // placeholder.
    Wait.until(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 64);

    scrollToEnd(taskList);
    // The second page adds two apps: 10 + 2 + footer = 13, with the new apps at 10 and 11 and the
    // footer at 12.
    Wait.until(() -> adapter.getCount() == 13);
    assertEquals("Reader", ((PointApp) adapter.getItem(11)).getName());
    View footer = adapter.getView(12, null, taskList);
    assertEquals(View.VISIBLE, footer.getVisibility());
    scrollToEnd(taskList); // the third page is empty
    // An empty page hides the footer, which ends paging.
    Wait.until(() -> footer.getVisibility() == View.GONE);

    wall.findViewById(PointsActivity.ABOUT_ID).performClick();
    assertTrue(ShadowDialog.getLatestDialog() instanceof RuleExplainDialog);

    // The position argument 1 decides the item, so the detail intent carries the second app, "t2",
    // with state 1, matching states[1].
    taskList.performItemClick(row, 1, 1);
    Intent detail = shadowOf(wall).getNextStartedActivity();
    assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
    IntentData data = (IntentData) detail.getSerializableExtra("data");
    assertEquals("t2", data.getId());
    assertEquals(1, data.getState());
    taskList.performItemClick(footer, 12, 12); // the footer row opens nothing
    assertEquals(null, shadowOf(wall).getNextStartedActivity());

    Intent net = new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
    // Counts the connectivity receivers before detaching and reattaching the hot tab. An equal
    // count afterwards shows the fragment unregisters what it registered when its view is
    // recreated.
    int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(net).size();
    wall.getSupportFragmentManager().beginTransaction().detach(hot).commit();
    wall.getSupportFragmentManager().executePendingTransactions();
    wall.getSupportFragmentManager().beginTransaction().attach(hot).commit();
    wall.getSupportFragmentManager().executePendingTransactions();
    assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(net).size());

    // A detail url that the server cannot serve, so the page shows its failure hint.
    data.setDetailUrl("http://u.ads.example/telreto/detail?id=none");
    AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class, detail.putExtra("data", data)).setup().get();
    Wait.until(() -> "加载失败".equals(page.hintTV.getText().toString()));
    assertEquals(View.VISIBLE, page.hintLayout.getVisibility());
  }

  /**
   * Minimal PageViewActivity with three empty fragments. LinkedHashMap keeps insertion order, so
   * the tabs appear as a, b, c.
   */
  public static class ThreeTabs extends PageViewActivity {
    @Override
    protected LinkedHashMap<String, Fragment> setFragment() {
      LinkedHashMap<String, Fragment> map = new LinkedHashMap<>();
      for (String title : new String[] {"a", "b", "c"}) {
        map.put(title, new Fragment());
      }
      return map;
    }
  }

  @Test
  public void tabLineAndBackKeyFollowThePage() {
    ThreeTabs tabs = Robolectric.buildActivity(ThreeTabs.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // Simulates the pager resting on page 2 with zero offset, which should move the tab line under
    // the third tab.
    tabs.onPageScrolled(2, 0, 0);
    // the line rests under the third tab, to a pixel of rounding
    assertEquals(tabs.radioGroup.getChildAt(4).getLeft(), -((View) tabs.tabLine.getParent()).getScrollX(), 1);

    AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
    // The WebView is the first child of the activity's root content view.
    ViewGroup root = (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
    WebView web = (WebView) root.getChildAt(0);
    ShadowWebView shadow = shadowOf(web);
    shadow.pushEntryToHistory("http://a.example/1");
    shadow.pushEntryToHistory("http://a.example/2");
    // Both the down and the up event of the back key are sent, with two history entries present,
    // yet only one goBack is expected.
    shadow.getWebViewClient().onUnhandledKeyEvent(web, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    shadow.getWebViewClient().onUnhandledKeyEvent(web, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    assertEquals(1, shadow.getGoBackInvocations());
  }
}
