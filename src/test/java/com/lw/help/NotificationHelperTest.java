/*
 * Checks the path from NotificationHelper.notifyWarning to the screen. The posted notification's
 * content intent must target NotificationActivity. Launching that activity with the same intent
 * must show the message and finish it when the message is tapped. NotificationHelper.init is given
 * the context before notifyWarning is called.
 */
package com.lw.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.andrew.lw.apollo.R;
import com.valnonix.app.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

  @Test
  public void warningOpensNotificationActivityThatCloseOnTap() {
    Context context = RuntimeEnvironment.getApplication();
    NotificationHelper.init(context);
    NotificationHelper.notifyWarning("earned 30");

    NotificationManager manager = context.getSystemService(NotificationManager.class);
    // Takes the first notification the shadowed manager holds; the test expects it to be the
    // warning just posted.
    Notification notification = shadowOf(manager).getAllNotifications().get(0);
    Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());

    // The activity is built from the saved pending intent itself, so the extras carrying the text
    // reach it as they would from a real tap.
    NotificationActivity activity =
        Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
    TextView message = activity.findViewById(R.id.notification_message);
    assertEquals("earned 30", message.getText().toString());
    message.performClick();
    assertTrue(activity.isFinishing());
  }
}
