/*
 * Reports ad click and exposure events to monitoring URLs carried by an AdServer, and starts
 * AdService to show or download that ad. Each report builds a NotifyParam from the ad's id,
 * request id and one monitor URL, then notifyServer posts the param's JSON to that URL and only
 * logs the reply.
 */
package com.telreto.util;

import android.content.Context;
import android.content.Intent;

import com.telreto.bean.AdServer;
import com.telreto.service.AdService;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知类
 */
public class Notifier {
	public static final String TAG = "Notifier";
	private Context context;
	private AdServer adServer;
	
	public Notifier(Context context, AdServer adServer) {
		this.adServer = adServer;
		this.context = context;
	}
	
	public void notifyServer(NotifyParam param) {
		// Only success is handled here, so a failed post is never passed back to the caller of
		// clickNotify or exposeNotify.
		AjaxCallBack cb = new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				logNotifyResult((String)t);
			}
			public void logNotifyResult(String r){
				MyLogger.jLog().d("notify finish = " + r);
			}
		};
		// The URL is only the target; toJson puts just id and requestId in the body.
		HttpUtil.getInstance(context).post(context, param.url, param.toJson(), cb);
	}
	
	/**
	 * 点击通知
	 */
	public void clickNotify(){
		MyLogger.jLog().d("------点击通知------");
		// If the ad has no click URL, id or request id, NotifyParam throws
		// IllegalArgumentException and nothing is posted.
		NotifyParam param = new NotifyParam(adServer.getId(), adServer.getAdvert().getMonitorClickURL(), adServer.getRequestId());
		notifyServer(param);
	}
	
	/**
	 * 曝光通知
	 */
	public void exposeNotify(){
		MyLogger.jLog().d("------曝光通知------");
		NotifyParam param = new NotifyParam(adServer.getId(), adServer.getAdvert().getMonitorExposeURL(), adServer.getRequestId());
		notifyServer(param);
	}
	
	/**
	 * 启动AdService，根据广告是否带文件地址传入不同的type
	 */
	public void startAdService(){
		if(adServer==null){
			throw new NullPointerException("adServer is null");
		}
		Intent intent =new Intent(context,AdService.class);
		if(StringUtils.isEmpty(adServer.getAdvert().getFileURL())){
			//没有广告文件地址
			intent.putExtra("type", AdService.SHOW_ADVERT);
		}else{
			//有广告文件地址
			intent.putExtra("type", AdService.START_DOWNLOAD);
		}
		// The whole AdServer goes into the intent, so its type must be one that Intent extras
		// accept.
		intent.putExtra("adServer", adServer);
		context.startService(intent);
	}
	
	public static class NotifyParam {
		String url;
		String id;
		String requestId;
		public NotifyParam(String id, String url, String requestId) {
			// All three values are required, and an empty string is rejected the same as null.
			if(StringUtils.isEmpty(id) || 
					StringUtils.isEmpty(url) || 
					StringUtils.isEmpty(requestId)){
				throw new IllegalArgumentException("argument is null");
			}
			this.id = id;
			this.url = url;
			this.requestId = requestId;
		}
		
		public JSONObject toJson(){
			JSONObject object = new JSONObject();
			try {
				object.put("id", id);
				object.put("requestId", requestId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object;
		}
	}
}
