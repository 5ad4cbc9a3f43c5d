/*
 * Renders a received text message: the base view loads the avatar and sets up the listeners, and
 * this subclass puts the message content into the inherited text view at face size 24.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.User;

public class FromMessageTextView extends FromMessageView {

    public FromMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;

    }

    @Override
    public void initMessage(Message message, User self, Friend others) {
        others_text.setFaceSize(24);
        others_text.setText(message.content);
    }
}
