/*
 * Opens the local message database and creates its single message table on first use. The table
 * has an auto-increment id, title and content, time kept as text, and an integer type.
 */
package com.brimetia.box.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 系统消息表 message（engin/MessageDBimpl 读写）
 */
public class MessageDBOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "message.db";
	private static final int DB_VERSION = 1;

	public MessageDBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS message ("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "title TEXT, "
				+ "content TEXT, "
				+ "time TEXT, "
				+ "type INTEGER)");
	}

	/**
	 * Nothing is migrated here, so raising DB_VERSION would leave the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
