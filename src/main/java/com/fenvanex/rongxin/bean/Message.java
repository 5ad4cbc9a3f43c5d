package com.fenvanex.rongxin.bean;

import java.io.Serializable;

/**
 * A stored message. type says what it is (see MessageParserFactory), fileType what a chat message
 * carries (Constant.MessageFileType), status its sending state (Constant.MessageStatus).
 */
public class Message implements Serializable {
	public static final String NAME = "message";

	public String gid, type, content, sender, receiver, status, fileType;
	public long createTime;

	/** Action messages (9xx) tell the client to do something and are not shown. */
	public boolean isActionMessage() {
		return type != null && type.startsWith("9");
	}
}
