/*
 * Sends a server notification: a JSON body with id and requestId is posted to the URL held in a
 * NotifyParam, and success is only logged. The NotifyParam constructor rejects empty values, so
 * toJson always has all three.
 */
package com.telreto.notify;

import android.content.Context;

import com.telreto.util.HttpUtil;
import com.telreto.util.MyLogger;
import com.telreto.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Notifier {

	/**
	 * Fire-and-forget: nothing is returned, failures get no handling here, and the result is cast
	 * to String.
	 */
	public static void notifyServer(Context context,NotifyParam notifyParam){
		
		HttpUtil.getInstance(context).post(context,notifyParam.url, notifyParam.toJson(), new AjaxCallBack(){

			@Override
			public void onSuccess(Object result) {
				onNotifyFinish((String)result);
			}
			
			public void onNotifyFinish(String result){
				MyLogger.jLog().d("--------- notify finish -------------");
			}
		});
	}
	
	public static class NotifyParam{
		
		String id;
		String requestId;
		String url;
		
		public NotifyParam(String id,String url,String requestId){
			if(StringUtils.isEmpty(id) || StringUtils.isEmpty(url) || StringUtils.isEmpty(requestId)){
				throw new IllegalArgumentException("argument is null");
			}
			this.id = id;
			this.url = url;
			this.requestId = requestId;
		}
		
		/**
		 * Only id and requestId go into the body; url serves solely as the post target.
		 */
		public JSONObject toJson(){
			JSONObject json = new JSONObject() ;
			try {
				json.put("id", id);
				json.put("requestId", requestId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
	}
}
