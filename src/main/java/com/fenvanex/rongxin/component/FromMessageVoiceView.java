/*
 * Renders a received voice message by setting up the inherited voice layout with the message and
 * making that layout handle taps on the bubble.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.User;

public class FromMessageVoiceView extends FromMessageView {

    public FromMessageVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
    }

    @Override
    public void initMessage(Message message, User self, Friend others) {
        // The flag is true only when the sender equals the signed-in account.
        others_voice_layout.initView(message.sender.equals(self.account), message);
        message_content.setOnClickListener(others_voice_layout);
    }
}
