/*
 * Feeds a grid of album photos, each shown as a square cell one third of the screen wide, and
 * tracks which files the user has ticked. getView binds each cell to an AlbumItem and restores its
 * checkbox from selectedList. When only one pick is allowed it hides the box; otherwise box
 * changes go to onCheckedChanged, which updates selectedList and then calls the registered
 * listener. getSelectedFiles hands back that same list object.
 */
package com.fenvanex.rongxin.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.AlbumItem;
import com.fenvanex.rongxin.component.WebImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 ** 照片选择适配器
 */
public class ImageChooseViewAdapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener {

	protected Context context;
	protected List<AlbumItem> list;
	class ViewHolder {
		WebImageView image;
		CheckBox box;
	}

	OnChechedListener onChechedListener;

	/**
	 * Ticked files in the order they were ticked; removal matches by File equality.
	 */
	protected ArrayList<File> selectedList = new ArrayList<File>();
	/**
	 * Side length in pixels of each square cell, computed once in the constructor.
	 */
	int size = 0;
	/**
	 * Pick limit; the code only checks whether it equals 1, which means single pick with no
	 * checkbox.
	 */
	int max = 1;

	/**
	 * The context must be an Activity, because the cast below is how the display metrics are read.
	 */
	public ImageChooseViewAdapter(Context c, List<AlbumItem> list, int _max) {
		max = _max;
		context = c;
		this.list = list;
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		int w = mDisplayMetrics.widthPixels;
		// Takes off two dp worth of pixels, rounded. Example: width 1080 at density 3 gives 1080 -
		// 6 + 0.5 = 1074.5, which truncates to 1074, so size is 358.
		w = (int) (w - 2 * mDisplayMetrics.density + 0.5f);
		size = w / 3;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AlbumItem getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View itemView, ViewGroup parent) {
		AlbumItem target = getItem(index);

		ViewHolder viewHolder = null;
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.item_image_choose, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (WebImageView) itemView.findViewById(R.id.image);
			viewHolder.box = (CheckBox) itemView.findViewById(R.id.checkbox);
			// The square size is applied only when a cell is inflated; recycled cells keep it.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			viewHolder.image.setLayoutParams(params);
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) itemView.getTag();
		}
		// The tag carries this item's file, so onCheckedChanged knows which file the box belongs
		// to.
		viewHolder.box.setTag(target.file);
		// Detaching the listener first keeps the setChecked calls below from reaching
		// onCheckedChanged while a recycled box is reset to this item's state.
		viewHolder.box.setOnCheckedChangeListener(null);
		if (selectedList.contains(target.file)) {
			viewHolder.box.setChecked(true);
		} else {
			viewHolder.box.setChecked(false);
		}
		if (max == 1) { // 单选直接隐藏Checkbox
			viewHolder.box.setVisibility(View.GONE);
		} else {
			viewHolder.box.setOnCheckedChangeListener(this);
			viewHolder.image.setPopuShowAble();
		}
		// The thumbnail is used for the first argument when present; the full file path is always
		// the second.
		if (target.thumbnail != null) {
			viewHolder.image.display("file://" + target.thumbnail, "file://"
					+ target.file.getAbsolutePath());
		} else {
			viewHolder.image.display("file://" + target.file.getAbsolutePath(),
					"file://" + target.file.getAbsolutePath());
		}
		return itemView;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		// No duplicate check here; entries stay unique because binding runs with the listener
		// detached.
		if (flag) {
			selectedList.add((File) compoundbutton.getTag());
		} else {
			selectedList.remove(compoundbutton.getTag());
		}
		// The listener runs after selectedList has changed, so it sees the new selection.
		onChechedListener.onChecked(compoundbutton,
				(File) compoundbutton.getTag(), flag);
	}

	public void setOnChechedListener(OnChechedListener listener) {
		onChechedListener = listener;
	}

	public static interface OnChechedListener {
		public void onChecked(CompoundButton compoundButton, File file,
				boolean flag);
	}

	/**
	 * Returns the live list, so changes made through it alter which boxes getView shows as
	 * checked.
	 */
	public ArrayList<File> getSelectedFiles() {
		return selectedList;
	}

}
