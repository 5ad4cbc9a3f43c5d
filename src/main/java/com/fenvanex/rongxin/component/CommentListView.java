/*
 * A vertical layout that lists an article's comments as inflated rows and rebuilds them on every
 * setCommentList call. The comments are copied, sorted with PublishTimeAscComparator and shown one
 * row each. Each row's click reports its comment to whichever listener is set at click time.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.Comment;
import com.fenvanex.rongxin.util.PublishTimeAscComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An article's comments under it, oldest first: "name: text", or "name 回复 replyName: text". */
public class CommentListView extends LinearLayout {
	private OnCommentItemClickListener listener;

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Rows stack from top to bottom.
		setOrientation(VERTICAL);
	}

	public void setCommentList(List<Comment> comments) {
		removeAllViews();
		// Sorting a copy leaves the caller's list order untouched, and null is treated as no
		// comments.
		List<Comment> sorted = comments == null ? new ArrayList<Comment>() : new ArrayList<Comment>(comments);
		Collections.sort(sorted, new PublishTimeAscComparator());
		for (final Comment comment : sorted) {
			View row = LayoutInflater.from(getContext()).inflate(R.layout.item_circle_comment, this, false);
			JSONObject json = JSON.parseObject(comment.content);
			// Type "1" is a reply and shows both names, as in "A 回复 B: text"; any other type shows
			// only name.
			String who = "1".equals(comment.type) ? json.getString("name") + " 回复 " + json.getString("replyName")
					: json.getString("name");
			((TextView) row.findViewById(R.id.commentText)).setText(who + ": " + json.getString("content"));
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The listener is read at click time, so one set after the rows were built
					// still receives the clicks.
					if (listener != null) {
						listener.onCommentClick(CommentListView.this, comment);
					}
				}
			});
			addView(row);
		}
		// With no comments the view is gone and takes no space.
		setVisibility(sorted.isEmpty() ? GONE : VISIBLE);
	}

	public void setOnItemClickListener(OnCommentItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnCommentItemClickListener {
		void onCommentClick(CommentListView listView, Comment comment);
	}
}
