// Stand-in for the Qidian offer wall SDK: receives the scores earned on the wall.
package com.qidian.intwal;

import android.content.Context;

public interface QDScoreCallBack {

	void onSuccess(Context context, String result);
}
