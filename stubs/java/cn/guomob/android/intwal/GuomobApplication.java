// Stand-in for the Guomob offer wall SDK: the application that the wall reports its pays to.
package cn.guomob.android.intwal;

import android.app.Application;

public abstract class GuomobApplication extends Application {

	static GuomobApplication current;

	@Override
	public void onCreate() {
		super.onCreate();
		current = this;
	}

	public abstract ReqCallBack getReqCallBack();
}
