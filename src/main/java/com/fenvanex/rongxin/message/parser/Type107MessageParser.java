/*
 * Converts a kicked-out-of-group notice between a map of group fields and JSON message content,
 * and back into a Group for display. encodeContentToJson writes groupId, groupName and groupIcon
 * into the content of the Message passed under "message". decodeContentToDataSet and
 * decodeContentToString read the same keys back, so the key names must stay in step.
 */
package com.fenvanex.rongxin.message.parser;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.SystemMsgListViewAdapter;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.GApplication;
import com.fenvanex.rongxin.bean.Group;
import com.fenvanex.rongxin.bean.Message;

import java.util.HashMap;

public class Type107MessageParser extends MessageParser {

	@Override
	public String decodeContentToString(Message msg) {
		JSONObject json = JSON.parseObject(msg.content);
		return GApplication.getInstance().getString(R.string.tip_Kickout_group_completed,json.getString("groupName"));
	}

	@Override
	public void encodeContentToJson(HashMap<String, Object> inputData) {
		HashMap<String,String> data = new HashMap<>();
		// toString is called on each of the three values, so each key must be present and non-null
		// in inputData.
		data.put("groupId", inputData.get("groupId").toString());
		data.put("groupName", inputData.get("groupName").toString());
		data.put("groupIcon", inputData.get("groupIcon").toString());
		((Message)inputData.get("message")).content = JSON.toJSONString(data);
	}

	@Override
	public Group decodeContentToDataSet(Message msg) {
		Group targetGroup = new Group();
		JSONObject json = JSON.parseObject(msg.content);
		targetGroup.groupId = json.getString("groupId");
		targetGroup.name = json.getString("groupName");
		targetGroup.icon = json.getString("groupIcon");
		return targetGroup;
	}
	
	@Override
	public void displayInItemView(SystemMsgListViewAdapter.MessageViewHolder holder,Message message) {
		Group group = decodeContentToDataSet(message);
		
		holder.name.setVisibility(View.GONE);
		// The icon URL is built from the decoded group id, and the group-head drawable is passed
		// alongside it.
		holder.headImageView.load(Constant.BuildIconUrl.getGroupIconUrlByID(group.groupId), R.drawable.grouphead_normal);
		holder.content.setText(decodeContentToString(message));
	}

}
