/*
 * Binds Friend entries to item_contact_friend rows, each showing the friend's name and loading an
 * avatar whose URL is built from the friend's account.
 */
package com.fenvanex.rongxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.component.WebImageView;

import java.util.List;

public class FriendListViewAdapter extends BaseAdapter {
	protected Context context;
	protected List<Friend> list;

	public FriendListViewAdapter(Context context, List<Friend> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Friend getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A recycled row is only rebound, never inflated again.
			view = LayoutInflater.from(context).inflate(R.layout.item_contact_friend, null);
		}
		// The avatar URL depends only on the account, and icon_head_default is passed alongside it
		// as the default drawable.
		Friend friend = getItem(position);
		((TextView) view.findViewById(R.id.name)).setText(friend.name);
		((WebImageView) view.findViewById(R.id.child_item_head)).load(Constant.BuildIconUrl.getUserIconUrlByAccount(friend.account), R.drawable.icon_head_default);
		return view;
	}
}
