/*
 * Shows an ad banner in which a static image sits under a video surface, all inside a frame added
 * to a host RelativeLayout. parseBanner fills the banner fields from JSON; loadBanner then builds
 * the animations, wires the video surface and starts a fetch thread. When the surface is created,
 * a MediaPlayer is prepared, and its prepared listener posts MSG_ANIMATE_OUT to the ImageHandler
 * so the video slides away as playback ends. On completion the video key is posted on a background
 * thread. A separate list of normal ads is parsed into parallel lists, and startDownload hands an
 * APK URL to DownloadThread. Many fields are static, so every instance shares them.
 */
package com.EVTALIA.banner;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.EVTALIA.stats.StatsReporter;
import com.EVTALIA.conne.LayoutMetrics;
import com.EVTALIA.conne.PostTask;
import com.EVTALIA.util.ScreenUtils;

public class AdView2 {

	/**
	 * Builds every view on the given context and starts RefreshThread at once, which then loops
	 * until stopped is set.
	 */
	public AdView2(Context context, LayoutMetrics layoutMetrics) {
		this.context = context;
		this.layoutMetrics = layoutMetrics;
		this.MAX_THREADS = 5;
		// getInstance returns whichever instance was constructed most recently.
		instance = this;
		gallery = new Gallery(context);
		imageView = new ImageView(context);
		videoView = new SurfaceView(context);
		threadCountInput = new EditText(context);
		bannerFrame = new FrameLayout(context);
		overlayFrame = new FrameLayout(context); 
		adContainer = new RelativeLayout(context);
		
		imageList = new ArrayList();
		urlList = new ArrayList();
		appNameList = new ArrayList();
		keyList = new ArrayList();
		jailbreakList = new ArrayList();
		// RefreshThread sleeps 1.5 s before it first locks galleryTask, which is assigned two
		// lines below.
		refreshThread = new RefreshThread();
		refreshThread.start();
		this.galleryTask = new GalleryTask();
		this.statsReporter = new StatsReporter();
		this.intent = new Intent();
	}

	public static AdView2 getInstance() {
		return instance;
	}

	// True when the top task belongs to a package other than this app
	public static boolean isOtherAppOnTop(Context context) {
		// getRunningTasks(1) returns at most the top task, and an empty list is treated as this
		// app being in front.
		List<ActivityManager.RunningTaskInfo> task = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(1);
		if (task.isEmpty()) {
			return false;
		}
		return !task.get(0).topActivity.getPackageName().equals(
				context.getPackageName());
	}

	private Thread refreshThread = null;
	public boolean refreshed = true;
	public GalleryTask galleryTask = null;

	/**
	 * Encodes to UTF-8 bytes and decodes them back; the checked exception comes from the overloads
	 * that take a charset name.
	 */
	public static String toUtf8(String string) throws UnsupportedEncodingException {
	    return new String(string.getBytes("UTF-8"), "UTF-8");
	}
	
	/**
	 * run blocks until ready is true, then computes the next gallery position and wraps it in a
	 * MSG_IMAGE message under the key "pos".
	 */
	class GalleryTask extends TimerTask {

		public volatile boolean ready = true;

		@Override
		public void run() {
			synchronized (this) {
				while (!ready) {
					try {
						Thread.sleep(100);
						// wait releases this task's monitor, so RefreshThread can enter its
						// synchronized block and call notifyAll.
						this.wait();
					} catch (InterruptedException e) {
						// Clears the interrupt flag so the loop re-checks ready instead of
						// exiting.
						Thread.interrupted();
					}
				}
			}
			try {
				position = gallery.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("pos", position);
				msg.setData(bundle);
				msg.what = MSG_IMAGE;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		int position = 0;

	}

	boolean otherAppOnTop;

	/**
	 * Every 1.5 s, a false refreshed releases GalleryTask once, and refreshed is then reset to
	 * true, so each false value yields at most one wake-up.
	 */
	class RefreshThread extends Thread {

		public void run() {
			while (!stopped) {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// notifyAll may only be called while holding galleryTask's monitor.
				synchronized (galleryTask) {
					if (refreshed == false) {
						galleryTask.ready = true;
						galleryTask.notifyAll();
					}
				}
				refreshed = true;
			}
		}
	}

	boolean stopped = false;

	private int MAX_THREADS = 5;

	/**
	 * For example, with adCount 3, index 4 maps to 1. adCount must be above zero, as set by
	 * parseNormalAds; with 0 the modulo throws ArithmeticException.
	 */
	public int wrapIndex(int i) {
		return i % adCount;
	}

	/**
	 * PostTask runs asynchronously with serverUrl and MAX_THREADS, and the static container is
	 * replaced whatever the task's outcome.
	 */
	public void attachContainer(RelativeLayout rl) {
		PostTask postTask = new PostTask(this.context, layoutMetrics, MAX_THREADS);
		postTask.execute(ScreenUtils.serverUrl);
		adContainer = rl;
	}

	/**
	 * Order matters: initAnimations must create the animations before setupViews starts them, and
	 * nothing runs if parsing fails.
	 */
	public void loadBanner(String bannerJsonData) {
		if (!parseBanner(bannerJsonData))
			return;
		initAnimations();
		setupViews();
		fetch();
	}

	public void fetch() {
		Thread t = new AdFetchThread(this);
		t.start();
	}

	private static LinearLayout bannerContainer;

	/**
	 * All seven keys are required. A missing key throws JSONException and returns false, and
	 * fields assigned before that key keep their new values. jsonData is stored first so that
	 * bindClick can inspect it.
	 */
	public boolean parseBanner(String bannerData) {
		if (bannerData != null) {
			try {
				jsonData = bannerData;
				JSONObject jsonObj = new JSONObject(jsonData);
				bannerImageUrl = jsonObj.getString("img");
				bannerUrl = jsonObj.getString("url");
				bannerAppName =jsonObj.getString("appname");
				bannerVideoUrl = jsonObj.getString("videourl");
				bannerJailbreak = jsonObj.getBoolean("jailbreak");
				bannerMode = jsonObj.getInt("m");
				videoKey = jsonObj.getString("key");
				bindClick();
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public void bindClick() {
		// adContainer must already be set, for example by attachContainer, or this line throws
		// NullPointerException.
		if (jsonData == null || jsonData.contains("ERR:8")) {
			adContainer.setVisibility(View.INVISIBLE);
		} else {
			imageView.setOnClickListener(new UrlClickListener());
		}
	}

	class UrlClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Reuses the shared intent field, so both click listeners overwrite the same action
			// and data.
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(bannerUrl);
			intent.setData(uri);
			context.startActivity(intent);
		}
	}

	protected static final int MSG_IMAGE = 1;

	protected static final int MSG_FAIL = 0;

	protected static final int MSG_ANIMATE_OUT = 4;

	public void parseNormalAds(String adData) {
		try {
			if (adData != null) {
				String modifyData= stripBom(adData);
			// Only the BOM-stripped copy is parsed; jsonData keeps the raw input.
			jsonData = adData;
			JSONObject jsonObj = new JSONObject(modifyData);
			JSONArray ads = jsonObj.getJSONArray("normalad");
			// The lists are appended to and never cleared, so repeated calls accumulate entries
			// while adCount holds only the latest array's length. If an entry fails, the lists
			// stop short of adCount.
			adCount = ads.length();
			for (int i = 0; i < adCount; i++) {
				JSONObject ad = ads.getJSONObject(i);
				// The static normal* fields end up holding the last ad's values, which
				// startDownload and DownloadHandler read.
				normalImageUrl = ad.getString("img");
				imageList.add(normalImageUrl);
				normalUrl = ad.getString("url");
				urlList.add(normalUrl);
				normalAppName = ad.getString("appname");
				appNameList.add(normalAppName);
				normalKey = ad.getString("key");
				keyList.add(normalKey);
				normalJailbreak = ad.getBoolean("jailbreak");
				jailbreakList.add(normalJailbreak);
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
//去除BOM头
	public static String stripBom(String data) {
		  // Only a single leading U+FEFF is removed, and null passes through unchanged.
		  if (data != null && data.startsWith("\uFEFF")) //\uFEFF为BOM头标记    
		  { 
			  data = data.substring(1); //截取掉BOM头，并返回 
			  } 
		  return data; 
		  } 

	public FrameLayout bannerFrame;

	private EditText threadCountInput;

	private void initAnimations() {
		fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(1000);
		fadeOut.setFillAfter(true);

		// Both slides move 340 px vertically: slideIn rises from 340 px below into place, and
		// slideOut drops back down the same distance.
		slideIn = new TranslateAnimation(0, 0, 340, 0);
		slideIn.setDuration(1000);
		slideIn.setFillAfter(true);

		// fadeIn has no fill-after, so the image's alpha returns to its base value when it ends.
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(1500);

		slideOut = new TranslateAnimation(0, 0, 0, 340);
		slideOut.setFillAfter(true);
		slideOut.setDuration(1000);
	}

	private void setupViews() {
		// The image fades out while the video slides in; the listener is attached to slideOut
		// before animateOut can start it.
		imageView.startAnimation(fadeOut);
		videoView.startAnimation(slideIn);
		slideOut.setAnimationListener(new AnimationEndListener());
		videoView.getHolder().addCallback(new SurfaceCallback());
		// The push-buffer surface type is what MediaPlayer needs to render on older Android
		// versions.
		videoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		videoView.setOnClickListener(new VideoClickListener());
		bannerFrame.addView(imageView, layoutMetrics.getWidth(),
				layoutMetrics.getHeight());
		// The video height is a quarter of the screen width, for example 1080 / 4 = 270 px.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, ScreenUtils
						.getScreenWidth(context) / 4);
		videoView.setLayoutParams(params);
		((Activity) context).runOnUiThread(new AddViewRunnable());
	}

	public static RelativeLayout adContainer;

	class AnimationEndListener implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			videoView.setVisibility(View.INVISIBLE);
			// Playback is stopped only after the slide-out has finished, so the video keeps moving
			// while it leaves.
			videoPlayer.stop();
		}
	}

	class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// prepareVideo replaces videoPlayer, so setDisplay must come after it to target the
			// new player.
			prepareVideo();
			videoPlayer.setDisplay(videoView.getHolder());
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}
	}

	class VideoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(bannerUrl);
			intent.setData(uri);
			context.startActivity(intent);
			// After a click opens bannerUrl, the video is removed for good.
			videoView.setVisibility(View.GONE);
			bannerFrame.removeView(videoView);
		}

	}

	class AddViewRunnable implements Runnable {

		@Override
		public void run() {
			bannerFrame.addView(videoView);
			adContainer.addView(bannerFrame);
		}

	}

	/**
	 * Selects whether completion hides the video (GONE) or removes it from bannerFrame.
	 */
	boolean hideInsteadOfRemove = false;

	final void prepareVideo() {
		// The previous player is released so that repeated surface creation does not leak players.
		if (videoPlayer != null)
			videoPlayer.release();
		videoPlayer = new MediaPlayer();
		videoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		videoPlayer.setOnPreparedListener(new PreparedListener());
		try {
			videoPlayer.setDataSource(bannerVideoUrl);
			// Preparation is asynchronous, so start happens later in PreparedListener. A failure
			// in setDataSource is only logged, and the completion listener is still attached.
			videoPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		videoPlayer.setOnCompletionListener(new CompletionListener());
	}

	class PreparedListener implements MediaPlayer.OnPreparedListener {
		public void onPrepared(MediaPlayer mp) {
			videoPlayer.start();
			// Slide out once the remaining playback is shorter than the slide-out animation
			mainHandler.sendEmptyMessageDelayed(MSG_ANIMATE_OUT, videoPlayer.getDuration()
					- videoPlayer.getCurrentPosition() - slideOut.getDuration());
		}
	}

	class CompletionListener implements MediaPlayer.OnCompletionListener {
		public void startRequest() {
			// The request runs on its own thread because network calls are not allowed on the main
			// thread.
			Thread t = new VideoKeyRequestThread();
			t.start();
		}

		public void onCompletion(MediaPlayer mp) {
			startRequest();
			if (hideInsteadOfRemove) {
				videoView.setVisibility(View.GONE);
			} else {
				bannerFrame.removeView(videoView);
			}
		}

	}

	class VideoKeyRequestThread extends Thread {

		@Override
		public void run() {
			// Posts videoKey as the form field "key". Only a 200 response body is read, and it is
			// just logged, decoded with the platform default charset.
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"http://p.adserver.example/sys/video_pl.php");
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("key", videoKey));
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == 200) {
					InputStream instream = response.getEntity().getContent();
					byte[] data = new byte[1024];
					int len = 0;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					while ((len = instream.read(data)) != -1) {
						baos.write(data, 0, len);
					}
					Log.d("response", baos.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("response Exception", "Exception");
			}
		}

	}

	protected void onBannerShown() {

	}

	protected void onBannerHidden() {

	}
	
	/**
	 * Called from ImageHandler on the handler's thread, which is required for view animations.
	 */
	public void animateOut() {
		videoView.startAnimation(slideOut);
		imageView.startAnimation(fadeIn);
	}

	protected Context getContext() {
		return context;
	}

	public WebView webView;

	public static String jsonData;

	/**
	 * A no-argument Handler binds to the constructing thread's Looper, so AdView2 must be
	 * constructed on a Looper thread such as the main thread.
	 */
	Handler mainHandler = new ImageHandler(this);


	private void startDownload(String downloadUrl) {
		Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
		// The directory under external storage is created if it is absent; DownloadHandler
		// rebuilds the same path.
		String downloadDir = Environment.getExternalStorageDirectory() + "/"
				+ "ZMADdownload" + "/";

		File file = new File(downloadDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		// User settings or default = 1
		String num = threadCountInput.getText().toString();
		// Empty input falls back to one thread; non-numeric text throws NumberFormatException.
		int downloadThreadCount = Integer.valueOf("".equals(num) ? "1" : num);
		this.downloadUrl = downloadUrl;
		// For example, appname "Foo" gives "Foo.apk" in that directory.
		apkFileName = normalAppName + ".apk";
		DownloadThread downloader = new DownloadThread(this, downloadUrl,
				downloadThreadCount, downloadDir + apkFileName);
		downloader.start();
	}

	public String downloadUrl;

	public String apkFileName;

	private TimerTask refreshTask;

	/**
	 * Records every 5 s whether another app is in front. tickCount resets on multiples of 50 only
	 * while this app is on top, so a tick of 50 with another app in front just continues to 51.
	 */
	class ForegroundCheckTask extends TimerTask {

		@Override
		public void run() {
			Thread.currentThread().setName("requestdata");
			System.out.println("s=" + tickCount);
			otherAppOnTop = isOtherAppOnTop(context);
			tickCount = tickCount + 1;
			if (tickCount % 50 == 0 && !otherAppOnTop) {
				tickCount = 0;
			}
		}

	}

	long tickCount = 0;

	/**
	 * Both byte counters are written by DownloadThread and read by DownloadHandler to compute the
	 * percentage.
	 */
	int downloadedBytes = 0;

	int totalBytes = 0;

	Timer timer = new Timer();

	Display display;

	public void startTimer() {
		// A cancelled Timer cannot be reused, so a new one is created; new Date() makes the first
		// run immediate.
		timer.cancel();
		timer = new Timer();
		refreshTask = new ForegroundCheckTask();
		timer.schedule(refreshTask, new Date(), 5000);

	}

	private int retryCount;

	Intent intent;

	private LayoutMetrics layoutMetrics;

	private AlphaAnimation fadeOut;

	private TranslateAnimation slideIn;

	private AlphaAnimation fadeIn;

	TranslateAnimation slideOut;

	Context context;

	ImageView imageView;

	SurfaceView videoView;

	Gallery gallery;

	MediaPlayer videoPlayer;

	private List imageList;

	private List urlList;

	private List appNameList;

	private List keyList;

	private List jailbreakList;

	/**
	 * Static, so it is shared by every instance and set only by parseNormalAds.
	 */
	private static int adCount;

	String bannerImageUrl;

	public static String normalImageUrl;

	String bannerUrl;

	private String bannerVideoUrl;

	private String bannerAppName;

	public static String normalAppName;

	public static String normalUrl;

	public static String normalKey;

	private boolean bannerJailbreak;

	public boolean normalJailbreak;

	private int bannerMode;

	public static FrameLayout overlayFrame;

	private static AdView2 instance;

	private StatsReporter statsReporter;

	public static HashMap paramMap = new HashMap();

	static String videoKey;
}
