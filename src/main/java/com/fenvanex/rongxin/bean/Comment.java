package com.fenvanex.rongxin.bean;

import java.io.Serializable;

/**
 * A comment on an article (type "0"), or a reply to a comment (type "1"): content is JSON {name,
 * content, replyName}, timestamp in milliseconds as text.
 */
public class Comment implements Serializable {
	public String gid, articleGid, account, content, timestamp, type;
}
