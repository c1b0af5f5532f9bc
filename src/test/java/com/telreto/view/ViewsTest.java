/*
 * Tests three custom views. AdView picks its size from the ad type and shows either a close button
 * or a countdown, depending on its AdConfig. LoadmoreListview calls its listener with the item
 * count only when scrolling stops at the footer of a list longer than one screen.
 * MyHorizontalScrollView snaps drags to whole pages, follows the finger during a move, and turns a
 * fast swipe into one page. After receiveChildInfo reads the children again, it handles page jumps
 * at the new width.
 */
package com.telreto.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andrew.lw.apollo.Wait;
import com.telreto.bean.Advertisement;
import com.telreto.util.AdManager;
import com.telreto.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

  final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

  /**
   * The config and the advertisement are set before initview, which reads both when it builds the
   * view for the given type.
   */
  AdView adView(AdView.AdType type, AdManager.AdConfig config) {
    AdView view = new AdView(activity);
    view.setAdConfig(config);
    view.setAdvertisement(JsonUtil.jsonToObject("{\"imgURL\":\"a.png\",\"cacheFilePath\":\"/none\"}", Advertisement.class));
    view.initview(type);
    return view;
  }

  @Test
  public void adViewSizesAndAutoCloseCountdown() {
    AdView banner = adView(AdView.AdType.TYPE_BANNER, new AdManager.AdConfig());
    // A banner spans the screen width and is 14% of it tall. For example, 480 wide gives (int)
    // 67.2, which is 67.
    assertEquals(banner.screenWidth, banner.adWidth);
    assertEquals((int) (banner.screenWidth * 0.14), banner.adHeight);
    AdView full = adView(AdView.AdType.TYPE_FULL_SCREEN, new AdManager.AdConfig());
    // A full-screen ad takes the whole screen height.
    assertEquals(full.screenHeight, full.adHeight);
    AdView pop = adView(AdView.AdType.TYPE_POP,
        new AdManager.AdConfig(true, false, 5000, false, AdView.AdType.TYPE_POP));
    // A pop-up ad is 75% of the shorter screen side tall.
    assertEquals((int) (Math.min(pop.screenWidth, pop.screenHeight) * 0.75), pop.adHeight);
    // With this config the close button starts hidden while the countdown text ticks down, and the
    // test waits until it reads 4.
    assertEquals(View.GONE, pop.findViewById(AdView.closeButtonId).getVisibility());
    Wait.until(() -> "4".equals(((TextView) pop.findViewById(AdView.countdownTextId)).getText().toString()));
    // The banner uses the default config, so its close button is visible from the start.
    assertEquals(View.VISIBLE, banner.findViewById(AdView.closeButtonId).getVisibility());
  }

  @Test
  public void loadmoreFiresOnlyWhenIdleAtTheFooterOfAFullPage() {
    List<Integer> asked = new ArrayList<>();
    LoadmoreListview list = new LoadmoreListview(activity);
    list.setLoadmoreListener(asked::add);
    list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(20, "x")));
    // With first 11, visible 10 and total 21, the last row shown is row 21, which is the footer
    // after the 20 items.
    list.onScroll(list, 11, 10, 21);
    list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
    // A fling at the footer asks for nothing. Only the following idle state asks, passing the item
    // count 20.
    list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    // Scrolling back to row 5 leaves the footer out of view, so this idle state adds nothing.
    list.onScroll(list, 5, 10, 21);
    list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    assertEquals(List.of(20), asked);
    // Once load-more is turned off, even idle at the footer asks for nothing.
    list.setLoadmore(false);
    list.onScroll(list, 11, 10, 21);
    list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    LoadmoreListview shortList = new LoadmoreListview(activity);
    shortList.setLoadmoreListener(asked::add);
    shortList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(5, "x")));
    // All 5 items and the footer fit on screen (0 + 6 = 6), so the list is not a full page and
    // never asks.
    shortList.onScroll(shortList, 0, 6, 6);
    shortList.onScrollStateChanged(shortList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    assertEquals(List.of(20), asked);
  }

  /**
   * The up event comes 10000 ms after the down event, so the drag is too slow to count as a swipe
   * and snaps by distance alone.
   */
  void drag(MyHorizontalScrollView view, float from, float to) {
    view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
    view.onTouchEvent(MotionEvent.obtain(0, 10000, MotionEvent.ACTION_UP, to, 10, 0));
  }

  @Test
  public void horizontalScrollSnapsToPages() {
    MyHorizontalScrollView scroll = new MyHorizontalScrollView(activity);
    LinearLayout pages = new LinearLayout(activity);
    for (int i = 0; i < 3; i++) {
      pages.addView(new View(activity), new LinearLayout.LayoutParams(300, 200));
    }
    scroll.addView(pages);
    scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    scroll.layout(0, 0, 300, 200);
    // The view reads its children's page widths only when this is called, so it must follow
    // layout.
    scroll.receiveChildInfo();
    // A drag of 200 pixels is more than half of a 300-pixel page, so it moves on to the page at
    // 300.
    drag(scroll, 250, 50); // more than half a page: next
    assertEquals(300, scroll.getScrollX());
    // A drag of 50 pixels is less than half a page, so the view snaps back to the page it was on.
    drag(scroll, 200, 150); // less: back to the same page
    assertEquals(300, scroll.getScrollX());
    drag(scroll, 50, 250);
    assertEquals(0, scroll.getScrollX());
    // a drag moves as far as the finger, and a fast swipe one page
    scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 10, 0));
    scroll.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 10, 0));
    // The move from 250 to 150 scrolls the view by the same 100 pixels.
    assertEquals(100, scroll.getScrollX());
    // Here the up event comes 20 ms after the down event, and the movement is counted as a fast
    // swipe to the next page.
    scroll.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 10, 0));
    assertEquals(300, scroll.getScrollX());
    for (int i = 0; i < 3; i++) { // the pages widen, as on a rotation
      pages.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(400, 200));
    }
    scroll.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    scroll.layout(0, 0, 400, 200);
    // After the children widen to 400, receiveChildInfo is called again so that page jumps use the
    // new width.
    scroll.receiveChildInfo();
    // Page 2 lies at 2 × 400 = 800. There is no page 3 among the three pages, so that jump returns
    // false.
    assertTrue(scroll.gotoPage(2));
    assertEquals(800, scroll.getScrollX());
    assertEquals(false, scroll.gotoPage(3));
  }
}
