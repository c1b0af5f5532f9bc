// Stand-in for the Beiduo offer wall SDK: answer to a points spend.
package com.bb.dd.d;

public interface d {

	void reduceSuccess(int points);

	void reduceFailed(int errorCode);
}
