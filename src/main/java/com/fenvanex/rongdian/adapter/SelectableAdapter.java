package com.fenvanex.rongdian.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/** Goods rows that can be ticked: the ticked goods, and their ids comma-separated. */
abstract class SelectableAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> list;
	protected final List<T> selected = new ArrayList<T>();

	SelectableAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/** The id the server knows the goods by. */
	abstract Object idOf(T item);

	/** Tells the listener how many are ticked after a box changed. */
	abstract void onSelected(int count, boolean isChecked);

	public List<T> getSelectedList() {
		return selected;
	}

	public Object getSelectedIds() {
		StringBuilder ids = new StringBuilder();
		for (T item : selected) {
			ids.append(ids.length() == 0 ? "" : ",").append(idOf(item));
		}
		return ids.toString();
	}

	public void clearSlected() {
		selected.clear();
	}

	public void selectAll() {
		selected.clear();
		selected.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Shows whether the row's goods are ticked, and keeps the selection as the box changes. */
	void bindTick(CheckBox box, final T item) {
		box.setOnCheckedChangeListener(null);
		box.setChecked(selected.contains(item));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					selected.add(item);
				} else {
					selected.remove(item);
				}
				onSelected(selected.size(), isChecked);
			}
		});
	}
}
