/*
 * Posts form parameters on the shared HttpAPIRequester.EXECUTOR and parses the JSON reply off the
 * calling thread. execute drives a ZrrdHttpAPIResponser: onRequest and getRequestParams run first
 * on the caller's thread, and then the worker posts onSuccess or onFailed through the handler.
 * httpPostApi instead delivers a Message to a Handler that the caller supplies.
 */
package com.fenvanex.rongdian.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.bean.Page;
import com.fenvanex.rongxin.network.HttpAPIRequester;
import com.fenvanex.rongxin.network.ReplyHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The seller tool's requester. Its replies are {"code": "true"|"false", "message", "data",
 * "dataList", "page"}; the whole reply, parsed into the data type, is what the callers read.
 */
public class ZrrdHttpAPIRequester {
	private final ZrrdHttpAPIResponser responser;
	private final Handler main = new ReplyHandler();

	/**
	 * With no responser only httpPostApi works, because execute calls the responser at once.
	 */
	public ZrrdHttpAPIRequester() {
		this(null);
	}

	public ZrrdHttpAPIRequester(ZrrdHttpAPIResponser responser) {
		this.responser = responser;
	}

	public void execute(final Type dataType, final Type listType, final String url) {
		responser.onRequest();
		// The params are copied before the worker starts, so the caller's map can change
		// afterwards without affecting the request.
		final Map<String, Object> params = new HashMap<String, Object>(responser.getRequestParams());
		HttpAPIRequester.EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					String body = HttpAPIRequester.post(url, params);
					JSONObject reply = JSON.parseObject(body);
					final String code = reply.getString("code");
					final String msg = reply.getString("message");
					// A null dataType leaves data null.
					final Object data = dataType == null ? null : JSON.parseObject(body, dataType);
					final List<?> list = (List<?>) HttpAPIRequester.parse(reply, "dataList", listType);
					final Page page = reply.getObject("page", Page.class);
					main.post(new Runnable() {
						public void run() {
							// onSuccess also runs for a "false" code, so callers check the code
							// themselves.
							responser.onSuccess(data, list, page, code, msg);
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

	/** Sends what=0 with the reply as a HashMap (its "data" a HashMap too) under "data"; what=1 on failure. */
	public void httpPostApi(final String url, final Map<String, Object> params, final Handler handler, final Type type) {
		HttpAPIRequester.EXECUTOR.execute(new Runnable() {
			public void run() {
				// The message starts as what=1, so a failure sends it with the exception in obj.
				Message message = handler.obtainMessage(1);
				try {
					HashMap<String, Object> reply = new HashMap<String, Object>(
							JSON.<Map<String, Object>>parseObject(HttpAPIRequester.post(url, params), type));
					if (reply.get("data") instanceof Map) {
						reply.put("data", new HashMap<String, Object>((Map<String, Object>) reply.get("data")));
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", reply);
					message = handler.obtainMessage(0);
					message.setData(bundle);
				} catch (Exception e) {
					message.obj = e;
				}
				// Exactly one message is sent per call, on success or failure.
				handler.sendMessage(message);
			}
		});
	}
}
