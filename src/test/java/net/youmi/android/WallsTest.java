/*
 * Tests each offer-wall manager's collection path against the servers started by Servers.start.
 * Every test earns points through the wall's own class and then calls the lifecycle method the
 * manager collects on. It then checks the outcome with assertCollected: orders in the backend
 * under the manager's order id, the PointsManager balance, record rows and notifications. The
 * static helpers reset, sent and assertCollected are also used by the screen tests in
 * com.valnonix.app. Every manager is reset before each test, so instances tied to an earlier
 * activity cannot leak in.
 */
package net.youmi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.andrew.lw.apollo.Wait;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import cn.dm.android.DMOfferWall;
import cn.guomob.android.intwal.OpenIntegralWall;
import cn.waps.AppConnect;

import com.EVTALIA.score.l;
import com.bb.dd.BeiduoPlatform;
import com.google.gson.JsonObject;
import com.lw.communication.DeviceManager;
import com.lw.database.RecordDatabase;
import com.miji.MijiConnect;
import com.qidian.intwal.QDOpenWall;
import com.wG1Tpb.OzZZeZA9b.FOsaIW8j.HibiscusDaoInit;
import com.winad.android.offers.AdManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.youmi.android.offers.PointsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class WallsTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private Activity activity;

  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  @Before
  public void fresh() throws Exception {
    // Each test gets a new activity for the managers to hold.
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    for (Class<?> manager : new Class<?>[] {PointManager.class, WapsManager.class,
        DuomenManager.class, MiidiManager.class, MijifenManager.class, BeiduoManager.class,
        YingaoManager.class, ShouxinManager.class, ZhimengManager.class}) {
      reset(manager);
    }
  }

  @After
  public void closeDatabase() {
    RecordDatabase.getInstance(app).close();
  }

  /** Drops a manager's shared instance, which holds a screen of an earlier test. */
  public static void reset(Class<?> manager) throws Exception {
    // Sets every field declared with the manager's own type to null; passing null as the target of
    // Field.set only works for static fields.
    for (Field field : manager.getDeclaredFields()) {
      if (field.getType() == manager) {
        field.setAccessible(true);
        field.set(null, null);
      }
    }
  }


  /** Lets the time pass that a manager waits between queries (its clock is the real one). */
  static void later(int millis) throws InterruptedException {
    Thread.sleep(millis);
    // Sleeps in real time and also advances the main looper by the same span, so both the
    // wall-clock check and any delayed posts see the time pass.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** The orders the backend holds from this test's device. */
  public static List<JsonObject> sent(Context context) {
    // The backend keeps orders from every test, so only those carrying this device's id are kept.
    int device = DeviceManager.getInstance(context).getDevice().getId();
    List<JsonObject> mine = new ArrayList<>();
    for (JsonObject order : Backend.orders.toArray(new JsonObject[0])) {
      if (order.get("deviceId").getAsInt() == device) {
        mine.add(order);
      }
    }
    return mine;
  }

  /** Points added to the balance, an order recorded and sent, and a notice, once for each. */
  public static void assertCollected(Context context, int orderId, int... points)
      throws Exception {
    // Polls until the backend holds exactly one order per expected value and the database has no
    // pending orders left, meaning every recorded order was delivered.
    Wait.until(() -> sent(context).size() == points.length
        && RecordDatabase.getInstance(context).getPendingOrders(0, 0).isEmpty());
    int total = 0;
    int notices = 0;
    for (int i = 0; i < points.length; i++) {
      JsonObject order = sent(context).get(i);
      // Orders are compared in the order they reached the backend, so points must be listed in
      // collection order.
      assertEquals(orderId, order.get("orderId").getAsInt());
      assertEquals(points[i], order.get("point").getAsInt());
      // Negative points are still sent as orders but add nothing to the balance and post no
      // notice; for example -3, 5, 2 expects a balance of 7 and 2 notifications.
      total += Math.max(points[i], 0);
      notices += points[i] > 0 ? 1 : 0;
    }
    assertEquals(total, PointsManager.getInstance(context).queryPoints());
    Cursor records = RecordDatabase.getInstance(context).getRecentRecords();
    // Each order, negative ones included, leaves one record row.
    assertEquals(points.length, records.getCount());
    records.close();
    NotificationManager manager = context.getSystemService(NotificationManager.class);
    assertEquals(notices, shadowOf(manager).getAllNotifications().size());
  }

  private void assertNothing() throws Exception {
    shadowOf(Looper.getMainLooper()).idle();
    // With no points given, this expects zero orders, balance, records and notifications; the
    // order id of 0 is never compared.
    assertCollected(app, 0);
  }

  @Test
  public void apolloCollectsOnResume() throws Exception {
    PointManager.getInstance(activity).onResume();
    assertNothing();
    com.apollo.a_2.earn(5);
    // Waits 1.1 s so that the second resume is not too soon after the first query.
    later(1100);
    PointManager.getInstance(activity).onResume();
    assertCollected(app, 1, 5);
  }

  @Test
  public void wapsCollectsOnResume() throws Exception {
    WapsManager.getInstance(activity).onResume();
    assertNothing();
    AppConnect.getInstance(app).earn(5);
    WapsManager.getInstance(activity).onResume();
    assertCollected(app, 3, 5);
  }

  @Test
  public void duomengReportsNegativePointsAndWaitsTheOnlineTime() throws Exception {
    DuomenManager manager = DuomenManager.getInstance(activity);
    manager.onStart();
    assertNothing();
    DMOfferWall.getInstance(app).earn(-3);
    // The -3 is reported as its own order.
    manager.onStart();
    assertCollected(app, 9, -3);
    DMOfferWall.getInstance(app).earn(8);
    // After -3 and then 8, the order carries 5, net of the earlier -3.
    manager.onStart();
    assertCollected(app, 9, -3, 5);
    DMOfferWall.getInstance(app).earn(2);
    manager.onStart();
    // A start right after the last collection reports nothing new.
    assertCollected(app, 9, -3, 5);
    later(5100);
    manager.onStart();
    // After 5.1 s a further start collects the pending 2, so collections are spaced by at least
    // this time.
    assertCollected(app, 9, -3, 5, 2);
  }

  @Test
  public void miidiAddsTheGainOverTheLastKnownTotal() throws Exception {
    MiidiManager manager = MiidiManager.getInstance(activity);
    manager.onCreate();
    // The 4 earned before onStart is taken as the starting total and is never sent.
    net.a.a.a.b_2.earn("first", 4);
    manager.onStart();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertNothing();
    net.a.a.a.b_2.earn("second", 5);
    // The 5 arrives without another lifecycle call, so the manager learns of it from the wall
    // after onStart.
    assertCollected(app, 2, 5);
  }

  @Test
  public void miidiAddsTheFirstGainOverAZeroBalance() throws Exception {
    Field total = net.a.a.a.b_2.class.getDeclaredField("total");
    total.setAccessible(true);
    // Zeroes the static total on b_2 so that this test's first gain counts over a zero balance.
    total.set(null, 0);
    MiidiManager manager = MiidiManager.getInstance(activity);
    manager.onCreate();
    manager.onStart();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    net.a.a.a.b_2.earn("first", 4);
    assertCollected(app, 2, 4);
  }

  @Test
  public void managersServeTheNewScreen() {
    BeiduoManager.getInstance(activity);
    DuomenManager.getInstance(activity);
    MiidiManager.getInstance(activity);
    ShouxinManager.getInstance(activity);
    Activity next = Robolectric.buildActivity(Activity.class).setup().get();
    // Asking again with another activity makes each existing manager serve the new one.
    assertSame(next, BeiduoManager.getInstance(next).mContext);
    assertSame(next, DuomenManager.getInstance(next).mContext);
    assertSame(next, MiidiManager.getInstance(next).mContext);
    assertSame(next, ShouxinManager.getInstance(next).mContext);
  }

  @Test
  public void mijifenCollectsOnStart() throws Exception {
    MijifenManager.getInstance(activity).onStart();
    assertNothing();
    MijiConnect.getInstance().earn(5);
    MijifenManager.getInstance(activity).onStart();
    assertCollected(app, 11, 5);
  }

  @Test
  public void beiduoCollectsOnStart() throws Exception {
    BeiduoManager manager = BeiduoManager.getInstance(activity);
    manager.onCreate();
    manager.onStart();
    assertNothing();
    BeiduoPlatform.earn(5);
    // Beiduo needs 2.1 s before its second start will query again.
    later(2100);
    manager.onStart();
    assertCollected(app, 16, 5);
  }

  @Test
  public void yingaoCollectsOnStart() throws Exception {
    YingaoManager manager = YingaoManager.getInstance(activity);
    manager.onCreate();
    manager.onStart();
    assertNothing();
    AdManager.earn(5);
    manager.onStart();
    assertCollected(app, 8, 5);
  }

  @Test
  public void shouxinCollectsOnResume() throws Exception {
    ShouxinManager manager = ShouxinManager.getInstance(activity);
    manager.onCreate();
    manager.onResume();
    // The first resume's query runs asynchronously; this waits for the manager's query flag to
    // clear before checking that nothing was sent.
    Wait.until(() -> !manager.query);
    assertNothing();
    HibiscusDaoInit.earn(5);
    manager.onResume();
    assertCollected(app, 14, 5);
  }

  @Test
  public void zhimengAddsOnlyWhenTheResultBroadcastSaysSpent() throws Exception {
    ZhimengManager manager = ZhimengManager.getInstance(activity);
    manager.onStart();
    assertNothing();
    l.earn(5);
    manager.onStart();
    assertCollected(app, 13, 5);
    // Fakes a pending spend of 2 with a query in flight.
    manager.mPoint = 2;
    manager.query = true;
    // A result broadcast of type 2 with result 0 clears the query flag but adds no order or
    // points, since only a result meaning spent does.
    app.sendBroadcast(new Intent(l.ACTION_RESULT).setPackage(app.getPackageName())
        .putExtra("type", 2).putExtra("result", 0));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(manager.query);
    assertCollected(app, 13, 5);
  }

  @Test
  public void qidianCountsTheSameResultOnce() throws Exception {
    QidianManager.getInstance().onCreate(activity);
    QDOpenWall.getInstance().earn("7", "Game", 5);
    // The same app id, name and points earned twice produce a single order of 5.
    QDOpenWall.getInstance().earn("7", "Game", 5);
    assertCollected(app, 19, 5);
  }

  @Test
  public void guomobCountsTheSameResultOnce() throws Exception {
    OpenIntegralWall.earn("游戏", "7", 5);
    OpenIntegralWall.earn("游戏", "7", 5);
    assertCollected(app, 15, 5);
    // The order message starts with the name passed to the wall.
    assertTrue(sent(app).get(0).get("message").getAsString().startsWith("游戏"));
  }
}
