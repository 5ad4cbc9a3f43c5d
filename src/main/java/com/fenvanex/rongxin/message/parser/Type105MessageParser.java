/*
 * Renders a group-invitation system message as text and in a list row, reusing the parent parser's
 * row binding and replacing its text with the inviter name and target group name read from the
 * message's JSON content.
 */
package com.fenvanex.rongxin.message.parser;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.adapter.SystemMsgListViewAdapter;
import com.fenvanex.rongxin.app.GApplication;
import com.fenvanex.rongxin.bean.Message;

public class Type105MessageParser extends Type102MessageParser{
	
	@Override
	public String decodeContentToString(Message msg) {
		JSONObject json = JSON.parseObject(msg.content);
		return GApplication.getInstance().getString(R.string.tip_request_invitegroup,json.getString("sourceName"),json.getString("targetGroupName"));
	}

	@Override
	public void displayInItemView(SystemMsgListViewAdapter.MessageViewHolder holder,Message message) {
		// The parent binding runs first so the visibility and text set below override whatever it
		// set.
		super.displayInItemView(holder, message);
		holder.name.setVisibility(View.GONE);
		holder.content.setVisibility(View.VISIBLE);
		holder.content.setText(decodeContentToString(message));
		
	}

}
