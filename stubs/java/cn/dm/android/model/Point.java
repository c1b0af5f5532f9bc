// Stand-in for the Duomeng offer wall SDK: the points earned on the wall and those consumed.
package cn.dm.android.model;

public class Point {

	public int point;
	public int consumed;

	public Point(int point, int consumed) {
		this.point = point;
		this.consumed = consumed;
	}
}
