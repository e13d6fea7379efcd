/*
 * Reads and rewrites the dictionary tables Dic_City, Dic_JobSort, Dic_Degree and Dic_Callings
 * through a helper from DBOpenHelper.getInstance. Most list queries map each cursor row into an
 * entity and return null, not an empty list, when no row matches. Single-value lookups return null
 * or an empty string instead. Each save method deletes the whole table, then inserts the new rows
 * with one compiled statement inside a transaction. After jobs or cities are saved, the parent
 * rows are read back; if none are found, the database file is deleted and a DBManager is opened
 * and closed. For jobs, a successful read-back writes the version to preference 25.
 */
package xian.com.cn.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import xian.com.cn.common.util.SharedPreferencesKeeper;
import xian.com.cn.user.entity.CallingEntity;
import xian.com.cn.user.entity.CityEntity;
import xian.com.cn.user.entity.PostEntity;

public class DatabaseService {

	private DBOpenHelper dbOpenHelper;
	/**
	 * Needed by savePos and saveCity for the preference write and for deleting the database file.
	 */
	Context context;

	public DatabaseService(Context context) {
		this.dbOpenHelper = DBOpenHelper.getInstance(context);
		this.context = context;
	}

	/**
	 * Drops the table itself. The name is concatenated into the SQL, so it must be a plain table
	 * identifier.
	 */
	public void dropTable(String taleName) {
		SQLiteDatabase localDatabase = this.dbOpenHelper.getWritableDatabase();
		localDatabase.execSQL("DROP TABLE IF EXISTS " + taleName);
	}

	/**
	 * A null where-clause deletes every row but keeps the table.
	 */
	public void DeleteTable(String tableName) {
		SQLiteDatabase localDatabase = this.dbOpenHelper.getWritableDatabase();
		localDatabase.delete(tableName, null, null);
	}

	/**
	 * Exact cityId match; returns the first row's name, or null when nothing matches.
	 */
	public String searchCityName(String CityId) {
		SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("Dic_City", new String[] { "cityName" },
				"cityId=?", new String[] { CityId }, null, null, null);
		String localArrayList = null;
		if (cursor.moveToNext()) {
			localArrayList = cursor.getString(cursor
					.getColumnIndexOrThrow("cityName"));

		}
		cursor.close();
		return localArrayList;
	}

	/**
	 * Wraps the name in % for a substring LIKE match, so "An" finds any name containing it, and %
	 * or _ passed by the caller act as wildcards. Returns the first matching cityId in cursor
	 * order, or null.
	 */
	public String searchCityselfid(String Cityname) {
		SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("Dic_City", new String[] { "cityId" },
				"cityName like ?", new String[] { "%" + Cityname + "%" },
				null, null, null);
		String localArrayList = null;
		if (cursor.moveToNext()) {
			localArrayList = cursor.getString(cursor
					.getColumnIndexOrThrow("cityId"));
		}
		cursor.close();
		return localArrayList;
	}

	/**
	 * 获取所有城市信息
	 */
	public ArrayList<CityEntity> getCityList() {
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		Cursor localCursor = localSQLiteDatabase.query("Dic_City",
				null,// datacloumn
				null,// where listvalue
				null,// listvalue
				null, null, null);
		// Stays null when the table has no rows, so callers must check for null rather than an
		// empty list.
		ArrayList<CityEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<CityEntity>();

			do {
				CityEntity cityEntity = new CityEntity();
				cityEntity.setCityId(localCursor.getString(localCursor
						.getColumnIndex("cityId")));
				cityEntity.setCityName(localCursor.getString(localCursor
						.getColumnIndex("cityName")));
				cityEntity.setSupId(localCursor.getString(localCursor
						.getColumnIndex("supId")));
				// The iGrade column is read as an integer into the entity's grade.
				cityEntity.setGrade(localCursor.getInt(localCursor
						.getColumnIndex("iGrade")));
				localArrayList.add(cityEntity);
			} while (localCursor.moveToNext());
		}
		localCursor.close();
		return localArrayList;
	}

	/**
	 * 获取所有城市信息sup id为0
	 */
	public ArrayList<CityEntity> getInfoList() {
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		Cursor localCursor = localSQLiteDatabase.query("Dic_City",
				null,// datacloumn
				"supId=?",// where listvalue
				new String[] { "0" },// listvalue
				null, null, null);
		// Only rows whose supId is "0" are read, and the four listed cityIds are dropped after
		// mapping. Because the list is created as soon as any row matches, a result made only of
		// those four comes back empty, not null.
		ArrayList<CityEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<CityEntity>();

			do {
				CityEntity cityEntity = new CityEntity();
				cityEntity.setCityId(localCursor.getString(localCursor
						.getColumnIndex("cityId")));
				cityEntity.setCityName(localCursor.getString(localCursor
						.getColumnIndex("cityName")));
				cityEntity.setSupId(localCursor.getString(localCursor
						.getColumnIndex("supId")));
				cityEntity.setGrade(localCursor.getInt(localCursor
						.getColumnIndex("iGrade")));

				// 3300、3400、3500、3600 不列出
				if (!"3300".equals(cityEntity.getCityId())
						&& !"3400".equals(cityEntity.getCityId())
						&& !"3500".equals(cityEntity.getCityId())
						&& !"3600".equals(cityEntity.getCityId()))
					localArrayList.add(cityEntity);

			} while (localCursor.moveToNext());
		}
		localCursor.close();
		return localArrayList;
	}

	/**
	 * 根据supId获取城市信息
	 */
	public ArrayList<CityEntity> getInfoList2(String supId) {
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		// Same mapping as getCityList for the children of the given supId, with no exclusions.
		Cursor localCursor = localSQLiteDatabase.query("Dic_City",
				null,// datacloumn
				"supId=?",// where listvalue
				new String[] { supId },// listvalue
				null, null, null);
		ArrayList<CityEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<CityEntity>();

			do {
				CityEntity cityEntity = new CityEntity();
				cityEntity.setCityId(localCursor.getString(localCursor
						.getColumnIndex("cityId")));
				cityEntity.setCityName(localCursor.getString(localCursor
						.getColumnIndex("cityName")));
				cityEntity.setSupId(localCursor.getString(localCursor
						.getColumnIndex("supId")));
				cityEntity.setGrade(localCursor.getInt(localCursor
						.getColumnIndex("iGrade")));
				localArrayList.add(cityEntity);
			} while (localCursor.moveToNext());
		}
		localCursor.close();
		return localArrayList;
	}
	
	
	
	/**
	 * 获取所有城市信息通过cityname
	 * 
	 * @return cityid
	 */
	public String getInfoList3(String cityName) {
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		Cursor localCursor = localSQLiteDatabase.query("Dic_City",
				null,// datacloumn
				"cityName=?",// where listvalue
				new String[] { cityName },// listvalue
				null, null, null);
		// Unlike searchCityselfid, this needs an exact name and returns an empty string, not null,
		// when no row matches.
		String cityId="";
		if (localCursor.moveToFirst()) {
			cityId = localCursor.getString(localCursor.getColumnIndex("cityId"));
		}
		localCursor.close();
		return cityId;
	}
	
	
	/**
	 * 获取所有父级职位信息
	 */
	public ArrayList<PostEntity> getFatherJobList() {

		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		// Parent entries are rows whose supCode equals the bound empty string. SQL = never matches
		// NULL, so rows with a NULL supCode are left out.
		Cursor localCursor = localSQLiteDatabase.query("Dic_JobSort",
				null,// datacloumn
				"supCode=?",// where listvalue
				new String[] { "" },// listvalue
				null, null, null);
		ArrayList<PostEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {

			localArrayList = new ArrayList<PostEntity>();
			do {
				PostEntity pb = new PostEntity();
				pb.setSortId(localCursor.getString(localCursor
						.getColumnIndex("sortId")));
				pb.setSuperCode(localCursor.getString(localCursor
						.getColumnIndex("supCode")));
				pb.setSortName(localCursor.getString(localCursor
						.getColumnIndex("sortName")));
				pb.setiGrade(localCursor.getInt(localCursor
						.getColumnIndex("iGrade")));
				localArrayList.add(pb);
			} while (localCursor.moveToNext());
		}
		localCursor.close();
		return localArrayList;
	}

	/**
	 * 获取所有子级职位信息
	 */
	public ArrayList<PostEntity> getChildJobList(String superCode) {
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		// Returns the rows under the given parent code, or null if there are none.
		Cursor localCursor = localSQLiteDatabase.query("Dic_JobSort",
				null,// datacloumn
				"supCode=?",// where listvalue
				new String[] { superCode },// listvalue
				null, null, null);
		ArrayList<PostEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<PostEntity>();
			do {
				PostEntity pb = new PostEntity();
				pb.setSortId(localCursor.getString(localCursor
						.getColumnIndex("sortId")));
				pb.setSuperCode(localCursor.getString(localCursor
						.getColumnIndex("supCode")));
				pb.setSortName(localCursor.getString(localCursor
						.getColumnIndex("sortName")));
				pb.setiGrade(localCursor.getInt(localCursor
						.getColumnIndex("iGrade")));
				localArrayList.add(pb);
			} while (localCursor.moveToNext());
		}
		localCursor.close();
		return localArrayList;
	}
	
	
	/**
	 * 获取所有子级职位信息 新的 包括父职位
	 */
	public ArrayList<PostEntity> getChildJobListNew(String sortName,String superCode) {
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		Cursor localCursor = localSQLiteDatabase.query("Dic_JobSort",
				null,// datacloumn
				"supCode=?",// where listvalue
				new String[] { superCode },// listvalue
				null, null, null);
		// The list always exists and starts with an entry built from the arguments: grade 1,
		// sortId set to superCode, supCode "0". For a code with two children the result holds
		// three entries, the built one first; with no children it holds only that one.
		ArrayList<PostEntity> localArrayList = new ArrayList<PostEntity>(); 
		PostEntity firstpb = new PostEntity();
		firstpb.setiGrade(1);
		firstpb.setSortId(superCode);
		firstpb.setSortName(sortName);
		firstpb.setSuperCode("0");
		localArrayList.add(firstpb);
		if (localCursor.moveToFirst()) {
			do {
				PostEntity pb = new PostEntity();
				pb.setSortId(localCursor.getString(localCursor
						.getColumnIndex("sortId")));
				pb.setSuperCode(localCursor.getString(localCursor
						.getColumnIndex("supCode")));
				pb.setSortName(localCursor.getString(localCursor
						.getColumnIndex("sortName")));
				pb.setiGrade(localCursor.getInt(localCursor
						.getColumnIndex("iGrade")));
				localArrayList.add(pb);
			} while (localCursor.moveToNext());
		}
		localCursor.close();
		return localArrayList;
	}

	/**
	 * Replaces the whole job table with posts. Every string field must be non-null, since
	 * bindString rejects null.
	 */
	public void savePos(List<PostEntity> posts, String jobSortVer) {
		SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
		// Old rows are removed by a statement of their own before the transaction begins.
		db.delete("Dic_JobSort", null, null);
		String sql = "insert into Dic_JobSort(supCode,sortId,sortName,iGrade) values(?,?,?,?)";
		SQLiteStatement stat = db.compileStatement(sql);
		// The inserts commit together only because setTransactionSuccessful is called before
		// endTransaction; without it they roll back.
		db.beginTransaction();
		for (PostEntity pos : posts) {
			stat.bindString(1, pos.getSuperCode());
			stat.bindString(2, pos.getSortId());
			stat.bindString(3, pos.getSortName());
			stat.bindLong(4, pos.getiGrade());
			stat.executeInsert();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		// The database is closed here; the check below obtains one again through the helper.
		db.close();
		try {
			// The version is stored only after parent job rows read back. If none do, the file
			// named xian.db is deleted and a DBManager is opened and closed. Any exception in this
			// step is printed and swallowed.
			if (!judgePostDataAvailability()) {
				context.deleteDatabase("xian.db");
				DBManager dbHelper = new DBManager(context);
				dbHelper.openDatabase();
				dbHelper.closeDatabase();
			} else {
				SharedPreferencesKeeper.writeInfomation(context, 25, jobSortVer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like savePos for cities, but records no version.
	 */
	public void saveCity(List<CityEntity> citys) {
		SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
		db.delete("Dic_City", null, null);
		String sql = "insert into Dic_City(cityId,supId,cityName,iGrade) values(?,?,?,?)";
		SQLiteStatement stat = db.compileStatement(sql);
		db.beginTransaction();
		for (CityEntity cis : citys) {
			stat.bindString(1, cis.getCityId());
			stat.bindString(2, cis.getSupId());
			stat.bindString(3, cis.getCityName());
			stat.bindLong(4, cis.getGrade());
			stat.executeInsert();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		try {
			// The check uses getInfoList, so if the only top-level cities are the four it skips,
			// the data counts as unavailable.
			if (!judgeCityDataAvailability()) {
				context.deleteDatabase("xian.db");
				DBManager dbHelper = new DBManager(context);
				dbHelper.openDatabase();
				dbHelper.closeDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 保存学历
	public void saveDegree(List<PostEntity> posts) {
		// Maps sortId to id and sortName to degree; no read-back check follows.
		SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
		db.delete("Dic_Degree", null, null);// deleted before saving
		String sql = "insert into Dic_Degree(id,degree) values(?,?)";
		SQLiteStatement stat = db.compileStatement(sql);
		db.beginTransaction();
		for (PostEntity pos : posts) {
			stat.bindString(1, pos.getSortId());
			stat.bindString(2, pos.getSortName());
			stat.executeInsert();
		} // saved by for each
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();// close the SQLliteDatabase
	}

	// 返回学历接口类 get Degree
	public ArrayList<PostEntity> getDegreeList() {
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		Cursor localCursor = localSQLiteDatabase.query("Dic_Degree", null, null,
				null, null, null, null);
		// Null, not an empty list, when the table is empty; entries carry only sortId and
		// sortName.
		ArrayList<PostEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<PostEntity>();
			do {
				PostEntity cityEntity = new PostEntity();
				cityEntity.setSortId(localCursor.getString(localCursor
						.getColumnIndex("id")));
				cityEntity.setSortName(localCursor.getString(localCursor
						.getColumnIndex("degree")));
				localArrayList.add(cityEntity);
			} while (localCursor.moveToNext());
		}
		localCursor.close();
		return localArrayList;
	}

	// 保存职务
	public void saveCalling(List<CallingEntity> callings) {
		// Maps getId to id and getPName to PName, with no read-back check.
		SQLiteDatabase db = this.dbOpenHelper.getWritableDatabase();
		db.delete("Dic_Callings", null, null);// deleted before saving
		String sql = "insert into Dic_Callings(id,PName) values(?,?)";
		SQLiteStatement stat = db.compileStatement(sql);
		db.beginTransaction();
		for (CallingEntity pos : callings) {
			stat.bindString(1, pos.getId());
			stat.bindString(2, pos.getPName());
			stat.executeInsert();
		} // saved by for each
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();// close the SQLliteDatabase
	}

	// 返回职务接口类 get Calling
	public ArrayList<CallingEntity> getCallingList() {
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		Cursor localCursor = localSQLiteDatabase.query("Dic_Callings", null,
				null, null, null, null, null);
		// Null when the table is empty.
		ArrayList<CallingEntity> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<CallingEntity>();
			do {
				CallingEntity callingEntity = new CallingEntity();
				callingEntity.setId(localCursor.getString(localCursor
						.getColumnIndex("id")));
				callingEntity.setPName(localCursor.getString(localCursor
						.getColumnIndex("PName")));
				localArrayList.add(callingEntity);
			} while (localCursor.moveToNext());
		}
		localCursor.close();
		return localArrayList;
	}

	// 返回职务名接口类 get Calling
	public String getCallingName(String id) {
		String name = "";
		// a null id matches no row
		if (id == null) {
			return name;
		}
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		Cursor localCursor = localSQLiteDatabase.query("Dic_Callings",
				new String[] { "PName" }, "id=?", new String[] { id }, null,
				null, null);
		if (localCursor.moveToFirst()) {
			// Each matching row overwrites name, so with duplicate ids the last row in cursor
			// order wins; no match leaves the empty string.
			do {
				name = localCursor.getString(localCursor
						.getColumnIndex("PName"));
			} while (localCursor.moveToNext());
		}
		localCursor.close();
		return name;
	}

	// **根据Degree ID 获取学历 degree get Degree**
	public String getDegreeById(String degreeId) {
		String[] clounms = { "degree" };
		String name = "";
		// a null id matches no row
		if (degreeId == null) {
			return name;
		}
		SQLiteDatabase localSQLiteDatabase = this.dbOpenHelper
				.getReadableDatabase();
		Cursor localCursor = localSQLiteDatabase.query("Dic_Degree", clounms,
				"id=?", new String[] { degreeId }, null, null, null);
		// Takes only the first matching row; no match leaves the empty string.
		if (localCursor.moveToFirst()) {
			name = localCursor.getString(localCursor.getColumnIndex("degree"));
		}
		localCursor.close();
		return name;
	}

	public boolean judgePostDataAvailability() {
		ArrayList<PostEntity> posts = getFatherJobList();
		boolean flag = false;
		// True only when at least one parent job row exists; a null list counts as false.
		if ((posts != null) && (posts.size() > 0)) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	public boolean judgeCityDataAvailability() {
		ArrayList<CityEntity> citys = getInfoList();
		boolean flag = false;
		// Rows with the four cityIds that getInfoList skips do not count toward availability.
		if ((citys != null) && (citys.size() > 0)) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Closes the whole helper; a SQLiteException is printed rather than thrown.
	 */
	public void closeDatabase(String DatabaseName) {
		try {
			this.dbOpenHelper.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

}
