// Stand-in for Umeng push: starting it makes sure this device has a registration id.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private final Context context;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static PushAgent getInstance(Context context) {
		return new PushAgent(context);
	}

	public void onAppStart() {
		UmengRegistrar.getRegistrationId(context);
	}
}
