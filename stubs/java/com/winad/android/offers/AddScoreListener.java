// Stand-in for the Yingao offer wall SDK: told when points are earned on the wall.
package com.winad.android.offers;

public interface AddScoreListener {

	void addScoreSucceed(int total, int added, String message);

	void addScoreFaild(String message);
}
