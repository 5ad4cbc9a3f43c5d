/*
 * Shows the circle notices from NoticeDBManager in a list, then marks every notice read; nothing
 * here reacts to taps.
 */
package com.fenvanex.rongxin.ui.trend;

import android.view.View;
import android.widget.ListView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.CircleMessageAdapter;
import com.fenvanex.rongxin.db.NoticeDBManager;
import com.fenvanex.rongxin.ui.base.BaseActivity;

/** The comments left on my articles (the circle notices), newest first; opening them reads them. */
public class CircleMessageListActivity extends BaseActivity {

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		((ListView) findViewById(R.id.messageListView)).setAdapter(new CircleMessageAdapter(this, NoticeDBManager.getManager().queryNotices(false)));
		// Runs after the adapter got the query result, so the screen is built from the notices
		// before they are marked read.
		NoticeDBManager.getManager().markAllRead();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_circle_message;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.label_circle_message;
	}
}
