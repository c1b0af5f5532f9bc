package net.youmi.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.telreto.Wait;
import com.telreto.util.DeviceManager;
import com.telreto.util.PointsManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;
import standin.TelretoServer;

@RunWith(RobolectricTestRunner.class)
public class YoumengManagerTest {

  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  @Test
  public void pointsFromThreeOnAreMovedToTheBalance() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    String device = DeviceManager.getInstance().getDeviceUUID(activity);
    TelretoServer.points.put(device, 2);
    int before = net.youmi.android.offers.PointsManager.getInstance(activity).queryPoints();
    YoumengManager manager = YoumengManager.getInstance(activity);
    manager.onStart();
    Wait.until(() -> !manager.query);
    assertEquals(2, (int) TelretoServer.points.get(device));

    TelretoServer.points.put(device, 5);
    manager.onStart();
    Wait.until(() -> !manager.query);
    assertEquals(0, (int) TelretoServer.points.get(device));
    assertEquals(before + 5, net.youmi.android.offers.PointsManager.getInstance(activity).queryPoints());
    assertEquals("5", ShadowToast.getTextOfLatestToast());
    NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals(1, shadowOf(nm).size());
  }
}
