// Stand-in for Umeng's update SDK: what an update check found.
package com.umeng.update;

public class UpdateResponse {
	public final int versionCode;

	public UpdateResponse(int versionCode) {
		this.versionCode = versionCode;
	}
}
