// Stand-in for the Beiduo offer wall SDK: answer to a points query.
package com.bb.dd.d;

public interface c {

	void getSuccess(int points, String currency);

	void getFailed(int errorCode);
}
