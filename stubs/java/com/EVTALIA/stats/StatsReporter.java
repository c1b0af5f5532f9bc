// Stand-in for the Zhimeng offer wall SDK's usage statistics: reports nothing.
package com.EVTALIA.stats;

import android.content.Context;

public class StatsReporter {

	public void report(Context context, String appName, String key) {
	}
}
