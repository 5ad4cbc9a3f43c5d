package com.fenvanex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

/** A content provider (the phone's contacts, its pictures) that answers every query with rows. */
public class ListProvider extends ContentProvider {
	public static Object[][] rows = {};

	public boolean onCreate() {
		return true;
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	/** The media scanner (MediaStore.scanFile, which a target below 30 asks of a camera's file Uri) finds nothing: the Uri stays. */
	public Bundle call(String method, String arg, Bundle extras) {
		return new Bundle();
	}

	public String getType(Uri uri) {
		return null;
	}

	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
