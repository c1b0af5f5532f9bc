// Stand-in for the Zhimeng offer wall SDK: its start-up with the app's id and channel.
package com.EVTALIA.conne;

import android.content.Context;

public class a_2 {

	public a_2(Context context, String appId, String channel) {
	}

	public void b() {
	}
}
