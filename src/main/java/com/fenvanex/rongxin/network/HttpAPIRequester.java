package com.fenvanex.rongxin.network;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.bean.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts the responser's parameters, with the logged-in user's userName and passWord, as a form to
 * the URL. The reply is {"code", "message", "data", "dataList", "page"}; data and dataList are
 * parsed into the types given and handed back on the main thread.
 */
public class HttpAPIRequester {
	/** The threads every request of the app runs on. */
	public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final HttpAPIResponser responser;

	public HttpAPIRequester(HttpAPIResponser responser) {
		this.responser = responser;
	}

	public void execute(final Type dataType, final Type listType, final String url) {
		responser.onRequest();
		final Map<String, Object> params = withUser(responser.getRequestParams());
		final Handler main = new ReplyHandler();
		EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					JSONObject reply = JSON.parseObject(post(url, params));
					final String code = reply.getString("code");
					final String msg = reply.getString("message");
					final Object data = parse(reply, "data", dataType);
					final List<?> list = (List<?>) parse(reply, "dataList", listType);
					final Page page = reply.getObject("page", Page.class);
					main.post(new Runnable() {
						public void run() {
							responser.onSuccess(data, list, page, code, msg, url);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							responser.onFailed(e);
						}
					});
				}
			}
		});
	}

	/** A reply's part as the type asked for: objects and arrays parsed, plain values converted. */
	public static Object parse(JSONObject reply, String key, Type type) {
		Object raw = reply.get(key);
		if (type == null || raw == null) {
			return null;
		}
		return raw instanceof JSON ? JSON.parseObject(reply.getString(key), type) : reply.getObject(key, type);
	}

	/** Fire and forget: the reply is not read back. */
	public static void execute(Map<String, Object> params, final String url) {
		final Map<String, Object> copy = withUser(params);
		EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					post(url, copy);
				} catch (Exception ignored) {
				}
			}
		});
	}

	static Map<String, Object> withUser(Map<String, Object> params) {
		Map<String, Object> copy = new HashMap<String, Object>();
		User user = Global.getCurrentUser();
		if (user != null) {
			copy.put("userName", user.account);
			copy.put("passWord", user.password);
		}
		if (params != null) {
			copy.putAll(params);
		}
		return copy;
	}

	/** POSTs the non-null parameters as a UTF-8 form and returns the reply body. */
	public static String post(String url, Map<String, Object> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (entry.getValue() != null) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new java.io.IOException("HTTP " + connection.getResponseCode() + " from " + url);
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		connection.disconnect();
		return body.toString("UTF-8");
	}
}
