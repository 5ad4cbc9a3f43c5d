package com.fenvanex.rongxin.bean;

/** Who a conversation is with: a friend, a group or the system. */
public interface MessageItemSource {
	String getId();

	String getSourceType();
}
