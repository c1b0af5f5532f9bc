/*
 * Runs Umeng's forced update check for the listener's activity after turning off delta updates, so
 * the full package is offered.
 */
package com.valnonix.app;

import com.umeng.update.UmengUpdateAgent;

class UpdateRunnable implements Runnable {
	final OnlineConfigListener listener;

	UpdateRunnable(OnlineConfigListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.forceUpdate(listener.activity);
	}
}
