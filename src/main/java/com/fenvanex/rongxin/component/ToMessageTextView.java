/*
 * Renders a text message in a ToMessageView bubble by putting the message content into the
 * inherited my_text view at face size 24; no click handler is set here.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.User;

public class ToMessageTextView extends ToMessageView {

    public ToMessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
    }

    public void initMessage(Message message, User self, Friend others) {
        my_text.setFaceSize(24);
        my_text.setText(message.content);
    }
}
