/*
 * A group as a conversation source, identified by groupId, with source type "group" and
 * descriptive fields.
 */
package com.fenvanex.rongxin.bean;

import java.io.Serializable;

public class Group implements MessageItemSource, Serializable {
	public static final String SOURCE_TYPE = "group";

	public String groupId, name, icon, founder, summary, category;

	public String getId() {
		return groupId;
	}

	public String getSourceType() {
		return SOURCE_TYPE;
	}
}
