/*
 * Shows system messages as item_verify_message rows. A parser chosen by message type fills the
 * name, content and head views through a holder, and the adapter then chooses between a handle
 * button and a result label. Types listed in ContactFragment.types count as requests, and their
 * JSON content is checked for a handleResult key. A tap on the button opens RequestHandleActivity
 * with the message.
 */
package com.fenvanex.rongxin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.SystemMsg;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.message.parser.MessageParserFactory;
import com.fenvanex.rongxin.ui.chat.RequestHandleActivity;
import com.fenvanex.rongxin.ui.contact.ContactFragment;

import java.util.Arrays;
import java.util.List;

/** System message rows, each drawn by its type's parser; an open request has a button to handle it. */
public class SystemMsgListViewAdapter extends BaseAdapter {
	protected Context context;
	protected List<Message> list;

	public SystemMsgListViewAdapter(Context context, List<Message> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Message getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MessageViewHolder holder;
		// The holder is built once per inflated row and kept as its tag, so recycled rows skip
		// these three findViewById calls.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_verify_message, null);
			holder = new MessageViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.headImageView = (WebImageView) view.findViewById(R.id.headImageView);
			view.setTag(holder);
		} else {
			holder = (MessageViewHolder) view.getTag();
		}
		final Message message = getItem(position);
		// Visibility is reset on every bind, in case an earlier bind of this recycled row hid
		// these views.
		holder.name.setVisibility(View.VISIBLE);
		holder.content.setVisibility(View.VISIBLE);
		MessageParserFactory.getFactory().getMessageParser(message.type).displayInItemView(holder, message);

		View handle = view.findViewById(R.id.handleButton);
		TextView result = (TextView) view.findViewById(R.id.result_show);
		boolean request = Arrays.asList(ContactFragment.types).contains(message.type);
		// Only request contents are parsed as JSON. For any other type handled stays null, so both
		// the button and the label are hidden.
		String handled = request ? JSON.parseObject(message.content).getString(SystemMsg.HANDLE_RESULT) : null;
		// The button shows only for a request with no stored result, and the label shows once a
		// result exists; for example, handleResult "2" shows common_has_refuse.
		handle.setVisibility(request && handled == null ? View.VISIBLE : View.GONE);
		result.setVisibility(handled != null ? View.VISIBLE : View.GONE);
		if (SystemMsg.RESULT_AGREE.equals(handled)) {
			result.setText(R.string.common_has_agree);
		} else if (SystemMsg.RESULT_REFUSE.equals(handled)) {
			result.setText(R.string.common_has_refuse);
		} else if (SystemMsg.RESULT_IGNORE.equals(handled)) {
			result.setText(R.string.common_has_ignore);
		}
		// The listener is replaced on every bind, so a recycled button opens the message now in
		// this row.
		handle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(context, RequestHandleActivity.class).putExtra(Message.NAME, message));
			}
		});
		return view;
	}

	public static class MessageViewHolder {
		public TextView name;
		public TextView content;
		public WebImageView headImageView;
	}
}
