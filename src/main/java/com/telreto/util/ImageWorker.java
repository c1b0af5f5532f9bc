/*
 * Loads images into ImageViews off the main thread. loadImage answers from the memory cache when
 * it can; otherwise it shows the loading bitmap and queues a task. Each task waits while work is
 * paused, calls the subclass's processBitmap, caches the result and posts it to the main looper.
 * Call addImageCache and setLoadingImage before loadImage, since loadImage is where both are read.
 */
package com.telreto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程取图，取到后在主线程显示；暂停时后台任务等待
 */
public abstract class ImageWorker {

	protected final Context mContext;
	protected ImageCache mImageCache;
	private Bitmap mLoadingBitmap;
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Static, so every worker shares the same two threads.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	protected ImageWorker(Context context) {
		mContext = context;
	}

	/**
	 * 取得url对应的图片，在后台线程调用
	 */
	protected abstract Bitmap processBitmap(String url);

	public void loadImage(final String url, final ImageView imageView) {
		if (StringUtils.isEmpty(url)) {
			imageView.setImageBitmap(mLoadingBitmap);
			return;
		}
		Bitmap cached = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(url);
		// The tag is set before the cache check, so a task still pending for this view's previous
		// address sees a different tag and does not overwrite it.
		imageView.setTag(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageBitmap(mLoadingBitmap);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (mPauseWorkLock) {
					while (mPauseWork) {
						try {
							mPauseWorkLock.wait();
						} catch (InterruptedException e) {
							// An interrupt while paused drops the load, and the view keeps the
							// loading bitmap.
							return;
						}
					}
				}
				final Bitmap bitmap = processBitmap(url);
				if (mImageCache != null) {
					// A null result from processBitmap is ignored by addBitmapToCache.
					mImageCache.addBitmapToCache(url, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 列表项复用时，只给仍在等这张图的视图设置
						if (bitmap != null && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		mImageCache = new ImageCache(cacheParams);
	}

	/**
	 * 列表快速滑动时暂停取图，停下后继续
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				// Only resuming has to wake waiting tasks; a pause takes effect when a task next
				// checks the flag.
				mPauseWorkLock.notifyAll();
			}
		}
	}

	public void closeCache() {
		if (mImageCache != null) {
			// Only memory is cleared; downloaded files stay in the cache directory.
			mImageCache.clearMemCache();
		}
	}

	/**
	 * 图片加载完成的回调
	 */
	public interface LoadImgFinishListener {
		void onLoadFinish();
	}
}
