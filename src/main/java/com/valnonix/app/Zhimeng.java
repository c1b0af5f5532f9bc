/*
 * Standalone trial task screen for Zhimeng that reuses the task layout but does not extend the
 * shared base screen. Its readme is built-in HTML text, replaced by the online zhimengTip
 * parameter when one is set; that parameter is shown as plain text, not parsed as HTML. On
 * creation it also builds and runs an SDK object with two string arguments, and start hands this
 * activity to another SDK object.
 */
package com.valnonix.app;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andrew.lw.apollo.R;
import com.lw.parameter.ConfigParams;

import net.youmi.android.ZhimengManager;

public class Zhimeng extends com.actionbarsherlock.app.SherlockActivity {
	private TextView readmeView;
	private Button startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_task);
		startButton = (Button) this.findViewById(R.id.start);
		// Disabled until onResume, as in the base task screen. Unlike that screen, nothing
		// disables it again on pause.
		startButton.setEnabled(false);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		readmeView = (TextView) this.findViewById(R.id.readme);
		readmeView
				.setText(Html
						.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;试用完成后"
								+ "<font color='#ff00ff'>自动提示</font>得到金币，需试用3-5分钟<font color='#ff0000'></font>"));

		// The parameter source gets this context before getParam is called on it.
		ConfigParams.setContext(this);
		String tip = ConfigParams.getParam("zhimengTip");
		if (!TextUtils.isEmpty(tip))
			readmeView.setText(tip);

		new com.EVTALIA.conne.a_2(this, "YOUR_ZMAD_APP_ID", "01")
				.b();
	}

	public void start(View view) {
		new com.EVTALIA.score.d().a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startButton.setEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ZhimengManager.getInstance(this).onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// Finishes the activity when item.getItemId() equals android.R.id.home; every item still goes to
		// the superclass.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

}
