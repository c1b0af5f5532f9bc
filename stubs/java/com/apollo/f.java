// Stand-in for the Apollo offer wall SDK: answer to a points query.
package com.apollo;

public interface f {

	void gTMF(String message);

	void gTMS(String name, long points);
}
