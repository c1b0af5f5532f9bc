/*
 * Runs the app's home screen. onCreate binds the views, the record list and a rotating message
 * handler, registers listeners and starts the wall managers. onResume rereads the points through
 * refreshPoints every time the screen returns. refreshPoints stores the three point values in
 * fields and posts an ApplyAllRunnable to show them; the connectivity and refresh callbacks call
 * it too. open routes every button either to another activity or to a wall shown in place, and
 * onDestroy undoes the handler, listener and manager registrations.
 */
package com.valnonix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.andrew.lw.apollo.R;
import com.lw.app.Uninstall;
import com.lw.database.RecordDatabase;
import com.lw.help.AppUtils;
import com.lw.parameter.ConfigParams;
import com.lw.rank.QueryActivity;
import com.lw.receiver.ConnectivityNotifier;
import com.lw.share.RecommandActivity;
import com.lw.share.ShareActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

import net.youmi.android.BeiduoManager;
import net.youmi.android.DuomenManager;
import net.youmi.android.GuomengManager;
import net.youmi.android.MijifenManager;
import net.youmi.android.QidianManager;
import net.youmi.android.ShouxinManager;
import net.youmi.android.WapsManager;
import net.youmi.android.YingaoManager;
import net.youmi.android.offers.PointsManager;
import net.youmi.android.spot.SpotManager;

/**
 * The main screen: the balance with the points of the last day and week, the records, a rotating
 * message, and the buttons that open every other screen and wall.
 */
public class MainActivity extends Activity implements
		ConnectivityNotifier.ConnectivityListener {

	/**
	 * Wraps the activity for the ApplyAllRunnable that refreshPoints creates anew on each refresh.
	 */
	static class BindingHolder {
		final MainActivity activity;

		BindingHolder(MainActivity activity) {
			this.activity = activity;
		}
	}

	TextView totalView;
	TextView firstView;
	TextView secondView;
	TextView thirdView;
	/**
	 * Balance, last-day points and last-week points, in that order; refreshPoints writes them
	 * before it posts the runnable that shows them.
	 */
	int firstValue;
	int secondValue;
	int thirdValue;
	List<String> messages;
	Handler handler;
	/**
	 * Set to true only when the update button forces an update check.
	 */
	boolean manualCheck;
	private TextView messageView;
	private RecordAdapter recordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ConfigParams.setContext(this);
		totalView = (TextView) findViewById(R.id.total);
		firstView = (TextView) findViewById(R.id.first);
		secondView = (TextView) findViewById(R.id.second);
		thirdView = (TextView) findViewById(R.id.third);
		messageView = (TextView) findViewById(R.id.message);
		totalView.setText(getString(R.string.current_total,
				AppUtils.getPointName(this)));
		recordAdapter = new RecordAdapter(this, RecordDatabase.getInstance(this));
		((ListView) findViewById(R.id.list)).setAdapter(recordAdapter);

		messages = ConfigParams.getStringListParam("messages");
		handler = new Handler(new RotateCallback(this));
		// The first message with what 1 is sent at once; onDestroy removes pending messages of
		// that code so none is handled after the activity is gone.
		handler.sendEmptyMessage(1);

		MobclickAgent.setOnlineConfigureListener(new OnlineConfigListener(this));
		UmengUpdateAgent.setUpdateListener(new UpdateListener(this));
		SpotManager.getInstance(this).showSpotAds(this, new SpotListener(this));
		ConnectivityNotifier.getInstance().setListener(this);

		BeiduoManager.getInstance(this).onCreate();
		YingaoManager.getInstance(this).onCreate();
		ShouxinManager.getInstance(this).onCreate();
		GuomengManager.getInstance(this).onCreate();
		QidianManager.getInstance().onCreate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, so the balance is reread after returning from a wall or another
		// screen.
		refreshPoints();
		WapsManager.getInstance(this).onResume();
		DuomenManager.getInstance(this).onStart();
		MijifenManager.getInstance(this).onStart();
		BeiduoManager.getInstance(this).onStart();
		YingaoManager.getInstance(this).onStart();
		ShouxinManager.getInstance(this).onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages(1);
		// Clearing the listener stops the shared notifier from calling back into a destroyed
		// activity.
		ConnectivityNotifier.getInstance().setListener(null);
		WapsManager.getInstance(this).onStop();
		DuomenManager.getInstance(this).onStop();
		MijifenManager.getInstance(this).onStop();
		YingaoManager.getInstance(this).onStop();
		BeiduoManager.getInstance(this).onDestroy();
		ShouxinManager.getInstance(this).onDestroy();
		GuomengManager.getInstance(this).onDestroy();
		QidianManager.getInstance().onDestroy();
		super.onDestroy();
	}

	/** Reads the balance and the day and week points again, and reloads the records. */
	void refreshPoints() {
		RecordDatabase database = RecordDatabase.getInstance(this);
		// The values are read synchronously here; the posted runnable shows them later on the main
		// looper, after this method returns.
		firstValue = PointsManager.getInstance(this).queryPoints();
		secondValue = database.getPointsLastDay();
		thirdValue = database.getPointsLastWeek();
		handler.post(new ApplyAllRunnable(new BindingHolder(this)));
		recordAdapter.reloadCursor();
	}

	static void showMessage(MainActivity activity, String message) {
		// Messages are parsed as HTML, so they may carry markup such as font colours.
		activity.messageView.setText(Html.fromHtml(message));
	}

	/** Bound by android:onClick on every button of the main layout. */
	public void open(View view) {
		// Buttons that show a wall in place leave intent null and start no activity; an id not
		// listed does nothing.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.start:
			intent = new Intent(this, Start.class);
			break;
		case R.id.youmeng:
			intent = new Intent(this, Youmeng.class);
			break;
		case R.id.zhimeng:
			intent = new Intent(this, Zhimeng.class);
			break;
		case R.id.miidi:
			intent = new Intent(this, TwoMiActivity.class);
			break;
		case R.id.exchange:
			// Passes the balance from the last refreshPoints, not a fresh query.
			intent = new Intent(this, SpendPointActivity.class).putExtra("point", firstValue);
			break;
		case R.id.recommand:
			intent = new Intent(this, RecommandActivity.class).putExtra("point", firstValue);
			break;
		case R.id.share:
			intent = new Intent(this, ShareActivity.class);
			break;
		case R.id.query:
			intent = new Intent(this, QueryActivity.class);
			break;
		case R.id.uninstall:
			intent = new Intent(this, Uninstall.class);
			break;
		case R.id.guomob:
			GuomengManager.getInstance(this).show();
			break;
		case R.id.qidian:
			QidianManager.getInstance().show();
			break;
		case R.id.beiduo:
			BeiduoManager.getInstance(this).start();
			break;
		case R.id.update:
			manualCheck = true;
			UmengUpdateAgent.forceUpdate(this);
			break;
		}
		if (intent != null)
			startActivity(intent);
	}

	@Override
	public void onConnectionChanged(int type, boolean connect) {
		// Only a connection triggers a refresh; losing the connection leaves the shown values as
		// they are.
		if (connect)
			refreshPoints();
	}

	@Override
	public void onRefresh() {
		refreshPoints();
	}
}
