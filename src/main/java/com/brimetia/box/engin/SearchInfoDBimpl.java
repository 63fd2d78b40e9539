/*
 * Keeps the search history in its own SQLite database behind a single shared instance.
 * addSearchinfo removes any earlier row with the same trimmed name and inserts it again, so the
 * newest auto-increment id marks the latest search. getSearchinfoList reads names by descending
 * id, and deleteSearchinfoByGameName drops one name. SQLite errors are printed and swallowed, so
 * callers see at most an empty list.
 */
package com.brimetia.box.engin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.brimetia.box.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史（表 searchinfo，列 game_name）
 */
public class SearchInfoDBimpl {

	private static SearchInfoDBimpl instance;
	private SQLiteOpenHelper dbhelper;

	private SearchInfoDBimpl(Context context) {
		dbhelper = new SearchInfoDBOpenHelper(context);
	}

	public static synchronized SearchInfoDBimpl getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context means the lasting singleton does not hold on to the
			// calling activity.
			instance = new SearchInfoDBimpl(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 记录一次搜索；同名的旧记录先删掉，最新的排在最前
	 */
	public void addSearchinfo(String gameName) {
		// Blank names are never stored; the second check catches whitespace-only input such as "
		// ".
		if (TextUtils.isEmpty(gameName) || TextUtils.isEmpty(gameName.trim())) {
			return;
		}
		try {
			SQLiteDatabase db = dbhelper.getWritableDatabase();
			// Deleting first keeps each name at most once. With an earlier row for "a" at id 3,
			// searching "a" again leaves a single "a" row with a new, higher id, so it moves to
			// the top of the list.
			db.execSQL("DELETE FROM " + SearchInfo.TABLE_NAME + " WHERE " + SearchInfo.COLUMN_GAME_NAME + " = ?",
					new Object[] { gameName.trim() });
			db.execSQL("INSERT INTO " + SearchInfo.TABLE_NAME + " (" + SearchInfo.COLUMN_GAME_NAME + ") VALUES (?)",
					new Object[] { gameName.trim() });
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 搜索历史，最新的在前
	 */
	public List<String> getSearchinfoList() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT " + SearchInfo.COLUMN_GAME_NAME + " FROM " + SearchInfo.TABLE_NAME
					+ " ORDER BY id DESC", null);
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 删除一条搜索记录（按游戏名）
	 */
	public void deleteSearchinfoByGameName(String gameName) {
		// Only null is rejected here; an empty name simply matches no stored row, because
		// addSearchinfo never stores blank names.
		if (gameName == null) {
			return;
		}
		try {
			dbhelper.getWritableDatabase().execSQL("DELETE FROM " + SearchInfo.TABLE_NAME + " WHERE "
					+ SearchInfo.COLUMN_GAME_NAME + " = ?", new Object[] { gameName.trim() });
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	private static class SearchInfoDBOpenHelper extends SQLiteOpenHelper {

		SearchInfoDBOpenHelper(Context context) {
			super(context, "searchinfo.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + SearchInfo.TABLE_NAME + " ("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ SearchInfo.COLUMN_GAME_NAME + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
