/*
 * Wraps one OpenIntegralWall instance: onCreate initializes it with the Activity first given to
 * getInstance and keeps the instance that show and onDestroy use, so onCreate must run first.
 */
package net.youmi.android;

import android.app.Activity;
import android.os.Handler;

import cn.guomob.android.intwal.OpenIntegralWall;

public class GuomengManager {

	private Activity mContext;
	private static GuomengManager mManager;

	Handler mHandler = new Handler();

	public static GuomengManager getInstance(Activity mContext) {
		if (mManager == null)
			mManager = new GuomengManager(mContext);
		return mManager;
	}

	private GuomengManager(Activity c) {
		mContext = c;
	}

	OpenIntegralWall instance;

	public void onCreate() {
		OpenIntegralWall.init(mContext);
		// 获取实例
		instance = OpenIntegralWall.getInstance();
	}

	public void show() {
		instance.show();
	}

	public void onDestroy() {
		instance.onUnbind();
	}

}
