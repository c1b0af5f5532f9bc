/*
 * Checks ShareActivity's three outputs for the share url from ConfigParams. The QR image must
 * decode, with ZXing, to the url plus "&type=weixin". The copy button must put the plain url on
 * the clipboard and show a toast. The share button and the share menu item must each start a
 * chooser wrapping an ACTION_SEND intent that carries the url.
 */
package com.lw.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.andrew.lw.apollo.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lw.parameter.ConfigParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

  @Test
  public void showsQrCodeCopiesAndShares() throws Exception {
    ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
    String url = ConfigParams.getShareUrl();
    assertTrue(url.startsWith("http"));

    Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image)).getDrawable())
        .getBitmap();
    // The stride equals the width, so the pixels are packed row after row into an array of width ×
    // height ARGB values.
    int[] pixels = new int[qr.getWidth() * qr.getHeight()];
    qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
    // HybridBinarizer turns the luminance into black and white for QRCodeReader; decode throws if
    // it finds no code, which fails the test.
    BinaryBitmap image = new BinaryBitmap(
        new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
    assertEquals(url + "&type=weixin", new QRCodeReader().decode(image).getText());

    activity.findViewById(R.id.copy).performClick();
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

    activity.findViewById(R.id.um_share).performClick();
    assertShared(shadowOf(activity).getNextStartedActivity(), url);
    shadowOf(activity).clickMenuItem(R.id.share);
    assertShared(shadowOf(activity).getNextStartedActivity(), url);
  }

  /**
   * The chooser holds the actual send intent in EXTRA_INTENT, so both levels are checked.
   */
  private static void assertShared(Intent chooser, String url) {
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));
  }
}
