// Stand-in for the Mijifen offer wall SDK: answer to a points spend.
package com.miji;

public interface MijiSpendPointsNotifier {

	void getSpendPointsResponse(String currency, int points);

	void getSpendPointsResponseFailed(String error);
}
