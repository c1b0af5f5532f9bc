/*
 * Binds the shared list of AppInfo2 entries to rows of the app_item layout, showing each app's
 * label and icon and wiring the row button to a DeleteClickListener for that position.
 */
package com.lw.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andrew.lw.apollo.R;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	List<AppInfo2> apps;
	
	public AppListAdapter(Context context, List<AppInfo2> apps) {
		this.inflater = LayoutInflater.from(context);
		this.apps = apps;
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are one-based, so position 0 reports id 1.
		return position+1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row keeps its ViewHolder in its tag, so the findViewById lookups run only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.button = (Button) convertView.findViewById(R.id.button);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(apps.get(position).getName());
		holder.icon.setImageDrawable(apps.get(position).getIcon());
		// A new listener is attached on every bind because recycled rows move to other positions.
		holder.button.setOnClickListener(new DeleteClickListener(this, position));
		return convertView;
	}

}
