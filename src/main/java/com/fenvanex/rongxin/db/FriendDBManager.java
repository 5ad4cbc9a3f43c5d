/*
 * Reads and writes the friend table through one shared instance. Both queryFriend and
 * queryFriendList go through query, which turns each row into a Friend.
 */
package com.fenvanex.rongxin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvanex.rongxin.bean.Friend;

import java.util.ArrayList;
import java.util.List;

public class FriendDBManager {
	private static final FriendDBManager manager = new FriendDBManager();

	public static FriendDBManager getManager() {
		return manager;
	}

	/** The friend with this account, or null. */
	public Friend queryFriend(String account) {
		// String.valueOf turns a null account into the text "null", so a null matches only a
		// friend saved under that text.
		List<Friend> list = query("account = ?", new String[] { String.valueOf(account) });
		return list.isEmpty() ? null : list.get(0);
	}

	public void saveFriend(Friend friend) {
		ContentValues values = new ContentValues();
		values.put("account", friend.account);
		values.put("name", friend.name);
		// account is the primary key, so saving a known friend replaces that friend's row.
		DatabaseHelper.getDatabase().insertWithOnConflict("friend", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public List<Friend> queryFriendList() {
		return query(null, null);
	}

	private List<Friend> query(String where, String[] args) {
		List<Friend> list = new ArrayList<Friend>();
		// Rows are sorted by name, and a null where lists every friend.
		Cursor cursor = DatabaseHelper.getDatabase().query("friend", new String[] { "account", "name" }, where, args, null, null, "name");
		while (cursor.moveToNext()) {
			Friend friend = new Friend();
			friend.account = cursor.getString(0);
			friend.name = cursor.getString(1);
			list.add(friend);
		}
		cursor.close();
		return list;
	}
}
