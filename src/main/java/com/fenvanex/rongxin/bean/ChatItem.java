package com.fenvanex.rongxin.bean;

import java.io.Serializable;

/** A conversation row: its latest message and who it is with. Rows are equal when their sources are. */
public class ChatItem implements Serializable {
	public Message message;
	public MessageItemSource source;

	@Override
	public boolean equals(Object o) {
		return o instanceof ChatItem && source != null && ((ChatItem) o).source != null
				&& source.getSourceType().equals(((ChatItem) o).source.getSourceType())
				&& source.getId().equals(((ChatItem) o).source.getId());
	}

	@Override
	public int hashCode() {
		return source == null ? 0 : (source.getSourceType() + source.getId()).hashCode();
	}
}
