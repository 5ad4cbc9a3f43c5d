/*
 * Shows a voice message's length and, on tap, plays its audio from the voice cache, downloading it
 * there by its key when missing. initView must run before any click. Playback uses a MediaPlayer
 * owned by this view, which is released before each new one starts.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.network.FileDownloader;
import com.fenvanex.rongxin.util.StringUtils;

import java.io.File;

/** A voice bubble ({"key", "length"}): a tap plays it, fetching it first when it isn't on the phone. */
public class ChatVoiceView extends LinearLayout implements View.OnClickListener, FileDownloader.FileDownloadCallBack {
	private Message message;
	private File file;
	MediaPlayer player;

	public ChatVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView(boolean isSelf, Message message) {
		this.message = message;
		// Clearing first lets a reused view switch between the self and other layouts.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(isSelf ? R.layout.layout_chat_voice_item_self : R.layout.layout_chat_voice_item_other, this);
		JSONObject content = JSON.parseObject(message.content);
		// The cache file is named by the key, and the download URI is built from that same name.
		file = new File(Constant.CACHE_DIR_VOICE, content.getString("key"));
		((TextView) findViewById(R.id.lengthTextView)).setText(content.getIntValue("length") + "\"");
	}

	@Override
	public void onClick(View v) {
		if (file.exists()) {
			play();
		} else {
			FileDownloader.getInstance().setOnDownloadCallBack(this);
			FileDownloader.getInstance().download(StringUtils.getOSSFileURI(file.getName()), file);
		}
	}

	void play() {
		// Releasing the earlier player stops its sound before the next one starts.
		if (player != null) {
			player.release();
		}
		try {
			player = new MediaPlayer();
			player.setDataSource(file.getAbsolutePath());
			player.prepare();
			player.start();
		} catch (Exception e) {
			// Any failure in opening or preparing leaves no player, so the next play starts fresh.
			player = null;
		}
	}

	public void progress(String key, long fileSize, long downloadSize) {
	}

	public void statusChange(String key, int status) {
		// Only a completed download whose key ends with this file's name starts playback; failures
		// are ignored.
		if (status == FileDownloader.STATUS_COMPLETED && key.endsWith(file.getName())) {
			play();
		}
	}
}
