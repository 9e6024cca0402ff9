/*
 * SQLite helper for a one-table database of friend ids and nick names; the table is created at
 * version 1 on first open.
 */
package com.pelvano.immanager.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvano.immanager.model.FriendInfo;

import java.util.HashMap;
import java.util.Map;

/** The friend table, filled by the chat service's roster sync. */
public class FriendDbManager extends SQLiteOpenHelper {

	public FriendDbManager(Context context) {
		super(context, "friend.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE friend (user_id INTEGER PRIMARY KEY, nick_name TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * The result is keyed by nick name, so two friends who share a nick keep only the row read
	 * last. An empty table gives an empty map.
	 */
	public Map<String, FriendInfo> getFriendInfosForMap() {
		Map<String, FriendInfo> map = new HashMap<String, FriendInfo>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT user_id, nick_name FROM friend", null);
		while (cursor.moveToNext()) {
			FriendInfo info = new FriendInfo();
			info.userId = cursor.getLong(0);
			map.put(cursor.getString(1), info);
		}
		cursor.close();
		return map;
	}
}
