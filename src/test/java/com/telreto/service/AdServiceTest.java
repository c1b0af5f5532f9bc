package com.telreto.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;


import com.telreto.AdReceiver;
import com.telreto.Wait;
import com.telreto.bean.AdServer;
import com.telreto.bean.Advertisement;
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

  static final String BASE = "http://u.ads.example/telreto/";
  final Application app = RuntimeEnvironment.getApplication();
  final List<String> broadcasts = new CopyOnWriteArrayList<>();

  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  AdService startDownload(String apk) {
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
    Advertisement advert = new Advertisement();
    advert.setFileURL(BASE + "apk/" + apk);
    advert.setMonitorDownloadedURL(BASE + "notice/downloaded");
    advert.setMonitorInstalledAppURL(BASE + "notice/installedapp");
    advert.setMonitorUninstalledAppURL(BASE + "notice/uninstalledapp");
    AdServer server = new AdServer();
    server.setId("t1");
    server.setRequestId("r1");
    server.setAdvert(advert);
    AdService service = Robolectric.buildService(AdService.class).create().get();
    Intent intent = new Intent(app, AdService.class).putExtra("type", AdService.START_DOWNLOAD).putExtra("adServer", server);
    service.onStartCommand(intent, 0, 1);
    return service;
  }

  int notices(String kind) {
    return (int) TelretoServer.notices.stream().filter(n -> n.get("kind").getAsString().equals(kind)).count();
  }

  @Test
  public void downloadSavesTheAppAndTheReceiverFollowsItsInstallAndRemoval() {
    String url = BASE + "apk/demo.apk";
    startDownload("demo.apk");
    Wait.until(() -> broadcasts.contains("downloaded " + url));
    assertTrue(broadcasts.get(0).startsWith("downloading "));
    Wait.until(() -> notices("downloaded") == 1);
    DbAppDao dao = new DbAppDao(app);
    DbApp row = dao.findAppByPackageName("com.example.notes");
    assertEquals(url, row.getFileURL());
    assertEquals(AdService.AppState.STATE_DOWNLOAD.value(), row.getState());
    File apk = new File(row.getInstallPath());
    assertTrue(apk.isFile());
    assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    assertEquals(AppMonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

    AdReceiver receiver = new AdReceiver();
    receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
    receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
    Wait.until(() -> notices("installedapp") == 1 && broadcasts.contains("installed " + url));
    assertEquals(AdService.AppState.STATE_INSTALLED.value(), dao.findAppByPackageName("com.example.notes").getState());
    receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
    Wait.until(() -> notices("uninstalledapp") == 1 && broadcasts.contains("uninstalled " + url));
    assertFalse(apk.exists());
    assertEquals(1, notices("installedapp"));
  }

  @Test
  public void failedDownloadBroadcastsTheError() {
    startDownload("missing.apk");
    Wait.until(() -> broadcasts.contains("error " + BASE + "apk/missing.apk"));
  }
}
