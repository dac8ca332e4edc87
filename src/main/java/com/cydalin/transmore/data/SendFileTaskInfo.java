/*
 * Collects what one send task carries: a map from file path to a small attribute map, a set of
 * selected contact ids, and a running byte total, then renders it as JSON and picks a cover image.
 * Adding or removing files and contacts keeps totalsize in step, counting 1024 per contact;
 * several of these methods, and the vCard step, write to the static SendFragment.selectedTask
 * rather than only to this instance. Selected contacts become one vCard entry of type "5":
 * getFilesJson or toString must run first to create vcfpath and its map entry, and careteVCF then
 * fills that file. getTaskType picks the lowest type code and sets coverfile, which getCover
 * reads.
 */
package com.cydalin.transmore.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.net.Encoder;

import com.cydalin.transmore.App;
import com.cydalin.transmore.R;
import com.cydalin.transmore.ui.send.SendFragment;
import com.cydalin.transmore.util2.ThumbnailUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFileTaskInfo implements Serializable {
    /**
     * Keyed by file path; each value holds "size" as a decimal string and "type" as a numeric code
     * string, plus optional "modified", "title", "duration" and "status" read by the JSON writers.
     */
    public HashMap<String, HashMap<String, Object>> files = new HashMap();
    public String key;
    public String name;
    public long totalsize;

    public SendFileTaskInfo() {
    }

    /**
     * Skips paths already present before touching the file system; File.length() gives 0 for a
     * missing file, so such a path is added with size 0.
     */
    public void addFile(String path, String fileType) {
        if (!this.files.containsKey(path)) {
            File file = new File(path);
            addFile(path, file.length(), fileType);
        }
    }

    /**
     * Subtracts the file's length as read from disk now, not the size stored in the map when it
     * was added.
     */
    public boolean removeFile(String path) {
        if (!this.files.containsKey(path)) {
            return false;
        }
        File file = new File(path);
        return removeFile(path, file.length());
    }

    /**
     * Stores size as a decimal string, the form getFilesJson and toString copy into the JSON.
     */
    public void addFile(final String path, long size, final String fileType) {
        if (!containsFile(path)) {
            // The entry and the size go into the shared SendFragment.selectedTask, while the
            // duplicate check above reads this instance's map.
            SendFragment.selectedTask.files.put(path, new HashMap<String, Object>() {{
                put("size", String.valueOf(size));
                put("type", fileType);
            }});
            SendFragment.selectedTask.totalsize += size;
        }
    }


    /**
     * Returns false and leaves totalsize alone when the path is absent, so removing the same path
     * twice subtracts only once.
     */
    public boolean removeFile(String path, long size) {
        if (this.files.containsKey(path)) {
            this.files.remove(path);
            SendFragment.selectedTask.totalsize -= size;
            return true;
        }
        return false;
    }

    public boolean containsFile(String path) {
        return this.files.containsKey(path);
    }

    /**
     * Counts the vCard as one file whether or not its map entry exists yet: with contacts selected
     * and no entry it adds one, with no contacts but a leftover entry it subtracts one. Example:
     * two files plus selected contacts give 3 before getFilesJson and still 3 after the entry is
     * added.
     */
    public int getFileNumbers() {
        if (contacts.size() > 0) {
            return this.files.containsKey(vcfpath) ? this.files.size() : this.files.size() + 1;
        } else {
            return this.files.containsKey(vcfpath) ? this.files.size() - 1 : this.files.size();
        }

    }

    /**
     * Builds the flat task JSON: one object per map entry with key (Encoder.encode of the path),
     * name (the full path), size, modified, type and, for type "4", title, then name, total_num,
     * total_size and host_url; returns an empty string on JSONException.
     */
    public String getFilesJson() {
        try {
            JSONObject json = new JSONObject();
            JSONArray filesArray = new JSONArray();

            // selected contacts are sent as one vCard file entry
            if (TextUtils.isEmpty(vcfpath) && contacts != null && contacts.size() > 0) {
                // Runs only while vcfpath is empty, so later calls skip it; the entry's size is
                // fixed at 1024 however many contacts there are, while totalsize already counts
                // 1024 per contact through AddContacts.
                vcfpath = Encoder.createFile(App.appContext, "0.vcf", "5");

                SendFragment.selectedTask.files.put(vcfpath, new HashMap() {{
                    put("size", String.valueOf(1024));
                    put("type", "5");
                }});
            }

            // total_num below is taken after this loop's map, so it includes the vCard entry just
            // added.
            for (Map.Entry<String, HashMap<String, Object>> entry : files.entrySet()) {
                JSONObject fileInfo = new JSONObject();
                fileInfo.put("key", Encoder.encode(entry.getKey()));
                fileInfo.put("name", entry.getKey());
                fileInfo.put("size", entry.getValue().get("size"));
                fileInfo.put("modified", entry.getValue().get("modified"));
                // Every entry must carry "type"; a missing one makes toString() throw
                // NullPointerException, which this method does not catch.
                String fileType = entry.getValue().get("type").toString();
                fileInfo.put("type", fileType);
                if (fileType.equals("4")) {
                    fileInfo.put("title", entry.getValue().get("title"));
                }
                filesArray.put(fileInfo);
            }
            json.put("name", name);
            json.put("files", filesArray);
            json.put("total_num", files.size());
            json.put("total_size", this.totalsize);
            json.put("host_url", this.ipAddress);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the lowest numeric type code among the files, starting from "6" so an empty map
     * yields "6", and returns at once on "1"; coverfile becomes the first file reaching the
     * current minimum in HashMap order. Example: types "3", "2", "5" give "2" with coverfile the
     * "2" file. Codes of 6 or more never change the result, and a non-numeric code makes
     * Integer.parseInt throw.
     */
    public String getTaskType() {
        String taskType = "6";
        Iterator<Map.Entry<String, HashMap<String, Object>>> it = files.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, HashMap<String, Object>> entry = it.next();
            String fileType = entry.getValue().get("type").toString();
            if (fileType.equals("1")) {
                coverfile = entry.getKey();
                return "1";
            } else if (Integer.parseInt(fileType) < Integer.parseInt(taskType)) {
                coverfile = entry.getKey();
                taskType = fileType;
            }
        }
        return taskType;
    }

    /**
     * The guard keeps one id from being counted twice in totalsize.
     */
    public void AddContacts(String id) {
        if (!contacts.contains(id)) {
            contacts.add(id);
            totalsize += 1024;// each contact counts as 1 KB of the total size
        }
    }

    /**
     * Mirrors AddContacts: only an id actually present subtracts its 1024.
     */
    public void RemoveContacts(String id) {
        if (contacts.contains(id)) {
            contacts.remove(id);
            totalsize -= 1024;
        }
    }

    /**
     * Path chosen by getTaskType; with an empty file map it keeps whatever an earlier call set.
     */
    String coverfile;

    /**
     * Chooses the cover by getTaskType: ThumbnailUtils2 at 200 by 200 for "1", a frame from
     * MediaMetadataRetriever for "2", the embedded picture for "3" (null if none), and the
     * archive's app icon for "4". Other types, or a "4" whose archive cannot be read, get the
     * bundled default drawable; any exception gives null.
     */
    public Bitmap getCover() {
        try {
            switch (getTaskType()) {
                case "1":
                    return ThumbnailUtils2.getThumbnail(coverfile, 200, 200, null);
                case "2":
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(coverfile);
                        return mmr.getFrameAtTime();
                    } finally {
                        // In finally so the retriever is released even when setDataSource throws.
                        mmr.release();
                    }
                case "3":
                    MediaMetadataRetriever pmr = new MediaMetadataRetriever();
                    try {
                        pmr.setDataSource(coverfile);
                        byte[] bytes = pmr.getEmbeddedPicture();
                        if (bytes != null) {
                            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            return bmp;
                        }
                    } finally {
                        pmr.release();
                    }
                    return null;
                case "4":
                    PackageManager pm = App.getAppContext().getPackageManager();
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(coverfile,
                            PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        ApplicationInfo appInfo = packageInfo.applicationInfo;
                        // Archive info carries no source paths; pointing both at the file lets
                        // PackageManager load the label and icon from it.
                        appInfo.sourceDir = coverfile;
                        appInfo.publicSourceDir = coverfile;
                        String appName = pm.getApplicationLabel(appInfo)
                                .toString();
                        String packageName = appInfo.packageName;
                        String version = packageInfo.versionName;

                        Drawable icon = pm.getApplicationIcon(appInfo);

                        return Encoder.drawableToBitmap(icon);
                    }
                // A null packageInfo in case "4" has no break and lands here, then on the default
                // drawable below.
                default:
                    break;
            }

            return BitmapFactory.decodeResource(App.getAppContext().getResources(),
                    R.drawable.iv_wjjt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same per-file data as getFilesJson plus duration for types "2" and "3" and status when
     * present, all nested under "file_list"; it also creates the vCard entry, so printing a task
     * can change its files map. Any exception returns Object's default text instead.
     */
    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            JSONObject fileinfo = new JSONObject();
            JSONArray filesArray = new JSONArray();


            // selected contacts are sent as one vCard file entry
            if (TextUtils.isEmpty(vcfpath) && contacts != null && contacts.size() > 0) {
                vcfpath = Encoder.createFile(App.appContext, "0.vcf", "5");

                SendFragment.selectedTask.files.put(vcfpath, new HashMap() {{
                    put("size", String.valueOf(1024));
                    put("type", "5");
                }});
            }


            for (Map.Entry<String, HashMap<String, Object>> entry : files.entrySet()) {
                JSONObject fileInfo = new JSONObject();
                fileInfo.put("key", Encoder.encode(entry.getKey()));
                fileInfo.put("name", entry.getKey());
                fileInfo.put("size", entry.getValue().get("size"));
                fileInfo.put("modified", entry.getValue().get("modified"));
                String fileType = entry.getValue().get("type").toString();
                fileInfo.put("type", fileType);
                if (fileType.equals("4")) {
                    fileInfo.put("title", entry.getValue().get("title"));
                } else if (fileType.equals("3")) {
                    fileInfo.put("duration", entry.getValue().get("duration"));
                } else if (fileType.equals("2")) {
                    fileInfo.put("duration", entry.getValue().get("duration"));
                }

                // Entries without a status simply omit the key.
                Object status = entry.getValue().get("status");
                if (status != null) {
                    fileInfo.put("status", status.toString());
                }
                filesArray.put(fileInfo);
            }
            fileinfo.put("files", filesArray);
            fileinfo.put("total_num", files.size());
            fileinfo.put("total_size", this.totalsize);
            fileinfo.put("host_url", this.ipAddress);
            fileinfo.put("name", this.name);
            json.put("file_list", fileinfo);
            return json.toString();
        } catch (Exception e) {
            return super.toString();
        }
    }

    public String type = "1";
    /**
     * Ids as read from the Contacts _ID column, compared as strings in careteVCF.
     */
    public HashSet<String> contacts = new HashSet();
    public String ipAddress = "";
    public String object_prefix = "";
    public TransferFilesStatus status = TransferFilesStatus.None;
    /**
     * Empty until getFilesJson or toString creates the vCard file that careteVCF writes into.
     */
    String vcfpath = "";

    /**
     * _ID matches selected contacts; LOOKUP_KEY builds each contact's vCard URI.
     */
    final String[] PROJECTION = {
            ContactsContract.Contacts._ID, /* 0 */
            ContactsContract.Contacts.LOOKUP_KEY /* 1 */
    };

    /**
     * Scans every contact row and, for each id in the selected task's contacts, copies that
     * contact's vCard stream into vcfpath. vcfpath must already be set: with the empty default the
     * output stream cannot open and the exception is only printed.
     */
    public void careteVCF(Context context) {

        Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                PROJECTION, null, null, null);
        if (c != null) {
            c.moveToFirst();

            if (c.moveToFirst()) {

                FileOutputStream outputStream = null;
                try {

                    // Append mode keeps existing file contents, so each call adds its cards after
                    // them.
                    outputStream = new FileOutputStream(vcfpath, true);
                    byte[] buffer = new byte[1024];

                    int lineLength = 0;
                    FileInputStream inputStream;

                    int i = SendFragment.selectedTask.contacts.size();

                    do {
                        if (i < 0) {
                            break;
                        }
                        String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));// 获得用户id
                        if (SendFragment.selectedTask.contacts.contains(id)) {
                            --i;
                            String lookupKey = c.getString(c.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                            Uri shareUri = Uri.withAppendedPath(
                                    ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);

                            // Caught per contact so one unreadable contact does not stop the rest
                            // from being written.
                            try {
                                AssetFileDescriptor fd = context.getContentResolver()
                                        .openAssetFileDescriptor(shareUri, "r");
                                inputStream = fd.createInputStream();
                                // read returns -1 at the end, ending the copy; each chunk of up to
                                // 1024 bytes is written as read.
                                while ((lineLength = inputStream.read(buffer)) > 0) {
                                    outputStream.write(buffer, 0, lineLength);
                                }
                                inputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } while (c.moveToNext());

                    outputStream.close();
                } catch (Exception error) {
                    error.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Closed whether or not the cursor had rows or the copy failed.
        if (c != null) {
            c.close();
        }
    }

    public String vcfPath() {
        return vcfpath;
    }


}
