// Stand-in for ActionBarSherlock's obfuscated Menu: wraps the platform menu.
package com.actionbarsherlock.b;

import android.view.Menu;

public class d {
	final Menu menu;

	public d(Menu menu) {
		this.menu = menu;
	}
}
