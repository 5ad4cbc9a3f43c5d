/*
 * Supplies the cells of a photo grid from a list of SNSImage entries, where a null entry shows an
 * add-photo button. Items are bound only once the parent is a CustomGridView that reports
 * measured(); until then each call returns a freshly inflated, unbound cell.
 */
package com.fenvanex.rongxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.SNSImage;
import com.fenvanex.rongxin.component.CustomGridView;
import com.fenvanex.rongxin.component.WebImageView;

import java.util.List;

public class PhotoGridViewAdapter extends BaseAdapter{
	protected Context context;
	protected List<SNSImage> list;

	public PhotoGridViewAdapter(Context c, List<SNSImage> list) {
		context = c;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SNSImage getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int index, View itemView, ViewGroup parent) {
		// 网格尚未测量完成时只返回空白视图
		if (parent instanceof CustomGridView && ((CustomGridView) parent).measured()) {
			final SNSImage target = getItem(index);
			if (itemView == null) {
				itemView = LayoutInflater.from(context).inflate(
						R.layout.item_grid_photo, null);
			}
			// A null entry shows the add-photo drawable; any other entry loads its thumbnail
			// through loadLocale.
			if (target == null) {
				((WebImageView) itemView.findViewById(R.id.photo)).setImageResource(R.drawable.addphoto_button);
			} else {
				((WebImageView) itemView.findViewById(R.id.photo)).loadLocale(target.thumbnail);
			}
		} else {
			// This branch inflates a new cell even when a recycled one was passed in. It is taken
			// whenever the parent is not a CustomGridView.
			itemView = LayoutInflater.from(context).inflate(
					R.layout.item_grid_photo, null);
		}
		return itemView;
	}

}
