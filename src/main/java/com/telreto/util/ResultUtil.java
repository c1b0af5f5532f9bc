/*
 * Turns a server JSON reply into a ResultBean holding code, message and the raw data string, where
 * success means code 200. The method is synchronized on the class, so calls run one at a time.
 */
package com.telreto.util;

import com.telreto.bean.AdServer;
import com.telreto.bean.Advertisement;
import com.telreto.bean.ResultBean;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回结果工具类
 */
public class ResultUtil {
	
	public static final String TAG = "ResultUtil";
	public static final int SUCCESS = 200;
	
	public synchronized static ResultBean getResult(String json){
		ResultBean result = new ResultBean();
		// Null or empty input returns a fresh ResultBean with none of its fields set here.
		if(StringUtils.isEmpty(json)){//空数据直接返回默认结果
			return result;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			if(jsonObject.has("code")){
				int code = jsonObject.getInt("code");
				result.setCode(code);
				// For example, 200 gives success true; 404 gives false with 404 kept. Without a
				// code key, success keeps its default.
				if(code == SUCCESS){
					result.setSuccess(true);
				}else{
					result.setSuccess(false);
				}
			}
			if (jsonObject.has("message")){
				result.setMsg(jsonObject.getString("message"));
			}
			if(jsonObject.has("data")){
				String data = jsonObject.getString("data");
				result.setData(data);
				// The data is also mapped onto AdServer; the ad type is copied only when both the
				// server object and its advert are present.
				AdServer adServer = new Gson().fromJson(data, AdServer.class);
				if(adServer!=null){
					Advertisement ad = adServer.getAdvert();
					if(ad!=null){
						result.setAdType(ad.getAdType());
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
