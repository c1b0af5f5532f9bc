/*
 * Checks the Start and Zhimeng screens end to end. Points earned on a wall before the screen opens
 * are collected through the screen's lifecycle, and WallsTest.assertCollected verifies them under
 * order ids 1 and 13. The readme must carry the expected hint, and the start button must open the
 * matching wall, which is recognised by its toast text. For Start, the test also checks that
 * pausing disables the button and that a missing SIM card triggers a warning toast.
 */
package com.valnonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import com.EVTALIA.score.l;
import com.andrew.lw.apollo.R;
import com.lw.database.RecordDatabase;

import net.youmi.android.PointManager;
import net.youmi.android.WallsTest;
import net.youmi.android.ZhimengManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {

  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  /**
   * Clears the managers' shared instances so they do not keep a screen from an earlier test.
   */
  @Before
  public void freshManagers() throws Exception {
    WallsTest.reset(PointManager.class);
    WallsTest.reset(ZhimengManager.class);
  }

  @After
  public void closeDatabase() {
    RecordDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
  }

  /** Checks the readme and that the resumed screen's start button opens the wall. */
  private void checkScreen(ActivityController<? extends Activity> controller, String readme,
      String wall) {
    Activity screen = controller.get();
    String text = ((TextView) screen.findViewById(R.id.readme)).getText().toString();
    // Passing the text as the message shows the actual readme whenever the check fails.
    assertTrue(text, text.contains(readme));
    Button start = screen.findViewById(R.id.start);
    assertTrue(start.isEnabled());
    start.performClick();
    // The toast text is how the test tells which wall the button opened.
    assertEquals(wall, ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void apolloScreenCollectsOnResumeAndOpensTheWall() throws Exception {
    // Earned before the screen exists, so the resume inside setup must collect it as one order of
    // 4 under order id 1.
    com.apollo.a_2.earn(4);
    ActivityController<Start> controller = Robolectric.buildActivity(Start.class).setup();
    WallsTest.assertCollected(controller.get(), 1, 4);
    checkScreen(controller, "30秒", "Apollo offer wall");
    controller.pause();
    // Pausing the screen disables the start button.
    assertFalse(controller.get().findViewById(R.id.start).isEnabled());
    // With Robolectric's default SIM state the no-SIM warning never appears.
    assertFalse(ShadowToast.showedToast("没有SIM卡，本渠道任务可能无法做哦！"));
  }

  @Test
  public void apolloScreenWithoutSimSaysSo() {
    TelephonyManager phone = RuntimeEnvironment.getApplication()
        .getSystemService(TelephonyManager.class);
    // An absent SIM makes the screen show the warning toast while it is being set up.
    shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
    Robolectric.buildActivity(Start.class).setup();
    assertTrue(ShadowToast.showedToast("没有SIM卡，本渠道任务可能无法做哦！"));
  }

  @Test
  public void zhimengScreenCollectsOnStartAndOpensTheWall() throws Exception {
    // Zhimeng collects on start rather than resume; the 3 earned here arrives as one order under
    // id 13.
    l.earn(3);
    ActivityController<Zhimeng> controller = Robolectric.buildActivity(Zhimeng.class).setup();
    WallsTest.assertCollected(controller.get(), 13, 3);
    checkScreen(controller, "自动提示", "Zhimeng offer wall");
  }
}
