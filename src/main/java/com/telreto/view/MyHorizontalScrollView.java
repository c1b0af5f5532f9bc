/*
 * Pages horizontally through the children of this view's single child ViewGroup. After every
 * measure it records the left offset of each child with a width. While dragging, the gesture
 * detector's onScroll moves the content; on release the view snaps to the next, previous or
 * current page with smoothScrollTo. A fling of more than 180 px also changes the page. currentPage
 * indexes into pageOffsets and stays between 0 and pageCount - 1.
 */
package com.telreto.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.telreto.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class MyHorizontalScrollView extends HorizontalScrollView {
	private int currentPage = 0;
	private ViewGroup contentGroup = null;
	private int pageCount = 0;

	private GestureDetector gestureDetector;
	private int touchDownX;
	private GestureDetector.OnGestureListener gestureListener;

	private static final int FLING_THRESHOLD = 180;

	// 缓存各页起始点
	private List<Integer> pageOffsets = new ArrayList<Integer>();

	public MyHorizontalScrollView(Context context) {
		super(context);

		init();
	}

	private void init() {
		// 关闭滚动条
		this.setHorizontalScrollBarEnabled(false);
		gestureListener = new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {

				// The down event passed to onFling can be null, so the fling is not handled then.
				if (e1 == null || e2 == null)
					return false;

				// Needs more than 180 px of horizontal travel and a start point more than 180 px
				// from the left edge; flings starting nearer that edge are ignored in both
				// directions.
				if (e1.getX() - e2.getX() > FLING_THRESHOLD
						&& Math.abs(e1.getX()) > FLING_THRESHOLD) {
					// 水平左滑动
					swipeToNext();
					return true;
				} else if (e1.getX() - e2.getX() < -FLING_THRESHOLD
						&& Math.abs(e1.getX()) > FLING_THRESHOLD) {
					// 水平右滑动
					swipeToPrevious();
					return true;
				}

				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				scrollBy((int) distanceX, (int) distanceY);
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

		};

		gestureDetector = new GestureDetector(getContext(), gestureListener);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 构建控件
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		receiveChildInfo();
	}

	/**
	 * pageCount counts every child, but only children with a width get an offset. Before layout,
	 * pageOffsets can hold fewer entries than pageCount, so paging by index needs a completed
	 * layout.
	 */
	public void receiveChildInfo() {
		contentGroup = (ViewGroup) this.getChildAt(0);
		if (contentGroup != null) {
			// 取得页数目
			pageCount = contentGroup.getChildCount();
			pageOffsets.clear();
			for (int i = 0; i < pageCount; i++) {
				// 缓存分组View 起始点
				if (contentGroup.getChildAt(i).getWidth() > 0)
					pageOffsets.add(contentGroup.getChildAt(i).getLeft());
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		MyLogger.jLog().d("flag = " + handled);
		// ACTION_DOWN falls through to default on purpose, so super still gets the down event. MOVE
		// skips super, as the gesture listener's onScroll already moves the content. UP and CANCEL
		// skip super, so the page snap below replaces the built-in fling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			touchDownX = (int) event.getX();
		}
		default:
			super.onTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Snap rule when the detector did not take the gesture: half the first page's width is
			// the threshold. For a 600 px page, a 350 px drag left moves to the next page, while a
			// 200 px drag returns to the current page.
			final int absDistance = (int) Math.abs(event.getX() - touchDownX);
			final int condition = contentGroup.getChildAt(0).getWidth() / 2;
			
			MyLogger.jLog().d("dx = " + absDistance + " condition = " + condition);
			if (!handled) {
				if (absDistance > condition) {
					if (event.getX() < touchDownX)
						swipeToNext();
					else
						swipeToPrevious();
				} else {
					gotoPage(currentPage);
				}
			}
		}
		return true;
	}

	final void swipeToPrevious() {
		scrollToPreviousPage();
	}

	final void swipeToNext() {
		scrollToNextPage();
	}

	/**
	 * 滚动到下一页
	 */
	private void scrollToNextPage() {
		// The bounds check keeps currentPage within the recorded pages; at the last page the call
		// does nothing.
		if (currentPage < pageCount - 1) {
			currentPage++;
			int scrollX = pageOffsets.get(currentPage);
			MyLogger.jLog().d("scrollX = " + scrollX);
			smoothScrollTo(scrollX, 0);
		}
	}

	/**
	 * 滚动到前一页
	 */
	private void scrollToPreviousPage() {
		if (currentPage > 0) {
			currentPage--;
			smoothScrollTo(pageOffsets.get(currentPage), 0);
		}
	}

	/**
	 * 滚动到具体某一页， 必须在 pageOffsets Ready 以后才可调用
	 */
	public boolean gotoPage(int absolutePageNum) {
		boolean success = false;
		if (absolutePageNum >= 0 && absolutePageNum < pageCount) {
			int scrollX = pageOffsets.get(absolutePageNum);
			smoothScrollTo(scrollX, 0);
			currentPage = absolutePageNum;

			success = true;

		}
		return success;
	}

}
