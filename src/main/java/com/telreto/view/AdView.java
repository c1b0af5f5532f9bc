/*
 * Shows one advertisement inside this RelativeLayout. The caller sets the Advertisement and
 * AdConfig, then calls initview with a type. initview sizes a centered container from the screen
 * metrics read in the constructor and fills it with either a WebView (when the image URL ends in
 * .gif) or a FIT_XY ImageView decoded from the cached file, then adds the close button, logo and
 * optional countdown. Taps on the image, on the injected img handler or on the close button are
 * forwarded to the AdListener. With auto-close, a Timer posts the close and the per-second
 * countdown to the main-thread handler, and close cancels the timer and removes all child views.
 */
package com.telreto.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telreto.bean.Advertisement;
import com.telreto.constant.Resource;
import com.telreto.util.AdManager;
import com.telreto.util.DecoderImageUtil;
import com.telreto.util.ImageWorker;
import com.telreto.util.MyLogger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdView extends RelativeLayout implements View.OnClickListener,
		ImageWorker.LoadImgFinishListener {
	public static final String IMAGE_CACHE_DIR = "com.telreto";
	/**
	 * ARGB value for a mostly transparent black, shared by the container, the image background and
	 * getBgBitmap.
	 */
	public static final int BG_COLOR = 0x10000000;

	private static final int TAG_TEN = 10;
	private static final int TAG_ELEVEN = 11;
	/**
	 * Fixed view ids: onClick dispatches on them, and addCountdownText positions itself with
	 * LEFT_OF closeButtonId, so each id must stay distinct.
	 */
	static final int imageViewId = 141972480;
	static final int placeholderViewId = 141972486;
	static final int containerId = 141972487;
	static final int closeButtonId = 141972497;
	static final int countdownTextId = 141972498;
	
	static final int webViewId = 141972499;
	
	public static final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
	
	/**
	 * Static and bound to the main looper, so Timer tasks, which run on the timer's own thread,
	 * can post UI changes; every constructor replaces it with a new handler.
	 */
	protected static Handler mHandler;
	

	protected int screenWidth;
	protected int screenHeight;

	protected Timer closeAdTimer; // 关闭广告计时器
	protected long remainTime; // 剩余关闭时间

	protected Advertisement advertisement;
	protected float density;

	class Size {
		public Size() {
		}

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		int width;
		int height;
	}

	class InitRunnable implements Runnable {
		@Override
		public void run() {
		}
	}

	protected Size adSize; // 广告尺寸
	AdListener listener;

	private RelativeLayout container;
	private Bitmap logoBitmap;

	private Bitmap closeNormalBitmap;
	private Bitmap closePressedBitmap;

	/**
	 * Each type carries a numeric code (banner 1, full screen 3, pop 5) that valueOf(int) maps
	 * back.
	 */
	public enum AdType { // 广告规格
		TYPE_BANNER(1), TYPE_POP(5),
		TYPE_FULL_SCREEN(3);

		final int value;

		private AdType(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}

		/**
		 * Overloads the enum's valueOf(String). Any code other than 1, 3 or 5 returns null (for
		 * example valueOf(2)), and initview's switch statements cannot take a null type, so
		 * callers must check the result.
		 */
		public static AdType valueOf(int value) {
			AdType adType = null;
			switch (value) {
			case 1:
				adType = TYPE_BANNER;
				break;
			case 3:
				adType = TYPE_FULL_SCREEN;
				break;
			case 5:
				adType = TYPE_POP;
				break;
			}
			return adType;
		}
	}

	public AdView(Context context) {
		this(context, null);
	}

	@SuppressLint("HandlerLeak")
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.argb(0x3C, 0x00, 0x00, 0x00));
		readScreenMetrics();
		initBitmaps();
		
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * The three images come from classpath resources through getResourceAsStream, not from Android
	 * res ids.
	 */
	private void initBitmaps() {
		superViewReference = new SoftReference<RelativeLayout>(this);
		
		closeNormalBitmap = getBitmapFromRes(Resource.IMG_CLOSE_NORMAL_PATH);
		closePressedBitmap = getBitmapFromRes(Resource.IMG_CLOSE_PRESSED_PATH);
		logoBitmap = getBitmapFromRes(Resource.IMG_LOG_PATH);
	}

	/**
	 * The order matters. The size is set before the container is created because the container's
	 * layout params use adWidth and adHeight, and the container must exist before children are
	 * added to it. addCountdownText must run before startAutoClose, which sets its text.
	 * advertisement and adConfig must already be set.
	 */
	public final void initview(AdType adType) {
		// do before create adView
		setAdSize(adType);

		// add container
		addContainer();

		// set contentview
		addContendView();

		// add close_btn
		addCloseButton(adType);
		
		// add adView logo
		addLogo();

		// add countdown text
		if (adConfig.isAutoClose()) {
			addCountdownText();
			startAutoClose();
		}
		
		isInitView = true;
	}

	private void addLogo() {
		ImageView logoView = new ImageView(getContext());
		logoView.setBackgroundDrawable(new BitmapDrawable(logoBitmap));
		// Sized 16x12 dp and pinned to the bottom with no horizontal rule, so it sits at the
		// container's bottom-left.
		LayoutParams rlp = new LayoutParams(dipToPx(16), dipToPx(12));
		rlp.addRule(ALIGN_PARENT_BOTTOM);
		container.addView(logoView, rlp);
	}

	protected AdManager.AdConfig adConfig;
	protected int adWidth;
	protected int adHeight;
	protected boolean isInitView = false;
	protected TextView countdownText;
	public boolean isInitView() {
		return isInitView;
	}
	private void addCountdownText() {
		LayoutParams ctLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		ctLp.addRule(LEFT_OF, closeButtonId);
		ctLp.setMargins(0, dipToPx(5), dipToPx(5), 0);
		countdownText = new TextView(getContext());
		countdownText.setId(countdownTextId);
		countdownText.setTextColor(Color.WHITE);
		countdownText.setLayoutParams(ctLp);
		container.addView(countdownText);
	}

	private void addContainer() {
		// Exact ad size, centered in this view; for example a banner on a 1080 px wide screen
		// gives a 1080x151 container.
		LayoutParams rlp = new LayoutParams(adWidth, adHeight);
		rlp.addRule(CENTER_IN_PARENT);
		container = new RelativeLayout(getContext());
		container.setId(containerId);
		container.setBackgroundColor(BG_COLOR);
		addView(container, rlp);
	}

	/**
	 * Puts two tasks on one Timer: a one-shot close after getAutoCloseTime ms, and a tick every
	 * 1000 ms starting at delay 0. Trace for 5000 ms: the label is set to 5, the immediate tick
	 * shows 4, then 3, 2, 1 and 0 at 4000 ms, and the close runs at 5000 ms.
	 */
	private void startAutoClose() {
		closeAdTimer = new Timer();
		// Whole seconds for the countdown label, rounded up, so 5000 ms gives 5 and 5500 ms gives 6;
		// the label then reaches 0 no later than the close task runs.
		remainTime = (adConfig.getAutoCloseTime() + 999) / 1000; // remainTime秒后关闭广告
		countdownText.setText(remainTime + "");
		closeAdTimer.schedule(new TimerTask() {
			public void run() {
				mHandler.post(new Runnable() {
					public void run() {
						close();
					}
				});
				// Cancels only this task; the Timer and its tick task are stopped by close().
				this.cancel();
			}
		}, adConfig.getAutoCloseTime()); // remainTime秒后关闭广告

		closeAdTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				// Decremented on the timer thread and read on the main thread through the posted
				// Runnable.
				remainTime--;
				mHandler.post(new Runnable() {
					public void run() {
						countdownText.setText(remainTime + "");
					}
				});
			}
		}, 0, 1 * 1000);
	}

	/**
	 * Worked for a 1080x1920 screen: full screen 1080x1920; banner 1080x151 (1080 × 0.14 = 151.2,
	 * truncated); pop takes the smaller side, giving 810x810.
	 */
	private void setAdSize(AdType adType) {
		switch (adType) {
		case TYPE_FULL_SCREEN:
			adWidth = screenWidth;
			adHeight = screenHeight;
			break;
		case TYPE_BANNER:
			adWidth = screenWidth;
			adHeight = (int) (adWidth * 0.14);
			break;
		case TYPE_POP:
			int p = screenWidth < screenHeight ? screenWidth : screenHeight;
			adWidth = (int) (p * 0.75);
			adHeight = adWidth;
			break;
		default:
		}

	}

	/**
	 * Both branches fade in over 500 ms. The GIF WebView stays invisible and reports display only
	 * when onPageFinished runs. The image branch decodes a bitmap sampled down toward the ad size
	 * and reports display immediately.
	 */
	protected void addContendView() {
		LayoutParams rlp = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rlp.addRule(CENTER_IN_PARENT);

		AlphaAnimation ani = new AlphaAnimation(0.0f, 1.0f);
		ani.setDuration(500);
		
		if (isGif()) {
			WebView webView = new WebView(getContext());
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setVisibility(View.INVISIBLE);
			webView.setId(webViewId);
			
			WebSettings ws = webView.getSettings();
			ws.setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 排版适应屏幕
			// This name must match the window.imagelistner.openImage call in injectImageScript.
			webView.addJavascriptInterface(new JavascriptInterface(),
					"imagelistner");// 把JavascriptInterface的一个实例添加到js的全局对象window中
			webView.setWebViewClient(new MyWebViewClient()); // MyWebViewClient是自定义的类,下面会实现
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);

			container.addView(webView, rlp);
			// Loads the locally cached file, not the remote image URL.
			webView.loadUrl("file:///" + advertisement.getCacheFilePath());
			webView.startAnimation(ani);
		} else {
			ImageView imgView = new ImageView(getContext());
			imgView.setId(imageViewId);// 为imgView设置id

			imgView.setOnClickListener(this);
			imgView.setBackgroundColor(BG_COLOR);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			container.addView(imgView, rlp);
			imgView.setVisibility(View.VISIBLE);
			imgView.startAnimation(ani);
			Bitmap bm = DecoderImageUtil.decodeSampledBitmapFromFile(advertisement.getCacheFilePath(), adWidth, adHeight);
			imgView.setImageBitmap(bm);
			if (listener != null){
				listener.onDisplayAd();
			}
		}
	}

	public void updateView() {
	}

	/**
	 * Checks the remote URL, not the cache path, after trimming and lowercasing; for example
	 * "A.GIF " counts as a GIF.
	 */
	private boolean isGif() {
		String imgUrl = advertisement.getImgURL();
		String end = imgUrl.trim().toLowerCase(Locale.CHINA);
		return end.endsWith(".gif");
	}

	/**
	 * Runs after page load. Each img gets the ad's pixel size as its attributes and 100% as its
	 * CSS size, and its onclick calls back into JavascriptInterface.openImage. This is how a tap
	 * on a GIF reaches onClickAd.
	 */
	private void injectImageScript(WebView webView) {
		webView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); "
						+ "for(var i=0;i<objs.length;i++)  " + "{"
						+ "    objs[i].width = '" + adWidth + "';"
						+ "    objs[i].height = '" + adHeight + "';"
						+ "    objs[i].style.width = '100%';"
						+ "    objs[i].style.height = '100%';"
						+ "    objs[i].onclick=function()  " 
						+ "    {"
						+ "          window.imagelistner.openImage(this.src);  "
						+ "    }  " 
						+ "}"
						+ "})()");
	}

	public class JavascriptInterface {

		/**
		 * WebView calls bridge methods on a background thread, so onClickAd is called off the main
		 * thread here.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String url) {
			MyLogger.jLog().d("url = " + url);
			if (listener != null){
				listener.onClickAd();
			}
		}
	}

	// 监听
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			MyLogger.jLog().d("shouldOverrideUrlLoading");
			view.getSettings().setJavaScriptEnabled(true);
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * Reports display, injects the sizing and click script, and only then reveals the WebView
		 * hidden in addContendView.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			MyLogger.jLog().d("onPageFinished");
			if (listener != null){
				listener.onDisplayAd();
			}
			
			view.getSettings().setJavaScriptEnabled(true);
			injectImageScript(view);
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			MyLogger.jLog().d("onPageStarted");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			MyLogger.jLog().d("onReceivedError");
		}

	}
	
	
	public static SoftReference<RelativeLayout> superViewReference;

	/**
	 * The stream is closed by try-with-resources; an IOException is only printed, and the method
	 * returns whatever bitmap was decoded, possibly null.
	 */
	private Bitmap getBitmapFromRes(String path) {
		Bitmap bitmap = null;
		try (InputStream in = getClass().getResourceAsStream(path)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}


	/**
	 * Creates a new 5x5 bitmap filled with BG_COLOR on every call.
	 */
	public static Bitmap getBgBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(BG_COLOR);
		return bitmap;
	}

	private void readScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}

	/**
	 * Rounds to the nearest pixel; for example at density 2.75, 25 dp gives 68.75, which rounds to
	 * 69.
	 */
	public int dipToPx(int dip) {
		return Math.round(dip * density);
	}

	/**
	 * Only removes the views and hides this view; the auto-close timer is cancelled by close(),
	 * not here.
	 */
	public void dismissAd() {
		this.removeAllViews();
		this.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case imageViewId:
			MyLogger.jLog().d("img_btn");
			if (listener != null){
				listener.onClickAd();
			}
			break;
		// Only notifies the listener; the ad stays on screen until the listener calls close or
		// dismissAd.
		case closeButtonId:
			MyLogger.jLog().d("close_btn");
			if (listener != null){
				listener.onClosedAd(this);
			}
			break;
		case webViewId:
			MyLogger.jLog().d("webview click");
			if (listener != null){
				listener.onClickAd();
			}
			break;
		}

	}

	/**
	 * Cancelling the Timer first stops further countdown and close tasks from being scheduled
	 * after the views are removed.
	 */
	public void close() {
		if (closeAdTimer != null) {
			closeAdTimer.cancel();
		}
		dismissAd();
	}

	/**
	 * A null argument is ignored, so a listener once set cannot be cleared through this method.
	 */
	public void setOnAdListener(AdListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
	}

	public interface AdListener {
		void onClickAd();

		void onDisplayAd();

		void onClosedAd(View adView);
	}

	/**
	 * The button is right-aligned at a per-type size, and the banner button is also centered
	 * vertically. It is shown when the config asks for it or when there is no auto-close, so an ad
	 * that never closes itself always has a visible close button; showCloseBtn false with
	 * autoClose true hides it.
	 */
	protected void addCloseButton(AdType adType) {
		StateListDrawable d = getcloseDrawable();

		ImageView closeButton = new ImageView(getContext());
		closeButton.setId(closeButtonId);
		closeButton.setBackgroundDrawable(d);

		LayoutParams iblp = null;
		switch (adType) {
		case TYPE_BANNER:
			iblp = new LayoutParams(dipToPx(25), dipToPx(25));
			iblp.addRule(RelativeLayout.CENTER_VERTICAL);
			iblp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case TYPE_POP:
			iblp = new LayoutParams(dipToPx(30), dipToPx(30));
			iblp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case TYPE_FULL_SCREEN:
			iblp = new LayoutParams(dipToPx(32), dipToPx(32));
			iblp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		default:
			iblp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
		}

		closeButton.bringToFront();
		closeButton.setOnClickListener(this);
		if (adConfig.isShowCloseBtn() || !adConfig.isAutoClose()){
			closeButton.setVisibility(View.VISIBLE);
		} else {
			closeButton.setVisibility(View.GONE);
		}
		container.addView(closeButton, iblp);
	}

	private StateListDrawable getcloseDrawable() {
		// StateListDrawable picks the first matching entry, so the not-pressed image is listed
		// first and the pressed image second.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { -android.R.attr.state_pressed },
				new BitmapDrawable(closeNormalBitmap));
		sld.addState(new int[] { android.R.attr.state_pressed },
				new BitmapDrawable(closePressedBitmap));
		return sld;
	}

	/**
	 * ImageWorker's completion callback, reported to the listener as a display.
	 */
	@Override
	public void onLoadFinish() {
		MyLogger.jLog().d("onLoadImgFinish");
		if (listener != null){
			listener.onDisplayAd();
		}
	}

	public void setAdvertisement(Advertisement advertisement) {
		this.advertisement = advertisement;
	}

	public void setAdSize(Size adSize) {
		this.adSize = adSize;
	}

	public AdManager.AdConfig getAdConfig() {
		return adConfig;
	}

	public void setAdConfig(AdManager.AdConfig adConfig) {
		this.adConfig = adConfig;
	}

}
