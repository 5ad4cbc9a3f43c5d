/*
 * Stand-in for the CIM push client. init() names the server; bindAccount() opens one socket to it
 * (if none is open) and sends the bind. Requests and answers travel as one JSON object a line: a
 * SentBody as {"key", "data"}, and from the server {"kind": "reply", "key", "code", "message",
 * "data"} or {"kind": "message", ...the Message fields}. Each Message and ReplyBody received is
 * handed to the registered listeners on the main thread; a lost connection is reported as
 * onNetworkChanged(null).
 */
package com.farsunset.cim.client.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.farsunset.cim.nio.mutual.Message;
import com.farsunset.cim.nio.mutual.ReplyBody;
import com.farsunset.cim.nio.mutual.SentBody;
import com.farsunset.cim.nio.constant.CIMConstant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CIMPushManager {
	private static final List<CIMEventListener> listeners = new CopyOnWriteArrayList<CIMEventListener>();
	private static final ExecutorService sender = Executors.newSingleThreadExecutor();
	private static String host;
	private static int port;
	private static Socket socket;

	/** Names the server and starts afresh: no connection, no listeners (a new process). */
	public static void init(Context context, String host, int port) {
		destory(context);
		CIMPushManager.host = host;
		CIMPushManager.port = port;
	}

	public static void addListener(CIMEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(CIMEventListener listener) {
		listeners.remove(listener);
	}

	public static void bindAccount(Context context, String account) {
		SentBody sent = new SentBody();
		sent.setKey(CIMConstant.RequestKey.CLIENT_BIND);
		sent.put("account", account);
		sendRequest(context, sent);
	}

	public static void sendRequest(final Context context, final SentBody body) {
		final Handler main = new Handler(Looper.getMainLooper());
		sender.execute(new Runnable() {
			public void run() {
				try {
					synchronized (CIMPushManager.class) {
						if (socket == null) {
							socket = new Socket();
							socket.connect(new InetSocketAddress(host, port), 10000);
							read(context.getApplicationContext(), socket, main);
						}
						JSONObject line = new JSONObject();
						line.put("key", body.getKey());
						line.put("data", body.getData());
						OutputStream out = socket.getOutputStream();
						out.write((line.toJSONString() + "\n").getBytes("UTF-8"));
						out.flush();
					}
				} catch (Exception e) {
					closed(null, main);
				}
			}
		});
	}

	/** Closes the connection; listeners stay registered. */
	public static void stop(Context context) {
		closed(null, null);
	}

	public static void destory(Context context) {
		stop(context);
		listeners.clear();
	}

	private static void read(final Context context, final Socket from, final Handler main) throws Exception {
		final BufferedReader in = new BufferedReader(new InputStreamReader(from.getInputStream(), "UTF-8"));
		main.post(new Runnable() {
			public void run() {
				ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				for (CIMEventListener listener : listeners) {
					listener.onNetworkChanged(manager.getActiveNetworkInfo());
				}
			}
		});
		new Thread("cim-reader") {
			public void run() {
				try {
					for (String line; (line = in.readLine()) != null;) {
						final JSONObject json = JSON.parseObject(line);
						main.post(new Runnable() {
							public void run() {
								dispatch(json);
							}
						});
					}
				} catch (Exception ignored) {
				}
				closed(from, main);
			}
		}.start();
	}

	private static void dispatch(JSONObject json) {
		if ("reply".equals(json.getString("kind"))) {
			ReplyBody reply = json.toJavaObject(ReplyBody.class);
			for (CIMEventListener listener : listeners) {
				listener.onReplyReceived(reply);
			}
		} else {
			Message message = json.toJavaObject(Message.class);
			for (CIMEventListener listener : listeners) {
				listener.onMessageReceived(message);
			}
		}
	}

	private static void closed(Socket which, Handler main) {
		synchronized (CIMPushManager.class) {
			if (socket == null || (which != null && which != socket)) {
				return;
			}
			try {
				socket.close();
			} catch (Exception ignored) {
			}
			socket = null;
		}
		if (main != null) {
			main.post(new Runnable() {
				public void run() {
					for (CIMEventListener listener : listeners) {
						listener.onNetworkChanged(null);
					}
				}
			});
		}
	}
}
