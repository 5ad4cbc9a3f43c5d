package com.fenvanex.rongxin.bean;

/** A notice for the user (a comment on an article, as JSON in content); status "0" is unread. */
public class Notice {
	public String gid, type, content, sender, status;
	public long createTime;
}
