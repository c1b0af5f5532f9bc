/*
 * Shows the runner's progress dialog when the delayed task fires, unless cancelProgress has
 * already cleared it.
 */
package com.valnonix.app;

class ShowDialogRunnable implements Runnable {
	final ProgressTaskRunner owner;

	ShowDialogRunnable(ProgressTaskRunner owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.progressDialog != null) {
			owner.progressDialog.show();
		}
	}
}
