// Stand-in for Youmi's spot ads: there is no ad service here, so no spot ad shows.
package net.youmi.android.spot;

import android.content.Context;

public class SpotManager {
	private static SpotManager instance;

	public static SpotManager getInstance(Context context) {
		if (instance == null)
			instance = new SpotManager();
		return instance;
	}

	public void showSpotAds(Context context, SpotDialogListener listener) {
		// Every call reports onShowFailed at once and shows nothing, where Youmi's SpotManager
		// shows a spot ad and then reports onShowSuccess.
		listener.onShowFailed();
	}
}
