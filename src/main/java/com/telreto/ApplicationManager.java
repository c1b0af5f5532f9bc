/*
 * Process-wide singleton, created eagerly at class load, holding one public flag that other code
 * sets and reads; the flag starts false.
 */
package com.telreto;

/**
 * SDK界面是否在后台
 */
public class ApplicationManager {

	private static final ApplicationManager instance = new ApplicationManager();
	public boolean isBackgroud = false;

	private ApplicationManager() {
	}

	public static ApplicationManager getInstance() {
		return instance;
	}
}
