/*
 * Tests AppMonitorService, which checks the running processes against the app rows saved through
 * DbAppDao. When a saved package is running, the service sends one activatedapp notice and marks
 * the row with isOnceActivate. A new notice is sent only after the row's lastOpenTime lies on an
 * earlier calendar day. The second test shows that screen off and screen on broadcasts make the
 * service restart itself with a stop or start type, until the service is destroyed.
 */
package com.telreto.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.andrew.lw.apollo.Wait;
import com.telreto.bean.DbApp;
import com.telreto.dao.DbAppDao;

import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.Servers;
import standin.TelretoServer;

@RunWith(RobolectricTestRunner.class)
public class AppMonitorServiceTest {

  final Application app = RuntimeEnvironment.getApplication();

  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  /**
   * Notices are not cleared in this class, so the count filters on both the kind and this test's
   * request id.
   */
  long activations() {
    return TelretoServer.notices.stream().filter(n -> n.get("kind").getAsString().equals("activatedapp")
        && n.get("requestId").getAsString().equals("r-monitor")).count();
  }

  @Test
  public void runningAppIsReportedOnceADay() throws Exception {
    DbApp row = new DbApp();
    row.setId("m1");
    row.setTradeId("t1");
    row.setRequestId("r-monitor");
    row.setPackageName("com.example.running");
    row.setActivatedAppURL("http://u.ads.example/telreto/notice/activatedapp");
    DbAppDao dao = new DbAppDao(app);
    dao.save(row);
    ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
    process.processName = "com.example.running";
    // Giving a process the row's package name is what makes the service count that app as running.
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));

    Robolectric.buildService(AppMonitorService.class).create();
    Wait.until(() -> dao.findAppById("m1").isOnceActivate());
    assertEquals(1, activations());

    // A second service on the same day finds the row already reported. The one-second sleep gives
    // it time to send a notice if it wrongly would.
    Robolectric.buildService(AppMonitorService.class).create(); // same day: not again
    Thread.sleep(1000);
    assertEquals(1, activations());

    DbApp activated = dao.findAppById("m1");
    // Moving lastOpenTime back 24 hours makes the row count as last opened on an earlier day, so
    // the next service reports it again.
    activated.setLastOpenTime(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
    dao.update(activated);
    Robolectric.buildService(AppMonitorService.class).create();
    Wait.until(() -> activations() == 2);
  }

  @Test
  public void screenOffStopsAndScreenOnStartsMonitoringUntilDestroyed() {
    ServiceController<AppMonitorService> service = Robolectric.buildService(AppMonitorService.class).create();
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    Wait.until(() -> true);
    // The started services come back in broadcast order: the stop request from screen off, then
    // the start request from screen on.
    Intent off = shadowOf(app).getNextStartedService();
    Intent on = shadowOf(app).getNextStartedService();
    assertTrue(off.getComponent().getClassName().endsWith("AppMonitorService"));
    assertEquals(AppMonitorService.TYPE_MONITOR_STOP, off.getIntExtra(AppMonitorService.TYPE, 0));
    assertEquals(AppMonitorService.TYPE_MONITOR_START, on.getIntExtra(AppMonitorService.TYPE, 0));

    // Destroying the service removes its screen receiver, so a later screen-off broadcast must
    // start nothing.
    service.destroy();
    shadowOf(app).clearStartedServices();
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    Wait.until(() -> true);
    assertNull(shadowOf(app).getNextStartedService());
  }
}
