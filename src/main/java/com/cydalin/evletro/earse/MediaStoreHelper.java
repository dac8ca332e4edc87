/*
 * Reads image, video and audio entries from the shared Android media store and turns them into
 * EraseItem and EraseFolder lists, file counts and byte totals. The folder scans run one query for
 * the buckets and then call the per-folder queries once per bucket, so a folder list costs one
 * extra query for each folder. Every query goes through a single ContentResolver taken from the
 * application context when the class loads. One static flag, set through the wave state callback,
 * lets the longer loops stop early and return the rows gathered so far. Most methods return null
 * or 0 when anything fails.
 */
package com.cydalin.evletro.earse;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.savespace.OnWaveStateListener;
import com.cydalin.evletro.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaStoreHelper implements OnWaveStateListener {

    /**
     * Fetched once during class initialisation, so GlobalApp must already have a context before
     * any member of this class is touched.
     */
    private static final ContentResolver resolver = GlobalApp.getContext().getContentResolver();

    /**
     * Shared by every caller because it is static; onStateChanged on any instance changes it for
     * all running scans.
     */
    private static boolean scanEnabled = true;
    /**
     * Returns the images whose bucket display name equals folderName, newest first by date taken.
     * Rows whose file no longer exists on disk are dropped. Any failure, including a null cursor
     * or a row with no size, makes the whole result null rather than a partial list.
     */
    public static List<EraseItem> getImagesInFolder(String folderName) {
        Cursor cursor = null;
        List<EraseItem> imageItems = new ArrayList<EraseItem>();

        String where = String.format("%s = ?", MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        try {
            String[] project = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE};
            String sortOrder = "datetaken desc";

            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    project, where, new String[]{String.valueOf(folderName)}, sortOrder);


            while (cursor.moveToNext()) {
                EraseItem item = new EraseItem();
                String data = cursor.getString(0);

                // Size is read as a string and parsed, so a missing size value throws and the
                // catch below returns null.
                long size = Long.parseLong(cursor.getString(1));
                int id = cursor.getInt(2);
                String mime = cursor.getString(3);
                item.setId(id);
                item.setPath(data);
                item.setSelected(false);
                item.setSize(size);
                item.setMimeType(mime);
                // The media store can keep rows for files that are already gone, so the file is
                // checked before it is added.
                if (new File(data).exists()) {
                    imageItems.add(item);
                }
            }

            cursor.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return imageItems;
    }

    /**
     * Works like getImagesInFolder but queries the video table. The Images column constants name
     * the same shared media columns that the Video table has, so this projection and filter apply
     * to videos unchanged.
     */
    public static List<EraseItem> getVideosInFolder(String folderName) {
        Cursor cursor = null;
        List<EraseItem> imageItems = new ArrayList<EraseItem>();

        String where = String.format("%s = ?", MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        try {
            String[] project = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE};
            String sortOrder = "datetaken desc";

            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    project, where, new String[]{String.valueOf(folderName)}, sortOrder);

            while (cursor.moveToNext()) {
                EraseItem item = new EraseItem();
                String data = cursor.getString(0);

                long size = Long.parseLong(cursor.getString(1));
                int id = cursor.getInt(2);
                String mime = cursor.getString(3);
                item.setId(id);
                item.setPath(data);
                item.setSelected(false);
                item.setSize(size);
                item.setMimeType(mime);
                if (new File(data).exists()) {
                    imageItems.add(item);
                }
            }

            cursor.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return imageItems;
    }

    /**
     * Asks the provider to count rows in a single-column result and returns 0 if the query or the
     * read fails.
     */
    public static int getImageCount() {
        Cursor cursor = null;
        int result = 0;

        try {
            String[] project = new String[]{"count(*)",};
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    project, null, null, null);
            cursor.moveToFirst();
            result = cursor.getInt(0);

        } catch (Exception e) {
            return 0;
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return result;
    }

    /**
     * Builds one EraseFolder per distinct JPEG or PNG bucket, fills it through getImagesInFolder
     * and keeps it only if that call found at least one existing file. The loop also stops as soon
     * as scanEnabled turns false.
     */
    public static List<EraseFolder> getImageFolders() {
        List<EraseFolder> imageDirs = new ArrayList<EraseFolder>();
        Cursor cursor = null;

        try {
            String[] project = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID};
            Uri mImageUri;
            String where = "mime_type=? or mime_type=? ";
            // From Android Q on, the external volume URI is requested by name; older versions use
            // the fixed external constant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mImageUri = MediaStore.Images.Media.getContentUri("external");
            } else {
                mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            cursor = resolver.query(mImageUri, project, where, new String[]{"image/jpeg", "image/png"}, null);
            HashMap<String, Boolean> seenBuckets = new HashMap<String, Boolean>();
            while (cursor.moveToNext() && scanEnabled) {
                EraseFolder item = new EraseFolder();
                String bucketName = cursor.getString(0);
                // put returns the previous value, so a non-null result means this bucket was
                // already handled and the row is skipped. For example, rows from buckets A, A, B
                // produce folders A and B only.
                if (seenBuckets.put(bucketName, Boolean.TRUE) != null) {
                    continue;
                }
                // This first total comes from the bucket id column and is replaced two lines later
                // by the real item count.
                int total = cursor.getInt(1);
                String firstUrl = cursor.getString(2);
                // As written, the cover field receives the bucket name and the name field receives
                // the file path of the first row seen for that bucket.
                item.setCover(bucketName);
                item.setTotal(total);
                item.setSelected(0);
                item.setName(firstUrl);

                // The per-folder query has no MIME filter, so its list can include images of other
                // types in the same bucket. If it returns null, list.size() throws and this whole
                // method returns null.
                List<EraseItem> list = MediaStoreHelper.getImagesInFolder(bucketName); //首先读出了照片文件目录
                item.setItems(list);
                item.setTotal(list.size());
                item.setAllSelected(false);
                if (item.getTotal() != 0) {
                    imageDirs.add(item);
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogUtil.log("e:" + e.toString());
            e.printStackTrace();
            return null;
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return imageDirs;
    }

    /**
     * Sums the size column across all images in the provider and returns 0 if the query or the
     * read fails.
     */
    public static long getImageTotalSize() {
        Cursor cursor = null;
        long result = 0;

        try {
            String[] project = new String[]{String.format("sum(%s)", MediaStore.Images.Media.SIZE),};
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    project, null, null, null);
            cursor.moveToFirst();
            result = cursor.getLong(0);

        } catch (Exception e) {
            return 0;
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return result;
    }

    /**
     * Maps each image id to its thumbnail file path. If one id has several thumbnails, the last
     * row read wins.
     */
    public static HashMap<Integer, String> getImageThumbnails() {
        HashMap<Integer, String> imageItems = new HashMap<Integer, String>();
        Cursor cursor = null;

        try {
            String[] project = new String[]{
                    MediaStore.Images.Thumbnails.IMAGE_ID,
                    MediaStore.Images.Thumbnails.DATA
            };

            cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    project, null, null, null);

            while (cursor.moveToNext()) {
                imageItems.put(cursor.getInt(0), cursor.getString(1));
            }

            cursor.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return imageItems;
    }

    /**
     * Builds one EraseFolder per video bucket and fills it through getVideosInFolder. Unlike the
     * image version, folders with no existing files are still added, and the loop does not check
     * scanEnabled.
     */
    public static List<EraseFolder> getVideoFolders() {
        List<EraseFolder> videoDirs = new ArrayList<EraseFolder>();
        Cursor cursor = null;

        try {
            String[] project = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME};

            cursor = resolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    project,
                    String.format("0=0) group by (%s", MediaStore.Video.Media.BUCKET_DISPLAY_NAME),
                    null, null);

            while (cursor.moveToNext()) {
                // file path

                EraseFolder item = new EraseFolder();
                String filePath = cursor.getString(0);
                long size = Long.parseLong(cursor.getString(1));
                item.setName(filePath);
                // The byte size is stored through setTime.
                item.setTime(size);

                String folderpath = cursor.getString(2);
                item.setCover(folderpath);
                List<EraseItem> list = MediaStoreHelper.getVideosInFolder(folderpath);
                item.setItems(list);
                item.setTotal(list.size());
                item.setAllSelected(false);
                videoDirs.add(item);
            }

            cursor.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return videoDirs;

    }

    /**
     * Returns every video as its own EraseFolder, smallest first. If scanEnabled turns false
     * mid-loop, the rows read so far are returned.
     */
    public static List<EraseFolder> getVideoFilesBySize() {

        List<EraseFolder> videoDirs = new ArrayList<EraseFolder>();

        Cursor cursor = null;

        try {
            String[] project = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE};
            String order = MediaStore.Video.Media.SIZE + " asc";
            cursor = resolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, project, null, null, order);

            while (cursor.moveToNext() && scanEnabled) {
                EraseFolder item = new EraseFolder();
                // file path
                String filePath = cursor.getString(0);
                long size = Long.parseLong(cursor.getString(1));
                item.setName(filePath);
                item.setTime(size);
                item.setAllSelected(false);
                videoDirs.add(item);
            }

            cursor.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return videoDirs;

    }

    /**
     * Same sum query as getImageTotalSize, run against the video table.
     */
    public static long getVideoTotalSize() {

        Cursor cursor = null;
        long result = 0;

        try {
            String[] project = new String[]{String.format("sum(%s)", MediaStore.Video.Media.SIZE),};
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    project, null, null, null);
            cursor.moveToFirst();
            result = cursor.getLong(0);

        } catch (Exception e) {
            return 0;
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return result;
    }

    /**
     * Returns every audio file as its own EraseFolder, most recently modified first, with its size
     * in the time field. The scan stops early when scanEnabled turns false.
     */
    public static List<EraseFolder> getAudioFiles() {

        List<EraseFolder> audioDirs = new ArrayList<EraseFolder>();

        Cursor cursor = null;

        try {
            String[] project = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE};
            cursor = resolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, project, null, null,
                    String.format("%s desc",
                            MediaStore.Audio.Media.DATE_MODIFIED));
            while (cursor.moveToNext() && scanEnabled) {
                EraseFolder item = new EraseFolder();
                // file path
                String filePath = cursor.getString(0);
                long size = Long.parseLong(cursor.getString(1));
                item.setName(filePath);
                item.setTime(size);
                item.setAllSelected(false);

                audioDirs.add(item);  //添加数据
            }

            cursor.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return audioDirs;

    }

    /**
     * Same sum query as getImageTotalSize, run against the audio table.
     */
    public static long getAudioTotalSize() {

        Cursor cursor = null;
        long result = 0;

        try {
            String[] project = new String[]{String.format("sum(%s)", MediaStore.Audio.Media.SIZE),};
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    project, null, null, null);
            cursor.moveToFirst();
            result = cursor.getLong(0);

        } catch (Exception e) {
            return 0;
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return result;
    }

    /**
     * Deletes the rows in the given table whose stored path equals path and returns how many rows
     * were removed. It returns 0 when nothing matched or the delete threw.
     */
    public static int deleteFileByPath(String path, Uri uri) {
        int res = 0;

        try {
            String where = "_data=?";
            res = resolver.delete(uri, where, new String[]{String.valueOf(path)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public void onStateChanged(boolean shown) {
        scanEnabled = shown;
    }
}
