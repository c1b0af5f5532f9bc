/*
 * A ListView that adds a footer item at construction, hidden at first, and acts as its own scroll
 * listener. onScroll records the last visible position. When scrolling goes idle with that
 * position at the end of the list, and at least pageSize rows in, it asks the OnLoadmoreListener
 * to load more. Scroll states are also forwarded to an optional OnScrollStateListener, while
 * callers toggle the footer and loading through showMoreFooter/hideMoreFooter and setLoadmore.
 */
package com.telreto.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telreto.FooterItem;
import com.telreto.util.MyLogger;

public class LoadmoreListview extends ListView implements AbsListView.OnScrollListener {
	private static final int DEFAULT_PAGE_SIZE = 10;
	private OnLoadmoreListener loadmoreListener;
	private OnScrollStateListener scrollStateListener;
	private int lastVisibleItem;
	private int pageSize = DEFAULT_PAGE_SIZE;
	private boolean loadmoreEnabled = true;
	private View footerView;
	
	public LoadmoreListview(Context context) {
		super(context);
		setOnScrollListener(this);
		footerView = FooterItem.getInstace(getContext());
		addFooterView(footerView);
		hideMoreFooter();
	}

	public interface OnLoadmoreListener {
		void onLoadmore(int position);
	}

	public interface OnScrollStateListener {
		void onState(int state);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollStateListener != null) {
			scrollStateListener.onState(scrollState);
		}

		// getCount includes the footer, so count - 1 is the footer's position. With 20 rows the
		// count is 21 and the value is 20, so loading fires only when the footer is the last
		// visible item and lastVisibleItem is at least 10.
		int totalItemCount = view.getCount() > 0 ? (view.getCount() - 1) : 0;
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& lastVisibleItem == totalItemCount
				&& lastVisibleItem >= pageSize && loadmoreEnabled) {
			if (loadmoreListener != null) {
				loadmoreListener.onLoadmore(totalItemCount);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first item 12 with 9 visible gives 20.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		MyLogger.jLog().d("firstVisibleItem = " + firstVisibleItem + "  visibleItemCount = " 
				+ visibleItemCount + " totalItemCount = "  + totalItemCount + " lastItem = " + lastVisibleItem);
	}
	
	public void setLoadmoreListener(OnLoadmoreListener loadmoreListener) {
		this.loadmoreListener = loadmoreListener;
	}
	
	public void setScrollStateListener(OnScrollStateListener scrollStateListener) {
		this.scrollStateListener = scrollStateListener;
	}
	
	public boolean isLoadmore(){
		return loadmoreEnabled;
	}
	
	public void setLoadmore(boolean enable){
		this.loadmoreEnabled = enable;
	}
	
	public void hideMoreFooter(){
		if (footerView != null){
			footerView.setVisibility(View.GONE);
		}
	}
	
	public void showMoreFooter(){
		if (footerView != null){
			footerView.setVisibility(View.VISIBLE);
		}
	}
}
