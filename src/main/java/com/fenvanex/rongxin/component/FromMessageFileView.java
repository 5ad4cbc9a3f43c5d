/*
 * Shows a received file message: the file layout is filled from the message and handles clicks on
 * the message bubble.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.User;

public class FromMessageFileView extends FromMessageView {

	public FromMessageFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	@Override
	public void initMessage(Message message, User self, Friend others) {
		others_file_layout.initView(message);
		message_content.setOnClickListener(others_file_layout);
	}

}
