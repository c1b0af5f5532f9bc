// Stand-in for the Zhimeng offer wall SDK: answer to a score query.
package com.EVTALIA.score;

public interface m {

	void query(double score);
}
