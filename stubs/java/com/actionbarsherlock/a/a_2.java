// Stand-in for ActionBarSherlock's obfuscated ActionBar: hands on to the platform action bar.
package com.actionbarsherlock.a;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class a_2 {
	private final Activity activity;
	private final ActionBar bar;

	a_2(Activity activity, ActionBar bar) {
		this.activity = activity;
		this.bar = bar;
	}

	/** setDisplayHomeAsUpEnabled. */
	public void c(boolean homeAsUp) {
		bar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	/** setNavigationMode (2 = tabs). */
	public void h(int mode) {
		bar.setNavigationMode(mode);
	}

	/** newTab. */
	public d h() {
		return new d(bar.newTab());
	}

	/** addTab. */
	public void a(d tab) {
		bar.addTab(tab.tab);
	}

	/** setSelectedNavigationItem. */
	public void d(int position) {
		bar.setSelectedNavigationItem(position);
	}

	/** getSelectedNavigationIndex. */
	public int a() {
		return bar.getSelectedNavigationIndex();
	}

	/** A tab. */
	public class d {
		final ActionBar.Tab tab;

		d(ActionBar.Tab tab) {
			this.tab = tab;
		}

		/** setText. */
		public d a(CharSequence text) {
			tab.setText(text);
			return this;
		}

		/** setTag. */
		public d a(Object tag) {
			tab.setTag(tag);
			return this;
		}

		/** getTag. */
		public Object e() {
			return tab.getTag();
		}

		/** setTabListener: the listener gets a support-v4 transaction, committed after it returns. */
		public d a(final e listener) {
			tab.setTabListener(new ActionBar.TabListener() {
				public void onTabSelected(ActionBar.Tab t, android.app.FragmentTransaction unused) {
					FragmentTransaction ft = begin();
					listener.a(d.this, ft);
					commit(ft);
				}

				public void onTabUnselected(ActionBar.Tab t, android.app.FragmentTransaction unused) {
					FragmentTransaction ft = begin();
					listener.b(d.this, ft);
					commit(ft);
				}

				public void onTabReselected(ActionBar.Tab t, android.app.FragmentTransaction unused) {
					FragmentTransaction ft = begin();
					listener.c(d.this, ft);
					commit(ft);
				}
			});
			return this;
		}
	}

	/** Tab listener: a selected, b unselected, c reselected. */
	public interface e {
		void a(d tab, FragmentTransaction ft);

		void b(d tab, FragmentTransaction ft);

		void c(d tab, FragmentTransaction ft);
	}

	private FragmentTransaction begin() {
		if (!(activity instanceof FragmentActivity)) {
			return null;
		}
		return ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
				.disallowAddToBackStack();
	}

	private static void commit(FragmentTransaction ft) {
		if (ft != null && !ft.isEmpty()) {
			ft.commit();
		}
	}
}
