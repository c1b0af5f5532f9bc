/*
 * Checks the Youmeng screen against TelretoServer, which holds points per device UUID. The server
 * is primed before the screen is created, and the test confirms that a balance of 2 is left alone.
 * The start button must open PointsActivity. After a full stop and restart, a balance of 5 must
 * move entirely to PointsManager, with a toast and one notification.
 */
package com.valnonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.andrew.lw.apollo.R;
import com.lw.database.RecordDatabase;
import com.telreto.PointsActivity;
import com.andrew.lw.apollo.Wait;
import com.telreto.util.DeviceManager;

import net.youmi.android.offers.PointsManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;
import standin.TelretoServer;

@RunWith(RobolectricTestRunner.class)
public class YoumengTest {

  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  @After
  public void closeDatabase() {
    RecordDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
  }

  @Test
  public void startShowsTheWallAndReturningCollectsFromThreePoints() {
    // The controller is built without setup so the device UUID can be read and the server primed
    // before onCreate runs.
    ActivityController<Youmeng> controller = Robolectric.buildActivity(Youmeng.class);
    String device = DeviceManager.getInstance().getDeviceUUID(controller.get());
    TelretoServer.points.put(device, 2);
    Youmeng screen = controller.setup().get();
    int before = PointsManager.getInstance(screen).queryPoints();
    assertTrue(((TextView) screen.findViewById(R.id.readme)).getText().toString().contains("试用完成后返回"));
    long asked = System.currentTimeMillis();
    // The query goes over the network, so the test lets one second of real time pass before
    // looking at the server.
    Wait.until(() -> System.currentTimeMillis() > asked + 1000); // the query answers: below 3, nothing
    // The server still holds 2, so nothing was taken from it.
    assertEquals(2, (int) TelretoServer.points.get(device));

    screen.findViewById(R.id.start).performClick();
    assertEquals(PointsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

    TelretoServer.points.put(device, 5);
    // The full stop and restart cycle makes the screen query the server again.
    controller.pause().stop().restart().start().resume();
    Wait.until(() -> PointsManager.getInstance(screen).queryPoints() == before + 5);
    // All 5 points moved: the balance rose by 5, the server is emptied, the toast shows the amount
    // and one notification was posted.
    assertEquals(0, (int) TelretoServer.points.get(device));
    assertEquals("5", ShadowToast.getTextOfLatestToast());
    assertEquals(1, shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).size());
  }
}
