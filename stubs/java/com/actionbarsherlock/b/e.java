// Stand-in for ActionBarSherlock's obfuscated MenuInflater: inflates into the platform menu.
package com.actionbarsherlock.b;

import android.view.MenuInflater;

public class e {
	private final MenuInflater inflater;

	public e(MenuInflater inflater) {
		this.inflater = inflater;
	}

	/** Inflates the menu resource into the menu. */
	public void a(int menuRes, d menu) {
		inflater.inflate(menuRes, menu.menu);
	}
}
