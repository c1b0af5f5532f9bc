/*
 * Shows a pop-up ad. showAd starts the base class's ShowAsyncTask with a pop-up config; when an
 * AdServer reaches onAdServerLoaded, it opens in a new AdDialog wired to the base handler, and
 * closeAd dismisses it.
 */
package com.telreto.util;

import android.app.Activity;

import com.telreto.AdDialog;
import com.telreto.bean.AdServer;
import com.telreto.view.AdView;

/**
 *  弹窗广告拉取管理类
 */
public class PopAdManager extends AdManager{
	
	public PopAdManager(Activity activity, String spaceId) {
		super(activity, spaceId);
	}
	
	/**
	 * Holds only the latest dialog; each load replaces it, so closeAd acts on the last one shown.
	 */
	private AdDialog adDialog;
	/**
	 * 异步加载广告数据
	 */
	@Override
	public void showAd(){
		AdConfig config = new AdConfig(AdView.AdType.TYPE_POP, false);
		new ShowAsyncTask(config).execute("");
		
	}
	
	/**
	 * 以弹窗展示广告
	 * 
	 * @param adServer
	 * @param config
	 */
	@Override
	void onAdServerLoaded(AdServer adServer, AdConfig config){
		adDialog = new AdDialog(ac);
		adDialog.setAdServer(adServer);
		adDialog.setConfig(config);
		adDialog.setmHandler(mHandler);
		adDialog.show();
	}
	/**
	 * 弹窗正在显示时关闭广告
	 */
	@Override
	public void closeAd(){
		// Does nothing before any ad has loaded or once the dialog is hidden.
		if(adDialog != null && adDialog.isShowing()){
			adDialog.close();
		}
	}
}
