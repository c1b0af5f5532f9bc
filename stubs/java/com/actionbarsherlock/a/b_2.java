// Stand-in for ActionBarSherlock's obfuscated SherlockActivity, over the platform action bar.
package com.actionbarsherlock.a;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.actionbarsherlock.b.d;
import com.actionbarsherlock.b.e;
import com.actionbarsherlock.b.f;

public class b_2 extends Activity {
	private a_2 actionBar;

	/** The action bar. */
	public a_2 b() {
		if (actionBar == null) {
			actionBar = new a_2(this, getActionBar());
		}
		return actionBar;
	}

	/** The menu inflater. */
	public e c() {
		return new e(getMenuInflater());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return a(new d(menu));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return a(new f(item));
	}

	/** onCreateOptionsMenu. */
	public boolean a(d menu) {
		return true;
	}

	/** onOptionsItemSelected; the home button comes as android.R.id.home. */
	public boolean a(f item) {
		return false;
	}
}
