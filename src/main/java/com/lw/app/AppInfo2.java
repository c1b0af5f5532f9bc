/*
 * Plain data holder for one installed app: the label, package name and icon filled in by the
 * uninstall screen, plus a remark string with its own getter and setter.
 */
package com.lw.app;

import android.graphics.drawable.Drawable;

public class AppInfo2 {
	private String name;
	private String packageName;
	private Drawable icon;
	private String remark;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
}
