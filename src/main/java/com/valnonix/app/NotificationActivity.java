/*
 * Displays the text passed in the message extra and closes when that text is tapped.
 */
package com.valnonix.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.andrew.lw.apollo.R;

/**
 * Shows the message of a status-bar notice (NotificationHelper.notifyWarning); a tap closes it.
 */
public class NotificationActivity extends Activity {
	public static final String EXTRA_MESSAGE = "message";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		TextView messageView = (TextView) findViewById(R.id.notification_message);
		// A missing extra leaves the text empty.
		messageView.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
		messageView.setOnClickListener(new FinishClickListener(this));
	}
}
