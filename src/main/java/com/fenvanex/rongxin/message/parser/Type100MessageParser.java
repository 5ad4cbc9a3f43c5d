/*
 * A friend request, read, written and shown as Type102MessageParser does, except that the row text
 * names only the sender, through tip_request_addfriend.
 */
package com.fenvanex.rongxin.message.parser;

import com.alibaba.fastjson.JSON;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.GApplication;
import com.fenvanex.rongxin.bean.Message;

/** A friend request: {sourceAccount, sourceName, requestMsg}. */
public class Type100MessageParser extends Type102MessageParser {

	@Override
	public String decodeContentToString(Message msg) {
		return GApplication.getInstance().getString(R.string.tip_request_addfriend, JSON.parseObject(msg.content).getString("sourceName"));
	}
}
