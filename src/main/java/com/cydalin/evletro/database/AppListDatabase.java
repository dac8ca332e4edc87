/*
 * Reads and writes the per-category app lists in appinfo.db, picking the table from an integer
 * type through getTableName. Each method opens a database from AppInfoDbHelper, runs one query or
 * change, and closes it. Errors are caught and fall back to an empty list, zero or false. The list
 * readers check each stored package with AppManager and delete rows for packages no longer
 * installed, so reading also prunes. insertApp checks containsPackage first, so a package is
 * stored at most once per table.
 */
package com.cydalin.evletro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cydalin.evletro.logging.Logger;
import com.cydalin.evletro.model.ProcessInfo;
import com.cydalin.evletro.model.RunningProcess;
import com.cydalin.evletro.process.logic.AppManager;
import com.cydalin.evletro.process.logic.ProcessManager;

import java.util.ArrayList;
import java.util.List;

public class AppListDatabase {
	/**
	 * These are type codes accepted by getTableName; types 3 (user apps) and 5 (locked apps) are
	 * also handled there but have no constant here.
	 */
	public static int TYPE_GAME = 0;
	public static int TYPE_WHITE_LIST = 1;
	public static int TYPE_BLACK_LIST = 2;
	public static int TYPE_ADVANCED = 4;
	private final Context context;
	private final AppInfoDbHelper dbHelper;
	private final AppManager cacheManager;
	private static AppListDatabase instance;

	public AppListDatabase(Context context) {
		this.context = context;
		cacheManager = AppManager.getInstance(context);
		dbHelper = new AppInfoDbHelper(context);
	}

	/**
	 * Builds the instance once from the application context and returns the same object
	 * afterwards.
	 */
	public static AppListDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new AppListDatabase(context.getApplicationContext());
		}
		return instance;

	}

	/**
	 * 从列表数据表中加载程序信息，type表示查询哪个表，对应不同的列表。
	 * 
	 * @param type
	 * @return
	 */
	public List<RunningProcess> getAppInfos(int type) {
		List<RunningProcess> appInfos = new ArrayList<RunningProcess>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			// An unknown type makes getTableName return null, which String.format writes as the
			// text null, so the query fails and the catch leaves the list empty.
			cursor = db.rawQuery(String.format("select * from %s",
					getTableName(type)), null);
			ProcessInfo info = null;
			while (cursor.moveToNext()) {
				// The RunningProcess only carries the package name; the object added to the list
				// comes from AppManager.getAppItem.
				info = new RunningProcess();
				info.setPackageName(cursor.getString(cursor
						.getColumnIndex("pn")));
				if (info.getPackageName() != null
						&& cacheManager.isPackageInstalled(info
								.getPackageName())) {
					appInfos.add(cacheManager.getAppItem(
							info.getPackageName()));
				} else {
					// Rows with a null or uninstalled package are deleted here, so the table
					// shrinks while it is being read.
					deleteApp(info.getPackageName(), type);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return appInfos;
	}

	/***
	 * 获取程序pn 列表
	 * 
	 * @param type
	 * @return
	 */
	public List<String> getPackageNames(int type) {
		List<String> pnList = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(
					String.format("select pn from %s", getTableName(type)),
					null);
			String pn = null;
			while (cursor.moveToNext()) {
				pn = cursor.getString(cursor.getColumnIndex("pn"));
				Logger.warn("是否已安装--->"
						+ cacheManager.isPackageInstalled(pn));
				// Only installed packages are returned; the rest are deleted from the table, as in
				// getAppInfos.
				if (cacheManager.isPackageInstalled(pn))
					pnList.add(pn);
				else
					deleteApp(pn, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return pnList;
	}

	/***
	 * 统计程序个数
	 * 
	 * @param type
	 * @return
	 */
	public int countApps(int type) {
		int count = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(
					String.format("select pn from %s", getTableName(type)),
					null);
			// Counts every stored row without the install check, so this can exceed the size of
			// getAppInfos for the same type until a read prunes the table.
			count = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return count;
	}

	/**
	 * 向列表中添加一个程序，type表示添加到哪一个表。同一类型的表中，不会有重复数据记录，即同一个程序记录只写入一次。
	 * 
	 * @param info
	 * @param type
	 * @return
	 */
	public boolean insertApp(RunningProcess info, int type) {
		boolean success = true;
		SQLiteDatabase db = null;
		try {
			// A package already in the table counts as success without a second insert: inserting
			// the same package twice into type 1 leaves one row and returns true both times.
			if (info != null && info.getPackageName() != null
					&& containsPackage(info.getPackageName(), type))
				return success;
			if (info == null)
				return false;
			ContentValues values = new ContentValues();
			values.put("pn", info.getPackageName());
			values.put("app_name", info.getAppName());
			// app_size receives the version name and is_system the flags value; the readers in
			// this class only use pn.
			values.put("app_size", info.getVersionName());
			values.put("is_system", info.getFlags());
			db = dbHelper.getWritableDatabase();
			if (db.isOpen()) {
				// SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be
				// written, so that case becomes false here.
				if (db.insert(getTableName(type), null, values) == -1)
					success = false;
			}
		} catch (SQLException e) {
			success = false;
			e.printStackTrace();

		} finally {
			if (db != null)
				db.close();
		}
		return success;
	}

	/**
	 * 判断一条具体的应用程序记录是否存在于列表存在，type表示判断哪个表。
	 * 
	 * @param pn
	 * @param type
	 * @return
	 */
	public synchronized boolean containsPackage(String pn, int type) {
		boolean contains = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(String.format(
					"select * from %s where pn=?", getTableName(type)),
					new String[] { pn });
			int count = cursor.getCount();
			if (count > 0)
				contains = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}
		return contains;

	}

	/**
	 * 删除列表中的一条应用程序数据信息，type表示要删除哪个表中的数据。
	 * 
	 * @param pn
	 * @param type
	 * @return
	 */
	public boolean deleteApp(String pn, int type) {
		boolean success = true;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Removes every row with this package name in the chosen table, and reports true even
			// when no row matched.
			db.execSQL(String.format("delete from %s where pn=?",
					getTableName(type)), new Object[] { pn });
			db.close();
		} catch (SQLException e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * 根据数据表类型，返回对应的数据表的名称。
	 * 
	 * @param type
	 * @return
	 */
	public String getTableName(int type) {
		String name = null;
		// Maps 0 to game, 1 to white list, 2 to black list, 3 to user, 4 to advanced and 5 to
		// locked; any other value yields null.
		if (type == 0) {
			name = AppInfoDbHelper.TABLE_APP_GAME;
		} else if (type == 1) {
			name = AppInfoDbHelper.TABLE_APP_WHITE_LIST;
		} else if (type == 2) {
			name = AppInfoDbHelper.TABLE_APP_BLACK_LIST;
		} else if (type == 3) {// 用户安装的程序
			name = AppInfoDbHelper.TABLE_APP_USER;
		} else if (type == 4) {// 高级模式
			name = AppInfoDbHelper.TABLE_APP_ADVANCED;
		} else if (type == 5) {// 加锁应用
			name = AppInfoDbHelper.TABLE_APP_LOCKLIST;
		}
		return name;
	}

}
