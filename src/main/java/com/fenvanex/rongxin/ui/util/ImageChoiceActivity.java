package com.fenvanex.rongxin.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.ImageChooseViewAdapter;
import com.fenvanex.rongxin.bean.AlbumItem;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The phone's pictures, newest first; a tap returns the picture's Uri as the result's data. */
public class ImageChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	protected final List<AlbumItem> list = new ArrayList<AlbumItem>();
	protected ImageChooseViewAdapter adapter;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		while (cursor != null && cursor.moveToNext()) {
			AlbumItem item = new AlbumItem();
			item.file = new File(cursor.getString(0));
			list.add(item);
		}
		if (cursor != null) {
			cursor.close();
		}
		adapter = new ImageChooseViewAdapter(this, list, 1);
		GridView grid = (GridView) findViewById(R.id.gridView);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(adapter.getItem(position).file)));
		finish();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_image_choice;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.title_choice_picture;
	}
}
