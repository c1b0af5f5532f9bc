/*
 * Base screen that builds its whole view tree in code, sends an HTTP POST when created and hands
 * the result to subclass hooks. onCreate first reads the screen metrics and the connectivity
 * state. It then stacks a root RelativeLayout with a title bar, the subclass content view, a
 * progress bar and a full-screen hint layer. Only after that does it call onRequest, or show the
 * no-network hint instead. post sends a JSON object as one form field through FinalHttp and
 * reports back through onSuccess with the caller's flag, or through onFailure. Two broadcast
 * receivers forward download and install events to an optional listener and keep isConnect
 * current, calling refresh when the network comes back.
 */
package com.telreto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.telreto.constant.Resource;
import com.telreto.util.HttpUtil;
import com.telreto.util.ImageCache;
import com.telreto.util.ImageFetcher;
import com.telreto.util.MyLogger;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public abstract class HttpActivity extends FragmentActivity {

	/**
	 * Title bar height in dip, converted through dipToPx: 48 dip at density 2.0 gives 96 px.
	 */
	public static final int TITILE_BAR_HEIGHT = 48;
	public static final String IMAGE_CACHE_DIR = "com.telreto";

	protected ImageView backImgView;
	protected RelativeLayout rootLayout;
	protected RelativeLayout titleBarLayout;
	protected RelativeLayout hintLayout;
	protected TextView title;
	protected TextView hintTV;
	protected ProgressBar mProgressBar;
	protected FinalHttp finalHttp;
	protected ImageFetcher mImageFetcher;
	protected LayoutInflater inflater;
	protected int screenWidth;
	protected int screenHeight;
	protected float density;
	private ViewGroup contentView;
	private static final String REQUEST_PARAMS_KEY = "requestParams"; //http post参数key
	/**
	 * Set from HttpUtil in initServices before the first onRequest; after that only
	 * NetworkReceiver changes it.
	 */
	protected boolean isConnect = true; //是否有网络链接
	/**
	 * Set to false on every successful response and never set back to true in this class, so after
	 * the first success refresh does nothing unless a subclass resets it.
	 */
	protected boolean isOpenRefresh = true; //true则允许下次refresh,否则不允许

	public static final String ACTION_DOWNLOADED = "com.telreto.downloaded";
	public static final String ACTION_INSTALLED = "com.telreto.installed";
	public static final String ACTION_UNINSTALLED = "com.telreto.uninstalled";
	public static final String ACTION_DOWNLOADING = "com.telreto.downloading";
	public static final String ACTION_DOWNLOAD_ERROR = "com.telreto.error";
	private AdServiceReceiver adServiceReceiver;
	private NetworkReceiver networkReceiver;

	private AdServiceListener adServiceListener;
	private OnNetworkListener onNetworkListener;
	
	protected static final String NET_2G = "2g";
	protected static final String NET_3G = "3g";
	protected static final String NET_4G = "4g";
	protected static final String NET_WIFI = "wifi";
	protected static final String NET_INVALID = "invalid";

	/**
	 * The numbering does not follow the order of progress (downloading is 3, completed is 4), so
	 * compare states for equality, not by range.
	 */
	public static final int STATE_DEFAULT = 0; //产品默认状态
	public static final int STATE_DOWNLOADED = 1; //下载完成
	public static final int STATE_INSTALLED = 2; //已安装
	public static final int STATE_COMPLETED = 4; //广告任务完成
	public static final int STATE_DOWNLOADING = 3; //下载中
	public static final int STATE_START_DOWNLOAD = 5; //已开始下载
	public static final int STATE_ERROR = -1; //广告任务错误
	public static final int STATE_UNINSTALLED = 6; //未安装(已下载)

	/**
	 * Called from onCreate only when isConnect is true, and again from refresh.
	 */
	protected abstract void onRequest();

	/**
	 * Called once during onCreate, after the title bar is added and before the hint layer, so the
	 * returned view is drawn between them; a RelativeLayout result also gets the centered progress
	 * bar.
	 */
	protected abstract ViewGroup getContentView();

	/**
	 * Receives the raw response body and the flag given to post; the error hint has already been
	 * hidden when this runs.
	 */
	protected abstract void onSuccess(String data, int flag);

	
	protected abstract void onFailure();

	@Override
	protected void onCreate(Bundle bundle) {
		// Must come before super.onCreate and setContentView, because window features can't be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(bundle);

		// Order matters: initServices sets density and isConnect, which later steps use; the root
		// must exist before views are added to it; the hint layer goes last so it covers the
		// content when shown.
		initServices();
		initRootView();
		initTitleBar();
		initContentView();
		initHintLayout();

		if (isConnect) {
			onRequest();
		} else {
			showErrorHint(Resource.Strngs.please_connect_network);
		}

		// Registered after the first request; NetworkReceiver only calls refresh when isConnect
		// changes from false to true.
		registerReceivers();
	}

	/**
	 * 展示返回的错误提示
	 * @param hint
	 */
	public void showErrorHint(String hint) {
		// The hint layer is white and fills the root, so showing it covers the title bar and the
		// content beneath it.
		hintLayout.setVisibility(View.VISIBLE);
		hintTV.setText(hint);
	}

	/**
	 * 隐藏错误提示
	 */
	public void hideErrorHint() {
		hintLayout.setVisibility(View.GONE);
	}

	private void initHintLayout() {
		// Built hidden, and added to rootLayout last so it is drawn over every view added before
		// it.
		hintLayout = new RelativeLayout(this);
		hintLayout.setVisibility(View.GONE);
		hintLayout.setBackgroundColor(Color.WHITE);
		hintTV = new TextView(this);
		hintTV.setTextSize(16);
		hintTV.setTextColor(Color.parseColor("#666666"));
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		hintLayout.addView(hintTV, layoutParams);

		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		rootLayout.addView(hintLayout, layoutParams2);
	}

	private void registerReceivers() {
		registerAdServiceReceiver();
		registerNetworkReceiver();
	}

	/**
	 * 注册广播接收器
	 */
	private void registerAdServiceReceiver() {
		// One receiver handles all five ad-service actions and tells them apart by the action
		// string.
		adServiceReceiver = new AdServiceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DOWNLOADED);
		filter.addAction(ACTION_INSTALLED);
		filter.addAction(ACTION_DOWNLOADING);
		filter.addAction(ACTION_UNINSTALLED);
		filter.addAction(ACTION_DOWNLOAD_ERROR);
		registerReceiver(adServiceReceiver, filter);
	}

	/**
	 * 注册网络状态变化广播接收者
	 */
	private void registerNetworkReceiver() {
		networkReceiver = new NetworkReceiver();
		IntentFilter networkFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, networkFilter);
	}

	/**
	 * 初始化标题栏布局
	 */
	private void initTitleBar() {
		titleBarLayout = new RelativeLayout(this);
		// INVISIBLE rather than GONE, so it keeps its 48 dip of space while showing nothing until
		// it is made visible.
		titleBarLayout.setVisibility(View.INVISIBLE);
        titleBarLayout.setBackgroundColor(Color.RED);
		// This id is the anchor for the BELOW rule in initContentView that places the content view
		// under the title bar.
		titleBarLayout.setId(141972505);

		LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				dipToPx(TITILE_BAR_HEIGHT));
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		/** 返回按钮 */
		backImgView = new ImageView(this);
		backImgView.setBackgroundDrawable(Resource.CreateBackgroundDrawable(
				"#00000000", "#33000000"));
		backImgView.setPadding(dipToPx(10), dipToPx(0), dipToPx(10),
				dipToPx(0));
		backImgView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String action = getIntent().getAction();
				
				// TODO 通知服务自己在前台，可以显示下载进度
				ApplicationManager.getInstance().isBackgroud = false;
				// Opened with the "com.telreto.notification" action, AdsActivity is started before
				// this screen finishes.
				if (action != null && action.equals("com.telreto.notification")) {
					startActivity(new Intent(HttpActivity.this, AdsActivity.class));
				}
				finish();
			}
		});

		RelativeLayout.LayoutParams backImgParam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

		backImgParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backImgParam.addRule(RelativeLayout.CENTER_VERTICAL);

		backImgView.setScaleType(ScaleType.CENTER);
		setbackImg(backImgView);

		titleBarLayout.addView(backImgView, backImgParam);

		title = new TextView(this);
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		setTitle(title);

		titleBarLayout.addView(title, titleParams);

		rootLayout.addView(titleBarLayout, relativeLayoutParams);
	}

	/**
	 * Default back icon, loaded from Resource; called once while the title bar is built, and can
	 * be overridden to change the icon.
	 */
	protected void setbackImg(ImageView imageView) {
		imageView.setImageBitmap(Resource
				.getBitmapFromRes(Resource.IMG_BACK_PATH));
	}

	/**
	 * Empty by default, so the title stays blank; an override can set text or style, and runs
	 * before the view is added to the bar.
	 */
	protected void setTitle(TextView title) {
		
	}

	/**
	 * An override must still assign rootLayout, because every later init step adds views to it.
	 */
	protected void initRootView() {
		rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rootLayoutParam = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootLayoutParam);
	}

	/**
	 * 重新请求数据
	 */
	public void refresh() {
		// Does nothing while offline, or once any response has succeeded, since isOpenRefresh is
		// then false.
		if (isOpenRefresh && isConnect) {
			hideErrorHint();
			onRequest();
		}
	}

	/**
	 * 重新包装添加contentview
	 */
	private void initContentView() {
		initProgressBar();
		contentView = getContentView();
		// The progress bar is added to the root only when the content is a RelativeLayout;
		// otherwise it stays out of the view tree.
		if (contentView instanceof RelativeLayout) {
			LayoutParams param = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			rootLayout.addView(mProgressBar, param);
		}

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Places the content under the title bar by its id; the invisible bar still takes up its
		// height above the content.
		params.addRule(RelativeLayout.BELOW, 141972505);
		rootLayout.addView(contentView, params);

		setContentView(rootLayout);

		// Raises the progress bar above the content view, which was added after it, so the content
		// doesn't cover it when it is shown.
		mProgressBar.bringToFront();
	}

	private void initProgressBar() {
		mProgressBar = new ProgressBar(this);
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 初始化服务
	 */
	private void initServices() {
		initScreenMetrics();

		isConnect = HttpUtil.isNetworkAvailable(this);

		finalHttp = new FinalHttp(this, true);

		inflater = LayoutInflater.from(this);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.2f);
		// Passes half the screen width to ImageFetcher, for example 540 on a 1080 px wide screen.
		mImageFetcher = new ImageFetcher(this, screenWidth / 2);
		mImageFetcher.setLoadingImage(getLoadingBitmap());
		mImageFetcher.addImageCache(cacheParams);
	}

	/**
	 * 获取显示屏相关信息
	 */
	private void initScreenMetrics() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displaymetrics);
		// Pixel sizes of the default display; density is the factor dipToPx uses, so this must run
		// before any layout is built.
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		density = displaymetrics.density;
	}

	@Override
	protected void onPause() {
		super.onPause();
		mImageFetcher.setPauseWork(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Each teardown checks for null first, because the receivers are only registered at the
		// end of onCreate.
		if (mImageFetcher != null) {
			mImageFetcher.closeCache();
		}

		if (adServiceReceiver != null) {
			unregisterReceiver(adServiceReceiver);
		}

		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}

	protected Bitmap getLoadingBitmap() {
		// A 55 by 55 px square filled with the loading background colour, used as the placeholder
		// image.
		Bitmap bitmap = Bitmap.createBitmap(55, 55, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.parseColor(Resource.Colors.COLOR_LOADING_BG));
		return bitmap;
	}

	/**
	 * post请求
	 * @param url 地址
	 * @param data JSONObject
	 */
	protected void post(String url, JSONObject data) {
		// Uses flag 0 and no progress bar.
		post(url, data, 0);
	}

	/**
	 * @param url url
	 * @param data JSONObject
	 * @param flag flag
	 */
	protected void post(String url, JSONObject data, int flag) {
		post(url, data, flag, false);
	}

	protected void post(String url, JSONObject data, boolean show) {
		// Uses flag 0 with the chosen progress-bar setting.
		post(url, data, 0, show);
	}

	/**
	 * 按需决定是否显示progressBar
	 * @param url url
	 * @param data JSONObject data
	 * @param flag flag
	 * @param showProgress 是否显示进度条
	 */
	protected void post(final String url, JSONObject data, final int flag,
			final boolean showProgress) {
		// With null data no params object is built, and null is passed on to FinalHttp.
		AjaxParams params = null;
		if (data != null) {
			// The whole JSON text goes into one form field named requestParams, so {"id":1} is
			// sent as requestParams={"id":1}.
			params = new AjaxParams(REQUEST_PARAMS_KEY, data.toString());
		}

		finalHttp.post(url, params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				handleSuccess((String) t);
            }

			@Override
			public void onStart() {
				// Shown only when asked for; it is hidden again after both success and failure.
				if (showProgress) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}

			public void handleSuccess(String result) {
				MyLogger.jLog().d("data = " + result);
				isOpenRefresh = false;
				// The hint is hidden before the subclass runs, so an error hint it shows here stays.
				hideErrorHint();
				HttpActivity.this.onSuccess(result, flag);
				// Hidden only after onSuccess returns, so the bar stays visible while the subclass
				// handler is running.
				hideProgressBar();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failure only calls the subclass hook: no hint is shown here and isOpenRefresh
				// keeps its value, so refresh can still resend.
				HttpActivity.this.onFailure();
				hideProgressBar();
			}

			private void hideProgressBar() {
				if (mProgressBar != null) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	public int dipToPx(int dip) {
		// Rounds to the nearest pixel: 10 dip at density 1.5 gives 15 px, and 1 dip gives 1.5,
		// which rounds to 2.
		return Math.round(dip * density);
	}

	public void setOnAdServiceListener(AdServiceListener listener) {
		// A null argument is ignored, so once a listener is set this method can't clear it.
		if (listener != null) {
			adServiceListener = listener;
		}
	}

	public interface AdServiceListener {
		void onDownloading(String url, float percent);

		void onDownloadFinish(String url);

		void onInstalledFinish(String url);

		void onUninstalledFinish(String url);

		void onError(String url);
	}

	/**
	 * Reads the enclosing activity's listener field; when no listener is set, every branch is
	 * skipped.
	 */
	class AdServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			String url;

			if (action.equals(ACTION_DOWNLOADED)) {
				if (adServiceListener != null) {
					// The URL is read from the "url" extra for every action.
					url = intent.getStringExtra("url");
					adServiceListener.onDownloadFinish(url);
				}
			}

			if (action.equals(ACTION_INSTALLED)) {
				if (adServiceListener != null) {
					url = intent.getStringExtra("url");
					adServiceListener.onInstalledFinish(url);
				}
			}

			if (action.equals(ACTION_UNINSTALLED)) {
				if (adServiceListener != null) {
					url = intent.getStringExtra("url");
					adServiceListener.onUninstalledFinish(url);
				}
			}

			if (action.equals(ACTION_DOWNLOADING)) {
				if (adServiceListener != null) {
					url = intent.getStringExtra("url");
					// The percent defaults to 0 when the extra is missing.
					float percent = intent.getFloatExtra("percent", 0);
					adServiceListener.onDownloading(url, percent);
				}
			}
			
			if (action.equals(ACTION_DOWNLOAD_ERROR)) {
				if (adServiceListener != null) {
					url = intent.getStringExtra("url");
					adServiceListener.onError(url);
				}
			}
		}

	}

	public void showToast(String hint) {
		Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
	}

	/**
	 * Maps HttpUtil's net type codes to the NET_* strings; any code not listed falls to default
	 * and leaves isConnect and the listener untouched.
	 */
	class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 网络类型取值由HttpUtil.getCurrentNetType定义
			switch (HttpUtil.getCurrentNetType(context)) {
			case -1:
				MyLogger.jLog().d("无网络");
				isConnect = false;
				if (onNetworkListener != null) {
					onNetworkListener.OnChange(NET_INVALID);
				}
				break;
			case 2:
				MyLogger.jLog().d("wifi网络");
				// Only a change from offline to online calls refresh, so repeated broadcasts while
				// already connected don't resend the request.
				if (!isConnect) {
					isConnect = true;
					refresh();
				}
				if (onNetworkListener != null) {
					onNetworkListener.OnChange(NET_WIFI);
				}
				break;
			case 5:
				MyLogger.jLog().d("3g网络");
				if (!isConnect) {
					isConnect = true;
					refresh();
				}
				if (onNetworkListener != null) {
					onNetworkListener.OnChange(NET_3G);
				}
				break;
			case 4:
				MyLogger.jLog().d("2g网络");
				if (!isConnect) {
					isConnect = true;
					refresh();
				}
				if (onNetworkListener != null) {
					onNetworkListener.OnChange(NET_2G);
				}
				break;
			case 6:
				MyLogger.jLog().d("4g网络");
				if (!isConnect) {
					isConnect = true;
					refresh();
				}
				if (onNetworkListener != null) {
					onNetworkListener.OnChange(NET_4G);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Unlike setOnAdServiceListener, this accepts null, which clears the listener.
	 */
	public void setOnNetworkListener(OnNetworkListener listener) {
		onNetworkListener = listener;
	}

	public interface OnNetworkListener {
		void OnChange(String newType);
	}
}
