/*
 * Reacts to the choice of an exchange type. It passes the type code to the amount adapter, then
 * sets the account input's hint and keyboard and the note field's hint for that type. Type 1 takes
 * a phone number and uses the hint given at construction; types 2 and 4 share the text account
 * setup; type 3 takes digits.
 */
package com.valnonix.app;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import com.andrew.lw.apollo.R;

class SpendTypeSelectedListener implements AdapterView.OnItemSelectedListener {
	final SpendPointActivity activity;

	SpendTypeSelectedListener(SpendPointActivity spendPointActivity, String hint) {
		this.activity = spendPointActivity;
		this.hint = hint;
	}

	final String hint;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		int type = activity.typeAdapter.getValue(position);
		activity.coastAdapter.setExchangeType(type);
		// Codes outside 1 to 4 change only the amount list and leave both inputs as they were.
		switch (type) {
		case 1:
			activity.phoneInput.setHint(R.string.edit_phone_number);
			activity.phoneInput
					.setRawInputType(InputType.TYPE_CLASS_PHONE);
			activity.phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
			activity.extraInput.setHint(hint);
			break;
		case 2:
		case 4:
			activity.phoneInput.setHint(R.string.edit_alipay);
			activity.phoneInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
			activity.phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
			activity.extraInput
					.setHint("支付宝如果没有实名认证会导致不能打款！建议在此留下校验名，以免充错人。如无特殊情况所有充值都是当天处理");
			break;
		case 3:
			activity.phoneInput.setHint(R.string.edit_qq);
			activity.phoneInput
					.setRawInputType(InputType.TYPE_CLASS_NUMBER);
			activity.phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			activity.extraInput
					.setHint("别填 错了。早晨提交的不要催，充值不会推迟到第二天的。");
			break;

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
