/*
 * Row button handler: on click it reads the package at its stored position from the adapter's list
 * and starts the system uninstall screen through the adapter's inflater context.
 */
package com.lw.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
	final int position;

	DeleteClickListener(AppListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:"+adapter.apps.get(position).getPackageName()));
		adapter.inflater.getContext().startActivity(intent);
	}
}
