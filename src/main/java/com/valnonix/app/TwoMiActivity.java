/*
 * Task-wall screen built on TipActivity. It forwards create and start to MiidiManager and opens
 * the wall only after a confirmation dialog.
 */
package com.valnonix.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import net.youmi.android.MiidiManager;

/**
 * The Miidi task screen: start asks for confirmation before the wall opens.
 */
public class TwoMiActivity extends TipActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MiidiManager.getInstance(this).onCreate();
	}

	@Override
	protected void onStart() {
		super.onStart();
		MiidiManager.getInstance(this).onStart();
	}

	@Override
	protected String getReadmeHtml() {
		// The non-breaking-space entities indent the first line of the text.
		return "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;试用完成后返回"
				+ "<font color='#ff00ff'>本界面</font>，即可得到对应金币的奖励。";
	}

	@Override
	public void start(View view) {
		// Only the positive button leads to the wall; the null listener on the negative button
		// just dismisses the dialog.
		new AlertDialog.Builder(this).setMessage("打开任务列表？")
				.setPositiveButton("确定", new ConfirmClickListener(this))
				.setNegativeButton("取消", null).show();
	}

	void openTask() {
		MiidiManager.getInstance(this).showWall();
	}
}
