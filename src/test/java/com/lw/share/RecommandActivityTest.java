/*
 * Exercises RecommandActivity's referral list and withdrawal against Backend. Each test stores
 * device id 100, opens the activity with a point extra of 40 and waits for three referral rows. A
 * successful withdrawal goes through a confirm dialog, sets the row's points to 0, adds them
 * through PointsManager and writes a record. The failing case points baseUrl at an unresolvable
 * host through the live online parameters, then checks the tip text, toast, image and unchanged
 * points.
 */
package com.lw.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.andrew.lw.apollo.Wait;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.andrew.lw.apollo.R;
import com.lw.database.RecordDatabase;
import com.umeng.analytics.MobclickAgent;


import net.youmi.android.offers.PointsManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class RecommandActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private RecommandActivity activity;

  @BeforeClass
  public static void servers() throws Exception {
    Servers.start();
  }

  @Before
  public void open() {
    // Device 100, the first the backend registers, referred devices 11, 12 and 13 (referrals.json).
    context.getSharedPreferences("device", Context.MODE_PRIVATE).edit().putInt("id", 100).commit();
    // commit() writes synchronously, so the activity built here already reads device 100.
    activity = Robolectric.buildActivity(RecommandActivity.class, new Intent().putExtra("point", 40))
        .setup().get();
    Wait.until(() -> activity.adapter.getCount() == 3);
  }

  @After
  public void closeDatabase() {
    RecordDatabase.getInstance(context).close();
  }

  @Test
  public void withdrawAddsPointsRecordsAndReloads() {
    assertEquals("用户编号:11", text(0, R.id.user_id));
    assertEquals("设备:HUAWEI G610-T00", text(0, R.id.device));
    assertEquals("金币:30", text(0, R.id.point));
    // Row 1's withdrawal is refused with a toast and no request, because its points are below the
    // minimum of 1 that the toast names.
    withdraw(1);
    assertEquals("至少需要1金币才能提取", ShadowToast.getTextOfLatestToast());

    withdraw(0);
    // Confirming the dialog starts the request. Row 0's 30 points then move into PointsManager,
    // which started at 0, and the row shows 0.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Wait.until(() -> "金币:0".equals(text(0, R.id.point)));
    assertEquals("提取成功\t", ShadowToast.getTextOfLatestToast());
    assertEquals(30, PointsManager.getInstance(context).queryPoints());
    Cursor records = RecordDatabase.getInstance(context).getRecentRecords();
    assertTrue(records.moveToFirst());
    // The newest record names referral id 11, the row withdrawn from.
    assertTrue(records.getString(records.getColumnIndex("message")).startsWith("通过提取推荐ID为11的"));

    // The tip view and the share menu item both open ShareActivity. getNextStartedActivity removes
    // each intent it returns, so the second check sees only the menu's.
    activity.tipView.performClick();
    assertEquals(ShareActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    shadowOf(activity).clickMenuItem(R.id.share);
    assertEquals(ShareActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void unreachableBackendFailsWithdrawAndList() {
    // The test relies on this being the object the config reads from. Putting baseUrl redirects
    // the withdrawal, and finally removes it so later tests get the default url.
    JSONObject params = onlineParams();
    try {
      params.put("baseUrl", "http://backend.invalid/MyServer/");
      withdraw(2);
      ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      Wait.until(() -> "喵了个咪,访问异常".equals(activity.tipsText.getText().toString()));
      assertEquals("提取失败\t", ShadowToast.getTextOfLatestToast());
      // On failure the image is set from R.drawable.cat.
      assertEquals(R.drawable.cat, shadowOf(activity.imageView.getDrawable()).getCreatedFromResId());
      // Points stay at 0 because the withdrawal never reached the backend.
      assertEquals(0, PointsManager.getInstance(context).queryPoints());
    } catch (org.json.JSONException e) {
      throw new AssertionError(e);
    } finally {
      params.remove("baseUrl");
    }
  }

  /** The stand-in's online parameters, as handed to a listener. */
  private JSONObject onlineParams() {
    // A one-element array lets the lambda store the result. params[0] is returned straight after
    // the call, so this depends on updateOnlineConfig calling the listener before it returns.
    JSONObject[] params = new JSONObject[1];
    MobclickAgent.setOnlineConfigureListener(data -> params[0] = data);
    MobclickAgent.updateOnlineConfig(context);
    // Removes the listener so later config updates do not write into this array.
    MobclickAgent.setOnlineConfigureListener(null);
    return params[0];
  }

  private void withdraw(int row) {
    activity.adapter.getView(row, null, null).findViewById(R.id.get).performClick();
    // Runs the work the click posted, such as the toast or dialog, before the caller checks for
    // it.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String text(int row, int id) {
    // Builds a fresh row view on each call, so the text reflects the adapter's current data.
    View view = activity.adapter.getView(row, null, null);
    return ((TextView) view.findViewById(id)).getText().toString();
  }

}
