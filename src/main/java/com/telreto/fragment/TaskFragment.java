/*
 * A fragment that shows one tab's list of app offers, fetched page by page from a server through
 * the inherited post call. Each successful response is parsed into a PointWall, and its apps are
 * appended to the shared list. The state of every app is then worked out from the local database
 * and the file system, the page counter advances, and the host activity receives the wall style.
 * Scrolling to the end asks for the next page, and the canLoadMore flag allows only one request at
 * a time. Download and install callbacks find rows by file URL and update their state and percent.
 */
package com.telreto.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.telreto.AppDetailActivity;
import com.telreto.RuleExplainDialog;
import com.telreto.WallItem;
import com.telreto.bean.AdClient;
import com.telreto.bean.DbApp;
import com.telreto.bean.IntentData;
import com.telreto.bean.PointApp;
import com.telreto.bean.PointWall;
import com.telreto.bean.PointWallStyle;
import com.telreto.bean.ResultBean;
import com.telreto.dao.DbAppDao;
import com.telreto.util.AppManager;
import com.telreto.util.HttpUtil;
import com.telreto.util.MyLogger;
import com.telreto.util.PreferenceUtil;
import com.telreto.util.ResultUtil;
import com.telreto.view.LoadmoreListview;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskFragment extends HttpFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, HttpFragment.AdServiceListener, HttpFragment.OnNetworkListener,
		LoadmoreListview.OnLoadmoreListener, LoadmoreListview.OnScrollStateListener {

	private LoadmoreListview listView;
	private PointsAdater adapter;
	private RelativeLayout rootLayout;
	/**
	 * Backing list for the adapter. It only grows, with pages appended in arrival order, so an
	 * index here equals a list position.
	 */
	private List<PointApp> pointApps = new ArrayList<PointApp>();
	private final static int pageSize = 5;
	private OnLoadFinishListener loadFinishListener;
	private RuleExplainDialog ruleDialog;
	// 加载更多开关
	private boolean canLoadMore = true;
	/**
	 * Page number sent with the next request. It starts at 1 and rises only after a successful
	 * parse, so a failed load asks for the same page again.
	 */
	private int currentPage = 1;
	/**
	 * Read from the arguments: a value of 2 selects the hot-wall endpoint, and any other value
	 * selects the point-wall one.
	 */
	private int tabIndex;

	/**
	 * Holds the latest page response and is replaced by each page. Rows exist only after a
	 * success, so it is set by the time onItemClick reads it.
	 */
	private PointWall pointWall;

	/**
	 * Generated once per fragment and stamped into the client on every request, so all pages carry
	 * the same id.
	 */
	private String id = AdClient.autoGenerateId();

	private AdClient client;
	/**
	 * Last reported connectivity, kept so OnChange retries failed downloads only when the network
	 * changes from invalid to valid.
	 */
	private boolean networkAvailable = true;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast if the host cannot receive onLoadFinish, rather than failing later when
			// the first page arrives.
			loadFinishListener = (OnLoadFinishListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnLoadFinishListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// -1 is the default for a missing argument and is rejected, as is a missing client below.
		tabIndex = getArguments().getInt("tabIndex",-1);
		if(tabIndex == -1){
			throw new IllegalArgumentException("tabIndex is error.");
		}
		client = (AdClient) getArguments().getSerializable("client");
		if(client == null){
			throw new IllegalArgumentException("params is null.");
		}
		
		setOnAdServiceListener(this);
		setOnNetworkListener(this);
		// Seeds the connectivity flag from the parent's current state, after this fragment has
		// registered for network changes.
		networkAvailable = isConnect;
	}

	@Override
	protected ViewGroup getContentView() {

		initView();
		return rootLayout;
	}

	private void initView() {

		initRootLayout();
		initListView();
		initAdapter();
	}

	private void initRootLayout() {

		RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		LP.setMargins(dipToPx(5), dipToPx(5), dipToPx(5), dipToPx(5));
		rootLayout = new RelativeLayout(getActivity());
		rootLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
		rootLayout.setLayoutParams(LP);
	}

	private void initListView() {

		listView = new LoadmoreListview(getActivity());
		listView.setVerticalScrollBarEnabled(false);// 设置垂直滚动条是否有效
		listView.setHorizontalScrollBarEnabled(false);// 设置水平滚动条是否有效
		listView.setCacheColorHint(Color.TRANSPARENT);// 拖动背景过度
		listView.setPadding(0, 0, 0, dipToPx(30));
		listView.setSelector(android.R.color.transparent); // 选中项背景
		listView.setScrollStateListener(this);
		listView.setLoadmoreListener(this);
		Drawable divider = new ColorDrawable(Color.parseColor("#EEEEEE"));
		listView.setDivider(divider);
		listView.setDividerHeight(dipToPx(3));
		
		RelativeLayout.LayoutParams listLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		listLP.setMargins(dipToPx(5), dipToPx(5), dipToPx(5), dipToPx(5));
		rootLayout.addView(listView, listLP);
		listView.setOnItemClickListener(this);
	}

	private void initAdapter() {

		adapter = new PointsAdater();
		listView.setAdapter(adapter);
	}

	/**
	 * Reads pointApps directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class PointsAdater extends BaseAdapter {

		@Override
		public int getCount() {
			return pointApps.size();
		}

		@Override
		public Object getItem(int position) {

				return pointApps.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

				PointApp pointApp = pointApps.get(position);
				convertView = new WallItem(getActivity(), convertView, pointWall)
						.dataBindView(mImageFetcher, pointApp);
				return convertView;
		}
	}
	
	@Override
	protected void onRequest() {
		if(client != null){
			try {
				// The id, network state and page are set again before every serialization, so the
				// JSON body always reflects the current page.
				client.setId(id);
				client.getNetInfo().setState(
						HttpUtil.getNetWorkState(getActivity()));
				client.setCurrentPage(currentPage);

				// The client is serialized with Gson and re-parsed into a JSONObject because post
				// takes a JSONObject.
				String param = new Gson().toJson(client);
				JSONObject json = new JSONObject(param);
				MyLogger.jLog().d("param = " + param);
				String url;
				if (tabIndex==2) {
					url = "http://u.ads.example/wall/?token=HOT_WALL_TOKEN";
				} else {
					url = "http://u.ads.example/wall/?token=POINT_WALL_TOKEN";
				}
				post(url,json,true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void request() {

		onRequest();
	}

	@Override
	protected void onSuccess(String data,int pageIndex) {
		// Re-enables load-more whatever the result, because onLoadmore cleared the flag before
		// sending.
		canLoadMore = true;
		ResultBean result = ResultUtil.getResult(data);
		if (result.isSuccess()) {
			try {
				handleResult(result);
				// Runs only if handleResult did not throw. For example, if page 1 succeeds, the
				// next request sends 2; a JsonSyntaxException leaves the page unchanged and skips
				// the listener.
				currentPage++;
				if (loadFinishListener != null) {
					loadFinishListener.onLoadFinish(pointWall.getStyle());
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	private void handleResult(ResultBean result) {
		pointWall = new Gson().fromJson(result.getData(),PointWall.class);
		// Stores the style background under the key "config" on every page.
		PreferenceUtil.putData(getActivity(), "config", pointWall.getStyle().getBackground());

		List<PointApp> tmps = pointWall.getApps();
		// A null or empty app list is treated as the end: the footer is hidden and the adapter is
		// not notified.
		if(tmps != null && tmps.size() != 0){
			pointApps.addAll(tmps);
			// Runs over the whole list, not only the new page, so earlier rows are worked out
			// again from the database.
			updateAppStates(pointApps);
			adapter.notifyDataSetChanged();
		}else{
			listView.hideMoreFooter();
		}
	}

	/* 扫描数据库表，更新APP状态 */
	private void updateAppStates(List<PointApp> pointApps) {

		for (PointApp pointApp : pointApps) {
			DbApp app = new DbAppDao(getActivity())
					.findAppsByURL(pointApp.getFileURL());
			 // Order matters. A non-charging offer is completed regardless of the database.
			 // Otherwise, a database row whose package is installed wins. Otherwise, a row whose
			 // install file still exists counts as downloaded. In any other case the state stays
			 // as received from the server.
			 if (!pointApp.isCharging()) {
				pointApp.setState(STATE_COMPLETED);
			} else if (isInstalled(app)) {
				 pointApp.setState(STATE_INSTALLED);
			} else if (app != null && fileExists(app.getInstallPath())) {
				pointApp.setState(STATE_DOWNLOADED);
			}
		}
	}

	/* 判断本地缓存文件是否存在 */
	private boolean fileExists(String filePath) {

		return new File(filePath).exists();
	}

	private boolean isInstalled(DbApp app) {

		if (app == null) {
			return false;
		}
		return AppManager.isAppInstalled(getActivity(), app.getPackageName());
	}

	@Override
	protected void onFailure() {
		// Leaves currentPage unchanged, so the next load-more asks for the same page.
		canLoadMore = true;
	}

	@Override
	public void onLoadmore(int page) {
		// The page argument is ignored, and currentPage is sent instead. Clearing the flag before
		// the request blocks repeated triggers until onSuccess or onFailure sets it again.
		if(canLoadMore){
			canLoadMore = false;
			listView.showMoreFooter();
			request();
		}
	}

	@Override
	public void onState(int state) {
		switch (state) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			MyLogger.jLog().d("idle --->");
			// Image loading pauses during a fling and resumes at idle. Touch scrolling leaves it
			// as it is.
			mImageFetcher.setPauseWork(false);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			MyLogger.jLog().d("SCROLL_STATE_FLING --->");
			mImageFetcher.setPauseWork(true);
			break;
		}
	}

	@Override
	public void OnChange(String value) {
		
		if(value.equals(NET_INVALID)){
			networkAvailable = false;
		}else{
			// Acts only on the change back to valid: every row in STATE_ERROR moves to
			// STATE_START_DOWNLOAD with its percent cleared.
			if(!networkAvailable){
				networkAvailable = true;
				for(PointApp pointApp : pointApps){
					if(pointApp.getState() == STATE_ERROR){
						updateAppState(pointApp.getFileURL(), STATE_START_DOWNLOAD,"");
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		// Switches on fixed view ids. The first opens the rule dialog, and the second only logs.
		switch (v.getId()) {
		case 141972510:
			MyLogger.jLog().d("about->");
			ruleDialog = new RuleExplainDialog(getActivity());
			ruleDialog.show();
			break;
		case 141972511:
			MyLogger.jLog().d("feedback->");
			break;
		}
	}

	@Override
	public void onDownloadFinish(String url) {
		
		updateAppState(url, STATE_DOWNLOADED,"");
	}

	@Override
	public void onInstalledFinish(String url) {

		updateAppState(url, STATE_INSTALLED,"");
	}

	@Override
	public void onUninstalledFinish(String url) {

		updateAppState(url, STATE_COMPLETED,"");
	}

	@Override
	public void onDownloading(String url, float percent) {

		// The percent is formatted to two decimals, e.g. 42.5f becomes "42.50%".
		updateAppState(url,STATE_DOWNLOADING,String.format("%.2f", percent) + "%");
	}
	
	@Override
	public void onError(String url) {
		
		updateAppState(url,STATE_ERROR,"");
	}

	private void updateAppState(String url, int state,String percent) {
		// Walks the list view rather than pointApps and skips null items. Every row whose URL
		// matches is updated, and the adapter is notified for each one.
		int count = listView.getCount();
		for (int i = 0; i < count; i++) {
			PointApp pointApp = (PointApp) listView.getItemAtPosition(i);
			if (pointApp != null && pointApp.getFileURL().equals(url)) {
				pointApp.setState(state);
				pointApp.setPercent(percent);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		// Positions past the list belong to the footer row.
		if (position >= pointApps.size()) {
			return; // 底部“加载中”一行不是应用
		}
		Intent intent = new Intent(getActivity(), AppDetailActivity.class);
		PointApp pointApp = pointApps.get(position);

		// Bundles the offer's ids and URLs, its current state, and the request id and background
		// of the latest page for the detail screen.
		IntentData data = new IntentData();
		data.setId(pointApp.getTradeId());
		data.setRequestId(pointWall.getRequestId());
		data.setBackground(pointWall.getStyle().getBackground());
		data.setFileURL(pointApp.getFileURL());
		data.setState(pointApp.getState());
		data.setDetailUrl(pointApp.getDetailAppURL());
		data.setInstalledAppURL(pointApp.getInstalledAppURL());
		data.setUninstalledAppURL(pointApp.getUninstalledAppURL());
		data.setDownloadAppURL(pointApp.getDownloadedURL());
		data.setActivatedAppURL(pointApp.getActivatedAppURL());
		data.setAppId(pointApp.getId());
		intent.putExtra("data", data);
		startActivity(intent);
	}

	public interface OnLoadFinishListener {

		public void onLoadFinish(PointWallStyle style);
	}
}
