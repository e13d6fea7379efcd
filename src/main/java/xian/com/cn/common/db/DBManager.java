/*
 * openDatabase opens xian.db when the file exists; otherwise it creates the file, builds the
 * dictionary tables, fills them from the asset file and stamps the version. DBOpenHelper.onCreate
 * runs the same createTables, so both ways of creating the file give the same content.
 */
package xian.com.cn.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes sure the dictionary database xian.db exists in the app's database directory, building it from the
 * tab-separated rows in assets/xian_dic.txt when it is absent.
 */
public class DBManager {

	public static final String DB_NAME = "xian.db";
	private static final String DATA_FILE = "xian_dic.txt";

	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		if (file.exists()) {
			database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			return;
		}
		// openOrCreateDatabase needs the folder to exist already.
		file.getParentFile().mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		createTables(context, database);
		// Stamping DBOpenHelper's version lets the open helper treat this file as already created,
		// so its onCreate does not import the rows a second time.
		database.setVersion(DBOpenHelper.VERSION);
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/**
	 * 建表并导入assets中的字典数据
	 */
	static void createTables(Context context, SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS Dic_City (cityId TEXT, supId TEXT, cityName TEXT, iGrade INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Dic_Degree (id TEXT, degree TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Dic_JobSort (supCode TEXT, sortId TEXT, sortName TEXT, iGrade INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Dic_Callings (id TEXT, PName TEXT)");
		Map<String, SQLiteStatement> inserts = new HashMap<String, SQLiteStatement>();
		inserts.put("Dic_City", db.compileStatement("insert into Dic_City(cityId,supId,cityName,iGrade) values(?,?,?,?)"));
		inserts.put("Dic_Degree", db.compileStatement("insert into Dic_Degree(id,degree) values(?,?)"));
		db.beginTransaction();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(DATA_FILE), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] fields = line.split("\t");
					// The first field names the target table; rows for a table without a prepared
					// insert, such as Dic_JobSort or Dic_Callings, are skipped.
					SQLiteStatement stat = inserts.get(fields[0]);
					if (stat == null) {
						continue;
					}
					stat.clearBindings();
					for (int i = 1; i < fields.length; i++) {
						// Example: the row Dic_Degree, 1, A (tab-separated) binds 1 to id and A to
						// degree; every value is bound as text.
						stat.bindString(i, fields[i]);
					}
					stat.executeInsert();
				}
			} finally {
				reader.close();
			}
			db.setTransactionSuccessful();
		} catch (IOException e) {
			// Thrown before setTransactionSuccessful, so the transaction rolls back and no partial
			// dictionary is kept.
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		} finally {
			db.endTransaction();
		}
	}
}
