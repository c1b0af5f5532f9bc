// Stand-in for the Zhimeng offer wall SDK: downloads the bytes start..end (inclusive) of a file
// into the same place of a local file.
package com.EVTALIA.score;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class PartDownloader extends Thread {

	private final URL url;
	private final File file;
	private final int start;
	private final int end;
	private volatile int downloadedSize;
	private volatile boolean finished;

	public PartDownloader(URL url, File file, int start, int end) {
		this.url = url;
		this.file = file;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			out.seek(start);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				downloadedSize += n;
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			finished = true;
		}
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public boolean isFinished() {
		return finished;
	}
}
