/*
 * Opens the AdLauncher offer wall, shows instructions, and warns when no SIM card is present.
 * startButton is enabled while the activity is resumed or after gTMS reports success, and it is
 * disabled in onPause. PointManager is told of onResume and onStop. When gTMF reports a failure,
 * points are queried again, at most three times over the activity's life.
 */
package com.valnonix.app;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.andrew.lw.apollo.R;
import com.apollo.AdCallback;
import com.apollo.AdLauncher;
import com.lw.help.NotificationHelper;
import com.notice.widget.NoticeBuilder;
import com.umeng.analytics.MobclickAgent;

import net.youmi.android.PointManager;

public class Start extends SherlockActivity implements AdCallback{

	private Button startButton;

	private TextView readmeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_task);
		//初始化　Apollo
		AdLauncher.init(this,"YOUR_APOLLO_APP_KEY");

		
		startButton = (Button) findViewById(R.id.start);
		// Stays disabled until onResume enables it.
		startButton.setEnabled(false);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		readmeView = (TextView) findViewById(R.id.readme);
		readmeView.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
						+ "点击开始任务后下载其中的应用或者游戏使用30秒以上，" + "返回<font color='#ff00ff'>本界面</font>后可以得到对应金币的奖励，" 
						+ "<font color='#ff0000'>安装后不要急着卸载删除(卸载了也没关系)，还有深度任务可以做，可以获得额外的金币。并且任务数量与你深度任务完成情况有关。</font>" 
						+ "任务靠试用时间来完成，而不是其他条件。"));

		
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Only an absent SIM triggers the notice; unknown or locked states do not.
		if(manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT){
			NoticeBuilder.makeText(this, "没有SIM卡，本渠道任务可能无法做哦！", 
					NoticeBuilder.STYLE_INFO).show();
		}
		NotificationHelper.setContext(this);
		
	}

	public void start(View view) {
		//展示积分墙
		AdLauncher.showOffers(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PointManager.getInstance(this).onResume();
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
	protected void onStop() {
		super.onStop();
		PointManager.getInstance(this).onStop();
	}

	//重试次数
	int retryCount;
	
	@Override
	public void gTMF(String message) {
		retryCount++;
		// The first three failures each start a new query; from the fourth on, failures are
		// ignored.
		if( retryCount <= 3)
			AdLauncher.queryPoints(this, this);
	}

	@Override
	public void gTMS(String name, long amount) {
		// A successful callback re-enables the button whatever the lifecycle state.
		startButton.setEnabled(true);
	}

}
