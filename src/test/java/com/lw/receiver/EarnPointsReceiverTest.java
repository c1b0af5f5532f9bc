/*
 * Follows an earn-points broadcast through the app. The receiver stores each order in
 * RecordDatabase, posts a notification and calls the listener's onRefresh. It also sends the
 * orders to Backend off the main thread, after which none is left pending. Points awarded
 * beforehand appear as each sent order's totalPoint. Backend and the database are polled because
 * the sending finishes later.
 */
package com.lw.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.lw.communication.DeviceManager;
import com.lw.database.RecordDatabase;

import java.util.ArrayList;
import java.util.List;

import net.youmi.android.offers.EarnPointsOrderInfo;
import net.youmi.android.offers.EarnPointsOrderList;
import net.youmi.android.offers.PointsManager;
import net.youmi.android.offers.PointsReceiver;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class EarnPointsReceiverTest {

  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  @After
  public void closeDatabase() {
    // Closes the shared RecordDatabase instance after the test.
    RecordDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
  }

  @Test
  public void earnBroadcastRecordsSendsNotifiesAndRefreshes() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // Both sent orders later report this 250 as totalPoint, not their own 100 or 150.
    PointsManager.getInstance(context).awardPoints(250);
    final boolean[] refreshed = {false};
    ConnectivityNotifier.getInstance().setListener(new ConnectivityNotifier.ConnectivityListener() {
      public void onConnectionChanged(int type, boolean connect) {}

      public void onRefresh() {
        refreshed[0] = true;
      }
    });
    EarnPointsOrderList orders = new EarnPointsOrderList();
    long now = System.currentTimeMillis();
    orders.add(new EarnPointsOrderInfo("a1", 1, "earn-test first", 100, now));
    orders.add(new EarnPointsOrderInfo("a2", 1, "earn-test second", 150, now));
    context.sendBroadcast(new Intent(PointsReceiver.ACTION_EARN_POINTS)
        .setPackage(context.getPackageName()).putExtra(PointsReceiver.EXTRA_ORDERS, orders));
    shadowOf(Looper.getMainLooper()).idle();

    Cursor records = RecordDatabase.getInstance(context).getRecentRecords();
    assertEquals(2, records.getCount());
    records.close();
    assertTrue(refreshed[0]);
    NotificationManager manager = context.getSystemService(NotificationManager.class);
    // The first notification posted carries the first order's message.
    assertEquals("earn-test first", shadowOf(shadowOf(manager).getAllNotifications().get(0))
        .getContentText().toString());

    int deviceId = DeviceManager.getInstance(context).getDevice().getId();
    List<JsonObject> sent = new ArrayList<>();
    // Polls up to 100 times, 100 ms apart, so about ten seconds. Each pass snapshots
    // Backend.orders with toArray and keeps only messages starting with "earn-test", so orders
    // from other sources are not counted.
    for (int i = 0; i < 100 && sent.size() < 2; i++) {
      Thread.sleep(100);
      sent.clear();
      for (JsonObject order : Backend.orders.toArray(new JsonObject[0]))
        if (order.get("message").getAsString().startsWith("earn-test"))
          sent.add(order);
    }
    assertEquals(2, sent.size());
    for (JsonObject order : sent) {
      assertEquals(deviceId, order.get("deviceId").getAsInt());
      assertEquals(250, order.get("totalPoint").getAsInt());
    }
    // Waits up to about five seconds for the database to list no pending orders once the sends
    // have completed.
    for (int i = 0; i < 50 && !RecordDatabase.getInstance(context).getPendingOrders(0, 0).isEmpty(); i++)
      Thread.sleep(100);
    assertTrue(RecordDatabase.getInstance(context).getPendingOrders(0, 0).isEmpty());
  }
}
