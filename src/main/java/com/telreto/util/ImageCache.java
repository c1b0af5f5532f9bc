/*
 * Keeps decoded bitmaps in a memory LRU sized as a fraction of the heap, and maps each image
 * address to a fixed file name in a cache directory. The directory is created when the cache is
 * built, and memory is counted in kilobytes throughout.
 */
package com.telreto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * 图片缓存：内存中的LruCache和缓存目录中的文件
 */
public class ImageCache {

	private final LruCache<String, Bitmap> memCache;
	private final File diskCacheDir;

	public ImageCache(ImageCacheParams params) {
		// Example: 0.1 of a 64 MB heap is 67108864 × 0.1 / 1024 ≈ 6553.6, rounded to 6554 KB.
		// Math.max keeps the limit at least 1, since LruCache rejects a size of zero.
		int maxKb = Math.max(1, Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024));
		memCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counted in KB to match the limit; a bitmap under 1 KB still counts as 1.
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
		diskCacheDir = params.diskCacheDir;
		diskCacheDir.mkdirs();
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return memCache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			memCache.put(url, bitmap);
		}
	}

	/**
	 * 该地址的图片在缓存目录中的文件
	 */
	public File getDiskCacheFile(String url) {
		// The name is the MD5 hex of the address, so the same address always maps to the same
		// file.
		return new File(diskCacheDir, MD5.getMD5(url));
	}

	public void clearMemCache() {
		memCache.evictAll();
	}

	public static class ImageCacheParams {
		float memCacheSizePercent = 0.1f;
		final File diskCacheDir;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		/**
		 * 内存缓存占可用内存的比例
		 */
		public void setMemCacheSizePercent(float percent) {
			// Read only in the ImageCache constructor, so it must be set before the params are
			// passed in.
			memCacheSizePercent = percent;
		}
	}
}
