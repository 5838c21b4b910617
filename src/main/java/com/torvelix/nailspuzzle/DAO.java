package com.torvelix.nailspuzzle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The player's progress: table levels holds each level reached, level 1 from the first start.
 */
public class DAO {

	private Helper helper;
	private SQLiteDatabase database;

	public DAO(Context context) {
		helper = new Helper(context);
	}

	public void open() {
		database = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	public int getLastLevel() {
		Cursor cursor = database.rawQuery("SELECT MAX(level) FROM levels", null);
		try {
			cursor.moveToFirst();
			return cursor.getInt(0);
		} finally {
			cursor.close();
		}
	}

	private static class Helper extends SQLiteOpenHelper {

		Helper(Context context) {
			super(context, "nailspuzzle.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE levels (level INTEGER PRIMARY KEY)");
			ContentValues first = new ContentValues();
			first.put("level", 1);
			db.insert("levels", null, first);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
