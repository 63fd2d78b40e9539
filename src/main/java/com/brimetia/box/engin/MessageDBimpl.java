/*
 * Reads, adds and deletes rows in the message table through MessageDBOpenHelper. Each method opens
 * its own database handle and closes it before returning, so the calls need no particular order.
 * SQL errors are printed and swallowed rather than thrown.
 */
package com.brimetia.box.engin;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.brimetia.box.db.MessageDBOpenHelper;
import com.brimetia.box.entity.SystemMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageDBimpl {
	private SQLiteOpenHelper dbhepler;
	
	private MessageDBimpl(Context context){
		if (dbhepler==null) {
			dbhepler = new MessageDBOpenHelper(context);
		}
	}
	
	/**
	 * Returns a new object with a new helper on every call rather than sharing one.
	 */
	public static MessageDBimpl getInstance(Context context){
		return new MessageDBimpl(context);
	}
	
	/**
	 * Returns every message of the given type; the list is empty when the database is not open,
	 * and on an error it keeps the rows read before the failure.
	 */
	public List<SystemMessage> getMessageList(int type){
		List<SystemMessage> list = new ArrayList<SystemMessage>();
		SQLiteDatabase db = dbhepler.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = null;
			try{
				cursor = db.rawQuery("select * from message where type="+type, null);
				while(cursor.moveToNext()){
					SystemMessage message = new SystemMessage();
					message.setId(cursor.getInt(cursor.getColumnIndex("id")));
					message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					message.setContent(cursor.getString(cursor.getColumnIndex("content")));
					message.setTime(cursor.getString(cursor.getColumnIndex("time")));
					message.setType(cursor.getInt(cursor.getColumnIndex("type")));
					list.add(message);
				}
			}catch (SQLiteException e) {
				e.printStackTrace();
			}catch (CursorIndexOutOfBoundsException e) {
				e.printStackTrace();
			}finally{
				if (cursor!=null) {
					cursor.close();
				}
				db.close();
			}
		}
		return list;
	}
	
	public void saveMessage(SystemMessage message){
		SQLiteDatabase db = dbhepler.getWritableDatabase();
		if (db.isOpen()) {
			try {
				// The id column is not supplied, and every value, including the numeric type, is
				// bound as a string.
				db.execSQL("INSERT INTO message (title,content,time,type) VALUES (?,?,?,?)",new String[]{message.getTitle(),message.getContent(),message.getTime(),""+message.getType()});
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (CursorIndexOutOfBoundsException e) {
				e.printStackTrace();
			} finally{
				db.close();
			}
		}
	}
	
	public void deleteMessage(int id){
		SQLiteDatabase db = dbhepler.getWritableDatabase();
		if (db.isOpen()) {
			try {
				// An id with no matching row deletes nothing and raises no error.
				db.execSQL("DELETE FROM message WHERE id = "+id);
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (CursorIndexOutOfBoundsException e) {
				e.printStackTrace();
			} finally{
				db.close();
			}
		}
	}
}
