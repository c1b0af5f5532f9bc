// Stand-in for ActionBarSherlock's obfuscated MenuItem: wraps the platform menu item.
package com.actionbarsherlock.b;

import android.view.MenuItem;

public class f {
	final MenuItem item;

	public f(MenuItem item) {
		this.item = item;
	}

	/** The item's id. */
	public int e() {
		return item.getItemId();
	}
}
