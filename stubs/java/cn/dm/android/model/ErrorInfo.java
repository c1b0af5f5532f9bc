// Stand-in for the Duomeng offer wall SDK: why a request failed.
package cn.dm.android.model;

public class ErrorInfo {

	public final String message;

	public ErrorInfo(String message) {
		this.message = message;
	}
}
