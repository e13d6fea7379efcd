/*
 * Replaces the whole stored contact list in one transaction, creating the table on first use.
 */
package xian.com.cn.common.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import xian.com.cn.common.db.DBOpenHelper;

/**
 * Stores the chat contact list in its own table of xian.db.
 */
public class UserDao {

	private static final String TABLE = "Chat_User";
	private DBOpenHelper dbOpenHelper;

	public UserDao(Context context) {
		dbOpenHelper = DBOpenHelper.getInstance(context);
	}

	/**
	 * 保存好友list
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (username TEXT PRIMARY KEY, nick TEXT, header TEXT)");
		db.beginTransaction();
		try {
			// Old rows go first, so the table ends up holding exactly the new list; replace keeps
			// the last of any users sharing a username.
			db.delete(TABLE, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("header", user.getHeader());
				db.replace(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			// Without setTransactionSuccessful, as when an insert throws, this rolls back and the
			// previous list stays.
			db.endTransaction();
		}
	}
}
