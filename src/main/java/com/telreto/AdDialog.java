/*
 * Shows one AdServer's advert full screen in an AdView and reports its life cycle: exposure on
 * display, a click plus an AdService start on tap, and MSG_AD_VISIBLE and MSG_AD_CLOSE to the
 * optional handler. setAdServer and setConfig must be called before show, since onCreate reads
 * both.
 */
package com.telreto;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.telreto.bean.AdServer;
import com.telreto.util.AdManager;
import com.telreto.util.Notifier;
import com.telreto.view.AdView;

/**
 * 弹窗广告：以AdView展示一条广告。展示时发曝光通知，点击时发点击通知并交给AdService处理，
 * 关闭时通知管理者
 */
public class AdDialog extends Dialog implements AdView.AdListener {

	private AdServer adServer;
	private AdManager.AdConfig config;
	private Handler mHandler;
	private AdView adView;

	public AdDialog(Activity activity) {
		super(activity);
	}

	public void setAdServer(AdServer adServer) {
		this.adServer = adServer;
	}

	public void setConfig(AdManager.AdConfig config) {
		this.config = config;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// A transparent window background leaves only the AdView's own drawing visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		adView = new AdView(getContext());
		adView.setAdConfig(config);
		adView.setAdvertisement(adServer.getAdvert());
		adView.setOnAdListener(this);
		adView.initview(config.getAdType());
		setContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (config.isAutoClose()) {
			// AdView只清空自己，倒计时结束时弹窗随之关闭
			adView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The check stops a second close, and a second MSG_AD_CLOSE, when the user
					// already closed the ad.
					if (isShowing()) {
						close();
					}
				}
			}, config.getAutoCloseTime());
		}
	}

	@Override
	public void onClickAd() {
		Notifier notifier = new Notifier(getContext(), adServer);
		notifier.clickNotify();
		notifier.startAdService();
		// Closing after the click also sends MSG_AD_CLOSE.
		close();
	}

	@Override
	public void onDisplayAd() {
		new Notifier(getContext(), adServer).exposeNotify();
		if (mHandler != null) {
			mHandler.sendEmptyMessage(AdManager.MSG_AD_VISIBLE);
		}
	}

	@Override
	public void onClosedAd(View view) {
		close();
	}

	public void close() {
		// adView is null if the dialog is closed before onCreate ran.
		if (adView != null) {
			adView.close();
		}
		dismiss();
		if (mHandler != null) {
			mHandler.sendEmptyMessage(AdManager.MSG_AD_CLOSE);
		}
	}
}
