/*
 * Shows a received location message: the map layout is filled from the message and handles clicks
 * on the message bubble.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.User;

public class FromMessageMapView extends FromMessageView {

	public FromMessageMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	@Override
	public void initMessage(Message message, User self, Friend others) {
		others_map_layout.initViews(message);
		message_content.setOnClickListener(others_map_layout);
	}
}
