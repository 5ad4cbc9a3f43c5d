package com.fenvanex.rongxin.network;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.bean.Message;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends a chat message: the picture (and its thumbnail), voice or file it names is uploaded to
 * the rongxin bucket first, then the message is posted to message_send.api. The message's status
 * is set to sent or failed before the callback, which comes on the main thread.
 */
public class SendMessageRequester {
	private final Message message;
	private final OnMessageSendCallBack callBack;

	public SendMessageRequester(Message message, OnMessageSendCallBack callBack) {
		this.message = message;
		this.callBack = callBack;
	}

	public void execute() {
		final Handler main = new ReplyHandler();
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("sender", message.sender);
		params.put("receiver", message.receiver);
		params.put("type", message.type);
		params.put("fileType", message.fileType);
		params.put("content", message.content);
		HttpAPIRequester.EXECUTOR.execute(new Runnable() {
			public void run() {
				boolean sent;
				try {
					for (Map.Entry<String, File> attachment : attachments(message).entrySet()) {
						FileUploader.upload(Constant.OSS_BUCKET_NAME, attachment.getKey(), attachment.getValue());
					}
					JSONObject reply = JSON.parseObject(HttpAPIRequester.post(Constant.SERVER_URL + "/cgi/message_send.api", params));
					sent = "200".equals(reply.getString("code"));
				} catch (Exception e) {
					sent = false;
				}
				final boolean isSuccessed = sent;
				message.status = sent ? Constant.MessageStatus.STATUS_SEND : Constant.MessageStatus.STATUS_SEND_FAILURE;
				main.post(new Runnable() {
					public void run() {
						callBack.onMessageSend(message, isSuccessed);
					}
				});
			}
		});
	}

	/** The local files a picture, voice or file message names, by their keys in the bucket. */
	static Map<String, File> attachments(Message message) {
		Map<String, File> files = new LinkedHashMap<String, File>();
		JSONObject content = Constant.MessageFileType.TYPE_TEXT.equals(message.fileType) ? null : JSON.parseObject(message.content);
		if (Constant.MessageFileType.TYPE_IMAGE.equals(message.fileType)) {
			files.put(content.getString("image"), new File(Constant.CACHE_DIR_IMAGE, content.getString("image")));
			files.put(content.getString("thumbnail"), new File(Constant.CACHE_DIR_IMAGE, content.getString("thumbnail")));
		} else if (Constant.MessageFileType.TYPE_VOICE.equals(message.fileType)) {
			files.put(content.getString("key"), new File(Constant.CACHE_DIR_VOICE, content.getString("key")));
		} else if (Constant.MessageFileType.TYPE_FILE.equals(message.fileType)) {
			files.put(content.getString("key"), new File(content.getString("path")));
		}
		return files;
	}

	public interface OnMessageSendCallBack {
		void onMessageSend(Message msg, boolean isSuccessed);
	}
}
