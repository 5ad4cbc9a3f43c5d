/*
 * A friend as a conversation source: its id is the account, and its source type is always
 * "friend".
 */
package com.fenvanex.rongxin.bean;

import java.io.Serializable;

public class Friend implements MessageItemSource, Serializable {
	public static final String SOURCE_TYPE = "friend";

	public String account, name;

	public String getId() {
		return account;
	}

	public String getSourceType() {
		return SOURCE_TYPE;
	}
}
