/*
 * Handles the agreement to a friend request, whose content is a JSON object holding the new
 * friend's account and name. encodeContentToJson builds that object from a User, and
 * decodeContentToDataSet reads it back as a Friend. That Friend is both the conversation source
 * and the name shown in the system list.
 */
package com.fenvanex.rongxin.message.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.SystemMsgListViewAdapter;
import com.fenvanex.rongxin.app.GApplication;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.MessageItemSource;
import com.fenvanex.rongxin.bean.User;

import java.util.HashMap;

/** A friend request was agreed: the new friend says hello. {sourceAccount, sourceName}. */
public class Type101MessageParser extends MessageParser {

	@Override
	public String decodeContentToString(Message msg) {
		// Every message of this type gets the same greeting, and the content isn't read.
		return GApplication.getInstance().getString(R.string.tip_friend_hellow_message);
	}

	@Override
	public void encodeContentToJson(HashMap<String, Object> inputData) {
		// The caller puts the User under "user" and the Message under "message"; the user's
		// truename becomes sourceName.
		User user = (User) inputData.get("user");
		JSONObject json = new JSONObject();
		json.put("sourceAccount", user.account);
		json.put("sourceName", user.truename);
		((Message) inputData.get("message")).content = json.toJSONString();
	}

	@Override
	public Friend decodeContentToDataSet(Message msg) {
		JSONObject json = JSON.parseObject(msg.content);
		Friend friend = new Friend();
		friend.account = json.getString("sourceAccount");
		friend.name = json.getString("sourceName");
		return friend;
	}

	@Override
	public MessageItemSource decodeMessageSource(Message msg) {
		// The conversation is with the friend named in the content, not with the system.
		return decodeContentToDataSet(msg);
	}

	@Override
	public void displayInItemView(SystemMsgListViewAdapter.MessageViewHolder holder, Message message) {
		holder.name.setText(decodeContentToDataSet(message).name);
		holder.content.setText(decodeContentToString(message));
	}
}
