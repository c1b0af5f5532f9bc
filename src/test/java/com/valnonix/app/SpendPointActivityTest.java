/*
 * Drives SpendPointActivity through Robolectric against the servers started by Servers.start. Each
 * case opens the screen with a "point" extra, chooses the type and amount spinners, types a number
 * and presses submit. A successful exchange then needs several checks: a confirmation popup with
 * the chosen values, an order in Backend.exchanges, points deducted from PointsManager, a new
 * record row and a mail. Refused cases must show a toast instead and send nothing.
 */
package com.valnonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.andrew.lw.apollo.Wait;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.andrew.lw.apollo.R;
import com.google.gson.JsonObject;
import com.lw.communication.DeviceManager;
import com.lw.database.RecordDatabase;
import com.lw.help.AppUtils;


import net.youmi.android.offers.PointsManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.MailServer;
import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class SpendPointActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private SpendPointActivity activity;

  /**
   * The servers start once for the whole class; their exchange and mail lists keep entries from
   * other tests, so lookups below filter by the number typed.
   */
  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  /**
   * Closes the shared record database after each test so the next test opens it afresh.
   */
  @After
  public void closeDatabase() {
    RecordDatabase.getInstance(context).close();
  }

  @Test
  public void exchangesOfTwoTypesReachTheBackend() throws Exception {
    // The balance of 5000 falls to 3000 after the "20  元" exchange and to 2000 after the "10  元"
    // one, so each yuan costs 100 points in these runs.
    PointsManager.getInstance(context).awardPoints(5000);
    open(5000, 0, 1, "13800138000");
    confirm("13800138000", "20  元", "话费");
    // Type index 0 ("话费") is sent as type 1 and index 1 ("支付宝") as type 2.
    JsonObject phone = sentExchange("13800138000");
    assertEquals(1, phone.get("type").getAsInt());
    assertEquals("20", phone.get("money").getAsString());
    assertEquals(DeviceManager.getInstance(context).getDevice().getId(),
        phone.get("deviceId").getAsInt());
    assertEquals(3000, PointsManager.getInstance(context).queryPoints());
    Cursor records = RecordDatabase.getInstance(context).getRecentRecords();
    // The newest record's message column must name the phone number just exchanged.
    assertTrue(records.moveToFirst() && records.getString(records.getColumnIndex("message")).contains("13800138000"));
    records.close();
    // The mail goes out off the main thread, so this polls the mail list until one body contains
    // the number.
    Wait.until(() -> MailServer.mails.stream().anyMatch(m -> content(m).contains("13800138000")));

    open(3000, 1, 0, "");
    AutoCompleteTextView numberView = (AutoCompleteTextView) activity.findViewById(R.id.edit_phone);
    // The number field's suggestions load asynchronously; once ready they hold the one number
    // exchanged earlier.
    Wait.until(() -> numberView.getAdapter().getCount() == 1);
    assertEquals("13800138000", numberView.getAdapter().getItem(0));
    type("buyer@alipay.example");
    confirm("buyer@alipay.example", "10  元", "支付宝");
    JsonObject alipay = sentExchange("buyer@alipay.example");
    assertEquals(2, alipay.get("type").getAsInt());
    assertEquals("10", alipay.get("money").getAsString());
    assertEquals(2000, PointsManager.getInstance(context).queryPoints());
  }

  @Test
  public void shortageEmptyNumberAndOfflineAreRefused() {
    // 1500 points is below the 2000 that the "20  元" choice cost above, so submit only shows the
    // shortage toast.
    open(1500, 0, 1, "13900000000");
    submit();
    assertEquals(activity.getString(R.string.point_shortage, "金币"), ShadowToast.getTextOfLatestToast());

    // Type index 2 changes the hint to R.string.edit_qq and refills the amount spinner from
    // R.array.qq; an empty number then gives the qq_message toast.
    open(1500, 2, 0, "");
    assertEquals(activity.getString(R.string.edit_qq),
        ((TextView) activity.findViewById(R.id.edit_phone)).getHint().toString());
    assertEquals(AppUtils.getIntArray2(activity, R.array.qq).length,
        ((Spinner) activity.findViewById(R.id.coast)).getAdapter().getCount());
    submit();
    assertEquals(activity.getString(R.string.qq_message), ShadowToast.getTextOfLatestToast());

    // Amount index 0 costs 1000, within 1500, so here only the missing active network stops the
    // exchange.
    open(1500, 0, 0, "13900000000");
    shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    submit();
    assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    // A null latest popup means no confirmation popup opened at any point in this test, including
    // the earlier refusals.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    // Nothing for this test's number reached the backend across all three refusals.
    assertTrue(Backend.exchanges.stream().noneMatch(e -> e.get("number").getAsString().equals("13900000000")));
  }

  private void open(int points, int typeIndex, int coastIndex, String number) {
    // Each call builds a new activity; the "point" extra is the balance passed to the screen.
    activity = Robolectric.buildActivity(SpendPointActivity.class, new Intent().putExtra("point", points))
        .setup().get();
    ((Spinner) activity.findViewById(R.id.type)).setSelection(typeIndex);
    ((Spinner) activity.findViewById(R.id.coast)).setSelection(coastIndex);
    // Lets the spinner selection listeners run, such as the type change refilling the amount list,
    // before the number is typed.
    shadowOf(Looper.getMainLooper()).idle();
    type(number);
  }

  private void type(String number) {
    ((TextView) activity.findViewById(R.id.edit_phone)).setText(number);
  }

  private void submit() {
    activity.findViewById(R.id.submit).performClick();
    // Runs the work that the click posted, such as a toast or the popup.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void confirm(String number, String money, String typeName) {
    submit();
    // The confirmation popup must repeat the number, the amount and the type name exactly as
    // chosen.
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    View view = popup.getContentView();
    assertEquals(number, ((TextView) view.findViewById(R.id.pop_number)).getText().toString());
    assertEquals(money, ((TextView) view.findViewById(R.id.pop_money)).getText().toString());
    assertEquals(typeName, ((TextView) view.findViewById(R.id.charge_type)).getText().toString());
    view.findViewById(R.id.yes).performClick();
    // The activity finishes only after the confirmed exchange is handled, so waiting for that
    // keeps the backend checks that follow from running too early.
    Wait.until(() -> activity.isFinishing());
  }

  private static JsonObject sentExchange(String number) {
    // The get() throws and fails the test when no exchange with this number reached the backend.
    return Backend.exchanges.stream().filter(e -> e.get("number").getAsString().equals(number))
        .findFirst().get();
  }

  private static String content(javax.mail.internet.MimeMessage mail) {
    try {
      return mail.getContent().toString();
    } catch (Exception e) {
      // A mail whose content cannot be read counts as empty, so the polling predicate treats it as
      // a non-match.
      return "";
    }
  }

}
