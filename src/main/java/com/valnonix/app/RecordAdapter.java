/*
 * Lists stored records, each with a formatted time and an HTML message, in rows that cannot be
 * clicked. The adapter starts with no cursor. reloadCursor queries the record store on a
 * background thread and swaps the result in on the UI thread, where changeCursor also closes the
 * previous cursor. Row views cache their text views in a tag holder, so the lookups happen once
 * per view.
 */
package com.valnonix.app;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.andrew.lw.apollo.R;
import com.lw.database.RecordDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordAdapter extends CursorAdapter {
	class LoadCursorTask extends AsyncTask<Void, Void, Cursor> {
		@Override
		protected Cursor doInBackground(Void... params) {
			return loadCursor(params);
		}

		@Override
		protected void onPostExecute(final Cursor cursor) {
			applyCursor(cursor);
		}

		protected Cursor loadCursor(Void... params) {
			return store.getRecentRecords();
		}

		protected void applyCursor(Cursor cursor) {
			// Exceptions from changeCursor are printed rather than thrown, so a failed swap does
			// not crash the UI thread.
			try {
				changeCursor(cursor);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class RecordViewHolder {
		TextView timeView;
		TextView messageView;
	}

	private RecordDatabase store;

	public RecordAdapter(Context context, RecordDatabase store) {
		// A null cursor leaves the list empty until reloadCursor delivers data.
		super(context, null);
		this.store = store;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.order_item, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String message = cursor.getString(cursor
				.getColumnIndex("message"));
		long time = cursor.getLong(cursor
				.getColumnIndex("settingTime"));
		int state = cursor.getInt(cursor
				.getColumnIndex("status"));
		// A new formatter is built for each bound row. It reads the time as milliseconds since the
		// epoch and formats it in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = format.format(new Date(time));
		// Views from newView have no tag at first, so the holder is made on the first bind and
		// reused when the view is recycled.
		RecordViewHolder holder = (RecordViewHolder) view.getTag();
		if (holder == null) {
			holder = new RecordViewHolder();
			holder.timeView = (TextView) view.findViewById(R.id.time);
			holder.messageView = (TextView) view.findViewById(R.id.message);
			view.setTag(holder);
		}
		holder.timeView.setText(dateStr);
		holder.messageView.setText(Html.fromHtml(message));
		// status -1 keeps the current color, -2 is shown green, the rest black
		if (state != -1) {
			if (state == -2) {
				holder.messageView.setTextColor(Color.argb(0xff, 0x1a, 0x7c, 0x43));
			} else {
				holder.messageView.setTextColor(Color.BLACK);
			}
		}
	}

	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes all rows non-selectable and non-clickable.
		return false;
	}

	public void reloadCursor() {
		new LoadCursorTask().execute();
	}

}
