/*
 * Supplies ImageWorker's background step. The image is looked up as a file named by the MD5 of its
 * address and downloaded there first if missing. It is then decoded with mImageSize as both the
 * requested width and height.
 */
package com.telreto.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络取图：先下载到缓存目录，再按imageSize缩小解码
 */
public class ImageFetcher extends ImageWorker {

	private final int mImageSize;

	public ImageFetcher(Context context, int imageSize) {
		super(context);
		mImageSize = imageSize;
	}

	@Override
	protected Bitmap processBitmap(String url) {
		// Without an attached cache, the file goes straight into the app cache directory.
		File file = mImageCache != null ? mImageCache.getDiskCacheFile(url)
				: new File(mContext.getCacheDir(), MD5.getMD5(url));
		// An existing file is taken as complete; a download only appears under this name after the
		// rename in downloadUrlToFile.
		if (!file.exists() && !downloadUrlToFile(url, file)) {
			return null;
		}
		return DecoderImageUtil.decodeSampledBitmapFromFile(file.getAbsolutePath(), mImageSize, mImageSize);
	}

	/**
	 * 下载到临时文件，完成后改名，失败时返回false
	 */
	public static boolean downloadUrlToFile(String url, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			// Writing to the .tmp file first means a partial transfer never sits under the final
			// name; a failed rename also gives false.
			return tmp.renameTo(file);
		} catch (IOException e) {
			MyLogger.jLog().d("download failed " + url + ": " + e);
			// A non-200 status returns before the temp file exists, so only I/O errors need this
			// cleanup.
			tmp.delete();
			return false;
		}
	}
}
