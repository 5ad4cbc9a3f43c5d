/*
 * Shows a list of Partner records, one item_list_partner row each, and reuses a recycled row when
 * the list view passes one. The adapter reads the caller's list directly, so changes to that list
 * appear after notifyDataSetChanged.
 */
package com.fenvanex.rongdian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvanex.rongdian.bean.Partner;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.component.WebImageView;

import java.util.List;

/** Customers or partners: picture, name, account and store. */
public class PartnerListViewAdapter extends BaseAdapter {
	protected Context context;
	protected List<Partner> list;

	public PartnerListViewAdapter(Context context, List<Partner> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Partner getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items move.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_list_partner, null);
		}
		// The picture's URL is built from USERNAME, the same value that is shown as the account.
		Partner partner = getItem(position);
		((WebImageView) view.findViewById(R.id.icon)).load(Constant.BuildIconUrl.getUserIconUrlByAccount(partner.USERNAME), R.drawable.icon_head_default);
		((TextView) view.findViewById(R.id.username)).setText(partner.TRUENAME);
		((TextView) view.findViewById(R.id.account)).setText(partner.USERNAME);
		((TextView) view.findViewById(R.id.shopName)).setText(partner.STORE_NAME);
		return view;
	}
}
