/*
 * Gives the app one SQLiteOpenHelper over xian.db, recreated only when the application context
 * changes; DBManager can also build the file directly, and its version stamp decides whether
 * onCreate here runs.
 */
package xian.com.cn.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one shared open helper over the dictionary database xian.db (see DBManager); it never drops its tables.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public static final int VERSION = 1;
	private static DBOpenHelper instance;
	private Context context;

	private DBOpenHelper(Context context) {
		super(context, DBManager.DB_NAME, null, VERSION);
		this.context = context;
	}

	public static synchronized DBOpenHelper getInstance(Context context) {
		// Compared by identity with the application context, since that is what the instance
		// stores.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new DBOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** Each caller gets its own reference to the shared handle, so one caller's close() leaves the others' open. */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = super.getWritableDatabase();
		db.acquireReference();
		return db;
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Same extra reference as for the writable handle.
		SQLiteDatabase db = super.getReadableDatabase();
		db.acquireReference();
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// xian.db was absent: build it like DBManager does
		DBManager.createTables(context, db);
	}

	/**
	 * Not reached while VERSION is 1, since a file at version 0 goes to onCreate instead.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
