/*
 * Drives QueryActivity's three tabs end to end. The test adds exchange records to
 * Backend.exchanges, builds the activity, waits for each tab's adapter to fill and compares the
 * row texts. Tab 0 lists this device's own exchanges, tab 1 today's exchanges with masked numbers,
 * and tab 2 a ranking by amount. Tab changes are made from both the action bar and the pager, and
 * each must follow the other. The second test calls the reply callbacks directly with empty and
 * unparsable bodies to check the empty and error texts.
 */
package com.lw.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.andrew.lw.apollo.Wait;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.andrew.lw.apollo.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lw.communication.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class QueryActivityTest {
  /**
   * Milliseconds in one day, used to date a record two days back.
   */
  private static final long DAY = 24 * 3600 * 1000L;
  private QueryActivity activity;

  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  @Test
  public void tabsListMyTodaysAndRankedExchanges() {
    // Records with this device id count as the device's own; own + 1000 stands for some other
    // device.
    int own = DeviceManager.getInstance(RuntimeEnvironment.getApplication()).getDevice().getId();
    long now = System.currentTimeMillis();
    // Both own exchanges share one number. One is two days old with deal 0, the other is from now
    // with deal 2. Tab 0 lists both, while tab 1 only sees today's.
    exchange(own, "13512345678", "20", 0, now - 2 * DAY, null);
    exchange(own, "13512345678", "30", 2, now, null);
    exchange(own + 1000, "13787654321", "100", 1, now, "移动");
    activity = Robolectric.buildActivity(QueryActivity.class).setup().get();

    List<String> mine = rows(0, R.id.number, R.id.result);
    // Both own records appear, each with its own status text, and the other device's record is
    // absent.
    assertEquals(List.of("号码:13512345678 处理状态：处理失败", "号码:13512345678 处理状态：待处理"), mine);

    activity.getSupportActionBar().setSelectedNavigationItem(1);
    assertEquals(1, activity.pager.getCurrentItem());
    List<String> today = rows(1, R.id.number, R.id.type, R.id.city);
    // Today's tab masks the middle four digits, so 13512345678 shows as 135****5678. A record
    // without kind shows 话费 and an empty city, which leaves the trailing space from rows() joining
    // an empty text. A record with kind shows its kind and city.
    assertTrue(today.contains("号码:135****5678 类型:话费 "));
    assertTrue(today.contains("号码:137****4321 类型:移动 广州"));
    // Only today's own exchange is listed; the one two days old is not.
    assertEquals(1, today.stream().filter(r -> r.startsWith("号码:135****5678")).count());
    View mineToday = row(1, today.indexOf("号码:135****5678 类型:话费 "));
    Spanned id = (Spanned) ((TextView) mineToday.findViewById(R.id.id)).getText();
    // The row for this device's own exchange carries a ForegroundColorSpan, and its first span has
    // the colour 0xff11aa11.
    assertEquals(0xff11aa11, id.getSpans(0, id.length(), ForegroundColorSpan.class)[0].getForegroundColor());

    activity.pager.setCurrentItem(2);
    assertEquals(2, activity.getSupportActionBar().getSelectedNavigationIndex());
    List<String> ranking = rows(2, R.id.number, R.id.money);
    // Amounts are summed per number: the own number has 20+30=50, and the other number's 100 ranks
    // above it.
    int first = ranking.indexOf("号码:137****4321 金额：100");
    assertTrue(first >= 0 && first < ranking.indexOf("号码:135****5678 金额：50"));

    // Back on the first tab the ranking's view goes; made again, it shows no spinner.
    activity.pager.setCurrentItem(0);
    activity.pager.setCurrentItem(2);
    assertEquals(View.GONE, ((RankFragment) fragment(2)).progressBar.getVisibility());
  }

  @Test
  public void emptyOrUnparsableRepliesEndLoading() {
    activity = Robolectric.buildActivity(QueryActivity.class).setup().get();
    activity.pager.setCurrentItem(1);
    PayQueryFragment mine = (PayQueryFragment) fragment(0);
    // Lets the fragment's own request finish first, so its reply cannot overwrite the texts set by
    // the callbacks called below.
    Wait.until(() -> mine.loaded);
    // An empty body gives the empty-list text. A body that is not JSON, such as "<html>", gives
    // the load-failed text; the same holds for the other two callbacks.
    new PayQueryCallback(mine, new Gson()).onSuccess(200, null, new byte[0]);
    assertEquals("莫有数据！亲要努力呀！", mine.emptyText.getText().toString());
    new PayQueryCallback(mine, new Gson()).onSuccess(200, null, "<html>".getBytes());
    assertEquals("加载失败！", mine.emptyText.getText().toString());
    RankFragment2 today = (RankFragment2) fragment(1);
    new PayResponseHandler(today, new Gson()).onSuccess(200, null, "<html>".getBytes());
    assertEquals("加载失败！", today.errorText.getText().toString());
    RankFragment ranking = (RankFragment) fragment(2);
    // Only the text after the unparsable reply is asserted; the empty reply before it must simply
    // not throw.
    new RankQueryCallback(ranking).onSuccess(200, null, new byte[0]);
    new RankQueryCallback(ranking).onSuccess(200, null, "<html>".getBytes());
    assertEquals("加载失败！", ranking.emptyText.getText().toString());
  }

  /**
   * Builds one exchange as the JSON the backend returns. Kind and city are set only when kind is
   * given, which is why the own rows show 话费 and no city.
   */
  private static void exchange(int device, String number, String money, int deal, long time,
      String kind) {
    JsonObject pay = new JsonObject();
    pay.addProperty("number", number);
    pay.addProperty("money", money);
    pay.addProperty("deviceId", device);
    pay.addProperty("version", "1.0");
    pay.addProperty("type", 1);
    pay.addProperty("time", time);
    pay.addProperty("deal", deal);
    if (kind != null) {
      pay.addProperty("kind", kind);
      pay.addProperty("city", "广州");
    }
    Backend.exchanges.add(pay);
  }

  /** The texts of the given views of each row of a tab, once its list has loaded. */
  private List<String> rows(int tab, int... ids) {
    // The lists load asynchronously, so this waits for at least one row. Views that are not
    // VISIBLE add empty text, and view texts are joined with single spaces.
    Wait.until(() -> adapter(tab).getCount() > 0);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < adapter(tab).getCount(); i++) {
      StringBuilder text = new StringBuilder();
      for (int id : ids) {
        TextView view = row(tab, i).findViewById(id);
        text.append(text.length() > 0 ? " " : "")
            .append(view.getVisibility() == View.VISIBLE ? view.getText() : "");
      }
      rows.add(text.toString());
    }
    return rows;
  }

  private View row(int tab, int position) {
    // Makes a fresh row view each time, with no view to reuse and no parent.
    return adapter(tab).getView(position, null, null);
  }

  private BaseAdapter adapter(int tab) {
    Object fragment = fragment(tab);
    // Each tab's fragment is a different class with its own adapter field, so the cast is chosen
    // by tab index.
    return tab == 0 ? ((PayQueryFragment) fragment).adapter
        : tab == 1 ? ((RankFragment2) fragment).adapter : ((RankFragment) fragment).adapter;
  }

  private Object fragment(int tab) {
    // The tag has FragmentPagerAdapter's form "android:switcher:<container id>:<position>", with
    // android.R.id.tabhost as the pager's id.
    return activity.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + android.R.id.tabhost + ":" + tab);
  }

}
