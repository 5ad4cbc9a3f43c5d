/*
 * A seven-column grid of emoticon images, keyed by the strings of R.array.emoticoKeys, with each
 * image looked up in GApplication.emoticonsIdMap. One delete cell follows the keys. A tap passes
 * the cell's key, or "DELETE" for the last cell, to the listener set through
 * setOnEmoticoSelectedListener.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.GApplication;

/** The emoticons in the order of R.array.emoticoKeys, then a delete key ("DELETE"). */
public class EmoticoPanelView extends GridView implements AdapterView.OnItemClickListener {
	private final String[] keys;
	private OnEmoticoSelectedListener listener;

	public EmoticoPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		keys = getResources().getStringArray(R.array.emoticoKeys);
		setNumColumns(7);
		setOnItemClickListener(this);
		setAdapter(new BaseAdapter() {
			public int getCount() {
				// One cell beyond the keys holds delete: 20 keys give 21 cells, and position 20 is
				// delete.
				return keys.length + 1;
			}

			public String getItem(int position) {
				return position < keys.length ? keys[position] : "DELETE";
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				// A recycled cell is reused as an ImageView, and its size and image are set again
				// each time, so it never keeps the emoticon it showed before.
				ImageView image = view == null ? new ImageView(getContext()) : (ImageView) view;
				int side = getResources().getDimensionPixelSize(R.dimen.inputpanel_emotico_size);
				image.setLayoutParams(new AbsListView.LayoutParams(side, side));
				image.setImageResource(position < keys.length ? GApplication.emoticonsIdMap.get(keys[position]) : R.drawable.del_btn_nor);
				return image;
			}
		});
	}

	public void setOnEmoticoSelectedListener(OnEmoticoSelectedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The key is read back through the adapter's getItem, so the listener gets the same string
		// that chose the cell's image.
		listener.onEmoticoSelected((String) parent.getAdapter().getItem(position));
	}

	public interface OnEmoticoSelectedListener {
		void onEmoticoSelected(String key);
	}
}
