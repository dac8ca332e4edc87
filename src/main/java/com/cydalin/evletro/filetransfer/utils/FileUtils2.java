/*
 * Stateless helpers: file extension parsing, MD5 as uppercase hex for a byte array or a file,
 * MediaStore ID lookups for images and videos, and a move done as a copy followed by a delete.
 * When the destination is the secrets directory, copyFile calls getImageId so the source can be
 * removed through MediaStore, taking its index row with it.
 */
package com.cydalin.evletro.filetransfer.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.util.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils2 {

    /**
     * Only a dot after the first character counts: 'a.tar.gz' gives 'gz', while '.profile' and
     * 'notes' give an empty string.
     */
    public static String getFileExtension(String filename) {
        String ext = "";
        int i = filename.lastIndexOf('.');

        if (i > 0) {
            ext = filename.substring(i+1);
        }
        return ext;
    }

    /**
     * Returns null only when no MD5 provider is available.
     */
    public static String md5(byte[] content) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            byte[] digest = md.digest(content);
            return toHexString(digest);

        } catch (java.security.NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Masking with 0xf0 and 0xf avoids sign extension of negative bytes; the byte 0xAF becomes
     * 'AF', always two uppercase digits per byte.
     */
    public static String toHexString(byte[] data) {
        char[] sDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F' };
        int bytes_length = data.length;
        StringBuilder result = new StringBuilder(2 * bytes_length);
        for (int i = 0; i < bytes_length; i++) {
            result.append(sDigits[(data[i] & 0xf0) >> 4]);
            result.append(sDigits[data[i] & 0xf]);
        }
        return result.toString();
    }

    /**
     * Returns null for a missing or empty file, or on any exception. Reading stops once the length
     * measured at the start has been read, so bytes appended during hashing are ignored.
     */
    public static String getFileMd5(String filePath) {
        try {
            File f = new File(filePath);
            if (f.exists()) {
                long Size = f.length();
                if (Size <= 0) return null;

                byte[] buffer = new byte[1024];
                MessageDigest digest = MessageDigest.getInstance("MD5");
                FileInputStream in = new FileInputStream(f);
                try {
                    long readByte = 0;
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        digest.update(buffer, 0, len);
                        readByte += len;
                        if(readByte >= Size) break;
                    }
                } finally {
                    in.close();
                }
                return toHexString(digest.digest());
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Matches the DATA column exactly. With no matching row, moveToFirst fails and getLong throws
     * CursorIndexOutOfBoundsException, which is caught, so -1 is returned.
     */
    public static long getImageId(String imageUri, ContentResolver contentResolver){
        long imageId = -1;

        Uri externalUri = MediaStore.Images.Media.getContentUri("external");
        String filename = imageUri;
        String[] projection = {
                MediaStore.Images.Media._ID
        };

        Cursor cursor = contentResolver.query(externalUri, projection,
                MediaStore.Images.Media.DATA + " = ?", new String[] { filename }, null);

        cursor.moveToFirst();

        // Get the value of the _ID column

        int imageIdColumnIndex = cursor.getColumnIndex(projection[0]);
        if(imageIdColumnIndex>=0) {
            try {
                imageId = cursor.getLong(imageIdColumnIndex);
            }catch (CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        cursor.close();

        return imageId;
    }

    /**
     * Like getImageId but uses LIKE, so '%' and '_' in the path act as wildcards; any exception
     * also yields -1.
     */
    public static long getVideoId(String videoUri, ContentResolver contentResolver){
        long videoId = -1;
        try{
            Uri externalUri = MediaStore.Video.Media.getContentUri("external");
            String filename = videoUri;
            String[] projection = {
                    MediaStore.Video.Media._ID
            };

            Cursor cursor = contentResolver.query(externalUri, projection,
                    MediaStore.Video.Media.DATA + " LIKE ?", new String[] { filename }, null);

            cursor.moveToFirst();

            // Get the value of the _ID column
            int videoIdColumnIndex = cursor.getColumnIndex(projection[0]);
            if(videoIdColumnIndex>=0) {
                try {
                    videoId = cursor.getLong(videoIdColumnIndex);
                }catch (CursorIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        return videoId;
    }

    /**
     * Source and destination paths are built by plain concatenation of directory and name. Both
     * streams are closed before the source is deleted. Every exception is caught here, so the
     * caller gets no sign of whether the move happened.
     */
    public static void copyFile(String oldPath, String fileName, String newPath) {
        try {
            int byteread = 0;
            File newDir = new File(newPath);
            if(!newDir.exists()) {
                newDir.mkdirs();
            }
            InputStream inStream = new FileInputStream(oldPath + fileName);

            FileOutputStream fs = null;
            try {
                fs = new FileOutputStream(newPath + fileName);
                byte[] buffer = new byte[1024];
                while ( (byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                fs.flush();
            } finally {
                try {
                    inStream.close();
                } finally {
                    if (fs != null) fs.close();
                }
            }
            File oldDir = new File(oldPath + fileName);
            //delete the original
            if(newPath.equals(StoragePaths.secretsDir)) {
                // The source is deleted through MediaStore when an image ID is found; File.delete
                // is the fallback when no ID was found or no row was deleted.
                ContentResolver contentResolverAPI18 = GlobalApp.getContext().getContentResolver();
                long imageId = getImageId(oldPath + fileName, contentResolverAPI18);
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
                int a = imageId >= 0 ? contentResolverAPI18.delete(uri, null, null) : 0;
                if (a <= 0) oldDir.delete();
            } else {
                String deleteResult = ":" + oldDir.delete();
            }

        }catch (FileNotFoundException e) {
            String message = e.getMessage();
        }catch (Exception e) {
            String message = e.getMessage();
        }
    }

}
