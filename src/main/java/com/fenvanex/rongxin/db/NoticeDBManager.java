package com.fenvanex.rongxin.db;

import android.database.Cursor;

/** Notices for the user (8xx messages), kept apart from the conversations. */
public class NoticeDBManager {
	private static final NoticeDBManager manager = new NoticeDBManager();

	public static NoticeDBManager getManager() {
		return manager;
	}

	/** Unread notices of these types. */
	public int countNotice(String[] types) {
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
}
