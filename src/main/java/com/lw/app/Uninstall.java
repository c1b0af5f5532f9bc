/*
 * List screen of user-installed apps that lets the user open or uninstall one. onResume refills
 * the shared apps list and notifies the adapter built in onCreate. A long press records the
 * pressed entry in selectedApp, and the chosen context item then acts on that entry.
 */
package com.lw.app;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;

import java.util.ArrayList;
import java.util.List;

public class Uninstall extends SherlockListActivity
{
    private List<AppInfo2> apps = new ArrayList<AppInfo2>();

    private AppListAdapter adapter;
    private AppInfo2 selectedApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getListView().setOnCreateContextMenuListener(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);	
        adapter = new AppListAdapter(this, apps);
        setListAdapter(adapter);       
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The pressed row is kept here because onContextItemSelected receives only the menu item,
		// not the position.
		selectedApp = apps.get(info.position);
		menu.add(1, 1, 1, "打开");
		menu.add(1, 2, 2, "卸载");
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) 
			finish();
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		// Cases match the item ids given to menu.add: 1 opens, 2 uninstalls.
		case 1:
			openSelected();
			break;
			
		case 2:
			uninstallSelected();
			break;
		}
		return true;
	}
	
	private void uninstallSelected() {
		if (selectedApp != null) {
			startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:"
					+ selectedApp.getPackageName())));
		}
	}
	
	private void openSelected() {
		if (selectedApp != null) {
			PackageManager pManager = this.getPackageManager();
			// If starting the launch intent throws, a short toast is shown instead of the screen
			// failing.
			Intent i = pManager.getLaunchIntentForPackage(selectedApp.getPackageName());
			
			try {
				this.startActivity(i);
			} catch (Exception e) {
				Toast.makeText(this, "无法打开", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Rebuilt on every resume, so apps uninstalled from this screen disappear when the user
		// returns.
		apps.clear();
		PackageManager packageManager = this.getPackageManager();
		String self = this.getPackageName();
		List<ApplicationInfo> packages = packageManager
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (int i = 0; i < packages.size(); i++) {
			// Apps flagged as system apps are skipped, and the check below also drops this app's
			// own package.
			if ((packages.get(i).flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				continue;
			
			AppInfo2 info = new AppInfo2();
			info.setName(packageManager.getApplicationLabel(packages.get(i))
					.toString());
			info.setIcon(packages.get(i).loadIcon(packageManager));
			info.setPackageName(packages.get(i).packageName);
			if (!self.equals(info.getPackageName()))
				apps.add(info);
		}

		adapter.notifyDataSetChanged();
		super.onResume();
	}

}
