/*
 * Side panel that collects a price range and one value per nature, then hands them to an
 * OnSelectDoneListener. setNatureList fills the list. Tapping a row opens a NatureValueDialog,
 * whose choice is written into that Nature's value and shown on the row. The done button gathers
 * the two prices and every nature with a non-null value. Showing the panel dims the host window
 * and dismissal restores it, so the Context given must be an Activity.
 */
package com.fenvanex.rongdian.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvanex.rongdian.bean.Nature;
import com.fenvanex.rongxin.R;

import java.util.ArrayList;
import java.util.List;

public class NatureWindow extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener {

	Context mContext;
	OnSelectDoneListener onSelectDoneListener;
	List<Nature> natureList;
	EditText startPriceEdit;
	EditText endPriceEdit;
	ListView listView;
	/**
	 * Focusable so the price fields can take keyboard input; full height, with a width from a
	 * dimension resource, and it closes on touches outside.
	 */
	public NatureWindow(Context context, OnSelectDoneListener onSelectDoneListener) {
		super(context, null);
		mContext = context;
		this.onSelectDoneListener = onSelectDoneListener;
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_nature_window, null);
		startPriceEdit = (EditText) view.findViewById(R.id.startPriceEdit);
		endPriceEdit = (EditText) view.findViewById(R.id.endPriceEdit);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		view.findViewById(R.id.doneButton).setOnClickListener(this);
		setContentView(view);
		setWidth(mContext.getResources().getDimensionPixelOffset(R.dimen.nature_window_width));
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x07f00000));
		setFocusable(true);
		setAnimationStyle(R.style.Animations_PopUpMenu_RightToLeft);
		setOnDismissListener(this);
	}

	/**
	 * Set on each row tap: the index lets the dialog find the row's view, and currentNature is the
	 * object it edits.
	 */
	NatureValueDialog natureValueDialog;
	int currentNatureIndex;
	Nature currentNature;

	/**
	 * Values live on the Nature objects themselves, so replacing the list drops earlier
	 * selections.
	 */
	public void setNatureList(List<Nature> natureList) {
		this.natureList = natureList;
		listView.setAdapter(new ListViewAdapter());
	}

	/**
	 * Price fields are cleared each time the panel is shown, while chosen nature values stay on
	 * their Nature objects until the list is replaced.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = 0.6f;
		((Activity) mContext).getWindow().setAttributes(lp);
		startPriceEdit.setText(null);
		endPriceEdit.setText(null);
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		currentNatureIndex = index;
		currentNature = natureList.get(index);
		natureValueDialog = new NatureValueDialog(mContext, currentNature);
		natureValueDialog.show();
	}

	/**
	 * Rows are recycled through convertView; each shows the nature's name and carries the Nature
	 * as its tag.
	 */
	public class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return natureList.size();
		}

		@Override
		public Nature getItem(int position) {
			return natureList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {

			Nature target = getItem(index);

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nature_list, null);
			}

			TextView name = (TextView) convertView.findViewById(R.id.name);

			name.setText(target.name);
			name.setTag(target);

			return convertView;
		}

	}

	/**
	 * Lists one nature's options; each row is tagged with its option string and sends clicks to
	 * onClick, which writes the choice into nature.value and onto the outer row.
	 */
	public class NatureValueDialog extends Dialog implements View.OnClickListener {

		Nature nature;
		ListView listView;

		public NatureValueDialog(Context context, Nature targetNature) {
			super(context, R.style.custom_dialog);
			nature = targetNature;
			setContentView(R.layout.layout_nature_value_list);
			((TextView) findViewById(R.id.name)).setText(targetNature.name);
			findViewById(R.id.item_all).setOnClickListener(this);
			listView = (ListView) findViewById(R.id.listview);
			listView.setAdapter(new ListViewAdapter());
			setOutsideTouchable(true);
			setCancelable(true);
		}

		@Override
		public void onClick(View v) {
			// The selected value is shown on the row of the outer nature list; child views count
			// from the first visible row.
			TextView textView = (TextView) NatureWindow.this.listView.getChildAt(currentNatureIndex - NatureWindow.this.listView.getFirstVisiblePosition()).findViewById(R.id.selectedText);
			// The all row clears the value, so the done button leaves this nature out of its
			// selection.
			if (v.getId() == R.id.item_all) {
				textView.setText("全部");
				nature.value = null;
			} else {
				nature.value = v.getTag().toString();
				textView.setText(nature.value);
			}

			dismiss();
		}

		public class ListViewAdapter extends BaseAdapter {

			@Override
			public int getCount() {

				return nature.options.size();
			}

			@Override
			public String getItem(int position) {
				return nature.options.get(position);
			}

			@Override
			public long getItemId(int position) {

				return 0;
			}

			@Override
			public View getView(int index, View convertView, ViewGroup parent) {



				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nature_value, null);
				}
				
				convertView.setTag(getItem(index));
				convertView.setOnClickListener(NatureValueDialog.this);
				
				TextView name = (TextView) convertView.findViewById(R.id.name);

				name.setText(getItem(index));

				return convertView;
			}

		}
	}

	/**
	 * Empty price fields become "0"; for example, entering only an end price of 500 gives "0" and
	 * "500". Natures whose value is null, including those set back to all, are left out.
	 */
	@Override
	public void onClick(View v) {
		String startPrice = startPriceEdit.getText().toString();
		String endPrice = endPriceEdit.getText().toString();
		
		List<Nature> selectedList = new ArrayList<Nature>();
		
		
		if (TextUtils.isEmpty(startPrice)) {
			startPrice = "0";
		}
		if (TextUtils.isEmpty(endPrice)) {
			endPrice = "0";
		}
		
		// Before setNatureList is called there are no natures, so none is selected.
		if (natureList != null) {
			for (Nature n : natureList) {
				if (n.value != null)
					selectedList.add(n);
			}
		}

		onSelectDoneListener.onSelected(startPrice, endPrice, selectedList);
		dismiss();
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = 1.0f;
		((Activity) mContext).getWindow().setAttributes(lp);
	}

	public interface OnSelectDoneListener {
		void onSelected(String startPrice, String endPrice, List<Nature> natures);
	}
}
