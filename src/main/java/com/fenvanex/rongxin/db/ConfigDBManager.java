/*
 * Stores name-value settings in the config table through one shared instance. saveConfig writes a
 * pair, and the query methods read the pairs back.
 */
package com.fenvanex.rongxin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/** Named settings kept in the database, such as message_sound_type. */
public class ConfigDBManager {
	private static final ConfigDBManager manager = new ConfigDBManager();

	public static ConfigDBManager getManager() {
		return manager;
	}

	public HashMap<String, String> queryConfigs() {
		HashMap<String, String> configs = new HashMap<String, String>();
		Cursor cursor = DatabaseHelper.getDatabase().query("config", new String[] { "name", "value" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			configs.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
		return configs;
	}

	public void saveConfig(String name, String value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		// name is the table's primary key, so saving a name again replaces its value.
		DatabaseHelper.getDatabase().insertWithOnConflict("config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The value saved under this name, or null. */
	public String queryValue(String name) {
		// Each call reads the whole table into a map and then picks one entry.
		return queryConfigs().get(name);
	}
}
