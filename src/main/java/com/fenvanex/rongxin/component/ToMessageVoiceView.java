/*
 * Shows an outgoing voice message and routes bubble taps to the voice view.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.User;

public class ToMessageVoiceView extends ToMessageView {

	public ToMessageVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	@Override
	public void initMessage(Message message, User self, Friend others) {
		my_voice_layout.initView(message.sender.equals(self.account), message);
		// Set after displayMessage has cleared the bubble's tap handler, so this listener stays
		// for this message.
		message_content.setOnClickListener(my_voice_layout);
	}
}
