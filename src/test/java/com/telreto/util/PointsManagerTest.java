/*
 * Runs PointsManager against the server's points map, which is keyed by the device UUID. Award,
 * query, spend and reset each report through their own callback. Observers added with
 * registerNotify hear only successful balance changes. Setting TelretoServer.failing shows the
 * error values each call reports. The second test shows that the points wall opens for the space
 * id of the latest getInsance call.
 */
package com.telreto.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.andrew.lw.apollo.Wait;
import com.telreto.bean.AdClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Servers;
import standin.TelretoServer;

@RunWith(RobolectricTestRunner.class)
public class PointsManagerTest {

  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  /**
   * The failing flag is static, so it is turned off after each test to stop it leaking into the
   * next one.
   */
  @After
  public void recover() {
    TelretoServer.failing = false;
  }

  @Test
  public void pointsReachTheServerAndTheObservers() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    PointsManager pm = PointsManager.getInsance(activity, "space1");
    // Clearing this device's balance makes the sequence start from nothing, so awarding 7 yields
    // exactly 7.
    TelretoServer.points.remove(DeviceManager.getInstance().getDeviceUUID(activity));
    List<Object> seen = new ArrayList<>();
    List<Integer> balances = new ArrayList<>();
    pm.registerNotify(balances::add);

    pm.awardPoints(7, (ok, p) -> seen.add(ok + ":" + p));
    Wait.until(() -> seen.size() == 1);
    pm.queryPoints(p -> seen.add(p));
    Wait.until(() -> seen.size() == 2);
    pm.spendPoints(9, (ok, p) -> seen.add(ok + ":" + p));
    Wait.until(() -> seen.size() == 3);
    pm.spendPoints(5, (ok, p) -> seen.add(ok + ":" + p));
    Wait.until(() -> seen.size() == 4);
    pm.resetPoints(ok -> seen.add(ok));
    Wait.until(() -> seen.size() == 5);
    // In this trace, awarding 7 gives "true:7" and the query returns 7. Spending 9 against 7 fails
    // as "false:0", spending 5 leaves "true:2", and reset reports true.
    assertEquals(List.of("true:7", 7, "false:0", "true:2", true), seen);
    // Observers see only 7, 2 and 0. Neither the query nor the refused spend of 9 notifies them.
    assertEquals(List.of(7, 2, 0), balances);
    String device = DeviceManager.getInstance().getDeviceUUID(activity);
    assertEquals(0, (int) TelretoServer.points.get(device));

    TelretoServer.failing = true;
    pm.queryPoints(p -> seen.add(p));
    Wait.until(() -> seen.size() == 6);
    pm.spendPoints(1, (ok, p) -> seen.add(ok + ":" + p));
    Wait.until(() -> seen.size() == 7);
    pm.awardPoints(1, (ok, p) -> seen.add(ok + ":" + p));
    Wait.until(() -> seen.size() == 8);
    pm.resetPoints(ok -> seen.add(ok));
    Wait.until(() -> seen.size() == 9);
    // With the server failing, the query returns -1, spend and award report false with -1, and
    // reset reports false.
    assertEquals(List.of(-1, "false:-1", "false:-1", false), seen.subList(5, 9));
  }

  @Test
  public void wallOpensForTheLatestSpace() {
    PointsManager.getInsance(Robolectric.buildActivity(Activity.class).setup().get(), "space1");
    Activity second = Robolectric.buildActivity(Activity.class).setup().get();
    // The space passed by the second call replaces "space1", so the wall intent carries "space2".
    PointsManager.getInsance(second, "space2").showPointsWall();
    Intent intent = shadowOf(second).getNextStartedActivity();
    assertEquals("space2", ((AdClient) intent.getSerializableExtra("client")).getSpaceId());
  }
}
