/*
 * Caches one list row's name, icon and button views for AppListAdapter.
 */
package com.lw.app;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
		TextView name;
		ImageView icon;
		Button button;
}
