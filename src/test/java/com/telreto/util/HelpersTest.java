/*
 * Checks three helpers: the sample size for decoding images, whether a date falls on an earlier
 * calendar day, and the order in which DeviceManager picks a device id. For the device id, each
 * source is emptied in turn to show the next one taking over. It ends with a generated id that
 * stays the same across calls.
 */
package com.telreto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

  @Test
  public void sampleSizeKeepsTheImageAboveTheRequestAndUnderTwiceItsPixels() {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.outWidth = 2000;
    options.outHeight = 1000;
    // A 2000x1000 image asked for at 400x200 gets sample size 4. That decodes to 500x250, still no
    // smaller than the request, while 8 would give 250x125.
    assertEquals(4, DecoderImageUtil.calculateInSampleSize(options, 400, 200));
    // When the request equals the full size, no down-sampling is done.
    assertEquals(1, DecoderImageUtil.calculateInSampleSize(options, 2000, 1000));
  }

  @Test
  public void nextDayIsAnEarlierCalendarDay() {
    // A time exactly 24 hours back always falls on an earlier calendar day, so it counts as next
    // day. The current time does not.
    assertTrue(DateUtil.isNextDay(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L)));
    assertFalse(DateUtil.isNextDay(new Date()));
  }

  @Test
  public void deviceIdFallsBackFromTelephonyToMacToAndroidIdToAStoredUuid() {
    Application app = RuntimeEnvironment.getApplication();
    DeviceManager dm = DeviceManager.getInstance();
    TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    shadowOf(tm).setDeviceId("imei-1");
    ShadowWifiInfo wifiInfo = shadowOf(wifi.getConnectionInfo());
    wifiInfo.setMacAddress("00:11:22:33:44:55");
    shadowOf(wifi).setConnectionInfo(wifi.getConnectionInfo());
    Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
    assertEquals("imei-1", dm.getDeviceUUID(app));
    // Once the telephony id is null, the Wi-Fi MAC address is used.
    shadowOf(tm).setDeviceId(null);
    assertEquals("00:11:22:33:44:55", dm.getDeviceUUID(app));
    wifiInfo.setMacAddress(null);
    shadowOf(wifi).setConnectionInfo(wifi.getConnectionInfo());
    assertEquals("android-1", dm.getDeviceUUID(app));
    // When the telephony id, MAC and Android id are all gone, a 36-character UUID string is
    // produced. The repeated call returns the same value, so it is stored rather than made fresh
    // each time.
    Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
    String uuid = dm.getDeviceUUID(app);
    assertEquals(36, uuid.length());
    assertEquals(uuid, dm.getDeviceUUID(app));
  }
}
