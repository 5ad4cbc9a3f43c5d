/*
 * A ListView that owns its adapter and turns a list of messages into rows. refresh rebuilds a
 * mixed row list of Long timestamps and Messages after every change. The adapter maps each row to
 * one of eleven view types: a date row, or a received or sent layout chosen by the message's
 * fileType. init must run before rows are shown, since view typing compares senders with self.
 * Message rows are bound through ToMessageView or FromMessageView, which get the delete listener
 * and the friend to show.
 */
package com.fenvanex.rongxin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvanex.rongxin.R;
import com.fenvanex.rongxin.bean.Friend;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.User;
import com.fenvanex.rongxin.db.FriendDBManager;
import com.fenvanex.rongxin.util.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation: a row for each message, received (item_chat_record_from_*) or sent
 * (item_chat_record_to_*) by what it carries, and a date row where five minutes or more have
 * passed since the message before.
 */
public class ChatListView extends ListView {
	/**
	 * Five minutes in milliseconds: 300000.
	 */
	static final long DATE_GAP = 5 * 60 * 1000;
	/**
	 * Indexed by fileType 0 to 4. FROM_ROWS and TO_ROWS must keep the same length and order,
	 * because view types are computed as offsets into them.
	 */
	static final int[] FROM_ROWS = { R.layout.item_chat_record_from_text, R.layout.item_chat_record_from_image,
			R.layout.item_chat_record_from_voice, R.layout.item_chat_record_from_file, R.layout.item_chat_record_from_map };
	static final int[] TO_ROWS = { R.layout.item_chat_record_to_text, R.layout.item_chat_record_to_image,
			R.layout.item_chat_record_to_voice, R.layout.item_chat_record_to_file, R.layout.item_chat_record_to_map };

	private final List<Message> messages = new ArrayList<Message>();
	/**
	 * Long timestamps for date rows mixed with Message objects, rebuilt from messages by refresh.
	 */
	private final List<Object> rows = new ArrayList<Object>();
	private User self;
	private Friend others;
	private OnMessageDeleteListenter deleteListener;
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public int getViewTypeCount() {
			return 1 + FROM_ROWS.length + TO_ROWS.length;
		}

		public int getItemViewType(int position) {
			if (!(rows.get(position) instanceof Message)) {
				return 0;
			}
			Message message = (Message) rows.get(position);
			// A null fileType counts as 0 (text); any other value must parse to an index below
			// FROM_ROWS.length.
			int kind = message.fileType == null ? 0 : Integer.parseInt(message.fileType);
			// Example: a voice message (fileType "2") sent by self gives 1 + 2 + 5 = 8, which
			// getView maps to TO_ROWS[2]. The same message received gives 3, which maps to
			// FROM_ROWS[2].
			return 1 + kind + (self.account.equals(message.sender) ? FROM_ROWS.length : 0);
		}

		public View getView(int position, View view, ViewGroup parent) {
			int type = getItemViewType(position);
			if (view == null) {
				// Type 1 to 5 picks FROM_ROWS[type - 1], and type 6 to 10 picks TO_ROWS[type - 6].
				int layout = type == 0 ? R.layout.item_chat_record_datetime
						: type <= FROM_ROWS.length ? FROM_ROWS[type - 1] : TO_ROWS[type - 1 - FROM_ROWS.length];
				// A recycled view comes with the same type, so it already has the right layout.
				view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
			}
			// Rows that are not ToMessageView are cast to FromMessageView, so every message
			// layout's root must be one of the two.
			if (type == 0) {
				((TextView) view.findViewById(R.id.datetime)).setText(AppTools.getDateTimeString((Long) rows.get(position)));
			} else if (view instanceof ToMessageView) {
				((ToMessageView) view).setOnMessageDeleteListenter(deleteListener);
				((ToMessageView) view).displayMessage((Message) rows.get(position), self, othersOf((Message) rows.get(position)));
			} else {
				((FromMessageView) view).setOnMessageDeleteListenter(deleteListener);
				((FromMessageView) view).displayMessage((Message) rows.get(position), self, othersOf((Message) rows.get(position)));
			}
			return view;
		}
	};

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
	}

	/** others is the friend of a friend chat, or null in a group, where each sender is shown. */
	public void init(User self, Friend others, OnMessageDeleteListenter deleteListener) {
		this.self = self;
		this.others = others;
		this.deleteListener = deleteListener;
	}

	public void setMessages(List<Message> list) {
		messages.clear();
		messages.addAll(list);
		refresh();
	}

	public void addMessage(Message message) {
		messages.add(message);
		refresh();
		// Scrolls to the last row, which is the message just added.
		setSelection(rows.size() - 1);
	}

	public void removeMessage(Message message) {
		// Message does not override equals, so only the same instance is removed.
		messages.remove(message);
		refresh();
	}

	void refresh() {
		rows.clear();
		// Starting at 0 gives the first message a date row whenever its createTime is at least
		// 300000.
		long last = 0;
		for (Message message : messages) {
			// The gap is measured from the previous message, not the last date row: messages at 0,
			// 4 and 8 minutes after one date row add no new one.
			if (message.createTime - last >= DATE_GAP) {
				rows.add(message.createTime);
			}
			last = message.createTime;
			rows.add(message);
		}
		adapter.notifyDataSetChanged();
	}

	Friend othersOf(Message message) {
		if (others != null) {
			return others;
		}
		// In a group chat each sender is looked up, and a Friend named by the account stands in
		// when none is stored.
		Friend sender = FriendDBManager.getManager().queryFriend(message.sender);
		if (sender == null) {
			sender = new Friend();
			sender.account = message.sender;
			sender.name = message.sender;
		}
		return sender;
	}

	public interface OnMessageDeleteListenter {
		void onDelete(Message message);
	}
}
