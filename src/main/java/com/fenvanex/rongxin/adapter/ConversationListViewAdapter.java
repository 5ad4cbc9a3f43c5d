/*
 * Renders ChatItem rows in item_message. A row's name and picture depend on the kind of the item's
 * source, while the preview, time and new mark come from its message. The adapter reads the
 * caller's list directly and reuses recycled rows.
 */
package com.fenvanex.rongxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.app.Constant;
import com.fenvanex.rongxin.bean.ChatItem;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Group;
import com.fenvanex.rongxin.component.WebImageView;
import com.fenvanex.rongxin.db.MessageDBManager;
import com.fenvanex.rongxin.util.AppTools;

import java.util.List;

/** Conversation rows: who it is with, the latest message, its time, and a mark while it is new. */
public class ConversationListViewAdapter extends BaseAdapter {
	protected Context context;
	protected List<ChatItem> list;

	public ConversationListViewAdapter(Context context, List<ChatItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChatItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_message, null);
		}
		ChatItem item = getItem(position);
		WebImageView head = (WebImageView) view.findViewById(R.id.itemMsgHead);
		TextView name = (TextView) view.findViewById(R.id.senderName);
		// A Friend uses the user icon by id and a Group uses the group icon. Any other source,
		// including null, is shown as a system message with a local icon.
		if (item.source instanceof Friend) {
			name.setText(((Friend) item.source).name);
			head.load(Constant.BuildIconUrl.getUserIconUrlByAccount(item.source.getId()), R.drawable.icon_head_default);
		} else if (item.source instanceof Group) {
			name.setText(((Group) item.source).name);
			head.load(Constant.BuildIconUrl.getGroupIconUrlByID(item.source.getId()), R.drawable.grouphead_normal);
		} else {
			name.setText(R.string.common_sysmessage);
			head.setImageResource(R.drawable.icon_system_message);
		}
		((TextView) view.findViewById(R.id.msgPreview)).setText(item.message.content);
		((TextView) view.findViewById(R.id.timeText)).setText(AppTools.getDateTimeString(item.message.createTime));
		// The mark shows only when the status equals STATUS_NEW; any other status, null included,
		// hides it.
		view.findViewById(R.id.item_newmsg_label).setVisibility(
				MessageDBManager.STATUS_NEW.equals(item.message.status) ? View.VISIBLE : View.GONE);
		return view;
	}
}
