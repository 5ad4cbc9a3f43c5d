/*
 * Renders a location message in a ToMessageView bubble: initMessage fills the inherited
 * my_map_layout from the message and makes that layout the bubble's click listener, so it handles
 * taps on the bubble.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.User;

public class ToMessageMapView extends ToMessageView {

    public ToMessageMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
    }

    @Override
    public void initMessage(Message message, User self, Friend others) {
        my_map_layout.initViews(message);
        message_content.setOnClickListener(my_map_layout);
    }
}
