/*
 * Handles a request to join a group, whose content is a flat JSON object. encodeContentToJson
 * writes every entry of the input map except the message itself. The decode methods and
 * displayInItemView read sourceName, sourceAccount and targetGroupName back from that object.
 */
package com.fenvanex.rongxin.message.parser;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.SystemMsgListViewAdapter;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.app.GApplication;
import com.fenvanex.rongxin.bean.Message;

import java.util.HashMap;

/** A request to join one of my groups: {sourceAccount, sourceName, targetGroupId, targetGroupName, requestMsg}. */
public class Type102MessageParser extends MessageParser {

	@Override
	public String decodeContentToString(Message msg) {
		JSONObject json = JSON.parseObject(msg.content);
		return GApplication.getInstance().getString(R.string.tip_request_joingroup, json.getString("sourceName"), json.getString("targetGroupName"));
	}

	@Override
	public void encodeContentToJson(HashMap<String, Object> inputData) {
		// The map is copied so the caller's map keeps its "message" entry, which the next line
		// needs. For example, input {message, sourceAccount: "a"} gives content
		// {"sourceAccount":"a"}.
		HashMap<String, Object> data = new HashMap<String, Object>(inputData);
		data.remove("message");
		((Message) inputData.get("message")).content = JSON.toJSONString(data);
	}

	@Override
	public HashMap<String, Object> decodeContentToDataSet(Message msg) {
		// Copies the parsed JSON object into a plain HashMap holding the same entries.
		return new HashMap<String, Object>(JSON.parseObject(msg.content));
	}

	@Override
	public void displayInItemView(SystemMsgListViewAdapter.MessageViewHolder holder, Message message) {
		JSONObject json = JSON.parseObject(message.content);
		// The name is made visible each time, and the head icon falls back to icon_head_default.
		holder.name.setVisibility(View.VISIBLE);
		holder.name.setText(json.getString("sourceName"));
		holder.headImageView.load(Constant.BuildIconUrl.getUserIconUrlByAccount(json.getString("sourceAccount")), R.drawable.icon_head_default);
		holder.content.setText(decodeContentToString(message));
	}
}
