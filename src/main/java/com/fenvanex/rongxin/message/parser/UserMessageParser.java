/*
 * Handles user-to-user messages in the system message list: encoding does nothing, there is no
 * data set, and preview text comes from the parser factory.
 */
package com.fenvanex.rongxin.message.parser;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.SystemMsgListViewAdapter;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.MessageItemSource;
import com.fenvanex.rongxin.db.FriendDBManager;

import java.util.HashMap;

public class UserMessageParser extends MessageParser{

	@Override
	public void encodeContentToJson(HashMap<String, Object> data) {
		
	}

	@Override
	public MessageItemSource decodeMessageSource(Message msg) {
		// Looks up the sender as a stored friend first and falls back to the receiver, so either
		// side of the conversation can supply the item source; null is returned when neither is a
		// stored friend.
		Friend user =FriendDBManager.getManager().queryFriend(msg.sender);
		if(user==null){
			user =FriendDBManager.getManager().queryFriend(msg.receiver);
		}
		return user;
	}

	@Override
	public HashMap<String, Object> decodeContentToDataSet(Message msg) {
		return null;
	}

	@Override
	public String decodeContentToString(Message message) {
		return MessageParserFactory.getPreviewText(message);
	}

	@Override
	public void displayInItemView(SystemMsgListViewAdapter.MessageViewHolder holder,Message message) {
		
		holder.content.setText(message.content);
		holder.headImageView.setImageResource(R.drawable.icon_system_message);
	}

}
