/*
 * Keeps notices in the notice table, apart from the message table, through one shared instance. It
 * uses MessageDBManager's status values, "0" for new and "1" for read, and its marks helper, so
 * notices are counted and marked read the same way messages are. saveNotice writes rows,
 * queryNotices lists them and markAllRead clears every unread mark.
 */
package com.fenvanex.rongxin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvanex.rongxin.bean.Notice;

import java.util.ArrayList;
import java.util.List;

/** Notices for the user (8xx messages), kept apart from the conversations. */
public class NoticeDBManager {
	private static final NoticeDBManager manager = new NoticeDBManager();

	public static NoticeDBManager getManager() {
		return manager;
	}

	/** Unread notices of these types. */
	public int countNotice(String[] types) {
		// Arguments run status first and then the types, as the placeholders do: types {"a","b"}
		// give args {"0","a","b"} for "status = ? AND type IN (?,?)".
		String[] args = new String[types.length + 1];
		args[0] = MessageDBManager.STATUS_NEW;
		System.arraycopy(types, 0, args, 1, types.length);
		Cursor cursor = DatabaseHelper.getDatabase().rawQuery(
				"SELECT COUNT(*) FROM notice WHERE status = ? AND type IN " + MessageDBManager.marks(types), args);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	public void saveNotice(Notice notice) {
		ContentValues values = new ContentValues();
		values.put("gid", notice.gid);
		values.put("type", notice.type);
		values.put("content", notice.content);
		values.put("sender", notice.sender);
		values.put("status", notice.status);
		values.put("createTime", notice.createTime);
		// gid is the primary key, so a notice saved again replaces its row.
		DatabaseHelper.getDatabase().insertWithOnConflict("notice", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The notices, newest first; only the unread ones when onlyNew. */
	public List<Notice> queryNotices(boolean onlyNew) {
		List<Notice> list = new ArrayList<Notice>();
		// When onlyNew is false, both the where clause and its arguments are null, so every notice
		// comes back.
		Cursor cursor = DatabaseHelper.getDatabase().query("notice", new String[] { "gid", "type", "content", "sender", "status", "createTime" },
				onlyNew ? "status = ?" : null, onlyNew ? new String[] { MessageDBManager.STATUS_NEW } : null, null, null, "createTime DESC");
		while (cursor.moveToNext()) {
			Notice notice = new Notice();
			notice.gid = cursor.getString(0);
			notice.type = cursor.getString(1);
			notice.content = cursor.getString(2);
			notice.sender = cursor.getString(3);
			notice.status = cursor.getString(4);
			notice.createTime = cursor.getLong(5);
			list.add(notice);
		}
		cursor.close();
		return list;
	}

	public void markAllRead() {
		// There is no where clause, so every notice becomes read, whatever its type.
		DatabaseHelper.getDatabase().execSQL("UPDATE notice SET status = ?", new Object[] { MessageDBManager.STATUS_READ });
	}
}
