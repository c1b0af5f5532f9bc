/*
 * Handler callback that shows a randomly chosen message from the main activity, then sends message
 * 1 to the activity's handler after 30 seconds. With an empty list it returns without sending
 * anything. Rounding random times count minus one gives an index from 0 to count minus one; with 3
 * messages, draws below 0.25 give index 0.
 */
package com.valnonix.app;

import android.os.Handler;
import android.os.Message;

class RotateCallback implements Handler.Callback {
	final MainActivity activity;

	RotateCallback(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		int count = activity.messages.size();
		if (count < 1)
			return true;
		int index = (int) Math.round(Math.random() * (count - 1));
		if (index > count - 1)
			index = count - 1;
		MainActivity.showMessage(activity,
				activity.messages.get(index));
		activity.handler.sendEmptyMessageDelayed(1, 30 * 1000);
		return false;
	}
}
