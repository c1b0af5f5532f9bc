/*
 * Process-wide ad pool. open creates the single instance, starts a thread that makes the cache
 * directory and the FinalDb and then signals opened, and queues a CacheInitCallable on the
 * single-thread executor. addToPool runs on that executor: it downloads the ad image into the
 * cache directory, trims the cache and saves the row. getFromPool runs on the caller's thread, and
 * both methods wait on openLock until opened is true.
 */
package com.telreto.util;

import android.content.Context;

import com.telreto.bean.AdServer;
import com.telreto.bean.DBAdvertisement;
import com.telreto.view.AdView;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalDb;

/**
 * 广告池：拉取到的广告连同其图片缓存在本地，展示时按广告类型取出最新的一条
 */
public class AdvertPool {

	/**
	 * 5 * 1024 * 1024 = 5 MB，超过后从最旧的图片开始删除
	 */
	static final long MAX_CACHE_SIZE = 5 * 1024 * 1024;
	/**
	 * Static running byte total of the cached images; addToPool adds each new file's length and
	 * trimToSize subtracts the length of each file it deletes.
	 */
	static long cacheSize;
	private static AdvertPool instance;
	/**
	 * A single worker thread, so the CacheInitCallable and all addToPool tasks run one at a time
	 * in submission order, with the callable first.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	final Object openLock = new Object();
	/**
	 * volatile so that readers see the value written by the open thread; it is also written and
	 * waited on under openLock.
	 */
	volatile boolean opened = false;
	final File cacheDirectory;
	private final Context context;
	private FinalDb db;

	private AdvertPool(Context context) {
		this.context = context;
		cacheDirectory = new File(context.getCacheDir(), "com.telreto.advert");
	}

	/**
	 * 打开广告池：数据库和缓存目录在后台线程打开，之后CacheInitCallable统计并裁剪缓存
	 */
	public static synchronized AdvertPool open(Context context) {
		if (instance == null) {
			// Keeps the application context so the pool holds no activity; later calls return this
			// instance and ignore their context argument.
			final AdvertPool pool = new AdvertPool(context.getApplicationContext());
			instance = pool;
			new Thread("AdvertPool-open") {
				@Override
				public void run() {
					pool.cacheDirectory.mkdirs();
					pool.db = FinalDb.create(pool.context);
					synchronized (pool.openLock) {
						pool.opened = true;
						pool.openLock.notifyAll();
					}
				}
			}.start();
			executor.submit(new CacheInitCallable(pool));
		}
		return instance;
	}

	private void awaitOpen() {
		synchronized (openLock) {
			while (!opened) {
				try {
					openLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/**
	 * 在后台下载广告图片到缓存目录后保存广告；图片取不到的广告不入池
	 */
	public void addToPool(final DBAdvertisement advertisement) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				awaitOpen();
				AdServer server = JsonUtil.jsonToObject(advertisement.getData(), AdServer.class);
				String imgURL = server.getAdvert().getImgURL();
				if (StringUtils.isEmpty(imgURL)) {
					return;
				}
				// The cache file name is the URL's MD5 plus its last path segment, e.g. a URL
				// ending in /a.png gives <md5>_a.png. The same URL therefore maps to the same file
				// and is downloaded only once.
				String name = imgURL.substring(imgURL.lastIndexOf('/') + 1);
				File image = new File(cacheDirectory, MD5.getMD5(imgURL) + "_" + name);
				if (!image.exists()) {
					if (!ImageFetcher.downloadUrlToFile(imgURL, image)) {
						return;
					}
					cacheSize += image.length();
					trimToSize();
				}
				advertisement.setImagePath(image.getAbsolutePath());
				// A row is saved only when no row with that id exists yet, so adding the same ad
				// again keeps the first saved row.
				if (db.findById(advertisement.getId(), DBAdvertisement.class) == null) {
					db.save(advertisement);
				}
				MyLogger.jLog().d("advert pooled " + advertisement.getId());
			}
		});
	}

	/**
	 * 该类型最新的、图片仍在的广告，没有时为null
	 */
	public DBAdvertisement getFromPool(AdView.AdType type) {
		awaitOpen();
		List<DBAdvertisement> list = db.findAll(DBAdvertisement.class);
		DBAdvertisement newest = null;
		if (list != null) {
			for (DBAdvertisement ad : list) {
				// An ad qualifies only if its type matches and its image file exists. Among
				// qualifying ads the later createDate wins, and a tie keeps the one earlier in
				// list order.
				if (ad.getType() == type.value() && ad.getImagePath() != null && new File(ad.getImagePath()).exists()
						&& (newest == null || ad.getCreateDate().after(newest.getCreateDate()))) {
					newest = ad;
				}
			}
		}
		return newest;
	}

	long getDirectorySize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += file.isDirectory() ? getDirectorySize(file) : file.length();
			}
		}
		return size;
	}

	/**
	 * 缓存超过MAX_CACHE_SIZE时，从最旧的图片开始删除
	 */
	synchronized void trimToSize() {
		// Each pass deletes the file with the smallest lastModified and subtracts its length. E.g.
		// at 5,452,595 bytes, deleting an oldest file of 307,200 bytes leaves 5,145,395, which is
		// under 5,242,880, so the loop stops.
		while (cacheSize > MAX_CACHE_SIZE) {
			File[] files = cacheDirectory.listFiles();
			if (files == null || files.length == 0) {
				// An empty or unreadable directory resets the count to zero, which ends the loop.
				cacheSize = 0;
				return;
			}
			File oldest = files[0];
			for (File file : files) {
				if (file.lastModified() < oldest.lastModified()) {
					oldest = file;
				}
			}
			cacheSize -= oldest.length();
			oldest.delete();
		}
	}
}
