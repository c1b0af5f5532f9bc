/*
 * Spinner adapter for four exchange types. It pairs each label with a type code from 1 to 4, and
 * callers pass that code on to the amount adapter. getItem and getValue both return the code, so
 * position 2 yields 3.
 */
package com.valnonix.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.andrew.lw.apollo.R;

public class ExchangeTypeAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Labels and values are parallel. getCount uses the labels, so values needs an entry for every
	 * label.
	 */
	private String[] labels = new String[] { "话费", "支付宝", "Q币", "财付通" };
	private int[] values;

	@Override
	public Object getItem(int position) {
		return getValue(position);
	}

	public ExchangeTypeAdapter(Activity activity) {
		context = activity;
		values = new int[4];
		values[0] = 1;
		values[1] = 2;
		values[2] = 3;
		values[3] = 4;
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	public Integer getValue(int position) {
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.spinner_view, null);
		TextView typeView = (TextView) convertView
				.findViewById(R.id.spinnerText);
		typeView.setText("兑换类型:" + labels[position]);
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.spinner_dropdown_item, null);
		TextView exchangeView = (TextView) convertView
				.findViewById(R.id.exchange);
		TextView coastView = (TextView) convertView.findViewById(R.id.coast);
		exchangeView.setText(labels[position]);
		// The drop-down layout is shared with the amount adapter, so its cost field is hidden
		// here.
		coastView.setVisibility(View.GONE);
		return convertView;
	}
}
