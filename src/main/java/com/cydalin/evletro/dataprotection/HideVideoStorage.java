/*
 * Hides videos by renaming each file with a .mgvideo suffix and records their original paths, one
 * per line, in a HideVideoList text file in the public Movies directory. rewriteHideVideoList
 * rebuilds that file: scanHideVideos walks external storage, and each hidden file goes back
 * through renameToMgVideo with one shared writer. appendToHideList serves both that shared-writer
 * path and single appends. Scan results pile up in the static videoPaths list, so a scan only
 * stands alone if the list is cleared first. The class also reads the list back, queries stored
 * VideoHideFile rows and launches a player.
 */
package com.cydalin.evletro.dataprotection;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.cydalin.evletro.earse.EraseItem;
import com.cydalin.evletro.logging.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class HideVideoStorage {

    /**
     * Shared accumulator filled by scanHideVideos; its contents persist between calls.
     */
    private static ArrayList<String> videoPaths = new ArrayList<String>();

    public static void ignore(String obj) {
    }

    /**
     * Renames the item and appends its original path to HideVideoList, opening the file just for
     * that one line.
     */
    public static void hideVideo(EraseItem item){
        renameToMgVideo(item,true,null);
    }

    /**
     * Returns every line of HideVideoList in file order, or null if opening or reading fails, for
     * example when the file does not exist yet.
     */
    public static List<String> readHideVideoList(){
        InputStreamReader reader = null;
        BufferedReader br = null;
        try{
            String line;
            List<String> videoLines = new ArrayList<>();
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            File f = new File(root, "HideVideoList");
            reader = new InputStreamReader(new FileInputStream(f));
            br = new BufferedReader(reader);
            line = br.readLine();
            while(line != null){
                Logger.info("测试,读取sd卡txt文本"+line);
                videoLines.add(line);
                line = br.readLine();
            }
            return videoLines;
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try {
                if(reader != null){
                    reader.close();
                }
                if(br != null){
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static List<VideoHideFile> getHideVideos(){
        // Loads all VideoHideFile rows through ActiveAndroid, sorted by the Bucket_Name column in
        // ascending order.
        return new Select().from(VideoHideFile.class).orderBy("Bucket_Name ASC").execute();
    }

    public static void renameToMgVideo(EraseItem item,Boolean addToList,BufferedWriter bw){

        // Splits the path at its last slash: /sdcard/DCIM/a.mp4 gives parent /sdcard/DCIM/, name
        // a.mp4, parentPath /sdcard/DCIM and dirName DCIM.
        String path = item.getPath();
        String parent = path.substring(0,path.lastIndexOf('/') + 1);
        String name = path.substring(path.lastIndexOf('/') + 1);
        String parentPath = path.substring(0,path.lastIndexOf('/'));
        String dirName = parentPath.substring(parentPath.lastIndexOf('/') +1);
        File file = new File(path);
        // Appends the suffix to the full name, so /sdcard/DCIM/a.mp4 becomes
        // /sdcard/DCIM/a.mp4.mgvideo. A failed rename leaves the list alone unless the hidden file
        // is already there, as for the videos rewriteHideVideoList finds.
        File mgVideo = new File(parent + name + ".mgvideo");
        if (!file.renameTo(mgVideo) && !mgVideo.exists()) {
            return;
        }
        // The list records the original, unsuffixed path.
        if (Boolean.TRUE.equals(addToList)) {
            appendToHideList(path, bw);
        }
    }

    /**
     * A null writer opens HideVideoList in append mode for this one line and then closes it;
     * otherwise the line goes to the caller's writer, which is left open for the caller to close.
     */
    public static void appendToHideList(String path,BufferedWriter writer){
        if(writer == null) {
            File f = null;
            String message = path;
            OutputStreamWriter osw = null;
            BufferedWriter bw = null;
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            f = new File(root, "HideVideoList");
            try {
                osw = new OutputStreamWriter(new FileOutputStream(f, true));
                bw = new BufferedWriter(osw);
                bw.write(message);
                bw.newLine();
                bw.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                try {
                    if(osw != null){
                        osw.close();
                    }
                    if(bw != null){
                        bw.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else{
            try {
                // Flushing after each line puts every entry on disk even if a later write fails.
                writer.write(path);
                writer.newLine();
                writer.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void playVideo(Context context,String path){
        File videoFile = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(videoFile.getName())) {
            intent.setDataAndType(Uri.fromFile(videoFile),"video/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Rebuilds HideVideoList from the hidden files actually present on storage.
     */
    public static void rewriteHideVideoList(){
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File f = new File(root, "HideVideoList");
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // HideVideoList is truncated and rebuilt from the scan.
            osw = new OutputStreamWriter(new FileOutputStream(f, false));
            bw = new BufferedWriter(osw);
            // Scans all of external storage. scanHideVideos returns the same static list it fills,
            // so it is cleared first to drop entries from earlier scans.
            videoPaths.clear();
            videoPaths = HideVideoStorage.scanHideVideos(Environment.getExternalStorageDirectory());
            for(String videoPath : videoPaths){
                EraseItem item = new EraseItem();
                // Strips the suffix, so /sdcard/DCIM/a.mp4.mgvideo becomes /sdcard/DCIM/a.mp4.
                // Because that original is gone, the rename inside renameToMgVideo fails, but the
                // .mgvideo file exists, so the path is still written through bw.
                item.setPath(videoPath.substring(0, videoPath.length() - ".mgvideo".length()));
                HideVideoStorage.renameToMgVideo(item,true,bw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            try {
                if(osw != null){
                    osw.close();
                }
                if(bw != null){
                    bw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks dir depth first and adds the full path of every file ending in .mgvideo. listFiles
     * returns null for an unreadable entry or a non-directory, which ends that branch without
     * error.
     */
    public static ArrayList<String> scanHideVideos(File dir) {
        File[] files = dir.listFiles();
        if (null != files) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // recursively search folder tree
                    HideVideoStorage.scanHideVideos(f);
                } else {
                    if(f.getName().endsWith(".mgvideo")) {
                        f.toString();
                        videoPaths.add(f.toString());// save path of hidden file
                    }
                }
            }
        }
        // Callers that keep this reference will see whatever later scans add.
        return videoPaths;
    }

}
