package com.fenvanex.rongxin.message.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.SystemMsgListViewAdapter;
import com.fenvanex.rongxin.app.GApplication;
import com.fenvanex.rongxin.bean.Group;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.MessageItemSource;
import com.fenvanex.rongxin.bean.User;

import java.util.HashMap;

/** A request to join a group was agreed: the group says hello. {sourceAccount, groupId, groupName, groupIcon}. */
public class Type103MessageParser extends MessageParser {

	@Override
	public String decodeContentToString(Message msg) {
		return GApplication.getInstance().getString(R.string.tip_group_hellow_message);
	}

	@Override
	public void encodeContentToJson(HashMap<String, Object> inputData) {
		Group group = (Group) inputData.get("group");
		encode(inputData, group.groupId, group.name, group.icon);
	}

	void encode(HashMap<String, Object> inputData, String groupId, String groupName, String groupIcon) {
		JSONObject json = new JSONObject();
		json.put("sourceAccount", ((User) inputData.get("user")).account);
		json.put("groupId", groupId);
		json.put("groupName", groupName);
		json.put("groupIcon", groupIcon);
		((Message) inputData.get("message")).content = json.toJSONString();
	}

	@Override
	public Group decodeContentToDataSet(Message msg) {
		JSONObject json = JSON.parseObject(msg.content);
		Group group = new Group();
		group.groupId = json.getString("groupId");
		group.name = json.getString("groupName");
		group.icon = json.getString("groupIcon");
		return group;
	}

	@Override
	public MessageItemSource decodeMessageSource(Message msg) {
		return decodeContentToDataSet(msg);
	}

	@Override
	public void displayInItemView(SystemMsgListViewAdapter.MessageViewHolder holder, Message message) {
		holder.name.setText(decodeContentToDataSet(message).name);
		holder.content.setText(decodeContentToString(message));
	}
}
