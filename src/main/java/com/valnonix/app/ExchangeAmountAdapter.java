/*
 * Spinner adapter listing exchange amounts paired with their coin costs for the current exchange
 * type. Two parallel arrays hold the display amounts and the costs, indexed by the same position.
 * setExchangeType replaces both arrays and tells the spinner to redraw. getItem returns the cost,
 * not the amount.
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
import com.lw.help.AppUtils;

public class ExchangeAmountAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The amounts and values arrays must be at least as long as each other at every used position:
	 * getCount uses amounts, while the drop-down also reads values.
	 */
	private int[] amounts;
	private int[] values;

	@Override
	public Object getItem(int position) {
		return getValue(position);
	}

	public ExchangeAmountAdapter(Activity activity) {
		context = activity;
		amounts = AppUtils.getPhoneArray(activity);
		values = AppUtils.getPhoneValues(activity);
	}

	/**
	 * The phone lists are also loaded in the constructor, so type 1 matches the starting state.
	 */
	public void setExchangeType(int type) {
		// 1 is phone credit, 3 is QQ coins, the rest share one list
		if (type == 1) {
			amounts = AppUtils.getPhoneArray(context);
			values = AppUtils.getPhoneValues(context);
		} else if (type == 3) {
			amounts = AppUtils.getIntArray2(context, R.array.qq);
			values = AppUtils.getIntArray2(context, R.array.qq_value);
		} else {
			amounts = AppUtils.getCoastArray(context);
			values = AppUtils.getCoastValues(context);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return amounts.length;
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
		typeView.setText("换取金额:" + amounts[position] + "元");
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
		exchangeView.setText("金额:" + amounts[position] + "元");
		coastView.setText("消耗金币:" + values[position]);
		return convertView;
	}
}
