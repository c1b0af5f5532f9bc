// Stand-in for the Mijifen offer wall SDK: answer to a points query.
package com.miji;

public interface MijiNotifier {

	void getUpdatePoints(String currency, int points);

	void getUpdatePointsFailed(String error);
}
