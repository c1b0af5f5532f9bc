/*
 * Base Fragment that builds a screen from a root RelativeLayout holding a spinner, the subclass's
 * content view and a white error-hint overlay. onCreate must run first: it reads screen metrics
 * and connectivity and creates the FinalHttp client and the image fetcher that onCreateView and
 * the subclass rely on. onCreateView then calls onRequest when connected. Subclasses send requests
 * through post, whose callback routes results to onSuccess or onFailure. Receivers registered on
 * the activity forward download and install broadcasts to an AdServiceListener, and connectivity
 * changes to an OnNetworkListener, triggering refresh when the network comes back.
 */
package com.telreto.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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

public abstract class HttpFragment extends Fragment {

	protected FinalHttp finalHttp;
	protected LayoutInflater inflater;
	/**
	 * Set in onCreate from HttpUtil.isNetworkAvailable, cleared by NetworkReceiver on type -1 and
	 * set again on types 2, 4, 5 and 6.
	 */
	protected boolean isConnect = true;
	protected RelativeLayout titleBarLayout;
	protected TextView title;
	protected ImageView backImgView;

	/**
	 * Only while this is true does a request with showProgress display the spinner; the first
	 * successful response clears it.
	 */
	boolean isFirstLoad = true;
	/**
	 * Form field name under which post sends the serialized JSON body.
	 */
	private static final String REQUEST_PARAMS_KEY = "requestParams";
	private ViewGroup contentView;
	
	protected TextView hintTV;
	protected RelativeLayout hintLayout;
	
	protected ProgressBar mProgressBar;
	protected RelativeLayout rootLayout;
	
	protected float density;
	protected int screenWidth;
	protected int screenHeight;
	protected static final String NET_INVALID = "invalid";
	protected static final String NET_WIFI = "wifi";
	protected static final String NET_2G = "2g";
	protected static final String NET_3G = "3g";
	protected static final String NET_4G = "4g";
	public static final int TITILE_BAR_HEIGHT = 48;
	
	protected ImageFetcher mImageFetcher;
	public static final String IMAGE_CACHE_DIR = "com.telreto";
	private AdServiceReceiver adServiceReceiver;
	private NetworkReceiver networkReceiver;
	public static final String ACTION_DOWNLOADED = "com.telreto.downloaded";
	public static final String ACTION_INSTALLED = "com.telreto.installed";
	public static final String ACTION_UNINSTALLED = "com.telreto.uninstalled";
	public static final String ACTION_DOWNLOADING = "com.telreto.downloading";
	public static final String ACTION_DOWNLOAD_ERROR = "com.telreto.error";
	private AdServiceListener adServiceListener;
	private OnNetworkListener onNetworkListener;
	/**
	 * refresh() does nothing once this is false. handleResponse sets it false after any successful
	 * response, and nothing in this class sets it back to true.
	 */
	protected boolean isOpenRefresh = true;

	public static final int STATE_DOWNLOADED = 1;
	public static final int STATE_INSTALLED = 2;
	public static final int STATE_DOWNLOADING = 3;
	public static final int STATE_COMPLETED = 4;
	public static final int STATE_START_DOWNLOAD = 5;
	public static final int STATE_ERROR = -1;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so isConnect, finalHttp and mImageFetcher are ready when
		// onRequest is first called.
		initNetworkAndImages();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root must exist first because the content and hint are added to it. The hint is
		// added last so it is drawn above the content.
		initRootView();
		initContentView();
		initHintView();
		if (isConnect)
			onRequest();
		else
			showErrorHint(Resource.Strngs.please_connect_network);
		// Registered with the first view only, as a view made again keeps the fragment's receivers;
		// both are unregistered in onDestroy.
		if (networkReceiver == null)
			registerReceivers();
		return rootLayout;
	}
	
	/**
	 * The hint fills the whole root with a white background, so while it is shown it hides the
	 * content beneath.
	 */
	public void showErrorHint(String message) {
		hintLayout.setVisibility(View.VISIBLE);
		hintTV.setText(message);
	} 
	
	public void hideErrorHint() {
		hintLayout.setVisibility(View.GONE);
	}
	
	private void initHintView() {
		hintLayout = new RelativeLayout(getActivity());
		hintLayout.setVisibility(View.GONE);
		hintLayout.setBackgroundColor(Color.WHITE);
		hintTV = new TextView(getActivity());
		hintTV.setTextSize(16);
		hintTV.setTextColor(Color.parseColor("#666666"));
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		hintLayout.addView(hintTV, params);
		rootLayout.addView(hintLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void registerReceivers() {
		registerAdServiceReceiver();
		registerNetworkReceiver();
	}

	private void registerAdServiceReceiver() {
		adServiceReceiver = new AdServiceReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DOWNLOADED);
		filter.addAction(ACTION_INSTALLED);
		filter.addAction(ACTION_DOWNLOADING);
		filter.addAction(ACTION_UNINSTALLED);
		filter.addAction(ACTION_DOWNLOAD_ERROR);
		// Registered on the activity, so onDestroy must unregister it through getActivity().
		getActivity().registerReceiver(adServiceReceiver, filter);
	}
	
	private void registerNetworkReceiver() {
		networkReceiver = new NetworkReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(networkReceiver, filter);
	}
	
	/**
	 * Called from onCreateView when connected, and from refresh.
	 */
	protected abstract void onRequest();

	/**
	 * Receives the raw response text and the pageIndex given to post, which is 0 for the shorter
	 * overloads.
	 */
	protected abstract void onSuccess(String data, int pageIndex);

	protected abstract void onFailure();
	
	/**
	 * Called again on every onCreateView, so it should return a view that has no parent yet.
	 */
	protected abstract ViewGroup getContentView();
	
	protected void setbackImg(ImageView view)
	{
		view.setImageBitmap(Resource
				.getBitmapFromRes(Resource.IMG_BACK_PATH));
		
	}
	
	protected void setTitle(TextView view)
	{
		
	}
	

	
	private void initRootView() {
		rootLayout = new RelativeLayout(getActivity());
		rootLayout.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public void refresh() {
		if (isOpenRefresh && isConnect) {
			hideErrorHint();
			onRequest();
		}
	}
	
	private void initContentView() {
		initProgressBar();
		contentView = getContentView();
		// The spinner is placed in the layout only when the content is a RelativeLayout; for any
		// other content type it is created but never attached.
		if (contentView instanceof RelativeLayout) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			rootLayout.addView(mProgressBar, params);
		}
		rootLayout.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The content is added after the spinner and would cover it without this call.
		mProgressBar.bringToFront();
	}
	
	private void initProgressBar() {
		mProgressBar = new ProgressBar(getActivity());
		mProgressBar.setVisibility(View.GONE);
	}

	private void initNetworkAndImages() {
		initScreenMetrics();
		isConnect = HttpUtil.isNetworkAvailable(getActivity());
		finalHttp = new FinalHttp(getActivity(), true);
		inflater = LayoutInflater.from(getActivity());
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				getActivity(), IMAGE_CACHE_DIR);
		// Gives the in-memory image cache 20% of the available memory budget.
		cacheParams.setMemCacheSizePercent(0.2f);
		// Images are sized to half the screen width; for example, a 1080 px wide screen gives 540.
		mImageFetcher = new ImageFetcher(getActivity(), screenWidth / 2);
		mImageFetcher.setLoadingImage(getLoadingBitmap());
		mImageFetcher.addImageCache(cacheParams);
	}
	
	private void initScreenMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE))
		.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mImageFetcher.setPauseWork(false);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null checks cover a fragment destroyed before the fetcher or the receivers were
		// created.
		if (mImageFetcher != null)
			mImageFetcher.closeCache();
		if (adServiceReceiver != null) {
			getActivity().unregisterReceiver(adServiceReceiver);
		}
		if (networkReceiver != null) {
			getActivity().unregisterReceiver(networkReceiver);
		}
	}
	
	protected Bitmap getLoadingBitmap() {
		// A 55 by 55 pixel square filled with the translucent loading color, shown while an image
		// loads.
		Bitmap bitmap = Bitmap.createBitmap(55, 55,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.parseColor(Resource.Colors.COLOR_LOADING_BG));
		return bitmap;
	}

	/**
	 * The shorter overloads default pageIndex to 0 and showProgress to false.
	 */
	protected void post(String path, JSONObject params) {
		post(path, params, 0);
	}

	protected void post(String path, JSONObject params, int pageIndex) {
		post(path, params, pageIndex, false);
	}

	protected void post(String path, JSONObject params, boolean isShow) {
		post(path, params, 0, isShow);
	}
	
	protected void post(String path, JSONObject params, final int pageIndex, final boolean showProgress) {
		// With null params the request goes out with no form fields.
		AjaxParams ajaxParams = null;
		if (params != null)
			ajaxParams = new AjaxParams(REQUEST_PARAMS_KEY, params.toString());
		finalHttp.post(path, ajaxParams, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				// The response body is cast to String, so the callback must deliver text.
				handleResponse((String) t);
			}

			@Override
			public void onStart() {
				// The spinner shows only before the first successful response, so later page loads
				// happen without it.
				if (showProgress) {
					if (isFirstLoad)
						mProgressBar.setVisibility(View.VISIBLE);
				}
			}

			public void handleResponse(String data) {
				MyLogger.jLog().d("data = " + data);
				// Flags are cleared and the hint hidden before the subclass sees the data, so an
				// error hint it shows stays; the spinner is hidden after onSuccess returns.
				isOpenRefresh = false;
				isFirstLoad = false;
				hideErrorHint();
				HttpFragment.this.onSuccess(data, pageIndex);
				hideProgressBar();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The flags and the hint are left unchanged, so refresh still works after a
				// failure and the subclass decides what to show.
				HttpFragment.this.onFailure();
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
		// Rounds dip times density; for example, 48 dip at density 1.5 gives 72 px, and 10 dip at
		// 1.33 gives 13.3, which rounds to 13.
		return Math.round(dip * density);
	}
	
	//注册下载、安装状态监听器
	public void setOnAdServiceListener(AdServiceListener listener)
	{
		// A null listener is ignored, so a listener once set cannot be cleared this way.
		if(listener!=null)
		{
			adServiceListener=listener;
		}
	}
	
	
	class AdServiceReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Each action matches at most one branch, and nothing is forwarded while no listener
			// is set. The url comes from the intent's "url" extra.
			String action=intent.getAction();
			//onDownloadFinish(String url)
			if(action.equals(ACTION_DOWNLOADED)&&adServiceListener!=null)
			{
				String url = intent.getStringExtra("url");
				adServiceListener.onDownloadFinish(url);
			}
			//onInstalledFinish(String url)
			if(action.equals(ACTION_INSTALLED)&&adServiceListener!=null)
			{
				String url = intent.getStringExtra("url");
				adServiceListener.onInstalledFinish(url);
			}
			//onUninstalledFinish(String url);
			if(action.equals(ACTION_UNINSTALLED)&&adServiceListener!=null)
			{
				String url = intent.getStringExtra("url");
				adServiceListener.onUninstalledFinish(url);
			}
			//onDownloading(String url, float percent)
			if(action.equals(ACTION_DOWNLOADING)&&adServiceListener!=null)
			{
				String url = intent.getStringExtra("url");
				// A missing "percent" extra is passed on as 0.
				float percent=intent.getFloatExtra("percent", 0.0f);
				adServiceListener.onDownloading(url, percent);
			}
			
			//onError(String url)
			if(action.equals(ACTION_DOWNLOAD_ERROR)&&adServiceListener!=null)
			{
				String url = intent.getStringExtra("url");
				adServiceListener.onError(url);
			}
			
		}
		
	}
	
	class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A reconnect triggers refresh only on a change from disconnected to connected. Codes
			// other than -1, 2, 4, 5 and 6 are ignored and leave isConnect unchanged.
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
				if (!isConnect) {
					isConnect = true;
					refresh();
				}
				if (onNetworkListener != null) {
					onNetworkListener.OnChange(NET_WIFI);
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
	 * Unlike setOnAdServiceListener, this accepts null, which stops the notifications.
	 */
	public void setOnNetworkListener(OnNetworkListener onNetworkListener) {
		this.onNetworkListener = onNetworkListener;
	}
	
	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Called with one of the NET_ constants each time NetworkReceiver sees a recognised network
	 * type.
	 */
	public interface OnNetworkListener {
		/**
		 * 网络类型改变时回调
		 * NET_XX 
		 * @param netType 当前网络状态
		 */
		void OnChange(String netType);
	}
	
	/**
	 * Receives the events that AdServiceReceiver decodes from the ACTION_ broadcasts, each keyed
	 * by the download URL.
	 */
	public interface AdServiceListener {

		/**
		 * 下载完成时回调
		 */
		void onDownloadFinish(String url);

		/**
		 * 下载过程中回调
		 */
		void onDownloading(String url, float percent);

		/**
		 * 应用安装完成回调
		 */
		void onInstalledFinish(String url);
		
		/**
		 * 卸载完成时回调
		 */
		void onUninstalledFinish(String url);
		
		/**
		 * 下载失败时回调
		 */
		void onError(String url);
	
	}
	
}
