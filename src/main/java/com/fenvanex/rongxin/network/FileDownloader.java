package com.fenvanex.rongxin.network;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file in the background and reports, on the main thread and keyed by the
 * URL, its progress (the last report has downloadSize == fileSize) and its status.
 */
public class FileDownloader {
	public static final int STATUS_COMPLETED = 1;
	public static final int STATUS_FAILED = 2;
	private static final FileDownloader downloader = new FileDownloader();

	private FileDownloadCallBack callBack;
	private volatile boolean destroyed;

	public static FileDownloader getInstance() {
		return downloader;
	}

	public void setOnDownloadCallBack(FileDownloadCallBack callBack) {
		this.callBack = callBack;
		destroyed = false;
	}

	public void download(final String url, final File file) {
		final Handler main = new ReplyHandler();
		final FileDownloadCallBack to = callBack;
		HttpAPIRequester.EXECUTOR.execute(new Runnable() {
			public void run() {
				int status = STATUS_COMPLETED;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + connection.getResponseCode());
					}
					final long size = connection.getContentLengthLong();
					InputStream in = connection.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[64 * 1024];
					long done = 0;
					for (int n; !destroyed && (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						done += n;
						final long total = size < 0 ? -1 : size, now = done;
						if (total > 0) {
							main.post(new Runnable() {
								public void run() {
									to.progress(url, total, now);
								}
							});
						}
					}
					out.close();
					in.close();
					if (destroyed || (size >= 0 && done != size)) {
						status = STATUS_FAILED;
					}
				} catch (Exception e) {
					status = STATUS_FAILED;
				}
				final int result = status;
				main.post(new Runnable() {
					public void run() {
						to.statusChange(url, result);
					}
				});
			}
		});
	}

	/** Stops what is downloading; the callback hears no more progress. */
	public void destroy() {
		destroyed = true;
	}

	public interface FileDownloadCallBack {
		void progress(String key, long fileSize, long downloadSize);

		void statusChange(String key, int status);
	}
}
