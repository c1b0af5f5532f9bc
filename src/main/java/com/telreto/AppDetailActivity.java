/*
 * Builds its layout in code from the IntentData passed as "data", posts id, appId and requestId to
 * the detail URL and fills the views from the answer. The bottom button follows data's state: a
 * tap starts a download through AdService, installs the app or opens it. AdService callbacks for
 * this app's file URL move the state on and relabel the button. app stays null until the detail
 * answer arrives.
 */
package com.telreto;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telreto.bean.AdServer;
import com.telreto.bean.Advertisement;
import com.telreto.bean.DbApp;
import com.telreto.bean.IntentData;
import com.telreto.bean.PointApp;
import com.telreto.bean.ResultBean;
import com.telreto.constant.Resource;
import com.telreto.dao.DbAppDao;
import com.telreto.service.AdService;
import com.telreto.util.AppManager;
import com.telreto.util.JsonUtil;
import com.telreto.util.ResultUtil;
import com.telreto.util.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分墙应用的详情：图标、名称、积分和介绍，底部按钮按应用状态下载、安装或打开
 */
public class AppDetailActivity extends HttpActivity implements HttpActivity.AdServiceListener {

	/**
	 * View ids for the RelativeLayout rules; they only need to be distinct within this layout.
	 */
	static final int ICON_ID = 141972550;
	static final int NAME_ID = 141972551;
	static final int BUTTON_ID = 141972552;

	/**
	 * Passed in the intent; its state is the one the button shows, and setState changes it in
	 * place.
	 */
	private IntentData data;
	/**
	 * Null until onSuccess; until then startDownload sends no app name.
	 */
	private PointApp app;
	private ImageView icon;
	private TextView name;
	private TextView points;
	private TextView description;
	private TextView button;

	@Override
	protected ViewGroup getContentView() {
		// Read here because the views and updateButton below need it before any request.
		data = (IntentData) getIntent().getSerializableExtra("data");
		// Registers for the AdService callbacks handled at the end of this class.
		setOnAdServiceListener(this);
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.parseColor(Resource.Colors.COLOR_BG));
		int pad = dipToPx(10);

		icon = new ImageView(this);
		icon.setId(ICON_ID);
		RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(dipToPx(64), dipToPx(64));
		iconLp.setMargins(pad, pad, pad, pad);
		layout.addView(icon, iconLp);

		name = new TextView(this);
		name.setId(NAME_ID);
		name.setTextSize(18);
		name.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameLp.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		nameLp.topMargin = pad;
		layout.addView(name, nameLp);

		points = new TextView(this);
		points.setTextColor(Color.parseColor(Resource.Colors.COLOR_ORANGE));
		RelativeLayout.LayoutParams pointsLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pointsLp.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
		pointsLp.addRule(RelativeLayout.BELOW, NAME_ID);
		layout.addView(points, pointsLp);

		button = new TextView(this);
		button.setId(BUTTON_ID);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(18);
		button.setTextColor(Color.WHITE);
		button.setBackgroundDrawable(Resource.CreateBackgroundDrawable(Resource.Colors.COLOR_GREEN_NORMAL,
				Resource.Colors.COLOR_GREEN_PRESSED));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick();
			}
		});
		RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dipToPx(48));
		buttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(button, buttonLp);

		description = new TextView(this);
		description.setTextColor(Color.parseColor(Resource.Colors.COLOR_GRAY));
		description.setPadding(pad, pad, pad, pad);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(description);
		RelativeLayout.LayoutParams scrollLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The scroll area fills the space left between the icon row and the bottom button.
		scrollLp.addRule(RelativeLayout.BELOW, ICON_ID);
		scrollLp.addRule(RelativeLayout.ABOVE, BUTTON_ID);
		layout.addView(scroll, scrollLp);
		// Gives the button its first label from the state passed in, before any download callback.
		updateButton("");
		return layout;
	}

	@Override
	protected void onRequest() {
		JSONObject json = new JSONObject();
		try {
			json.put("id", data.getId());
			json.put("appId", data.getAppId());
			json.put("requestId", data.getRequestId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(data.getDetailUrl(), json, true);
	}

	@Override
	protected void onSuccess(String result, int flag) {
		ResultBean bean = ResultUtil.getResult(result);
		// A body that ResultUtil does not report as success is handled as a load failure.
		if (!bean.isSuccess()) {
			onFailure();
			return;
		}
		app = JsonUtil.jsonToObject(bean.getData(), PointApp.class);
		mImageFetcher.loadImage(app.getIcon(), icon);
		name.setText(app.getName());
		title.setText(app.getName());
		points.setText("+" + app.getPoints());
		description.setText(app.getDescription());
		// The title bar takes the colour passed in the intent, if any, and is shown only once the
		// details have loaded.
		if (!StringUtils.isEmpty(data.getBackground())) {
			titleBarLayout.setBackgroundColor(Color.parseColor(data.getBackground()));
		}
		titleBarLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onFailure() {
		showErrorHint("加载失败");
	}

	private void updateButton(String percent) {
		// A throwaway PointApp lets WallItem.stateText build the label from the state and the
		// percent.
		PointApp shown = new PointApp();
		shown.setState(data.getState());
		shown.setPercent(percent);
		button.setText(WallItem.stateText(shown));
	}

	void onButtonClick() {
		switch (data.getState()) {
		// Installs from the path stored for this file URL; with no stored record the tap does
		// nothing.
		case STATE_DOWNLOADED:
			DbApp dbApp = new DbAppDao(this).findAppsByURL(data.getFileURL());
			if (dbApp != null) {
				AppManager.getInstance(this).installAPK(new File(dbApp.getInstallPath()));
			}
			break;
		case STATE_INSTALLED:
			DbApp installed = new DbAppDao(this).findAppsByURL(data.getFileURL());
			// With no record or no launchable activity the tap has no effect.
			Intent launch = installed == null ? null
					: getPackageManager().getLaunchIntentForPackage(installed.getPackageName());
			if (launch != null) {
				startActivity(launch);
			}
			break;
		// These states ignore taps, so no second download is started for them.
		case STATE_DOWNLOADING:
		case STATE_START_DOWNLOAD:
		case STATE_COMPLETED:
			break;
		default:
			// Any other state, such as error or uninstalled, starts a new download.
			startDownload();
		}
	}

	private void startDownload() {
		// The monitor URLs travel with the advert, together with the id and requestId set on
		// adServer below.
		Advertisement advert = new Advertisement();
		advert.setFileURL(data.getFileURL());
		advert.setAppName(app == null ? null : app.getName());
		advert.setMonitorDownloadedURL(data.getDownloadAppURL());
		advert.setMonitorInstalledAppURL(data.getInstalledAppURL());
		advert.setMonitorUninstalledAppURL(data.getUninstalledAppURL());
		advert.setMonitorActivatedAppURL(data.getActivatedAppURL());
		AdServer adServer = new AdServer();
		adServer.setId(data.getId());
		adServer.setRequestId(data.getRequestId());
		adServer.setAdvert(advert);

		Intent intent = new Intent(this, AdService.class);
		intent.putExtra("type", AdService.START_DOWNLOAD);
		intent.putExtra("adServer", adServer);
		startService(intent);
		// Marked at once, so the switch above ignores further taps while AdService starts.
		setState(data.getFileURL(), STATE_START_DOWNLOAD, "");
	}

	private void setState(String url, int state, String percent) {
		// Callbacks arrive for every download; only those for this app's file URL change the
		// state.
		if (url != null && url.equals(data.getFileURL())) {
			data.setState(state);
			updateButton(percent);
		}
	}

	@Override
	public void onDownloading(String url, float percent) {
		// For example, 42.5 is shown as "42.50%".
		setState(url, STATE_DOWNLOADING, String.format("%.2f", percent) + "%");
	}

	@Override
	public void onDownloadFinish(String url) {
		setState(url, STATE_DOWNLOADED, "");
	}

	@Override
	public void onInstalledFinish(String url) {
		setState(url, STATE_INSTALLED, "");
	}

	@Override
	public void onUninstalledFinish(String url) {
		setState(url, STATE_UNINSTALLED, "");
	}

	@Override
	public void onError(String url) {
		setState(url, STATE_ERROR, "");
	}
}
