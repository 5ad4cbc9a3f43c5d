package com.fenvanex.rongxin.message.parser;

import com.fenvanex.rongxin.adapter.SystemMsgListViewAdapter;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.MessageItemSource;
import com.fenvanex.rongxin.bean.SystemMsg;

import java.util.HashMap;

/** Reads and writes the content of one message type, and shows it in the system message list. */
public abstract class MessageParser {

	/** The text a conversation row shows. */
	public abstract String decodeContentToString(Message msg);

	/** Fills ((Message) inputData.get("message")).content from the rest of inputData. */
	public abstract void encodeContentToJson(HashMap<String, Object> inputData);

	public abstract Object decodeContentToDataSet(Message msg);

	/** Who the conversation is with; the system unless the type says otherwise. */
	public MessageItemSource decodeMessageSource(Message msg) {
		return new SystemMsg();
	}

	public abstract void displayInItemView(SystemMsgListViewAdapter.MessageViewHolder holder, Message message);
}
