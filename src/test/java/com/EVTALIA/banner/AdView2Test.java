/*
 * Robolectric tests of AdView2 against local HTTP servers started once per class. They cover
 * showing a banner and its video, rejecting an incomplete banner, the notice for a missing image,
 * parsing the ad list and a download in parts. JUnit builds a new activity and a 320 by 50 view
 * for each test. Wait.until runs the main looper while answers arrive from server threads.
 */
package com.EVTALIA.banner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.andrew.lw.apollo.Wait;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.EVTALIA.conne.LayoutMetrics;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import net.youmi.android.WallsTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.Servers;
import standin.ZhimengServer;

@RunWith(RobolectricTestRunner.class)
public class AdView2Test {
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final AdView2 view = new AdView2(activity, new LayoutMetrics(320, 50));

  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  @Test
  public void bannerIsShownOpensItsUrlAndReportsItsVideo() throws Exception {
    RelativeLayout container = new RelativeLayout(activity);
    view.attachContainer(container);
    Wait.until(() -> view.imageView.getDrawable() != null);
    assertEquals(1, container.getChildCount());
    // The bitmap width matches the 320 given in LayoutMetrics.
    assertEquals(320, ((BitmapDrawable) view.imageView.getDrawable()).getBitmap().getWidth());
    view.imageView.performClick();
    Intent open = shadowOf(activity).getNextStartedActivity();
    assertEquals(ZhimengServer.BASE + "app.html", open.getDataString());

    // Firing the fake surface's callbacks lets the view start its video as if the surface had just
    // been created.
    for (SurfaceHolder.Callback callback :
        shadowOf(view.videoView).getFakeSurfaceHolder().getCallbacks()) {
      callback.surfaceCreated(view.videoView.getHolder());
    }
    // Finishing playback must make the view report the video with its key k1.
    shadowOf(view.videoPlayer).invokeCompletionListener();
    Wait.until(() -> ZhimengServer.reports.contains("/sys/video_pl.php?key=k1"));
  }

  @Test
  public void theVideoPlaysWithoutHoldingTheScreenAndSlidesOutBeforeItsEnd() throws Exception {
    // Declares the clip as 3000 ms long with no preparation delay, so the shadow player knows its
    // length.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ZhimengServer.BASE + "video.mp4"),
        new ShadowMediaPlayer.MediaInfo(3000, 0));
    view.attachContainer(new RelativeLayout(activity));
    Wait.until(() -> view.videoView.getParent() != null);
    for (SurfaceHolder.Callback callback :
        shadowOf(view.videoView).getFakeSurfaceHolder().getCallbacks()) {
      callback.surfaceCreated(view.videoView.getHolder());
    }
    // The clip's time passes even while the main thread is held (as on a device)
    Thread clock = new Thread(() -> {
      try {
        Thread.sleep(3000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
      } catch (InterruptedException e) {
      }
    });
    clock.start();
    // idle must return while the clip is still running, and the slide-out animation must not be
    // set yet.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(view.videoView.getAnimation() == view.slideOut);
    // Stops the clock thread if it is still sleeping, so only idleFor moves the clock after this
    // point.
    clock.interrupt();
    // After 2000 ms of looper time, less than the 3000 ms clip, the slide-out animation must be in
    // place.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    assertSame(view.slideOut, view.videoView.getAnimation());
  }

  @Test
  public void aBannerLackingAFieldIsNotShown() {
    RelativeLayout container = new RelativeLayout(activity);
    // Set directly because loadBanner is called here without attachContainer.
    AdView2.adContainer = container;
    // The JSON has only img and appname, so no child may be added and the video view may get no
    // click listener.
    view.loadBanner("{\"img\":\"" + ZhimengServer.BASE + "banner.png\",\"appname\":\"Game\"}");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, container.getChildCount());
    assertFalse(view.videoView.hasOnClickListeners());
  }

  @Test
  public void aMissingImageGivesANotice() throws Exception {
    view.parseBanner("{\"img\":\"" + ZhimengServer.BASE + "none.png\"}");
    view.fetch();
    // The server has no such image, so fetch must end in the failure toast.
    Wait.until(() -> ShadowToast.showedToast("获取图片失败"));
  }

  @Test
  public void normalAdsAreReadWithOrWithoutBom() {
    String ads = "{\"normalad\":[" + ad("One", "k1") + "," + ad("Two", "k2") + "]}";
    // The second pass prefixes a byte order mark, and parsing must skip it and give the same
    // result.
    for (String data : new String[] {ads, "\uFEFF" + ads}) {
      // Reset so that each pass has to set the name again.
      AdView2.normalAppName = null;
      view.parseNormalAds(data);
      assertEquals("Two", AdView2.normalAppName);
      assertEquals("k2", AdView2.normalKey);
      // With two ads, wrapIndex(3) is expected to give 1, the same as 3 mod 2.
      assertEquals(1, view.wrapIndex(3));
    }
  }

  /**
   * Builds one ad entry with the given name and key, and fixed img, url and jailbreak fields.
   */
  private static String ad(String name, String key) {
    return "{\"img\":\"i.png\",\"url\":\"u\",\"appname\":\"" + name + "\",\"key\":\"" + key
        + "\",\"jailbreak\":false}";
  }

  @Test
  public void aDownloadInPartsIsReportedAndOffersToInstall() throws Exception {
    // Preset because the download report carries the current app name and key.
    AdView2.normalAppName = "Game";
    AdView2.normalKey = "k2";
    File apk = new File(Environment.getExternalStorageDirectory(), "ZMADdownload/Game.apk");
    apk.getParentFile().mkdirs();
    // Downloads in 3 parts into the ZMADdownload folder under external storage.
    new DownloadThread(view, ZhimengServer.BASE + "app.apk", 3, apk.getPath()).start();
    Wait.until(() -> ZhimengServer.reports.contains("/sys/d.php?appname=Game&key=k2"));
    // The file must match the served bytes exactly, and downloadedBytes must count each byte once.
    assertArrayEquals(ZhimengServer.APK, Files.readAllBytes(apk.toPath()));
    assertEquals(ZhimengServer.APK.length, view.downloadedBytes);
    // Completion must start an installer intent with the file's URI and the APK MIME type.
    Intent install = shadowOf(activity).getNextStartedActivity();
    assertEquals(Uri.fromFile(apk), install.getData());
    assertEquals("application/vnd.android.package-archive", install.getType());
  }
}
