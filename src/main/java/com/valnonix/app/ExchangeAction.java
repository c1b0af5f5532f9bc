/*
 * Background step of an exchange: it sends the entity through the device manager and, only when
 * that send succeeds, stores a record describing the requested item and price.
 */
package com.valnonix.app;

import com.andrew.lw.apollo.R;
import com.lw.communication.DeviceManager;
import com.lw.communication.ExchangeEntity;
import com.lw.database.RecordDatabase;

class ExchangeAction implements ProgressTaskRunner.BackgroundAction {
	final SpendPointActivity activity;

	ExchangeAction(SpendPointActivity spendPointActivity,
			DeviceManager manager, ExchangeEntity exchangeEntity,
			String itemName, int price) {
		this.activity = spendPointActivity;
		this.manager = manager;
		this.entity = exchangeEntity;
		this.itemName = itemName;
		this.price = price;
	}

	final DeviceManager manager;
	final ExchangeEntity entity;
	final String itemName;
	final int price;

	@Override
	public boolean perform(boolean success) {
		boolean sent = manager.sendExchange(entity);
		if (sent) {
			// The price is integer-divided by 100 before display, so a price of 250 shows as 2.
			RecordDatabase.getInstance(activity)
					.insertIgnoredRecord(
							activity.getString(
									R.string.request_item_message,
									"<font color='#469a14'><big>" + itemName
											+ "</big></font>",
									"<font color='#469a14'>" + price / 100
											+ "</font>"));
		}
		return sent;
	}

}
