/*
 * Base class for ad managers tied to one activity and ad space: it requests ads from the server,
 * stores them in the shared AdvertPool, and later reads a pooled ad back for display. obtainAd
 * builds the request from the shared AdClient, posts it, and on a success result wraps the
 * returned data in a DBAdvertisement keyed by the MD5 of that data. ShowAsyncTask takes an ad of
 * the configured type from the pool off the main thread and hands it to the subclass's
 * onAdServerLoaded on the main thread. Subclasses implement showAd and closeAd, and AdConfig
 * carries per-showing display options.
 */
package com.telreto.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.telreto.bean.AdClient;
import com.telreto.bean.AdServer;
import com.telreto.bean.AdStyle;
import com.telreto.bean.DBAdvertisement;
import com.telreto.bean.ResultBean;
import com.telreto.view.AdView;

import java.util.Date;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 广告管理者的基类
 */
public abstract class AdManager {

	protected AdLifecycleListener lifecycleListener;//广告生命周期监听
	protected AdStyle adStyle;//广告样式
	protected HttpUtil http;//用来请求http的, 请使用上下文全局变量单例模式
	protected AdClient client;//请求广告时的客户端信息
	protected Activity ac;//进行广告加载的页面
	protected String spaceId;//广告空间的Id
	protected boolean isFinish = false;
	protected AdvertPool pool;
	/**
	 * Bound to the main looper, so messages such as MSG_AD_START sent from HTTP callbacks are
	 * handled on the UI thread.
	 */
	protected Handler mHandler = new AdManagerHandler(this, Looper.getMainLooper());

	public AdManager(Activity activity, String spaceId) {
		// A null or empty spaceId is rejected before any field is set. initParams runs inside this
		// constructor, so an override in a subclass executes before that subclass's own field
		// initializers.
		if (StringUtils.isEmpty(spaceId))
			throw new IllegalArgumentException("spaceId is empty");

		this.ac = activity;
		this.spaceId = spaceId;
		initParams();
	}

	/**
	 * @Description 停止时，广告就取消
	 */
	public void stop() {
	}

	/**
	 * 广告停止后，再重新开始，可以不用在请求广告
	 */
	public void reStart() {
	}

	/**
	 * Message codes for mHandler; MSG_AD_START is the only one sent in this class.
	 */
	public static final int MSG_AD_START = 10;
	public static final int MSG_AD_LOAD = 11;
	public static final int MSG_AD_VISIBLE = 12;// 展示广告时回掉
	public static final int MSG_AD_CLOSE = 13;// 关闭广告时回掉
	protected static final int DEFAULT_CLOSE_DURATION = 5 * 1000;// 默认关闭广告的时间
	
	/**
	 * 30,000 ms; passed along with the 5,000 ms close duration, fixed colors and flags into the
	 * default style.
	 */
	protected static final int DEFAULT_REFRESH_DURATION = 30 * 1000;

	public AdStyle createDefaultStyle() {
		return new AdStyle(Color.GRAY, false, DEFAULT_CLOSE_DURATION, 0, DEFAULT_REFRESH_DURATION, Color.BLACK, true, 0);
	}

	public final void obtainAd() {
		// 需要生成参数json然后发请求
		try {
			// The parameters are built before the post; a JSONException there is only printed and
			// no request is sent.
			JSONObject requestParams = getRequestParams(spaceId);
			http.post(ac, "/17un/?token=BTYFMFV2UTkAOQckAXA=", requestParams, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					parseResponse((String) t);
				}

				@Override
				public void onStart() {
					// Only the start is signalled to the handler; a failure is just logged, and a
					// success stores the ad in the pool without any message.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_AD_START));
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					MyLogger.jLog().d("errorNo = " + errorNo + "  errorMessage = " + strMsg);
				}

				public void parseResponse(String response) {
					MyLogger.jLog().d("onSuccess" + response);
					if (!StringUtils.isEmpty(response)) {
						ResultBean bean = ResultUtil.getResult(response);
						String data = bean.getData();
						if (!StringUtils.isEmpty(data)) {
							// The data is parsed before success is checked, so a failed result
							// that carries data is still parsed, but nothing is pooled.
							AdServer server = JsonUtil.jsonToObject(data, AdServer.class);
							if (bean.isSuccess()) {
								DBAdvertisement advertisement = new DBAdvertisement();
								advertisement.setData(bean.getData());
								advertisement.setCreateDate(new Date());
								//不要用服务器返回的Id作为唯一标识
								advertisement.setId(MD5.getMD5(bean.getData()));
								advertisement.setType(server.getAdvert().getAdType());
								pool.addToPool(advertisement);
							}
						}
					}
				}

			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mutates the shared client on every call, setting the space, a freshly generated request id
	 * and the current network state, then serializes the client to JSON and parses it back into a
	 * JSONObject.
	 */
	protected JSONObject getRequestParams(String spaceId) throws JSONException {
		// 首先生成请求参数
		client.setSpaceId(spaceId);
		client.setId(AdClient.autoGenerateId());
		client.getNetInfo().setState(HttpUtil.getNetWorkState(ac));
		String json = JsonUtil.ObjectToJson(client);
		JSONObject params = new JSONObject(json);
		MyLogger.jLog().d("requestParams = " + json);
		return params;
	}

	public void initParams() {
		// The pool must be opened here, because obtainAd and ShowAsyncTask both use it.
		client = AdClient.createInstance(ac);
		http = HttpUtil.getInstance(ac);
		pool = AdvertPool.open(ac);
	}

	public void setOnLifecycleListener(AdLifecycleListener lifecycleListener) {
		this.lifecycleListener = lifecycleListener;
	}

	/*
	 * 展示广告
	 */
	public abstract void showAd();

	/**
	 * 关闭广告
	 */
	public abstract void closeAd();

	abstract void onAdServerLoaded(AdServer server, AdConfig config);

	// 监听广告生命周期
	interface AdLifecycleListener {
		void onStart();// 广告请求开始

		void onLoadFinish();// 广告加载完成

		void onVisible();// 广告可见

		void onClose();
	}

	/**
	 * Display options for one showing. The defaults are no auto-close, a visible close button, a
	 * 5,000 ms auto-close time, animation on, and a null ad type unless one is passed.
	 */
	public static class AdConfig {
		boolean autoClose = false;// 是否自动关闭广告
		boolean isShowCloseBtn = true;// 是否显示关闭按钮
		int autoCloseTime = DEFAULT_CLOSE_DURATION;// 自动关闭广告的时间
		boolean anim = true;
		AdView.AdType adType;

		public AdConfig() {
		}

		public AdConfig(AdView.AdType adType) {
			this.adType = adType;
		}

		public AdConfig(AdView.AdType adType, boolean anim) {
			this.adType = adType;
			this.anim = anim;
		}

		public AdConfig(boolean autoClose, boolean isShowCloseBtn, int autoCloseTime, boolean anim, AdView.AdType adType) {
			this.autoClose = autoClose;
			this.isShowCloseBtn = isShowCloseBtn;
			this.autoCloseTime = autoCloseTime;
			this.anim = anim;
			this.adType = adType;
		}

		public boolean isAutoClose() {
			return autoClose;
		}

		public void setAutoClose(boolean autoClose) {
			this.autoClose = autoClose;
		}

		public boolean isShowCloseBtn() {
			return isShowCloseBtn;
		}

		public void setShowCloseBtn(boolean isShowCloseBtn) {
			this.isShowCloseBtn = isShowCloseBtn;
		}

		public int getAutoCloseTime() {
			return autoCloseTime;
		}

		public void setAutoCloseTime(int autoCloseTime) {
			this.autoCloseTime = autoCloseTime;
		}

		public boolean isAnim() {
			return anim;
		}

		public void setAnim(boolean anim) {
			this.anim = anim;
		}

		public AdView.AdType getAdType() {
			return adType;
		}

		public void setAdType(AdView.AdType adType) {
			this.adType = adType;
		}
	}
	
	protected class ShowAsyncTask extends AsyncTask<String,String,AdServer>{
		
		AdConfig config;
		AdView adView;
		
		public ShowAsyncTask(AdConfig config)
		{
			this.config = config;
		}
		
		public ShowAsyncTask(AdConfig config,AdView adView)
		{
			this.config = config;
			this.adView = adView;
		}

		@Override
		protected AdServer doInBackground(String... params) {
			//首先从广告池中获取此类广告
			DBAdvertisement dbAdvertisement = pool.getFromPool(config.getAdType());
			AdServer server = null;
			if (dbAdvertisement != null) {
				String data = dbAdvertisement.getData();
				if (!StringUtils.isEmpty(data)) {
					// Turns the pooled JSON back into an AdServer and attaches the pool row's
					// locally cached image path to its advert.
					server = JsonUtil.jsonToObject(data, AdServer.class);
					// 得到本地缓存图片的路径
					server.getAdvert().setCacheFilePath(dbAdvertisement.getImagePath());
				}
			}
			
			return server;
		}
		
		@Override
		protected void onPostExecute(AdServer server) {
			// Runs on the main thread; when the pool has no ad of this type or its data is empty,
			// the subclass is not called.
			if (server != null) {
				onAdServerLoaded(server, config);
			}
		}
	}

	public void closeResource(){
		
	}
}
