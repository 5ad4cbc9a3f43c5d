/*
 * Saves group members into group_member, one row per gid, through one shared instance.
 */
package com.fenvanex.rongxin.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fenvanex.rongxin.bean.GroupMember;

public class GroupMemberDBManager {
	private static final GroupMemberDBManager manager = new GroupMemberDBManager();

	public static GroupMemberDBManager getManager() {
		return manager;
	}

	public void saveMember(GroupMember member) {
		ContentValues values = new ContentValues();
		values.put("gid", member.gid);
		values.put("groupId", member.groupId);
		values.put("account", member.account);
		values.put("host", member.host);
		// gid is the primary key, so a member saved again with the same gid replaces the row,
		// whatever its groupId.
		DatabaseHelper.getDatabase().insertWithOnConflict("group_member", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
