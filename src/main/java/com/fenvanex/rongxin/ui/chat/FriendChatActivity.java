package com.fenvanex.rongxin.ui.chat;

import android.view.View;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.ui.base.BaseActivity;

/** The chat with a friend (extras othersId, othersName). */
public class FriendChatActivity extends BaseActivity {
	protected String othersId;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		othersId = getIntent().getStringExtra(Constant.CHAT_OTHRES_ID);
		setTitle(getIntent().getStringExtra(Constant.CHAT_OTHRES_NAME));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_friend_chat;
	}

	@Override
	public int getActionBarTitle() {
		return 0;
	}
}
