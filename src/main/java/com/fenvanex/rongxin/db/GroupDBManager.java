/*
 * Reads and writes rows of the grp table, one row per group, through one shared instance.
 */
package com.fenvanex.rongxin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvanex.rongxin.bean.Group;

public class GroupDBManager {
	private static final GroupDBManager manager = new GroupDBManager();

	public static GroupDBManager getManager() {
		return manager;
	}

	/** The group with this id, or null. */
	public Group queryGroup(String groupId) {
		Cursor cursor = DatabaseHelper.getDatabase().query("grp", new String[] { "groupId", "name", "icon", "founder", "summary", "category" },
				"groupId = ?", new String[] { String.valueOf(groupId) }, null, null, null);
		Group group = null;
		// groupId is the primary key, so at most one row comes back. If there is no row, the
		// result stays null.
		if (cursor.moveToFirst()) {
			group = new Group();
			group.groupId = cursor.getString(0);
			group.name = cursor.getString(1);
			group.icon = cursor.getString(2);
			group.founder = cursor.getString(3);
			group.summary = cursor.getString(4);
			group.category = cursor.getString(5);
		}
		cursor.close();
		return group;
	}

	public void saveGroup(Group group) {
		ContentValues values = new ContentValues();
		values.put("groupId", group.groupId);
		values.put("name", group.name);
		values.put("icon", group.icon);
		values.put("founder", group.founder);
		values.put("summary", group.summary);
		values.put("category", group.category);
		// A group saved again under the same groupId replaces its row, and every column is
		// rewritten, nulls included.
		DatabaseHelper.getDatabase().insertWithOnConflict("grp", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
