/*
 * Keeps the user's points balance with a points server and opens the points wall activity. There
 * is one lazily created instance, but the activity, space id and ext id are static and replaced by
 * every getInsance call, and every request reads them. Query, spend, award and reset each post a
 * JSON body built by getPointParams, parse the reply with ResultUtil, update the static balance,
 * notify registered PointsChangeNotify observers and report to an optional one-shot listener.
 */
package com.telreto.util;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.telreto.AppMonitorReceiver;
import com.telreto.PointsActivity;
import com.telreto.bean.AdClient;
import com.telreto.bean.Ext;
import com.telreto.bean.PointParams;
import com.telreto.bean.ResultBean;
import com.telreto.constant.Resource;
import com.telreto.service.AppMonitorService;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分管理类
 */
public final class PointsManager {
	
	public static final int POINT_ERROR = -1;
	/**
	 * Last balance reported by the server, shared by all callers; query, spend, award and reset
	 * write it and notifyPointsChanged reads it.
	 */
	static int points = 0;
	private static PointsManager instance;
	/**
	 * Overwritten on every getInsance call, so later requests and showPointsWall use the most
	 * recent caller's activity and space id.
	 */
	private static Activity activity;
	private static String spaceId;
	private static String extId;
	
	private AdClient client;
	
	/**
	 * 获取广告位ID
	 */
	public static String getSpaceID(){
		return spaceId;
	}
	/**
	 * 获取PointsManager实例，每次get操作时都会更新activity、spaceId和extId
	 */
	public static PointsManager getInsance(Activity ac, String spId){
		return getInsance(ac, spId,"");
	}
	/**
	 * 获取PointsManager实例，每次get操作时都会更新activity、spaceId和extId
	 */
	public static PointsManager getInsance(Activity ac, String spId, String eId){
		// These assignments run before the instance check, so an existing instance also switches
		// to the new activity, space id and ext id.
		activity = ac;
		spaceId = spId;
		extId = eId;
		if(instance == null){
			// Double-checked creation; the lock taken is AdManager's class object, not this class.
			synchronized (AdManager.class) {
				if(instance == null){
					instance = new PointsManager();
				}
			}
		}
		return instance;
	}
	private PointsManager(){
		// Runs once, with the activity and space id set just before by the first getInsance call.
		init();
	}
	/**
	 * 初始化一些必要的参数配置
	 */
	private void init(){
		client = AdClient.createInstance(activity);
		client.setSpaceId(spaceId);
	}
	/**
	 * 显示积分墙
	 */
	public void showPointsWall(){
		init();//按最近一次get的activity和spaceId生成客户端信息
		AppMonitorReceiver.startMonitorService(activity, AppMonitorService.TYPE_MONITOR_START);//开启应用监控服务
		Ext ext = new Ext();
		ext.setSdkVersion(Resource.Strngs.sdk_version);
		ext.setId(extId);//附加参数
		client.setExt(ext);
		
		Intent intent = new Intent(activity, PointsActivity.class);
		intent.putExtra("client", client);
		activity.startActivity(intent);
	}
	/**
	 * 积分余额发生变动时回调，有查询回调、积分消耗回调、奖励积分回调
	 */
	public static interface PointsChangeNotify{
		/**
		 * 当前积分有变化时
		 * @param newPoints
		 */
		void onPointBalanceChange(int newPoints);
	}
	/**
	 * 查询积分回调
	 */
	public static interface OnPointsQueryListener{
		/**
		 * 查询到当前积分为points
		 * @param points
		 */
		void onQuery(int points);
	}
	/**
	 * 消费积分回调
	 */
	public static interface OnPointsSpendListener{
		/**
		 * true表示消耗成功，反之，失败
		 * @param isSuccess
		 * @param points 积分结果
		 */
		void onSpend(boolean isSuccess, int points);
	}
	/**
	 * 奖励积分回调
	 */
	public static interface OnPointsAwardListener{
		/**
		 * true表示操作成功，反之，失败
		 * @param isSuccess
		 * @param points 积分结果
		 */
		void onAward(boolean isSuccess, int points);
	}
	/**
	 * 重置积分数据回调
	 */
	public static interface OnPointsResetListener{
		/**
		 * true表示重置数据成功，反之，失败
		 * @param isSuccess
		 */
		void onReset(boolean isSuccess);
	}
	
	/**
	 * Guarded by the instance lock, and registerNotify skips duplicates, so each observer is
	 * called once per change.
	 */
	private List<PointsChangeNotify> notifyList = new ArrayList<PointsChangeNotify>();
	/**
	 * 注册一个积分变化观察者，不再需要时请调用unRegisterNotify方法
	 * @param notify 通知类，不能为null
	 */
	public void registerNotify(PointsChangeNotify notify){
		if(notify==null){
			throw new NullPointerException("notify == null");
		}
		synchronized (this) {
			if(!notifyList.contains(notify)){
				notifyList.add(notify);
			}
		}
	}
	/**
	 * 反注册积分变化观察者
	 * @param notify 通知类
	 */
	public void unRegisterNotify(PointsChangeNotify notify){
		synchronized (this) {
			notifyList.remove(notify);
		}
	}
	
	final void notifyPointsChanged(){
		List<PointsChangeNotify> notifies;
		synchronized (this) {
			// The list is copied under the lock and observers are called outside it, so an
			// observer may register or unregister during its callback without a
			// ConcurrentModificationException.
			notifies = new ArrayList<PointsChangeNotify>(notifyList);
		}
		for(PointsChangeNotify notify:notifies){
			// Every observer gets the static balance, the value the calling parser has just
			// written.
			notify.onPointBalanceChange(points);
		}
	}
	
	/**
	 * 查询积分
	 * @param listener
	 */
	public void queryPoints(final OnPointsQueryListener listener){
		try {
			// Base body: device UUID, current space id and a freshly generated id; query and reset
			// send only this, while spend and award add one field.
			PointParams pointParams = getPointParams();
			String json = new Gson().toJson(pointParams);
			JSONObject jsonObject = new JSONObject(json);
			AjaxCallBack cb = new AjaxCallBack() {
				@Override
				public void onSuccess(Object t) {
					parseQueryResult((String)t);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String msg) {
					MyLogger.jLog().d("error = " + msg);
					if(listener!=null){
						// A network failure and a non-success reply both give POINT_ERROR (-1)
						// here, unlike spend and award, which report 0 on a non-success reply.
						listener.onQuery(POINT_ERROR);
					}
				}
				public void parseQueryResult(String json){
					MyLogger.jLog().d("onSuccess = " + json);
					try {
						ResultBean resultBean = ResultUtil.getResult(json);
						if(resultBean.isSuccess()){
							JSONObject dataObject = new JSONObject(resultBean.getData());
							// currentPoints is read as a string and parsed, so a non-numeric value
							// lands in the catch and reports POINT_ERROR.
							int p = Integer.parseInt(dataObject.getString("currentPoints"));
							if(listener!=null){
								listener.onQuery(p);
							}
							// Observers hear only of a real change, and after the listener: with
							// 50 stored, a reply of 50 calls just the listener, while 80 stores 80
							// and then notifies observers with 80.
							if(points!=p){//提醒监听进行积分余额更新
								points = p;
								notifyPointsChanged();
							}
						}else if(listener!=null){
							listener.onQuery(POINT_ERROR);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(listener!=null){
							listener.onQuery(POINT_ERROR);
						}
					}
				}
			};
			HttpUtil.getInstance(activity).post(activity, "http://points.example/17un/?token=WGtVYF59BW1cZ1lAdS8UyBUcgcwVmZQZFx9AXcFIgcvUiYGNFY9VwhVNQA3BSc=", jsonObject, cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public PointParams getPointParams(){
		PointParams pointParams = new PointParams();
		pointParams.setDeviceId(DeviceManager.getInstance().getDeviceUUID(activity));
		pointParams.setSpaceId(spaceId);
		// A new id is generated on every call, so each request carries its own id.
		pointParams.setId(AdClient.autoGenerateId());
		return pointParams;
	}
	/**
	 * 消费(花掉)积分
	 * @param point 积分
	 * @param spendListener
	 */
	public void spendPoints(final int point, final OnPointsSpendListener spendListener){
		try {
			
			PointParams pointParams = getPointParams();
			String json = new Gson().toJson(pointParams);
			JSONObject jsonObject = new JSONObject(json);
			// The amount is sent as given, with no local check against the balance; the server's
			// reply decides the result.
			jsonObject.put("spendPoints", point);
			MyLogger.jLog().d("requestJson = " + jsonObject.toString());
			AjaxCallBack cb = new AjaxCallBack() {
				@Override
				public void onSuccess(Object t) {
					parseSpendResult((String)t);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String msg) {
					MyLogger.jLog().d("error = " + msg);
					if(spendListener!=null){
						spendListener.onSpend(false, POINT_ERROR);
					}
				}
				public void parseSpendResult(String json){
					MyLogger.jLog().d("onSuccess = " + json);
					try {
						ResultBean resultBean = ResultUtil.getResult(json);
						if(resultBean.isSuccess()){
							JSONObject dataObject = new JSONObject(resultBean.getData());
							int p = Integer.parseInt(dataObject.getString("currentPoints"));
							// Unlike the query, a successful spend notifies observers even when
							// the balance is unchanged.
							points = p;
							notifyPointsChanged();
							if(spendListener!=null){
								spendListener.onSpend(true, p);
							}
						}else{
							if(spendListener!=null){
								// A refused spend reports 0 rather than POINT_ERROR, so callers
								// can tell it apart from a failed request or a bad reply.
								spendListener.onSpend(false, 0);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(spendListener!=null){
							spendListener.onSpend(false, POINT_ERROR);
						}
					}
				}
			};
			HttpUtil.getInstance(activity).post(activity, "http://points.example/17un/?token=VWZXYld0AmoAO1dxAXJQdlptBTVXYwEgUCZUcwEpWCwENgVuUA8FbQcgUnA=", jsonObject, cb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 奖励积分
	 * @param point 积分
	 * @param awardListener
	 */
	public void awardPoints(final int point, final OnPointsAwardListener awardListener){
		try {
			PointParams pointParams = getPointParams();
			String json = new Gson().toJson(pointParams);
			JSONObject jsonObject = new JSONObject(json);
			// Award adds only this field to the base body; the reply is handled like spend, with
			// observers always notified on success.
			jsonObject.put("addPoints", point);
			MyLogger.jLog().d("jsonRequest = " + json);
			AjaxCallBack cb = new AjaxCallBack() {
				@Override
				public void onSuccess(Object t) {
					parseAwardResult((String)t);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String msg) {
					MyLogger.jLog().d("error = " + msg);
					if(awardListener!=null){
						awardListener.onAward(false, POINT_ERROR);
					}
				}
				public void parseAwardResult(String json){
					MyLogger.jLog().d("onSuccess = " + json);
					try {
						ResultBean resultBean = ResultUtil.getResult(json);
						if(resultBean.isSuccess()){
							JSONObject dataObject = new JSONObject(resultBean.getData());
							int p = Integer.parseInt(dataObject.getString("currentPoints"));
							points = p;
							notifyPointsChanged();
							if(awardListener!=null){
								awardListener.onAward(true, p);
							}
						}else{
							if(awardListener!=null){
								// As with spend, a non-success reply gives 0 and a transport or
								// parse error gives POINT_ERROR.
								awardListener.onAward(false, 0);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(awardListener!=null){
							awardListener.onAward(false, POINT_ERROR);
						}
					}
				}
			};
			HttpUtil.getInstance(activity).post(activity, "http://points.example/17un/?token=VmVSZ1Z1B28ONVhXcY8VCcHIVJlU2NQZAkoUCYFIlR8VSFSYAFqVwhUOlNv", jsonObject, cb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 重置积分数据，使积分归零
	 * @param resetListener 
	 */
	public void resetPoints(final OnPointsResetListener resetListener){
		try {
			PointParams pointParams = getPointParams();
			String json = new Gson().toJson(pointParams);
			JSONObject jsonObject = new JSONObject(json);
			AjaxCallBack cb = new AjaxCallBack() {
				@Override
				public void onSuccess(Object t) {
					parseResetResult((String)t);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String msg) {
					MyLogger.jLog().d("error = " + msg);
					if(resetListener!=null){
						resetListener.onReset(false);
					}
				}
				public void parseResetResult(String json){
					MyLogger.jLog().d("onSuccess = " + json);
					ResultBean resultBean = ResultUtil.getResult(json);
					if(resultBean.isSuccess()){
						if(resetListener!=null){
							// The listener is told before the stored balance is zeroed and
							// observers are notified.
							resetListener.onReset(true);
						}
						// The balance becomes 0 locally without reading any value from the reply.
						points = 0;
						notifyPointsChanged();
					}else{
						if(resetListener!=null){
							resetListener.onReset(false);
						}
					}
				}
			};
			HttpUtil.getInstance(activity).post(activity, "http://points.example/17un/?token=WGtSZ1JxUzsNNlVzBnUDJVptXm5SZg0sViBVcgIqVSEDMQFqA1wDZwU7VWYEMgQj", jsonObject, cb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
