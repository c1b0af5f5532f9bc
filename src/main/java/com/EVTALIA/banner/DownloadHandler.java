/*
 * Receives the progress messages that DownloadThread sends about once a second. When the integer
 * percentage of downloadedBytes over totalBytes reaches 100, it shows a toast and reports the
 * download through ReportTask and StatsReporter. It then opens the package installer on the APK
 * path.
 */
package com.EVTALIA.banner;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.EVTALIA.stats.StatsReporter;
import com.EVTALIA.score.ReportTask;

import java.io.File;

class DownloadHandler extends Handler {

	final DownloadThread downloadThread;

	DownloadHandler(DownloadThread downloadThread) {
		this.downloadThread = downloadThread;
	}

	@Override
	public void handleMessage(Message msg) {
		AdView2 owner = downloadThread.owner;
		// The value is truncated, not rounded: 999999 of 1000000 gives 99.9999, which becomes 99,
		// so only a complete count reaches 100.
		if (Double.valueOf(1.0 * owner.downloadedBytes / owner.totalBytes * 100)
				.intValue() == 100) {
			Toast.makeText(owner.context, "下载完成!", Toast.LENGTH_SHORT).show();
			new ReportTask(owner.context, AdView2.normalAppName, AdView2.normalKey)
					.execute("http://p.adserver.example/sys/d.php");
			// Rebuilt from the static normalAppName, so it matches the file only while that field
			// is unchanged since startDownload.
			String filePath = Environment.getExternalStorageDirectory()
					+ "/" + "ZMADdownload" + "/" + AdView2.normalAppName
					+ ".apk";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filePath)),
					"application/vnd.android.package-archive");
			owner.context.startActivity(intent);
			new StatsReporter().report(owner.context, AdView2.normalAppName, AdView2.normalKey);
		}
	}

}
