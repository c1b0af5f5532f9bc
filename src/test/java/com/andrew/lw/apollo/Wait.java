/*
 * Test helper that idles the main looper every 20 ms until a condition holds. It fails with "timed
 * out" after 15 seconds of wall time.
 */
package com.andrew.lw.apollo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (HTTP answers arrive from other threads). */
public final class Wait {

  public static void until(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) {
        return;
      }
      // Checked after the condition, so a condition that becomes true right at the deadline still
      // passes.
      assertTrue("timed out", System.currentTimeMillis() < end);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
