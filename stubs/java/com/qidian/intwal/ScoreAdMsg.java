// Stand-in for the Qidian offer wall SDK: one score earned on the wall.
package com.qidian.intwal;

public class ScoreAdMsg {

	private String id;
	private String name;
	private String score;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getScore() {
		return score;
	}
}
