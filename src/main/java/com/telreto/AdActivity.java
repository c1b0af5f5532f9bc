/*
 * Shows an advert's content page in a full-screen WebView with a 48dip bar along the bottom
 * holding back and refresh buttons. onCreate reads an AdServer from the launching Intent's
 * "adServer" extra, then buildContentView creates the web view, which loads the advert's content
 * URL, and the bar, and puts both in a relative root. Clicks on either button reach onClick, which
 * tells them apart by the fixed IDs set in the init methods. Links followed inside the page stay
 * in the same WebView through MyWebViewClient.
 */
package com.telreto;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.telreto.bean.AdServer;
import com.telreto.constant.Resource;
import com.telreto.util.StringUtils;

public class AdActivity extends Activity implements View.OnClickListener {

	/**
	 * These IDs are set on the buttons so onClick can switch on them, so the two values must stay
	 * distinct.
	 */
	public static final int RETURN_BTN_ID = -1627324415;// 返回按钮的ID
	public static final int REFRESH_BTN_ID = -1627324414;// 刷新按钮的ID
	public static final int BOTTOM_LAYOUT_BG = -13815751;//底部区域的背景颜色

	private ImageView backButton, refreshButton;
	private RelativeLayout bottomLayout;
	private WebView webView;
	private AdServer adServer;// 广告委托服务器对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform rejects window features requested after content is added, so this must come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//得到启动Intent传过来的数据
		adServer = (AdServer) getIntent().getSerializableExtra("adServer");
		//初始化并设置活动的View
		setContentView(buildContentView());
	}

	/**
	 * initWebView reads adServer, so this must run after onCreate has read the extra. The bar is
	 * added after the web view, so it is drawn above it.
	 */
	private View buildContentView() {
		RelativeLayout root = createRootLayout();
		initWebView();
		initViews();

		root.addView(webView);
		root.addView(bottomLayout);
		return root;
	}

	/*
	 * @{ 创建活动的根布局，默认没有背景
	 */
	private RelativeLayout createRootLayout() {
		RelativeLayout root = new RelativeLayout(this);
		root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return root;
	}

	private void initViews() {
		// The bar must exist before the button methods run, because both add their buttons to
		// bottomLayout.
		initBottomLayout();
		initBackButton();
		initRefreshButton();
	}

	private void initBottomLayout() {
		bottomLayout = new RelativeLayout(this);
		// The 48dip height must equal the bottom margin reserved in initWebView.
		LayoutParams rules = new LayoutParams(LayoutParams.MATCH_PARENT, dipToPx(48));
		rules.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayout.setLayoutParams(rules);
		bottomLayout.setBackgroundColor(BOTTOM_LAYOUT_BG);
	}

	private void initRefreshButton() {
		refreshButton = new ImageView(this);
		refreshButton.setId(REFRESH_BTN_ID);
		// Horizontal padding of 10dip on each side widens the touch area, and MATCH_PARENT height
		// makes the button as tall as the bar.
		refreshButton.setPadding(dipToPx(10), 0, dipToPx(10), 0);
		refreshButton.setBackgroundDrawable(Resource.CreateBackgroundDrawable("#00000000", "#33000000"));
		refreshButton.setImageBitmap(Resource.getBitmapFromRes(Resource.IMG_REFRESH_PATH));
		LayoutParams rules = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Pinned to the bar's right edge, while the back button takes the left edge.
		rules.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rules.addRule(RelativeLayout.CENTER_VERTICAL);
		bottomLayout.addView(refreshButton, rules);
		refreshButton.setOnClickListener(this);
	}

	private void initBackButton() {
		LayoutParams rules = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		backButton = new ImageView(this);
		backButton.setId(RETURN_BTN_ID);
		backButton.setPadding(dipToPx(10), 0, dipToPx(10), 0);
		rules.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rules.addRule(RelativeLayout.CENTER_VERTICAL);
		backButton.setBackgroundDrawable(Resource.CreateBackgroundDrawable("#00000000", "#33000000"));
		backButton.setImageBitmap(Resource.getBitmapFromRes(Resource.IMG_BACK_PATH));
		bottomLayout.addView(backButton, rules);
		backButton.setOnClickListener(this);
	}

	/*
	 * @{ 创建广告显示的网页
	 */
	private void initWebView() {
		webView = new WebView(this);
		//支持JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		//设置默认字符编码
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		//设置WebViewClient，使所有的链接都在该WebView里打开，否则就用系统浏览器来打开
		webView.setWebViewClient(new MyWebViewClient());

		// On a display with density 2.0 the margin and the bar's height both come to 96px, so the
		// page ends exactly where the bar begins.
		LayoutParams rules = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		//为BottomLayout预留空间
		rules.setMargins(0, 0, 0, dipToPx(48));
		webView.setLayoutParams(rules);

		// url stays null when the Intent carried no AdServer, and a page is loaded only when
		// StringUtils.isEmpty reports the URL as non-empty.
		String url = null; 
		if (adServer != null) {
			url = adServer.getAdvert().getContentURL();
		}
		if (!StringUtils.isEmpty(url)) 
			webView.loadUrl(url);
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//用webView来载入所有的URL，而并非启动Web浏览器来处理
			view.loadUrl(url);
			// Returning true after loading the URL in this view keeps navigation in the activity
			// and builds the history that the back button walks.
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			//当一个URL被扫描到时被调用。
		}

		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			super.onUnhandledKeyEvent(view, event);
			//KeyEvent.KEYCODE_BACK按下返回键会自动退出Activity，而对于webview来说就是拿掉一层页面，即goBack()
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){ 
				// Only key-down back events that reach this callback step back one page.
				view.goBack();
			}
		}
	}

	/**
	 * Converts density-independent pixels by multiplying by the display density and rounding. For
	 * example, 48 at density 1.5 gives 72, and 10 at density 0.75 gives 7.5, which rounds to 8.
	 */
	public int dipToPx(int dip) {  
		DisplayMetrics displayMetrics = new DisplayMetrics();  
		WindowManager wm = (WindowManager) this.getSystemService( Context.WINDOW_SERVICE );  
		wm.getDefaultDisplay().getMetrics(displayMetrics);  
		return Math.round(dip * displayMetrics.density);  
	} 

	@Override
	public void onClick(View v) {
		// Back steps back through page history and closes the activity only when there is no
		// earlier page. Refresh reloads the current page.
		switch (v.getId()) {
		case RETURN_BTN_ID:
			if (webView.canGoBack()) {
				webView.goBack();
			} else
				finish();
			break;
		case REFRESH_BTN_ID:
			webView.reload();
			break;
		default:
			break;
		}
	}
	
}
