/*
 * Builds a text report of recent records and emails it together with the exchange entity, the
 * charge type name and the activity's registration id. The record part comes from a database
 * cursor. Any failure while reading it is replaced by a fixed error string, so the email is still
 * sent.
 */
package com.valnonix.app;

import android.database.Cursor;

import com.lw.communication.EmailSend;
import com.lw.communication.ExchangeEntity;
import com.lw.database.RecordDatabase;
import com.lw.help.AppUtils;

class EmailReportRunnable implements Runnable {
	final SpendPointActivity activity;

	EmailReportRunnable(SpendPointActivity spendPointActivity,
			ExchangeEntity exchangeEntity, int type) {
		this.activity = spendPointActivity;
		this.entity = exchangeEntity;
		this.typeIndex = type;
	}

	final ExchangeEntity entity;
	final int typeIndex;

	@Override
	public void run() {
		String records;
		try {
			// try generate record message
			Cursor recordCursor = RecordDatabase.getInstance(activity)
					.getRecentRecords();
			// The count covers every returned row, including rows whose status excludes them from
			// the time list below.
			records = "earn count = " + recordCursor.getCount();
			while (recordCursor.moveToNext()) {
				int stateIndex = recordCursor
						.getColumnIndex("status");
				int state = recordCursor.getInt(stateIndex);
				// Only rows with a status of zero or more add their formatted time, each preceded
				// by "--".
				if (state >= 0) {
					int timeIndex = recordCursor
							.getColumnIndex("settingTime");
					long time = recordCursor.getLong(timeIndex);
					records += "--" + AppUtils.formatTime(time);
				}
			}
			recordCursor.close();
		} catch (Throwable t) {
			records = "get record meet a error";
		}
		EmailSend.sendEmail(entity.toString()
				+ "--"
				+ activity.chargeTypeName(typeIndex)
				+ ",UmRes = "
				+ activity.registrationId
				+ "---->>>"
				+ records);
	}
}
