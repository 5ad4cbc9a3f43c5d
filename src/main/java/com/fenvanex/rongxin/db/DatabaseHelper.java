/*
 * Opens and creates the application's SQLite database, which has tables for messages, friends,
 * groups, group members, settings and notices. The managers in this package get the single open
 * database through getDatabase. destoryAll closes and deletes it, so the next getDatabase builds
 * it anew.
 */
package com.fenvanex.rongxin.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvanex.rongxin.app.GApplication;

/** The messaging part's local SQLite database. */
public class DatabaseHelper extends SQLiteOpenHelper {
	static final String NAME = "rongxin.db";
	private static DatabaseHelper helper;
	private final GApplication application;

	private DatabaseHelper(GApplication application) {
		super(application, NAME, null, 1);
		this.application = application;
	}

	/** The database of the running application. */
	static synchronized SQLiteDatabase getDatabase() {
		// A helper made for another GApplication instance is replaced, so the database is always
		// opened from the current one.
		if (helper == null || helper.application != GApplication.getInstance()) {
			helper = new DatabaseHelper(GApplication.getInstance());
		}
		// Opens the writable database, creating its tables through onCreate on first use.
		return helper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE message (gid TEXT PRIMARY KEY, type TEXT, content TEXT, sender TEXT, receiver TEXT, status TEXT, fileType TEXT, createTime INTEGER)");
		db.execSQL("CREATE TABLE friend (account TEXT PRIMARY KEY, name TEXT)");
		db.execSQL("CREATE TABLE grp (groupId TEXT PRIMARY KEY, name TEXT, icon TEXT, founder TEXT, summary TEXT, category TEXT)");
		db.execSQL("CREATE TABLE group_member (gid TEXT PRIMARY KEY, groupId TEXT, account TEXT, host TEXT)");
		db.execSQL("CREATE TABLE config (name TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE notice (gid TEXT PRIMARY KEY, type TEXT, content TEXT, sender TEXT, status TEXT, createTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Closes and deletes the database: all that was kept locally is gone. */
	public static synchronized void destoryAll() {
		if (helper != null) {
			helper.close();
			// Cleared so that the next getDatabase makes a new helper and onCreate makes fresh
			// tables.
			helper = null;
		}
		GApplication.getInstance().deleteDatabase(NAME);
	}
}
