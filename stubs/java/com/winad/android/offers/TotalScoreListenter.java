// Stand-in for the Yingao offer wall SDK: answer to a points query.
package com.winad.android.offers;

public interface TotalScoreListenter {

	void getTotalSore(int total);
}
