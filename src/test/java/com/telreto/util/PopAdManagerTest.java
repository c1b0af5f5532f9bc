/*
 * Follows a pop-up ad through its whole life. PopAdManager.obtainAd fills AdvertPool with a
 * TYPE_POP ad, and showAd opens an AdDialog sized from the screen, which sends an expose notice.
 * Clicking the ad closes the dialog, sends a click notice and queues an AdService start with
 * SHOW_ADVERT. The test runs that intent through a service it builds itself, then opens the
 * AdActivity it launched to check the loaded page and the refresh and return buttons.
 */
package com.telreto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.telreto.AdActivity;
import com.telreto.AdDialog;
import com.andrew.lw.apollo.Wait;
import com.telreto.service.AdService;
import com.telreto.view.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Servers;
import standin.TelretoServer;

@RunWith(RobolectricTestRunner.class)
public class PopAdManagerTest {

  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  /**
   * Counts server notices by kind. They are cleared after the activity is built, so only this ad's
   * expose and click are counted.
   */
  static long notices(String kind) {
    return TelretoServer.notices.stream().filter(n -> n.get("kind").getAsString().equals(kind)).count();
  }

  @Test
  public void popAdIsPooledShownClickedAndOpened() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    TelretoServer.notices.clear();
    PopAdManager manager = new PopAdManager(activity, "pop1");
    manager.obtainAd();
    AdvertPool pool = AdvertPool.open(activity);
    // The pool stores the ad under TYPE_POP only, so the banner slot stays empty.
    Wait.until(() -> pool.getFromPool(AdView.AdType.TYPE_POP) != null);
    assertEquals(null, pool.getFromPool(AdView.AdType.TYPE_BANNER));

    manager.showAd();
    Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AdDialog);
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    RelativeLayout container = dialog.findViewById(141972487);
    // The container is square, with its side set to 75% of the shorter screen side. For example,
    // 480x800 gives 360.
    int side = (int) (Math.min(activity.getResources().getDisplayMetrics().widthPixels,
        activity.getResources().getDisplayMetrics().heightPixels) * 0.75);
    assertEquals(side, container.getLayoutParams().width);
    assertEquals(View.VISIBLE, dialog.findViewById(141972497).getVisibility());
    Wait.until(() -> notices("expose") == 1);

    // One click hides the dialog, sends the click notice and queues the AdService request, in the
    // order these lines check them.
    dialog.findViewById(141972480).performClick();
    assertFalse(dialog.isShowing());
    Wait.until(() -> notices("click") == 1);
    Intent service = shadowOf(activity).getNextStartedService();
    assertEquals(AdService.SHOW_ADVERT, service.getIntExtra("type", 0));

    // The recorded start request is run through a service built here, because Robolectric does not
    // run started services on its own.
    AdService adService = Robolectric.buildService(AdService.class).create().get();
    adService.onStartCommand(service, 0, 1);
    Intent page = shadowOf(adService).getNextStartedActivity();
    AdActivity ad = Robolectric.buildActivity(AdActivity.class, page).setup().get();
    // The WebView is the first child of the refresh button's grandparent layout.
    WebView web = (WebView) ((RelativeLayout) ad.findViewById(AdActivity.REFRESH_BTN_ID).getParent().getParent()).getChildAt(0);
    // The page loaded is the ad's detail link, ending in id a1.
    assertEquals("http://u.ads.example/telreto/detail?id=a1", shadowOf(web).getLastLoadedUrl());
    ad.findViewById(AdActivity.REFRESH_BTN_ID).performClick();
    assertEquals(1, shadowOf(web).getReloadInvocations());
    ad.findViewById(AdActivity.RETURN_BTN_ID).performClick();
    assertTrue(ad.isFinishing());
  }
}
