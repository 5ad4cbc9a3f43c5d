/*
 * Renders a file message from its JSON content and, on tap, opens the file or downloads it first.
 * initView must run before any click, since it sets content and file. Downloads go through the
 * shared FileDownloader with this view as its callback. statusChange opens the file once a
 * completed download's key matches this message's key.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.network.FileDownloader;
import com.fenvanex.rongxin.util.FileTypeIconBuilder;
import com.fenvanex.rongxin.util.FileUtil;
import com.fenvanex.rongxin.util.StringUtils;

import java.io.File;

/** A file bubble ({"key", "name", "size"}): a tap opens it, downloading it first when needed. */
public class ChatFileView extends LinearLayout implements View.OnClickListener, FileDownloader.FileDownloadCallBack {
	private JSONObject content;
	private File file;

	public ChatFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView(Message message) {
		// Inflates only the first time, so rebinding a reused view keeps a single child layout.
		if (getChildCount() == 0) {
			LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_file_item, this);
		}
		content = JSON.parseObject(message.content);
		// A sender's own message that carries a path points at the original local file. Anything
		// else is looked for in DOWNLOAD_DIR by name, so two files with the same name share one
		// place.
		file = content.containsKey("path") && message.sender.equals(Global.getCurrentUser().account) ? new File(content.getString("path")) : new File(Constant.DOWNLOAD_DIR, content.getString("name"));
		((TextView) findViewById(R.id.fileName)).setText(content.getString("name"));
		((TextView) findViewById(R.id.fileSize)).setText(FileUtil.getSizeName(content.getLongValue("size")));
		((ImageView) findViewById(R.id.fileIcon)).setImageResource(FileTypeIconBuilder.create(getContext()).getFileIcon(content.getString("name"), false));
	}

	@Override
	public void onClick(View v) {
		// A file counts as ready only at exactly the announced size; a partial file, or a
		// different file with that name, is downloaded again.
		if (file.exists() && file.length() == content.getLongValue("size")) {
			open();
		} else {
			Toast.makeText(getContext(), R.string.tip_begin_download, Toast.LENGTH_SHORT).show();
			// The downloader holds one callback, so the view clicked last receives the status.
			FileDownloader.getInstance().setOnDownloadCallBack(this);
			FileDownloader.getInstance().download(StringUtils.getOSSFileURI(content.getString("key")), file);
		}
	}

	void open() {
		// The wildcard type leaves the choice of viewer to the chooser.
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "*/*");
		getContext().startActivity(Intent.createChooser(intent, content.getString("name")));
	}

	public void progress(String key, long fileSize, long downloadSize) {
	}

	public void statusChange(String key, int status) {
		// Matched by suffix, since the download was started with a URI built from this key.
		if (key.endsWith(content.getString("key"))) {
			Toast.makeText(getContext(), status == FileDownloader.STATUS_COMPLETED ? R.string.tip_file_download_complete : R.string.tip_file_download_failed, Toast.LENGTH_SHORT).show();
			if (status == FileDownloader.STATUS_COMPLETED) {
				open();
			}
		}
	}
}
