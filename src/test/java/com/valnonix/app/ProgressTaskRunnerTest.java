/*
 * Runs ProgressTaskRunner.executeWithProgress in Robolectric with a background action that can be
 * held on a latch and a callback that records the outcome it receives and the thread it ran on.
 * The tests check three things: the progress dialog appears only while work is still running, it
 * is dismissed once the work ends, and the callback reaches the main looper thread. Another test
 * shows that no callback runs once the activity is finishing.
 */
package com.valnonix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.andrew.lw.apollo.R;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressTaskRunnerTest {
	private Activity activity;
	private ProgressTaskRunner runner;
	/**
	 * The test counts this down to let the held work return, so it controls how long the work
	 * runs.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	/**
	 * The work counts this down just before returning true, so the test knows the worker has
	 * passed its wait.
	 */
	private final CountDownLatch done = new CountDownLatch(1);
	/**
	 * Stays null until the callback runs; finishWork polls it, and the finishing test asserts it
	 * is still null.
	 */
	private Boolean result;
	private Thread callbackThread;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		runner = new ProgressTaskRunner(activity);
	}

	private void start(final boolean waitForRelease) {
		runner.executeWithProgress(new ProgressTaskRunner.BackgroundAction() {
			@Override
			public boolean perform(boolean wifi) {
				try {
					if (waitForRelease)
						release.await();
				} catch (InterruptedException e) {
					// An interrupted wait returns false without counting down done.
					return false;
				}
				done.countDown();
				return true;
			}
		}, new ProgressTaskRunner.BackgroundAction() {
			@Override
			public boolean perform(boolean success) {
				// The second action receives the first action's return value as its argument.
				result = success;
				callbackThread = Thread.currentThread();
				return true;
			}
		}, R.string.submiting);
		// Runs whatever the runner posted to the main looper when the work started.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void finishWork() throws InterruptedException {
		release.countDown();
		done.await();
		// The result is delivered through the main looper, so this idles it up to 100 times with
		// 10 ms sleeps, about 1 s at most, and stops as soon as the callback has set result.
		for (int i = 0; i < 100 && result == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void longWorkShowsTheDialogThenDismissesIt() throws Exception {
		start(true);
		// Advances looper time by 150 ms while the work is still held, which is when the test
		// expects the dialog to be showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		finishWork();
		assertFalse(dialog.isShowing());
		assertEquals(Boolean.TRUE, result);
		assertEquals(Looper.getMainLooper().getThread(), callbackThread);
	}

	@Test
	public void shortWorkNeverShowsTheDialog() throws Exception {
		start(false);
		finishWork();
		// Another 500 ms of looper time after the work has ended still brings no dialog, so none
		// was ever scheduled to appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(Boolean.TRUE, result);
	}

	@Test
	public void nothingRunsBackWhileFinishing() throws Exception {
		start(true);
		// The activity is finishing before the work is released, so the null result shows the
		// callback was skipped.
		activity.finish();
		finishWork();
		assertNull(result);
	}
}
