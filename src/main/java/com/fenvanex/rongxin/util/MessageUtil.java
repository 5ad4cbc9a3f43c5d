package com.fenvanex.rongxin.util;

import com.fenvanex.rongxin.bean.Message;

public class MessageUtil {

	/** The pushed message as it is kept: new, under the server's id. */
	public static Message transform(com.farsunset.cim.nio.mutual.Message pushed) {
		Message message = new Message();
		message.gid = pushed.getMid();
		message.type = pushed.getType();
		message.content = pushed.getContent();
		message.sender = pushed.getSender();
		message.receiver = pushed.getReceiver();
		message.fileType = pushed.getFileType();
		message.createTime = pushed.getTimestamp();
		message.status = "0";
		return message;
	}
}
