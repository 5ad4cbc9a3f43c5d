/*
 * Shows a received image message: the image layout loads the thumbnail and opens the full image
 * when the bubble is clicked.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.User;

public class FromMessageImageView extends FromMessageView {

	public FromMessageImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	@Override
	public void initMessage(Message message, User self, Friend others) {
		others_image_layout.initViews(message);
		message_content.setOnClickListener(others_image_layout);
	}

}
