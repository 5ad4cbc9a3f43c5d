/*
 * Binds a list of File objects to item_filechoose rows, one row per entry, and reads the list it
 * was given directly rather than a copy of it.
 */
package com.fenvanex.rongxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.util.FileTypeIconBuilder;
import com.fenvanex.rongxin.util.FileUtil;

import java.io.File;
import java.util.List;

/** Folder rows: each file or folder with its icon, name and size. */
public class FileChooseViewAdapter extends BaseAdapter {
	protected Context context;
	protected List<File> list;

	public FileChooseViewAdapter(Context context, List<File> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public File getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflates with no parent, so only a missing convertView costs an inflation and a
			// recycled row is just rebound.
			view = LayoutInflater.from(context).inflate(R.layout.item_filechoose, null);
		}
		// The icon depends on the name and the directory flag. Folders get an empty size text,
		// because File.length gives no content size for a directory.
		File file = getItem(position);
		((ImageView) view.findViewById(R.id.fileIcon)).setImageResource(FileTypeIconBuilder.create(context).getFileIcon(file.getName(), file.isDirectory()));
		((TextView) view.findViewById(R.id.fileName)).setText(file.getName());
		((TextView) view.findViewById(R.id.fileSize)).setText(file.isDirectory() ? "" : FileUtil.getSizeName(file.length()));
		return view;
	}
}
