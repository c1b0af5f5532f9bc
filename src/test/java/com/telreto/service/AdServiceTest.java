/*
 * Drives the ad download flow end to end under Robolectric. startDownload opens AppDetailActivity
 * with an IntentData of server links, presses its button, and runs the AdService start request by
 * hand. It records every com.telreto.* broadcast in the shared broadcasts list. Tests then poll
 * that list, the notices the server has received, and the DbAppDao row. After a download,
 * AdReceiver is given package added and removed intents so the test can follow the install and
 * uninstall notices, the row state and the saved file.
 */
package com.telreto.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;


import com.telreto.AdReceiver;
import com.telreto.AppDetailActivity;
import com.andrew.lw.apollo.Wait;
import com.telreto.bean.IntentData;
import com.telreto.bean.DbApp;
import com.telreto.dao.DbAppDao;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Servers;
import standin.TelretoServer;

@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {

  /**
   * Every link handed to the ad code starts with this prefix, and the path after it chooses the
   * apk, detail or notice endpoint on the server.
   */
  static final String BASE = "http://u.ads.example/telreto/";
  final Application app = RuntimeEnvironment.getApplication();
  /**
   * Receivers append to this list while Wait.until polls it, so it uses a copy-on-write list that
   * can be read while it is being written.
   */
  final List<String> broadcasts = new CopyOnWriteArrayList<>();

  /**
   * The servers are started once per class, before any test, because every test reaches them over
   * HTTP.
   */
  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  /**
   * Returns the detail screen once the download is under way, meaning the button no longer reads
   * 开始. Every broadcast that follows lands in broadcasts.
   */
  AppDetailActivity startDownload(String apk) {
    // Notices are cleared here so that counts such as notices("downloaded") == 1 cover only this
    // download.
    TelretoServer.notices.clear();
    IntentFilter filter = new IntentFilter();
    for (String action : new String[] {"downloading", "downloaded", "error", "installed", "uninstalled"}) {
      filter.addAction("com.telreto." + action);
    }
    app.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        broadcasts.add(intent.getAction().substring(12) + " " + intent.getStringExtra("url"));
      }
    }, filter);
    IntentData data = new IntentData();
    data.setId("t1");
    data.setRequestId("r1");
    data.setFileURL(BASE + "apk/" + apk);
    // The detail id is the first two characters of the apk path, so "a1/demo.apk" gives
    // "detail?id=a1".
    data.setDetailUrl(BASE + "detail?id=" + apk.substring(0, 2));
    data.setDownloadAppURL(BASE + "notice/downloaded");
    data.setInstalledAppURL(BASE + "notice/installedapp");
    data.setUninstalledAppURL(BASE + "notice/uninstalledapp");
    AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class,
        new Intent(app, AppDetailActivity.class).putExtra("data", data)).setup().get();
    TextView button = detail.findViewById(141972552);
    // The button must read 下载 before the first click, which shows that no earlier state of this
    // app is shown.
    assertEquals("下载", button.getText().toString());
    // The click waits until the other detail view has text, so the download starts only after the
    // detail content has loaded.
    Wait.until(() -> detail.findViewById(141972551) instanceof TextView
        && ((TextView) detail.findViewById(141972551)).getText().length() > 0);
    button.performClick();
    // Robolectric records a started service instead of running it, so the test builds AdService
    // itself. It then hands over the intent the click queued, with start id 1.
    AdService service = Robolectric.buildService(AdService.class).create().get();
    service.onStartCommand(shadowOf(detail).getNextStartedService(), 0, 1);
    Wait.until(() -> !button.getText().toString().equals("开始"));
    return detail;
  }

  int notices(String kind) {
    // Counts the server notices whose "kind" field equals the given value, for example
    // "downloaded" or "installedapp".
    return (int) TelretoServer.notices.stream().filter(n -> n.get("kind").getAsString().equals(kind)).count();
  }

  @Test
  public void downloadSavesTheAppAndTheReceiverFollowsItsInstallAndRemoval() {
    String url = BASE + "apk/a1/demo.apk";
    AppDetailActivity detail = startDownload("a1/demo.apk");
    Wait.until(() -> broadcasts.contains("downloaded " + url));
    assertEquals("安装", ((TextView) detail.findViewById(141972552)).getText().toString());
    // The first broadcast must be downloading, which comes before downloaded, because the test's
    // receiver is in place before the click.
    assertTrue(broadcasts.get(0).startsWith("downloading "));
    Wait.until(() -> notices("downloaded") == 1);
    DbAppDao dao = new DbAppDao(app);
    // The row is found by the package name that the served demo.apk declares, not by its link.
    DbApp row = dao.findAppByPackageName("com.example.notes");
    assertEquals(url, row.getFileURL());
    assertEquals(AdService.AppState.STATE_DOWNLOAD.value(), row.getState());
    File apk = new File(row.getInstallPath());
    assertTrue(apk.isFile());
    // A finished download opens the installer with ACTION_VIEW and then starts AppMonitorService,
    // in that recorded order.
    assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    assertEquals(AppMonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

    AdReceiver receiver = new AdReceiver();
    // An unrelated package is sent first, and the count of exactly one installedapp notice shows
    // it was ignored.
    receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
    receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
    Wait.until(() -> notices("installedapp") == 1 && broadcasts.contains("installed " + url));
    assertEquals(AdService.AppState.STATE_INSTALLED.value(), dao.findAppByPackageName("com.example.notes").getState());
    // A removal with EXTRA_REPLACING set is an update over the same package, so the row and the
    // apk file must stay.
    receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes"))
        .putExtra(Intent.EXTRA_REPLACING, true)); // updated over itself: still installed
    assertTrue(apk.exists());
    receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
    Wait.until(() -> notices("uninstalledapp") == 1 && broadcasts.contains("uninstalled " + url));
    // A real removal deletes the saved apk and sends one uninstalledapp notice. No second
    // installedapp notice may appear.
    assertFalse(apk.exists());
    assertEquals(1, notices("installedapp"));
  }

  @Test
  public void failedDownloadBroadcastsTheError() {
    // A link with nothing behind it must end in an error broadcast for that exact link.
    startDownload("a4/missing.apk");
    Wait.until(() -> broadcasts.contains("error " + BASE + "apk/a4/missing.apk"));
    startDownload("a1/notes.txt"); // not a package link
    Wait.until(() -> broadcasts.contains("error " + BASE + "apk/a1/notes.txt"));
    // checkActivities(true) makes startActivity fail when no activity resolves the intent, so this
    // third download breaks at the installer launch.
    shadowOf(app).checkActivities(true); // no installer
    startDownload("a1/demo.apk");
    Wait.until(() -> broadcasts.contains("error " + BASE + "apk/a1/demo.apk"));
    // None of the three failures may leave a notification posted.
    assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
  }
}
