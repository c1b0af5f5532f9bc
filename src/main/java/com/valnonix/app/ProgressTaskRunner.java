/*
 * Runs a background action on an AsyncTask while a shared, non-cancelable spinner dialog may be
 * shown, then hands the result to a callback on the UI thread. The dialog appears only if the work
 * outlasts a 100 ms delay: the show task is posted before the work and removed when it ends. One
 * dialog is created and reused across jobs, and only its message changes.
 */
package com.valnonix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;

public class ProgressTaskRunner {
	interface BackgroundAction {
		boolean perform(boolean success);
	}

	/**
	 * Package visible so ShowDialogRunnable can show it. cancelProgress clears it, and the next
	 * job then creates a new one.
	 */
	ProgressDialog progressDialog;
	private final Activity activity;
	private final Handler handler;
	private Runnable showDialogTask = new ShowDialogRunnable(this);

	private class ProgressJob extends AsyncTask<BackgroundAction, Void, Boolean> {

		final BackgroundAction callback;

		public ProgressJob(int messageId, BackgroundAction callback) {
			this.callback = callback;
			if (progressDialog == null) {
				progressDialog = createDialog();
			}
			progressDialog.setMessage(activity.getText(messageId));
		}

		private ProgressDialog createDialog() {
			ProgressDialog dialog = new ProgressDialog(activity);
			dialog.setIndeterminate(true);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			return dialog;
		}

		@Override
		protected void onPreExecute() {
			handler.postDelayed(showDialogTask, 100);
		}

		@Override
		protected Boolean doInBackground(BackgroundAction... params) {
			if (params != null) {
				try {
					if (0 < params.length) {
						// Only the first action is run, and always with true as its argument.
						return params[0].perform(true);
					}
				} finally {
					// Removing the pending show here keeps a fast job from ever showing the
					// dialog.
					handler.removeCallbacks(showDialogTask);
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// If the activity is finishing, neither the dismissal nor the callback runs.
			if (!activity.isFinishing()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (callback != null)
					callback.perform(success);
			}
		}
	}

	public ProgressTaskRunner(Activity activity) {
		this.activity = activity;
		// The handler binds to the looper of the constructing thread, so the dialog is shown on
		// whichever thread built the runner.
		handler = new Handler();
	}

	public void executeWithProgress(BackgroundAction action, BackgroundAction callback, int messageId) {
		new ProgressJob(messageId, callback).execute(action);
	}

	public void cancelProgress() {
		handler.removeCallbacks(showDialogTask);
		progressDialog = null;
	}

}
