package com.fenvanex.rongxin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A friend-circle article: content is JSON {content, device, name}, thumbnail a JSON list of
 * SNSImage, timestamp the publishing time in milliseconds, as text.
 */
public class Article implements Serializable {
	public String gid, account, content, thumbnail, timestamp;
	public List<Comment> commentList;
}
