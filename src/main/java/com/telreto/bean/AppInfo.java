/*
 * Serializable app identity filled by AppManager from a PackageInfo: a display name (the label, or
 * the package name when there is none), the package name, and the version name and code. The
 * package name field and its accessors keep the spelling pakageName, and the version values have
 * setters only.
 */
package com.telreto.bean;

import java.io.Serializable;

/**
 * 应用信息：名称、包名和版本
 */
public class AppInfo implements Serializable {

	private String name;
	private String pakageName;
	private String versionName;
	private int versionCode;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPakageName() {
		return pakageName;
	}
	public void setPakageName(String pakageName) {
		this.pakageName = pakageName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
