// Stand-in for the Waps offer wall SDK: answer to a points query or spend.
package cn.waps;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
