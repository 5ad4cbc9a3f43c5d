package com.fenvanex.rongxin.ui.contact;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.db.FriendDBManager;
import com.fenvanex.rongxin.ui.base.BaseActivity;
import com.fenvanex.rongxin.ui.chat.FriendChatActivity;

/** A user (extra "user"): chat with a friend, or ask someone else to be one. */
public class UserDetailActivity extends BaseActivity {
	private Friend user;

	@Override
	public void initComponents() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		user = (Friend) getIntent().getSerializableExtra("user");
		((WebImageView) findViewById(R.id.icon)).load(Constant.BuildIconUrl.getUserIconUrlByAccount(user.account), R.drawable.icon_head_default);
		((TextView) findViewById(R.id.name)).setText(user.name);
		((TextView) findViewById(R.id.account)).setText(user.account);
		findViewById(R.id.friendButton).setOnClickListener(this);
		findViewById(R.id.chatButton).setOnClickListener(this);
		boolean friend = FriendDBManager.getManager().queryFriend(user.account) != null;
		findViewById(R.id.friendButton).setVisibility(friend ? View.GONE : View.VISIBLE);
		findViewById(R.id.chatButton).setVisibility(friend ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chatButton) {
			startActivity(new Intent(this, FriendChatActivity.class).putExtra(Constant.CHAT_OTHRES_ID, user.account)
					.putExtra(Constant.CHAT_OTHRES_NAME, user.name));
		} else {
			startActivity(new Intent(this, AllyRequestActivity.class).putExtra("user", user));
		}
		finish();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_user_detail;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.label_user_detail;
	}
}
