package com.fenvanex.rongxin.network;

import android.os.Handler;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** Puts a file into object storage at http://<bucket>.oss-cn-hangzhou.aliyuncs.com/<key>. */
public class FileUploader {

	public static void asyncUpload(final String bucket, final String key, final File file, final OnUploadCallBack callBack) {
		final Handler main = new ReplyHandler();
		HttpAPIRequester.EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					upload(bucket, key, file);
					if (callBack != null) {
						main.post(new Runnable() {
							public void run() {
								callBack.complete(key, file);
							}
						});
					}
				} catch (final Exception e) {
					if (callBack != null) {
						main.post(new Runnable() {
							public void run() {
								callBack.failed(e, key);
							}
						});
					}
				}
			}
		});
	}

	/** Uploads on the calling thread. */
	static void upload(String bucket, String key, File file) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + bucket + ".oss-cn-hangzhou.aliyuncs.com/" + key).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("PUT");
		OutputStream out = connection.getOutputStream();
		out.write(Files.readAllBytes(file.toPath()));
		out.close();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new java.io.IOException("upload of " + key + ": HTTP " + connection.getResponseCode());
		}
		connection.disconnect();
	}

	public interface OnUploadCallBack {
		void complete(String key, File file);

		void failed(Exception e, String key);
	}
}
