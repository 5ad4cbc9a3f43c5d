/*
 * Orders comments by timestamp, oldest first.
 */
package com.fenvanex.rongxin.util;

import com.fenvanex.rongxin.bean.Comment;

import java.util.Comparator;

/** Comments oldest first. */
public class PublishTimeAscComparator implements Comparator<Comment> {

	/**
	 * Timestamps are numeric strings parsed on each compare; Long.compare avoids subtraction
	 * overflow.
	 */
	public int compare(Comment a, Comment b) {
		return Long.compare(Long.parseLong(a.timestamp), Long.parseLong(b.timestamp));
	}
}
