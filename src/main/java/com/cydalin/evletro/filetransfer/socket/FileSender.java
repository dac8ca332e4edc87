/*
 * Sends data to a peer over a new TCP connection for each call. sendText writes one string and
 * closes the connection. sendFile writes a 4-byte length, a '*'-separated info string, a PNG
 * thumbnail for types 0, 1 and 3, and then the file's bytes in 1024-byte chunks. Along the way it
 * posts Message codes to the given Handler: 4 once the header is out, 3 for progress, 32 on
 * completion, and 1 from the finally block when the task is left in status 1. The TransferTask is
 * shared state: the method writes its thumbnail, progress, taskStatus and needsRefresh, and reads
 * stopped and cancelled before each chunk.
 */
package com.cydalin.evletro.filetransfer.socket;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.filetransfer.TransferTask;
import com.cydalin.evletro.filetransfer.support.FileUtils2;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.ByteBuffer;

public class FileSender {

    /**
     * Writes msg through an OutputStreamWriter with no charset given, so the platform default
     * encoding is used. It returns false only when an exception is thrown, and it reads no reply
     * from the peer.
     */
    public static Boolean sendText(String msg, String ip, int port) {
        Boolean result = true;
        Socket socket = null;

        try {
            socket = new Socket(ip, port);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            bw.write(msg);
            // Closing the writer also closes the socket's stream, so the later closes here and in
            // finally act on a socket that is already closed.
            bw.close();
            socket.close();

        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            Log.d("Socket", e.toString());
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns false only when an exception escapes the try. A send that stopped early, or wrote
     * fewer bytes than fileSize, still returns true, so callers must read the task's status and
     * the Handler messages to learn the outcome.
     */
    public static Boolean sendFile(TransferTask task, String ip, int port, Handler handler, Context context) {
        String filePath = task.filePath;
        String fileName = task.fileName;
        String fileMD5 = task.fileMD5;
        int fileType = task.fileType;
        long fileSize = task.fileSize;
        Socket socket = null;
        FileInputStream is = null;

        try {
            Thread.sleep(10);

            if (socket == null) {
                socket = new Socket(ip, port);
            }
            socket.setReuseAddress(true);
            socket.setSoTimeout(10);
            // This second call replaces the 10 ms value, so reads on this socket would time out
            // after 3000 ms; the method itself only writes.
            socket.setSoTimeout(3000);

            OutputStream os = socket.getOutputStream();

            // Types other than 0, 1 and 3 keep these defaults, so the header carries thumbnail MD5
            // "0" and size 0, and no thumbnail bytes follow.
            byte[] thumbData = null;

            int thumbSize = 0;

            String thumbMD5 = "0";

            // Type 1 is handled as a video: its MediaStore id is looked up by path and the micro
            // thumbnail is fetched, with a bundled drawable as the fallback. The bitmap is kept on
            // the task and also PNG-encoded, so its byte length and MD5 can go into the header.
            if (task.fileType == 1) {
                Bitmap thumb = null;
                long id = FileUtils2.getVideoIdByPath(task.filePath, context.getContentResolver());
                thumb = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);

                if (thumb == null) {
                    Log.d("Thumbnail", "send ico_common_video_album thumb error!");
                    thumb = BitmapFactory.decodeResource(GlobalApp.getAppContext().getResources(), R.drawable.videos_default);
                }

                task.thumbnail = thumb;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
                thumbData = baos.toByteArray();
                thumbSize = thumbData.length;
                thumbMD5 = FileUtils2.getMd5(thumbData);
            }
            // Type 3 is read as a package archive. Its icon is used only when the archive parses
            // and the icon is a BitmapDrawable; otherwise a bundled default bitmap is sent.
            if (task.fileType == 3) {
                Bitmap thumb = null;

                PackageManager pm = context.getPackageManager();

                PackageInfo pakinfo = context.getPackageManager().getPackageArchiveInfo(
                        task.filePath, PackageManager.GET_ACTIVITIES);
                ApplicationInfo appInfo = pakinfo != null ? pakinfo.applicationInfo : null;
                Drawable apk_icon = appInfo != null ? appInfo.loadIcon(pm) : null;

                if (apk_icon instanceof BitmapDrawable) {
                    thumb = ((BitmapDrawable) apk_icon).getBitmap();
                }

                if (thumb == null) {
                    Log.d("Thumbnail", "send ico_common_video_album thumb error!");
                    thumb = BitmapFactory.decodeResource(GlobalApp.getAppContext().getResources(), R.drawable.apk_default_bg);
                }

                task.thumbnail = thumb;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
                thumbData = baos.toByteArray();
                thumbSize = thumbData.length;
                thumbMD5 = FileUtils2.getMd5(thumbData);
            } else if (task.fileType == 0) {
                Bitmap thumb = null;
                long id = FileUtils2.getImageIdByPath(task.filePath, context.getContentResolver());
                thumb = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);

                if (thumb == null) {
                    Log.d("Thumbnail", "send photo thumb error!");
                    thumb = BitmapFactory.decodeResource(GlobalApp.getAppContext().getResources(), R.drawable.photos_default);
                }

                task.thumbnail = thumb;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
                thumbData = baos.toByteArray();
                thumbSize = thumbData.length;
                thumbMD5 = FileUtils2.getMd5(thumbData);
            }

            // Fields in order are name, type, size, file MD5, thumbnail MD5 and thumbnail size.
            // For example, a 2048-byte image a.jpg with a 512-byte thumbnail gives
            // "a.jpg*0*2048*<fileMD5>*<thumbMD5>*512".
            StringBuilder sb = new StringBuilder();
            sb.append(fileName);   //file name
            sb.append("*");
            sb.append(fileType);//file type
            sb.append("*");
            sb.append(fileSize);//file size
            sb.append("*");
            sb.append(fileMD5);//file MD5
            sb.append("*");

            sb.append(thumbMD5);//thumb MD5
            sb.append("*");
            sb.append(thumbSize);//thumb size

            byte[] fileinfo = sb.toString().getBytes("UTF-8");
            // Header: 4-byte length of the file info string
            ByteBuffer header = ByteBuffer.allocate(4);
            // The prefix is the UTF-8 byte count, not the character count, written big-endian as
            // ByteBuffer's default order; a 30-byte info string is sent as 00 00 00 1E.
            header.putInt(fileinfo.length);
            os.write(header.array());

            os.write(fileinfo);

            // The thumbnail bytes follow the info string with no separator, so the receiver can
            // split them off only by the thumbnail size given in the header.
            if (fileType == 1 || fileType == 0 || fileType == 3) {
                os.write(thumbData);
            }

            Message msg;
            // Code 4 is posted after the header and thumbnail are written and before any file
            // content.
            msg = Message.obtain(handler, 4, task);
            msg.sendToTarget();

            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            is = new FileInputStream(filePath);
            // total counts the bytes sent so far; proOnce counts the bytes sent since the last
            // progress report.
            long total = 0;
            int proOnce = 0;
            task.progress = 0;
            // Status 1 marks the body transfer as under way, and the finally block treats a task
            // still in status 1 as unfinished.
            task.taskStatus = 1;
            int onceReadLength = 1024;
            byte[] buffer = new byte[onceReadLength];

            int size;

            // The stop check comes after the read, so once stopped or cancelled is set, the chunk
            // just read is dropped rather than written.
            while ((size = is.read(buffer, 0, onceReadLength)) != -1) {
                if (task.stopped || task.cancelled) {
                    break;
                }
                os.write(buffer, 0, size);
                total += size;
                proOnce += size;

                // total is a long, so total * 100 does not overflow for real file sizes. A
                // fileSize of 0 with a non-empty file makes this divide by zero, which lands in
                // the catch and returns false. With fileSize 1,000,000 and total 66,560, the value
                // is 6.
                int newProgress = (int) ((total * 100) / (task.fileSize));

                // Report progress roughly every 64 KB
                if (proOnce > (64 * 1024)) {

                    proOnce = 0;

                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only a larger percentage is posted, so code 3 messages never repeat a value
                    // and never go backwards.
                    if (newProgress > task.progress) {
                        task.progress = newProgress;
                        task.needsRefresh = true;
                        msg = Message.obtain(handler, 3, task);
                        msg.sendToTarget();
                    }
                }
            }

            // A short count, whether from a stop or from the file changing size, is only logged
            // and does not change the result.
            if (total != task.fileSize) {
                Log.e("IO", "send io error" + total + " " + task.fileSize);
            }

            // When notifySendCancelled returns true, the completion branch is skipped. Otherwise a
            // task that was not stopped is set to 100 percent and status 0, saved, and reported
            // with code 32; status 0 also keeps the finally block from posting code 1.
            if (ControlHandler.notifySendCancelled(task, handler)) {
                Log.d("cancel Send", fileMD5);
            } else if (!task.stopped) {
                task.progress = 100;
                task.taskStatus = 0;
                task.needsRefresh = true;
                task.save();
                msg = Message.obtain(handler, 32, task);
                msg.sendToTarget();
            }
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Closing the output stream also closes the socket; the finally block repeats these
            // closes and ignores any failures.
            os.close();
            is.close();
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached after both the normal path and the catch's return. Status is still 1 when
            // the copy began but no completion was recorded, for example after an exception
            // mid-copy or a stop. The task is then marked stopped, and code 1 carries
            // "fileMD5,receiverAddress".
            if (task.taskStatus == 1) {

                Log.e("Send handler", "finally here.");
                task.stopped = true;
                Message msg = Message.obtain(handler, 1, task.fileMD5 + "," + task.receiverAddress);
                msg.sendToTarget();
            }
        }

        return true;
    }
}
