/*
 * Keeps the list of received files in the file_received_data table of appinfo.db. Each row holds a
 * path and an isclick flag that stays 0 until markClicked sets it to 1. addPath skips paths
 * already stored. getReceivedFiles returns entries newest first, deletes rows whose file no longer
 * exists, and gives each entry an audio or video thumbnail from ThumbnailProvider. Each method
 * opens the database through AppInfoDbHelper and closes it when done; errors are printed and turn
 * into false or an empty list.
 */
package com.cydalin.evletro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.cydalin.evletro.logging.FileTypeUtil;
import com.cydalin.evletro.daemon.target.android.ThumbnailProvider;
import com.cydalin.evletro.model.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceivedFileDatabase {

    private AppInfoDbHelper dbHelper;

    private static ReceivedFileDatabase instance;

    ThumbnailProvider fileHelper;

    private ReceivedFileDatabase(Context context) {
        dbHelper = new AppInfoDbHelper(context);
        fileHelper = new ThumbnailProvider(context);
    }

    /**
     * Returns one shared instance built from the first context passed in; contexts passed on later
     * calls are ignored.
     */
    public static ReceivedFileDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ReceivedFileDatabase(context);
        }
        return instance;
    }

    /**
     * 获取所有的已接收的文件列表
     *
     * @return
     */
    public List<FileEntry> getReceivedFiles() {
        List<FileEntry> entryList = new ArrayList<FileEntry>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Ordering by _id descending puts the most recently added path first, since the
            // autoincrement key only grows.
            cursor = db.rawQuery(String.format("select * from %s order by _id desc",
                    AppInfoDbHelper.TABLE_FILE_RECEIVED_DATA), null);
            FileEntry entry = null;
            while (cursor.moveToNext()) {
                entry = new FileEntry();
                String path = cursor.getString(cursor.getColumnIndex("path"));
                File f = new File(path);
                //如果文件不存在，则删除记录
				if(!f.exists()){
					// Stale rows are removed as they are met, so later calls no longer see them.
					deletePath(path);
					continue;
				}
                // Any nonzero isclick counts as clicked; addPath writes 0 and markClicked writes
                // 1.
                entry.setChecked(cursor.getInt(cursor.getColumnIndex("isclick")) == 0 ? false : true);
                entry.setFile(f);
                fillFileInfo(entry);
                entryList.add(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return entryList;
    }

    // 按文件类型填充缩略图
    public void fillFileInfo(FileEntry entry) {
        try {
            String path = entry.getFile().getAbsolutePath();
            // Only audio and video files get a thumbnail; other types keep whatever the entry had.
            // An exception while reading one is printed and leaves the thumbnail unset.
            if (FileTypeUtil.isAudio(path)) {
                Bitmap thumbnail = fileHelper.getAudioThumbnail(path);
                entry.setThumbnail(thumbnail);
            } else if (FileTypeUtil.isVideo(path)) {
                Bitmap thumbnail = fileHelper.getVideoThumbnail(path);
                entry.setThumbnail(thumbnail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 添加路径到已接收的数据表中
     *
     * @param path
     * @return
     */
    public boolean addPath(String path) {
        // A path already stored returns true without a new row, so adding one file twice keeps a
        // single row and its current isclick value.
        if (containsPath(path))
            return true;
        boolean success = true;
        SQLiteDatabase db = null;
        try {
            ContentValues values = new ContentValues();
            values.put("path", path);
            // New paths start with isclick 0, the unclicked state.
            values.put("isclick", 0);
            db = dbHelper.getWritableDatabase();
            db.insert(AppInfoDbHelper.TABLE_FILE_RECEIVED_DATA, null, values);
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
     * 判断数据表中是否包含某个路径
     *
     * @param path
     * @return
     */
    public synchronized boolean containsPath(String path) {
        boolean contains = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getReadableDatabase();
            // Matching is on the exact path string, so two different spellings of one file count
            // as separate entries.
            cursor = db.rawQuery(String.format(
                    "select * from %s where path=?", AppInfoDbHelper.TABLE_FILE_RECEIVED_DATA),
                    new String[] { path });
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
     * 将一条未点击的通知记录，标记为已经点击，将不会再显示红点
     *
     * @param path
     * @return
     */
    public boolean markClicked(String path) {
        SQLiteDatabase db = null;
        boolean success = true;
        try {
            ContentValues values = new ContentValues();
            values.put("path", path);
            values.put("isclick", 1);
            db = dbHelper.getWritableDatabase();
            // Sets isclick to 1 on every row with this path and writes the same path back. A path
            // not in the table updates no rows and still returns true.
            db.update(AppInfoDbHelper.TABLE_FILE_RECEIVED_DATA, values, "path = ?", new String[] { path });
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
     * 删除数据表中的一条记录
     *
     * @param path
     * @return
     */
    public boolean deletePath(String path) {
        boolean success = true;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The path is bound as a parameter; a path with no row still returns true.
            db.execSQL(String.format("delete from %s where path=?",
                    AppInfoDbHelper.TABLE_FILE_RECEIVED_DATA), new Object[] { path });
            db.close();
        } catch (SQLException e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 清空表中的所有数据。
     *
     * @return 清空成功返回true，否则返回false。
     */
    public boolean clearAll() {
        boolean success = true;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Deletes every row but keeps the table, so later addPath calls work without
            // recreating it.
            db.execSQL(String.format("delete from %s", AppInfoDbHelper.TABLE_FILE_RECEIVED_DATA));
            db.close();
        } catch (SQLException e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }


}
