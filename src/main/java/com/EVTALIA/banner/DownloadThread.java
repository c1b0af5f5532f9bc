/*
 * Splits a download into threadCount byte ranges, each fetched by a PartDownloader into the same
 * file. It then polls once a second, summing the parts' sizes into owner.downloadedBytes and
 * messaging the progress handler until every part reports finished.
 */
package com.EVTALIA.banner;

import android.os.Handler;

import com.EVTALIA.score.PartDownloader;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

public class DownloadThread extends Thread {

	final AdView2 owner;

	/* 下载线程数 */
	private int threadCount = 1;

	/**
	 * Created during construction, so it is bound to the Looper of the thread that calls
	 * startDownload.
	 */
	public Handler progressHandler = new DownloadHandler(this);

	/* 下载路径 */
	String url;
	/* 每条线程下载的大小 */
	private int partSize;
	/* 剩余的字节数 */
	private int remainder;

	/**
	 * 构建一个多线程下载 Downloader 实例
	 */
	public DownloadThread(AdView2 owner, String url, int threadCount, String filePath) {
		this.owner = owner;
		this.url = url;
		this.threadCount = threadCount;
		this.filePath = filePath;
	}

	String filePath;

	String threadName;
	@Override
	public void run() {

		PartDownloader threads[] = new PartDownloader[threadCount];
		try {

			URL downloadUrl = new URL(url);
			URLConnection conn = downloadUrl.openConnection();

			owner.totalBytes = conn.getContentLength();

			// 为每条线程分配下载数据大小
			partSize = owner.totalBytes / threadCount;
			remainder = owner.totalBytes % threadCount;

			File file = new File(filePath);

			for (int i = 0; i < threadCount; i++) {
				int startPos = i * partSize;
				int endPos = (i + 1) * partSize - 1;
				// 最后一条线程下载到最后一个字节
				if (i == threadCount - 1)
					endPos += remainder;

				threads[i] = new PartDownloader(downloadUrl, file, startPos,
						endPos);
				threads[i].setName("Thread" + i);
				threads[i].start();
			}

			boolean done = false;
			while (!done) {

				// Reset on each pass because the total is recomputed from all parts every second.
				owner.downloadedBytes = 0;
				done = true;
				for (int i = 0; i < threads.length; i++) {
					owner.downloadedBytes += threads[i].getDownloadedSize();
					if (!threads[i].isFinished()) {
						done = false;
					}
				}

				// Sent before the sleep on every pass, including the last, so the handler always
				// sees the final total.
				progressHandler.sendEmptyMessage(0);

				Thread.sleep(1000);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
