// Stand-in for the Miidi offer wall SDK: answer to a points query.
package net.a.a.a;

public interface g {

	void onReceivePoints(String currency, Integer total);

	void onFailReceivePoints();
}
