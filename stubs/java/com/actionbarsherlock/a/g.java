// Stand-in for ActionBarSherlock's obfuscated SherlockListActivity, over the platform action bar.
package com.actionbarsherlock.a;

import android.app.ListActivity;

public class g extends ListActivity {
	private a_2 actionBar;

	/** The action bar. */
	public a_2 b() {
		if (actionBar == null) {
			actionBar = new a_2(this, getActionBar());
		}
		return actionBar;
	}
}
