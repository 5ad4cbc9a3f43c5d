/*
 * Lists the user's friends below a contacts header, with a footer that shows the friend count.
 * loadFriends replaces the list with the friends stored in FriendDBManager, refreshes the adapter
 * and reports the count to a callback. Tapping a friend opens a chat with that friend's account
 * and name.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.FriendListViewAdapter;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.Global;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.db.FriendDBManager;
import com.fenvanex.rongxin.ui.chat.FriendChatActivity;
import com.fenvanex.rongxin.util.AppTools;

import java.util.ArrayList;

public class FriendListPanel extends ListView implements AdapterView.OnItemClickListener {

	/**
	 * The adapter holds this same list, so changes made in place here show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Friend> list = new ArrayList<Friend>();
	public FriendListViewAdapter adapter;

	TextView footer;

	Context context;

	User self;

	public FriendListPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context ctx) {
		this.context = ctx;

		final View header = LayoutInflater.from(context).inflate(R.layout.layout_contacts_header, null);
		footer = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_contacts_footer, null);
		// The header and footer are added as non-selectable rows, so item clicks only come from
		// friend rows. The header still shifts friend positions by one.
		addFooterView(footer, null, false);
		AppTools.measureView(header);
		addHeaderView(header, null, false);
		adapter = new FriendListViewAdapter(this.context, list);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	public void addUser(Friend f) {
		this.list.add(f);
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(context, FriendChatActivity.class);
		// position 0 is the header view
		intent.putExtra(Constant.CHAT_OTHRES_ID, list.get(position - 1).account);
		intent.putExtra(Constant.CHAT_OTHRES_NAME, list.get(position - 1).name);
		context.startActivity(intent);
	}

	/**
	 * Clears the list before reloading, so calling it again does not add duplicates. The callback
	 * runs before the footer text is updated.
	 */
	public void loadFriends(LoadFriendListener listener) {

		self = Global.getCurrentUser();
		list.clear();
		list.addAll(FriendDBManager.getManager().queryFriendList());
		adapter.notifyDataSetChanged();
		listener.completed(list.size());
		footer.setText(context.getString(R.string.label_contacts_frend_count, list.size()));
	}

	public int getFriendCount() {
		return list.size();
	}

	public interface LoadFriendListener {
		public void completed(int totalfriend);
	}

}
