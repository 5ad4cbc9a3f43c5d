/*
 * Lets the user browse the device's external storage, pick one file, and hand it back to the
 * caller as an activity result. The path shown in currentDirPath doubles as the current directory:
 * the parent button reads it back, and changeFolder rewrites it after refilling fileList, which
 * the adapter shares. Tapping a directory opens it, while tapping a file selects it and fills the
 * selection panel. The send button returns the selected file's absolute path plus a JSON string
 * with its size and name.
 */
package com.fenvanex.rongxin.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.FileChooseViewAdapter;
import com.fenvanex.rongxin.ui.base.BaseActivity;
import com.fenvanex.rongxin.util.FileTypeIconBuilder;
import com.fenvanex.rongxin.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public ListView fileListView;

	public List<File> fileList = new ArrayList<File>();
	
	public ArrayList<String> filePaths = new ArrayList<String>();

	public FileChooseViewAdapter adapter;

	/**
	 * First visible row, saved after a directory is opened; changeFolder scrolls to it, so each
	 * directory change uses the value saved by the previous one.
	 */
	int currentDirIndex;

	TextView currentDirPath;

	File currentFile;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		fileListView = (ListView) findViewById(R.id.fileListView);
		fileListView.setOnItemClickListener(this);
		findViewById(R.id.parentDirButton).setOnClickListener(this);
		findViewById(R.id.sendFileButton).setOnClickListener(this);
		currentDirPath = (TextView) findViewById(R.id.currentDirPath);
		currentDirPath.setText(Environment.getExternalStorageDirectory().getAbsolutePath());
		// Fills fileList before the adapter is created so the first display shows the storage
		// root.
		updateToFileList(Environment.getExternalStorageDirectory().listFiles());
		adapter = new FileChooseViewAdapter(this, fileList);
		fileListView.setAdapter(adapter);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.parentDirButton:
			String currentPath = currentDirPath.getText().toString();
			// getParent returns null at the filesystem root, in which case the button does
			// nothing.
			String parent = new File(currentPath).getParent();
			if (parent != null) {
				changeFolder(parent);
			}
			break;

		case R.id.sendFileButton:
			Intent intent = new Intent();
			// currentFile is set only by tapping a file in onItemClick. The info JSON holds the
			// size as a decimal string, so a 2048-byte file gives size "2048", together with the
			// file name.
			HashMap<String,String > info = new HashMap<String, String>();
			info.put("size", String.valueOf( currentFile.length()));
			info.put("name", currentFile.getName());
			intent.putExtra("file", currentFile.getAbsolutePath());
			intent.putExtra("info", JSON.toJSONString(info));
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		File file = adapter.getItem(position);

		if (file.isDirectory()) {
			changeFolder(file.getAbsolutePath());
			currentDirIndex = fileListView.getFirstVisiblePosition();
		} else {
			// Selecting a file only records it and shows its name, size and type icon; nothing is
			// returned until the send button is pressed.
			currentFile = file;
			findViewById(R.id.selectedPanel).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.currentFileSize)).setText(FileUtil.getSizeName(currentFile.length()));
			((TextView) findViewById(R.id.currentFileName)).setText(currentFile.getName());
			((ImageView) findViewById(R.id.currentFileIcon)).setImageResource(FileTypeIconBuilder.create(this).getFileIcon(currentFile.getName(), false));
			findViewById(R.id.sendFileButton).setEnabled(true);
		}
	}

	public void changeFolder(String path) {
		updateToFileList(new File(path).listFiles());
		adapter.notifyDataSetChanged();
		fileListView.setSelection(currentDirIndex);
		currentDirPath.setText(path);
	}

	/**
	 * listFiles returns null for a path that is not a readable directory; the list is then left
	 * empty rather than failing.
	 */
	public void updateToFileList(File[] files) {
		fileList.clear();
		if (files != null) {
			for (File file : files) {
				fileList.add(file);
			}

		}

	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_filechoice;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.label_file_choice;
	}
}
