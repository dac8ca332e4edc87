/*
 * Static file helpers for the transfer code: MD5 of a byte array or a file as uppercase hex, file
 * extension extraction, MediaStore id lookup by path, and moving a file by copying it and then
 * deleting the original. Several helpers report failure through null, -1 or a log line instead of
 * throwing.
 */
package com.cydalin.evletro.filetransfer.support;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.util.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils2 {
    /**
     * Get extension of the file.
     * 
     * @param fileName
     *            full name of the file
     * @return extension of the file
     */
    public static String getFileExtension(String fileName) {
        String fileExtension = "";
        // Returns "" when there is no dot or the only dot comes first, e.g. "photo.tar.gz" gives
        // "gz" and ".hidden" gives "".
        int lastDotPosition = fileName.lastIndexOf('.');
        if (lastDotPosition > 0) {
            fileExtension = fileName.substring(lastDotPosition + 1);
        }
        return fileExtension;
    }

    /**
     * Returns null only if the MD5 algorithm is unavailable.
     */
    public static String getMd5(byte[] input) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(input);
            result = toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null for a missing or empty file or on any error. Hashing stops once the length
     * measured at the start has been read, so bytes appended later are not included.
     */
    public static String getFileMd5(String filePath) {
        try {
            final File input = new File(filePath);
            if (!input.exists()) {
                return null;
            }

            long fileLength = input.length();
            if (fileLength <= 0) {
                return null;
            }

            long len = 0;
            byte[] buffer = new byte[1024];
            MessageDigest md;
            FileInputStream fis = null;

            md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(input);

            try {
                int tmp;
                while ((tmp = fis.read(buffer)) > 0) {
                    md.update(buffer, 0, tmp);
                    len += tmp;
                    if (len >= fileLength) {
                        break;
                    }
                }
            } finally {
                fis.close();
            }

            byte[] digest = md.digest();
            return toHex(digest);
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first, e.g. 0x3F gives "3F", so
     * comparing with lowercase hex needs equalsIgnoreCase.
     */
    public static String toHex(byte[] bytes) {
        final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask removes the sign bits of the promoted byte before the shift, so negative
            // bytes still index 0 to 15.
            sb.append(HEX[(b & 0xF0) >> 4]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Matches the path with LIKE, so "%" and "_" in it act as wildcards. Returns -1 when nothing
     * matches: an empty cursor fails at getLong, and a null cursor or other exception is caught
     * below.
     */
    public static long getVideoIdByPath(String path, ContentResolver contentResolver) {
        long id = -1;
        Uri uri = MediaStore.Video.Media.getContentUri("external");
        final String imageColumns[] = { BaseColumns._ID };
        Exception ex = null;

        try {
            Cursor cursor = contentResolver.query(uri, imageColumns, MediaStore.Video.Media.DATA + " LIKE ?", new String[] { path }, null);
            cursor.moveToFirst();
            int idIndex = cursor.getColumnIndex(imageColumns[0]);
            if (idIndex >= 0) {

                try {
                    id = cursor.getLong(idIndex);
                } catch (CursorIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        } catch (Exception e) {
            ex = e;
        }

        if (ex != null) {
            ex.printStackTrace();
        }

        return id;
    }

    /**
     * Exact path match; an empty result is caught at getLong and gives -1, but unlike
     * getVideoIdByPath, other exceptions such as a null cursor reach the caller.
     */
    public static long getImageIdByPath(String path, ContentResolver contentResolver) {
        long id = -1;
        Uri uri = MediaStore.Images.Media.getContentUri("external");
        final String imageColumns[] = { BaseColumns._ID };

        Cursor cursor = contentResolver.query(uri, imageColumns, MediaStore.Images.Media.DATA + " = ?",
                new String[] { path }, null);
        cursor.moveToFirst();
        int idIndex = cursor.getColumnIndex(imageColumns[0]);
        if (idIndex >= 0) {

            try {
                id = cursor.getLong(idIndex);
            } catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return id;
    }

    /**
     * 移动文件
     * 
     * @param oldPath
     *            String 原文件路径
     * @param fileName
     *            String 文件名
     * @param newPath
     *            String 复制后路径
     */
    public static void moveFile(String oldPath, String fileName, String newPath) {
        int byteread = 0;
        try {
            File dir = new File(newPath);
            if (!dir.exists()) { // 如果文件夹不存在
                dir.mkdirs(); // 创建文件夹
            }
            // Paths are concatenated directly, so oldPath and newPath must end with a path
            // separator.
            InputStream inStream = new FileInputStream(oldPath + fileName); // 读入原文件
            try {
                OutputStream fs = new FileOutputStream(newPath + fileName);
                try {
                    byte[] buffer = new byte[1024];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                    fs.flush();
                } finally {
                    fs.close();
                }
            } finally {
                inStream.close();
            }

            File oldFile = new File(oldPath + fileName);

            // For the image directory the old path's MediaStore row is deleted, and the file
            // itself is deleted directly only when no row was removed.
            if (newPath.equals(StoragePaths.imageDir)) {
                Context context = GlobalApp.getAppContext();
                ContentResolver contentResolver = context.getContentResolver();
                long id = getImageIdByPath(oldPath + fileName, contentResolver);

                int deleted = id >= 0 ? contentResolver.delete(
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null) : 0;
                if (deleted <= 0) {
                    oldFile.delete();
                }
            } else {
                boolean b = oldFile.delete();
                Log.d("Del org", ":" + b);
            }

        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }
}
