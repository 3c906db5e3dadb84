/*
 * Stores the chat contacts in a single SQLite table, where the user name is the primary key. Every
 * UserDao shares one DbOpenHelper, which creates the table the first time the database is opened.
 * saveContact adds or overwrites one row, saveContactList swaps the whole table in one
 * transaction, and getContactList reads every row back into a map keyed by user name.
 */
package com.alvivo.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvivo.chat.model.ChatUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat contact list, kept in the table contacts of the chat database, one row for each user
 * name.
 */
public class UserDao {
	public static final String TABLE_NAME = "contacts";
	/**
	 * The primary key column, so there is at most one row per user name.
	 */
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";
	public static final String COLUMN_NAME_HEADER = "header";

	private final DbOpenHelper dbHelper;

	public UserDao(Context context) {
		// Every UserDao gets the same helper, however many are made.
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/** Replaces the whole contact list with these contacts. */
	public void saveContactList(List<ChatUser> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting and inserting share one transaction, so a failure partway rolls back to the
			// old list.
			db.delete(TABLE_NAME, null, null);
			for (ChatUser user : contactList) {
				// replace keeps the last of two contacts with the same user name.
				db.replace(TABLE_NAME, null, toValues(user));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Adds the contact, or updates it when its user name is already listed. */
	public void saveContact(ChatUser user) {
		// Runs without a transaction: a row with the same user name is replaced by the whole new
		// row, including nulls.
		dbHelper.getWritableDatabase().replace(TABLE_NAME, null, toValues(user));
	}

	/** The contact list, by user name. */
	public Map<String, ChatUser> getContactList() {
		Map<String, ChatUser> users = new HashMap<String, ChatUser>();
		// Null columns, selection and order read every column of every row, in no set order.
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				ChatUser user = new ChatUser();
				user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
				user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
				user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
				user.setHeader(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HEADER)));
				// Keyed by user name, so each key matches one row.
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	private static ContentValues toValues(ChatUser user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NAME_NICK, user.getNick());
		values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		values.put(COLUMN_NAME_HEADER, user.getHeader());
		return values;
	}

	/**
	 * Opens the chat database, making its table the first time.
	 */
	private static class DbOpenHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "uu_chat.db";
		private static final int DATABASE_VERSION = 1;
		private static DbOpenHelper instance;

		private DbOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		static synchronized DbOpenHelper getInstance(Context context) {
			if (instance == null) {
				// The application context is kept, so the shared helper holds no activity.
				instance = new DbOpenHelper(context.getApplicationContext());
			}
			return instance;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Matches the columns written by toValues and read by getContactList.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
					+ COLUMN_NAME_NICK + " TEXT, " + COLUMN_NAME_AVATAR + " TEXT, " + COLUMN_NAME_HEADER + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 1 is the only one.
		}
	}
}
