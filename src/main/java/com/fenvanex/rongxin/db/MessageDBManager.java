/*
 * Keeps chat and system messages in the message table through one shared instance. Writes go by
 * gid, the primary key. Reads go through query, which turns rows into Message objects, and counts
 * go through count. getRecentMessage hands each row to its type's MessageParser to find the
 * conversation and the preview text. marks builds the placeholder list into which the
 * type-filtered methods bind their type arrays, after the status argument where there is one.
 */
package com.fenvanex.rongxin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvanex.rongxin.bean.ChatItem;
import com.fenvanex.rongxin.bean.Message;
import com.fenvanex.rongxin.bean.SystemMsg;
import com.fenvanex.rongxin.message.parser.MessageParser;
import com.fenvanex.rongxin.message.parser.MessageParserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Messages kept on the phone. A received message is kept with status "0" (new) until it is read;
 * action (9xx) and notice (8xx) messages are never counted or listed.
 */
public class MessageDBManager {
	public static final String STATUS_NEW = "0";
	public static final String STATUS_READ = "1";
	private static final MessageDBManager manager = new MessageDBManager();

	public static MessageDBManager getManager() {
		return manager;
	}

	static SQLiteDatabase db() {
		return DatabaseHelper.getDatabase();
	}

	/** Gives every message without a gid one of its own. */
	public void fixGid() {
		// rowid is unique per row, so every row left without a gid gets a distinct one.
		db().execSQL("UPDATE message SET gid = rowid WHERE gid IS NULL OR gid = ''");
	}

	public void saveMessage(Message m) {
		if (m.gid == null) {
			// A message without a gid is keyed by System.nanoTime, so the insert always has a
			// primary key. The value is also written back into m.
			m.gid = String.valueOf(System.nanoTime());
		}
		if (m.createTime == 0) {
			// A createTime of 0 is treated as unset and becomes the current time in milliseconds.
			m.createTime = System.currentTimeMillis();
		}
		ContentValues values = new ContentValues();
		values.put("gid", m.gid);
		values.put("type", m.type);
		values.put("content", m.content);
		values.put("sender", m.sender);
		values.put("receiver", m.receiver);
		values.put("status", m.status);
		values.put("fileType", m.fileType);
		values.put("createTime", m.createTime);
		// A message saved again under its gid replaces the old row whole.
		db().insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void updateStatus(String gid, String status) {
		db().execSQL("UPDATE message SET status = ? WHERE gid = ?", new Object[] { status, gid });
	}

	public void modifyMsgContent(Message m) {
		db().execSQL("UPDATE message SET content = ? WHERE gid = ?", new Object[] { m.content, m.gid });
	}

	/** Marks every request of this type from this account agreed. */
	public void batchModifyAgree(String account, String type) {
		// Each message's content is parsed as JSON and its sourceAccount compared. Only the
		// matches are rewritten, with one UPDATE each through modifyMsgContent.
		for (Message m : query("type = ?", new String[] { type }, null)) {
			JSONObject json = JSON.parseObject(m.content);
			if (account.equals(json.getString("sourceAccount"))) {
				json.put(SystemMsg.HANDLE_RESULT, SystemMsg.RESULT_AGREE);
				m.content = json.toJSONString();
				modifyMsgContent(m);
			}
		}
	}

	/** Deletes the conversation with this friend, group or "system". */
	public void deleteBySender(String id) {
		// Matches both directions, so messages sent to the id and messages received from it are
		// all deleted.
		db().delete("message", "sender = ? OR receiver = ?", new String[] { id, id });
	}

	/** New messages, not counting those of the ignored types. */
	public int queryNewCount(String[] ignoredTypes) {
		// Types starting with 8 or 9 are excluded by pattern. The status comes first in the
		// arguments, then the ignored types, matching the order of the placeholders.
		return count("status = ? AND type NOT LIKE '8%' AND type NOT LIKE '9%' AND type NOT IN " + marks(ignoredTypes), STATUS_NEW, ignoredTypes);
	}

	/** New messages of these types. */
	public int countMessage(String[] types) {
		return count("status = ? AND type IN " + marks(types), STATUS_NEW, types);
	}

	/** The latest message of each conversation, newest first. */
	public List<ChatItem> getRecentMessage(String account, String[] ignoredTypes) {
		List<ChatItem> items = new ArrayList<ChatItem>();
		List<String> ignored = Arrays.asList(ignoredTypes);
		// Rows come newest first, so the first row kept for a conversation is its latest one.
		for (Message m : query("type NOT LIKE '8%' AND type NOT LIKE '9%'", null, "createTime DESC")) {
			MessageParser parser = MessageParserFactory.getFactory().getMessageParser(m.type);
			// A type in the ignored list is skipped, and so is a type with no parser.
			if (ignored.contains(m.type) || parser == null) {
				continue;
			}
			ChatItem item = new ChatItem();
			item.message = m;
			item.source = parser.decodeMessageSource(m);
			// An item equal by ChatItem.equals to one already kept is dropped. Content is decoded
			// into preview text only for the items kept, and this changes the Message object, not
			// the stored row.
			if (item.source != null && !items.contains(item)) {
				m.content = parser.decodeContentToString(m);
				items.add(item);
			}
		}
		return items;
	}

	/** A conversation's messages of this type, oldest first: those sent or received by othersId. */
	public List<Message> queryMessages(String othersId, String type) {
		// Matches messages in either direction with othersId, so both sides of the conversation
		// come back in time order.
		return query("type = ? AND (sender = ? OR receiver = ?)", new String[] { type, othersId, othersId }, "createTime");
	}

	/** Marks a conversation's new messages read. */
	public void markRead(String othersId) {
		// Only rows that are still new are touched, in either direction with othersId.
		db().execSQL("UPDATE message SET status = ? WHERE status = ? AND (sender = ? OR receiver = ?)",
				new Object[] { STATUS_READ, STATUS_NEW, othersId, othersId });
	}

	public void deleteMessage(String gid) {
		db().delete("message", "gid = ?", new String[] { gid });
	}

	/** The messages of these types, newest first. */
	public List<Message> queryMessageByType(String[] types) {
		return query("type IN " + marks(types), types, "createTime DESC");
	}

	/** Marks the messages of these types read. */
	public void markReadByType(String[] types) {
		String[] args = new String[types.length + 1];
		args[0] = STATUS_READ;
		System.arraycopy(types, 0, args, 1, types.length);
		// args holds STATUS_READ followed by the types, in the same order as the placeholders.
		db().execSQL("UPDATE message SET status = ? WHERE type IN " + marks(types), args);
	}

	/**
	 * Builds one placeholder per value inside brackets: three values give "(?,?,?)", and no values
	 * give "()".
	 */
	static String marks(String[] values) {
		StringBuilder marks = new StringBuilder("(");
		for (int i = 0; i < values.length; i++) {
			marks.append(i == 0 ? "?" : ",?");
		}
		return marks.append(")").toString();
	}

	private int count(String where, String status, String[] types) {
		String[] args = new String[types.length + 1];
		args[0] = status;
		System.arraycopy(types, 0, args, 1, types.length);
		// COUNT(*) always returns exactly one row, so moveToFirst finds it.
		Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM message WHERE " + where, args);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	List<Message> query(String where, String[] args, String orderBy) {
		List<Message> list = new ArrayList<Message>();
		// A null orderBy leaves the order to SQLite. Every column is read by name through
		// getColumnIndex.
		Cursor cursor = db().query("message", null, where, args, null, null, orderBy);
		while (cursor.moveToNext()) {
			Message m = new Message();
			m.gid = cursor.getString(cursor.getColumnIndex("gid"));
			m.type = cursor.getString(cursor.getColumnIndex("type"));
			m.content = cursor.getString(cursor.getColumnIndex("content"));
			m.sender = cursor.getString(cursor.getColumnIndex("sender"));
			m.receiver = cursor.getString(cursor.getColumnIndex("receiver"));
			m.status = cursor.getString(cursor.getColumnIndex("status"));
			m.fileType = cursor.getString(cursor.getColumnIndex("fileType"));
			m.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
			list.add(m);
		}
		cursor.close();
		return list;
	}
}
