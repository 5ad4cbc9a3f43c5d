package com.fenvanex.rongxin.ui.chat;

/** The chat in a group (extras othersId = the group's id, othersName). */
public class GroupChatActivity extends FriendChatActivity {
}
