package com.fenvanex.rongxin.ui.chat;

import android.view.View;
import android.widget.ListView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.SystemMsgListViewAdapter;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/** Requests and notices from the system, newest first; opening the list reads them. */
public class SystemMessageActivity extends BaseActivity {
	/** The types whose conversation is the system. */
	public static final String[] SYSTEM_TYPES = { "2", "100", "102", "105", "107" };

	private final List<Message> list = new ArrayList<Message>();
	private SystemMsgListViewAdapter adapter;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		adapter = new SystemMsgListViewAdapter(this, list);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		list.clear();
		list.addAll(MessageDBManager.getManager().queryMessageByType(SYSTEM_TYPES));
		adapter.notifyDataSetChanged();
		MessageDBManager.getManager().markReadByType(SYSTEM_TYPES);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_system_message;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.common_sysmessage;
	}
}
