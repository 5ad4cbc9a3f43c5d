package com.fenvanex.rongxin.message.parser;

import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.MessageItemSource;
import com.fenvanex.rongxin.bean.SystemMsg;

/** A notice in plain text from the system, such as a refused request. */
public class SystemMessageParser extends UserMessageParser {

	@Override
	public String decodeContentToString(Message message) {
		return message.content;
	}

	@Override
	public MessageItemSource decodeMessageSource(Message msg) {
		return new SystemMsg();
	}
}
