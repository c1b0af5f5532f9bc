// Stand-in for ActionBarSherlock's obfuscated SherlockFragmentActivity (support-v4), over the platform action bar.
package com.actionbarsherlock.a;

import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

public class f extends FragmentActivity {
	private a_2 actionBar;

	/** The action bar. */
	public a_2 b() {
		if (actionBar == null) {
			actionBar = new a_2(this, getActionBar());
		}
		return actionBar;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return onOptionsItemSelected(new com.actionbarsherlock.b.f(item));
	}

	/** onOptionsItemSelected; the home button comes as android.R.id.home. */
	public boolean onOptionsItemSelected(com.actionbarsherlock.b.f item) {
		return false;
	}
}
