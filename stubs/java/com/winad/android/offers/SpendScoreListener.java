// Stand-in for the Yingao offer wall SDK: answer to a points spend.
package com.winad.android.offers;

public interface SpendScoreListener {

	void ConsumptionSuccess(int total, int spent);

	void ConsumptionLose(String message);
}
