// Stand-in for the Miidi offer wall SDK: told each time points are earned on the wall.
package net.a.a.a;

public interface f {

	void onEarnPoints(String name, String currency, Integer total);
}
