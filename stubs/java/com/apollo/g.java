// Stand-in for the Apollo offer wall SDK: answer to a points spend.
package com.apollo;

public interface g {

	void sMF(String message);

	void sMS(long points);
}
