/*
 * Trial task screen backed by the Youmeng manager. It starts the manager in onStart and opens it
 * from start. Its readme is the online youmengTip parameter, or a built-in HTML text when that
 * parameter is empty.
 */
package com.valnonix.app;

import android.text.TextUtils;
import android.view.View;

import com.lw.parameter.ConfigParams;

import net.youmi.android.YoumengManager;

public class Youmeng extends TipActivity {

	@Override
	protected void onStart() {
		super.onStart();
		YoumengManager.getInstance(this).onStart();
	}

	@Override
	protected String getReadmeHtml() {
		String tip = ConfigParams.getParam("youmengTip");
		if (TextUtils.isEmpty(tip)) {
			tip = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;试用完成后返回"
					+ "<font color='#ff00ff'>本界面</font>，后可以得到对应金币的奖励，试用时间为2-3分钟。"
					+ "<font color='#ff0000'></font>";
		}
		return tip;
	}

	@Override
	public void start(View view) {
		YoumengManager.getInstance(this).show();
	}

}
