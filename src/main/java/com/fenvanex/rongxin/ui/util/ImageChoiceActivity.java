/*
 * Reads every picture path from MediaStore, newest added first, into AlbumItem entries for a grid.
 * The max extra, 1 when absent, picks the mode. At 1, a tap finishes with the picture's file Uri.
 * Above 1, taps do nothing: the adapter tracks ticks, onChecked undoes ticks past max, and the
 * menu button returns the ticked paths.
 */
package com.fenvanex.rongxin.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.ImageChooseViewAdapter;
import com.fenvanex.rongxin.bean.AlbumItem;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's pictures, newest first. A tap returns the picture's Uri as the result's data; with
 * extra "max" above 1, up to max are ticked and returned as the paths of extra "files".
 */
public class ImageChoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener, ImageChooseViewAdapter.OnChechedListener {
	protected final List<AlbumItem> list = new ArrayList<AlbumItem>();
	protected ImageChooseViewAdapter adapter;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Only the DATA column, the file path, is asked for, so getString(0) reads it.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, and the grid shows nothing.
		while (cursor != null && cursor.moveToNext()) {
			AlbumItem item = new AlbumItem();
			item.file = new File(cursor.getString(0));
			list.add(item);
		}
		if (cursor != null) {
			cursor.close();
		}
		adapter = new ImageChooseViewAdapter(this, list, max());
		adapter.setOnChechedListener(this);
		GridView grid = (GridView) findViewById(R.id.gridView);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	int max() {
		return getIntent().getIntExtra("max", 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Above 1 a tap does not finish; choosing goes through the ticks instead.
		if (max() == 1) {
			setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(adapter.getItem(position).file)));
			finish();
		}
	}

	/** A tick beyond max is taken back. */
	@Override
	public void onChecked(CompoundButton compoundButton, File file, boolean flag) {
		// Only a new tick is checked; when the selected count exceeds max the box is unticked
		// again, so with max 6 the count cannot stay at 7.
		if (flag && adapter.getSelectedFiles().size() > max()) {
			compoundButton.setChecked(false);
			showToast(R.string.tip_max_nine_picture);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The confirm button exists only in multi-choice mode.
		if (max() > 1) {
			getMenuInflater().inflate(R.menu.single_button, menu);
			((Button) menu.findItem(R.id.menu_button).getActionView().findViewById(R.id.button)).setOnClickListener(this);
		}
		return true;
	}

	/** Returns the ticked pictures. */
	@Override
	public void onClick(View v) {
		// Absolute paths, in the adapter's order, go under "files", which ArticlePublishActivity
		// reads; with nothing ticked the list is empty.
		ArrayList<String> paths = new ArrayList<String>();
		for (File file : adapter.getSelectedFiles()) {
			paths.add(file.getAbsolutePath());
		}
		setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", paths));
		finish();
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
