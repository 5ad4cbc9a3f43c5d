package com.fenvanex.rongxin.message.parser;

import com.fenvanex.rongxin.bean.Group;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.MessageItemSource;
import com.fenvanex.rongxin.db.GroupDBManager;

/** A group chat message: the conversation is the group it was sent to. */
public class GroupMessageParser extends UserMessageParser {

	@Override
	public MessageItemSource decodeMessageSource(Message msg) {
		Group group = GroupDBManager.getManager().queryGroup(msg.receiver);
		if (group == null) {
			group = new Group();
			group.groupId = msg.receiver;
			group.name = msg.receiver;
		}
		return group;
	}
}
