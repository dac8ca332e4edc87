/*
 * Stores and reads lists of package names, one table per category, with an integer type code
 * choosing the table. getApps and getPackageNames prune as they read: rows whose package is no
 * longer installed are deleted through delete during the scan. add calls contains first, so
 * repeated adds through it keep one row per package per table. Each query method opens its own
 * connection and closes it in finally. Errors are caught and printed, so callers see an empty
 * list, zero or false instead of an exception.
 */
package com.cydalin.evletro.appdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cydalin.evletro.daemon.util.Logger;
import com.cydalin.evletro.process.info.ProcessInfo;
import com.cydalin.evletro.process.logic.InstalledAppManager;
import com.cydalin.evletro.process.logic.ProcessManager;

import java.util.ArrayList;
import java.util.List;

public class AppListDao {

    /**
     * Column names must match the table schema in AppDbHelper.
     */
    private static String pnColumn = "pn";
    private static String nameColumn = "app_name";
    private static String sizeColumn = "app_size";
    private static String systemColumn = "is_system";
    private static String typeColumn = "type";

    /**
     * 白名单
     */
    private static String whiteListTable = "app_white_list";

    /**
     * 主流游戏
     */
    private static String gameTable = "app_game";

    /**
     * 黑名单
     */
    private static String blackListTable = "app_black_list";

    /**
     * 常用应用
     */
    private static String userTable = "app_user";

    /**
     * 高级应用
     */
    private static String advancedTable = "app_advanced";

    /**
     * 需要锁住的APP表
     */
    private static String lockedTable = "app_locked";

    /**
     * Type codes that callers pass as appType or table. getTableName maps each of 0 to 5 to one
     * table.
     */
    public static int TYPE_GAME = 0;
    public static int TYPE_WHITE_LIST = 1;
    public static int TYPE_BLACK_LIST = 2;
    public static int TYPE_USER = 3;
    public static int TYPE_ADVANCED = 4;
    public static int TYPE_LOCKED = 5;

    /**
     * Lazily created singleton. getInstance builds it from the application context, so the shared
     * instance keeps no reference to a short-lived caller context.
     */
    private static AppListDao instance = null;

    private Context context;
    private InstalledAppManager appManager;

    private AppDbHelper dbHelper;

    public AppListDao(Context context) {
        this.context = context;
        this.appManager = InstalledAppManager.getInstance(context);
        dbHelper = new AppDbHelper(context);
    }

    public static AppListDao getInstance(Context context) {
        if (instance == null) {
            instance = new AppListDao(context.getApplicationContext());
        }
        return instance;
    }


    /**
     * Any code outside 0 to 5 gives null. String.format then produces a query on a table named
     * "null", which fails and is caught by the calling method.
     */
    public String getTableName(int type) {
        if (type == 0) {
            return gameTable;
        } else if (type == 1) {
            return whiteListTable;
        } else if (type == 2) {
            return blackListTable;
        } else if (type == 3) {
            return userTable;
        } else if (type == 4) {
            return advancedTable;
        } else if (type == 5) {
            return lockedTable;
        }
        return null;
    }


    /**
     * Only the package name is read from each row. For installed packages the row is replaced by
     * full details from ProcessManager.getAppInfo. Rows with a null or uninstalled package are
     * deleted, so a later call returns the same list without them.
     */
    public List<ProcessInfo> getApps(int appType) {
        SQLiteDatabase db = null;
        List<ProcessInfo> infos = new ArrayList<ProcessInfo>();
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select * from %s";
            String tableName = getTableName(appType);
            cursor = db.rawQuery(String.format(sql, tableName), null);
            while (cursor.moveToNext()) {
                ProcessInfo info = new ProcessInfo();
                info.setPackageName(cursor.getString(cursor.getColumnIndex(pnColumn)));
                if (info.getPackageName() != null && appManager.isPackageInstalled(info.getPackageName())) {
                    info = ProcessManager.getInstance(context).getAppInfo(info.getPackageName());
                    infos.add(info);
                } else {
                    delete(info.getPackageName(), appType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return infos;
    }

    /**
     * Applies the same pruning as getApps but returns only the names, with no ProcessManager
     * lookup.
     */
    public List<String> getPackageNames(int appType) {
        SQLiteDatabase db = null;
        List<String> pns = new ArrayList<String>();
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select pn from %s";
            String tableName = getTableName(appType);
            cursor = db.rawQuery(String.format(sql, tableName), null);
            while (cursor.moveToNext()) {
                String pnName = cursor.getString(cursor.getColumnIndex(pnColumn));
                // The install check runs once for this log line and again for the branch below.
                Logger.verbose("是否已安装--->" + appManager.isPackageInstalled(pnName));
                if (appManager.isPackageInstalled(pnName)) {
                    pns.add(pnName);
                } else {
                    // 未安装则从表中删除
                    delete(pnName, appType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return pns;
    }

    /**
     * Counts raw rows with no install check. It can therefore be higher than
     * getPackageNames(type).size(): with three rows, one of them uninstalled, it returns 3 until a
     * pruning read removes that row.
     */
    public int getCount(int appType) {
        SQLiteDatabase db = null;
        int count = 0;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select pn from %s";
            String tableName = getTableName(appType);
            cursor = db.rawQuery(String.format(sql, tableName), null);
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * Synchronized on the instance. The package name is bound as an argument, while the table name
     * is formatted into the SQL. It returns true when at least one row matches.
     */
    public synchronized boolean contains(String pn, int type) {

        SQLiteDatabase db = null;
        boolean result = false;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sql = "select * from %s where pn=?";
            sql = String.format(sql, getTableName(type));
            cursor = db.rawQuery(sql, new String[]{pn});
            int count = cursor.getCount();
            if (count > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return result;
    }


    /**
     * Returns true when the package is already present or when the insert path completes. Adding a
     * package already in app_game returns true and writes no second row. Null info returns false.
     * Info with a null package name skips the contains check and is inserted with a null pn.
     */
    public boolean add(ProcessInfo info, int table) {

        SQLiteDatabase db = null;

        boolean result = false;

        if (info != null && info.getPackageName() != null) {
            try {
                result = contains(info.getPackageName(), table);
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
            if (result) {
                return true;
            }
        }

        // Only null info reaches this branch. result is still false here, so false is returned.
        if (info == null) {
            if (db != null) {
                db.close();
            }
            return result;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(pnColumn, info.getPackageName());
            values.put(nameColumn, info.getAppName());
            values.put(sizeColumn, info.getSize());
            // The system flag is stored as an integer in is_system.
            values.put(systemColumn, Integer.valueOf(info.getSystemFlag()));
            db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                db.insert(getTableName(table), null, values);
            }

            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Removes every row with this package name from the chosen table. It returns true whenever no
     * SQLException is thrown, including when no row matched.
     */
    public boolean delete(String pn, int table) {
        boolean result = true;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            String sql = "delete from %s where pn=?";
            db.execSQL(String.format(sql, getTableName(table)), new Object[]{pn});
        } catch (SQLException e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

}
