/*
 * Base screen for trial tasks. It shows an HTML readme supplied by the subclass and a start button
 * whose handler, start, each subclass implements. The button is enabled only between onResume and
 * onPause, so it cannot be pressed while the screen is not in the foreground. Analytics sessions
 * are reported at the same two points.
 */
package com.valnonix.app;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.andrew.lw.apollo.R;
import com.umeng.analytics.MobclickAgent;

public abstract class TipActivity extends com.actionbarsherlock.app.SherlockActivity {
	private Button startButton;
	private TextView readmeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_task);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		startButton = (Button) this.findViewById(R.id.start);
		startButton.setEnabled(false);
		readmeText = (TextView) this.findViewById(R.id.readme);
		readmeText.setText(Html.fromHtml(getReadmeHtml()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		startButton.setEnabled(true);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		startButton.setEnabled(false);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// The action bar's up button finishes the screen, and every item is still passed to the
		// superclass.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	protected abstract String getReadmeHtml();

	public abstract void start(View view);

}
