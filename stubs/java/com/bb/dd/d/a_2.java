// Stand-in for the Beiduo offer wall SDK: told when an app activated from the wall earns points.
package com.bb.dd.d;

public interface a_2 {

	void activeSuccess(int type, int points, String name);

	void activeFailed(int errorCode, int platform, String message);
}
