package com.fenvanex.rongxin.ui.chat;

import com.fenvanex.rongxin.bean.Friend;

/** The chat in a group (extras othersId = the group's id, othersName): type "3" messages to the group. */
public class GroupChatActivity extends FriendChatActivity {

	@Override
	protected String chatType() {
		return "3";
	}

	@Override
	protected Friend others() {
		return null;
	}
}
