/*
 * Pushes data to a peer over plain TCP sockets. sendText writes one string and closes. sendFile
 * sends a length-prefixed text header, an optional PNG thumbnail and then the raw file bytes.
 * sendFile reads its inputs from the TransferTask and writes its progress back into it (taskIndex,
 * taskStatus, isSelected, isRunning, thumbnail), posting changes to the given Handler with integer
 * what codes. After streaming it calls ImSocketHandler.confirmReceivedTask, and its finally block
 * closes the stream and socket whatever happened.
 */
package com.cydalin.evletro.filetransfer.send;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.R;
import com.cydalin.evletro.filetransfer.TransferTask;
import com.cydalin.evletro.filetransfer.utils.FileUtils2;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class FileSender {

    /**
     * Opens a new connection, writes path as text in the platform default charset and closes
     * everything. The result is true only if the whole try ran, because the catch and the return
     * inside finally turn any failure into false.
     */
    public static Boolean sendText(final String path, final String receiverHost,
                                   final int pcPort) {
        boolean success = false;
        Boolean result;
        Socket client = null;

        try {
            client = new Socket(receiverHost, pcPort);
            OutputStream outputStream = client.getOutputStream();
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            BufferedWriter bw = new BufferedWriter(outputStreamWriter);
            bw.write(path);
            // Closing the BufferedWriter flushes the buffered text; without it the bytes could
            // stay in the buffer and never reach the socket. The later closes repeat what this one
            // already did.
            bw.close();
            outputStreamWriter.close();
            outputStream.close();
            client.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            e.toString();
        } finally {
            // Closes again for the case where the try failed after connecting; closing an already
            // closed Socket does nothing.
            if (client != null) {
                try {
                    client.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (success == true) {
                result = true;
            } else {
                result = false;
            }

            return result;
        }
    }

    /**
     * Returns true only when the header, thumbnail, file loop and closes all ran without an
     * exception; any exception in between yields false. The file loop also stops early when
     * task.isRunning or task.isDone is true.
     */
    public static Boolean sendFile(TransferTask task, final String receiverHost, final int pcPort,
                                   Handler handler, Context context) {
        boolean success = false;
        byte[] thumbnailInByte = null;
        int thumbnailSize = 0;
        String thumbnailMd5 = "0";
        FileInputStream fileInputStream = null;
        Socket server = null;
        OutputStream outputStream = null;
        String path = task.filePath;
        String fileName = task.fileName;
        String fileMd5 = task.fileMD5;
        int fileType = task.fileType;
        long fileSize = task.fileSize;

        long totalFileSize = 0;
        // The file is read 1024 bytes at a time, and everyMB (65536 bytes) is the amount sent
        // between progress checks.
        int byteSize = 1024;
        int everyMB = 1024 * 64;
        byte[] buf = new byte[byteSize];
        int taskIndex = 0;
        int subtaskIndex = 0;
        int readNum = 0;

        try {
            Thread.sleep(10);
            server = new Socket(receiverHost, pcPort);
            server.setReuseAddress(true);
            // Only the later 3000 ms value stays in effect; SO_TIMEOUT bounds blocking reads on
            // this socket, not writes.
            server.setSoTimeout(10);
            server.setSoTimeout(3000);
            outputStream = server.getOutputStream();

            // Types 1, 3 and 0 each get a thumbnail: the MediaStore video micro thumbnail, the
            // APK's icon or the MediaStore image micro thumbnail, with a bundled drawable used
            // when none is found. The bitmap is kept on task.thumbnail, encoded as PNG at quality
            // 100 and hashed with FileUtils2.md5, so the header can carry its size and digest. Any
            // other type keeps thumbnailSize 0 and thumbnailMd5 "0".
            if (task.fileType == 1) {
                long videoId = FileUtils2.getVideoId(task.filePath, context.getContentResolver());
                ContentResolver contentResolver = context.getContentResolver();
                Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(
                        contentResolver, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, null);

                if (thumbnail == null) {
                    Resources res = GlobalApp.getContext().getResources();
                    thumbnail = BitmapFactory.decodeResource(res, R.drawable.videos_default);
                }

                task.thumbnail = thumbnail;
                ByteArrayOutputStream byteArrayOutputStream =
                        new ByteArrayOutputStream();
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                thumbnailInByte = byteArrayOutputStream.toByteArray();
                thumbnailSize = thumbnailInByte.length;
                thumbnailMd5 = FileUtils2.md5(thumbnailInByte);
            } else  if (task.fileType == 3) {
                PackageManager pm = context.getPackageManager();
                PackageInfo pkg = pm.getPackageArchiveInfo(task.filePath, PackageManager.GET_ACTIVITIES);
                // An icon that is not a BitmapDrawable, such as an adaptive or vector icon, gives
                // null here and falls back to the default drawable.
                Drawable icon = pkg != null ? pkg.applicationInfo.loadIcon(pm) : null;
                Bitmap adsIcon = icon instanceof BitmapDrawable
                        ? ((BitmapDrawable) icon).getBitmap() : null;

                if (adsIcon == null) {
                    Resources res = GlobalApp.getContext().getResources();
                    adsIcon = BitmapFactory.decodeResource(res, R.drawable.apk_default_bg);
                }

                task.thumbnail = adsIcon;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                adsIcon.compress(Bitmap.CompressFormat.PNG, 100, bos);
                thumbnailInByte = bos.toByteArray();
                thumbnailSize = thumbnailInByte.length;
                thumbnailMd5 = FileUtils2.md5(thumbnailInByte);
            } else if (task.fileType == 0) {
                long photoId = FileUtils2.getImageId(task.filePath, context.getContentResolver());
                Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(
                        context.getContentResolver(), photoId, MediaStore.Images.Thumbnails.MICRO_KIND, null);

                if (thumbnail == null) {
                    Resources res = GlobalApp.getContext().getResources();
                    thumbnail = BitmapFactory.decodeResource(res, R.drawable.photos_default);
                }

                task.thumbnail = thumbnail;
                ByteArrayOutputStream byteArrayOutputStream =
                        new ByteArrayOutputStream();
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                thumbnailInByte = byteArrayOutputStream.toByteArray();
                thumbnailSize = thumbnailInByte.length;
                thumbnailMd5 = FileUtils2.md5(thumbnailInByte);
            }

            String tmp = fileName + "*" + fileType + "*"
                    + fileSize + "*" + fileMd5 + "*" + thumbnailMd5 + "*" + thumbnailSize;

            byte[] bytes = tmp.getBytes(StandardCharsets.UTF_8);
            // The header length is sent first as a 4-byte big-endian int (ByteBuffer's default
            // order). It counts UTF-8 bytes, not characters, so a 50-byte header is preceded by 00
            // 00 00 32.
            ByteBuffer bb = ByteBuffer.allocate(4);
            bb.putInt(bytes.length);
            outputStream.write(bb.array());
            outputStream.write(bytes);

            // The receiver learns how many PNG bytes follow from the thumbnail size field in the
            // header; for other types nothing is written here and that field is 0.
            if (fileType == 1 || fileType == 0 || fileType == 3) {
                // write image in byte array
                outputStream.write(thumbnailInByte);
            }

            // The task is posted with what 4 once the header and thumbnail are written, and a 500
            // ms pause follows before the file bytes start.
            Message.obtain(handler, 4, task).sendToTarget();
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            fileInputStream = new FileInputStream(path);
            taskIndex = 0;
            task.taskIndex = taskIndex;
            // A taskStatus of 1 marks the transfer as in progress; the finally block checks it to
            // decide whether to post what 1.
            task.taskStatus = 1;

            while (true) {
                readNum = fileInputStream.read(buf, 0, byteSize);

                // The loop ends at end of file, or on any pass where task.isRunning or task.isDone
                // is true, before that buffer is written.
                if (readNum == -1 || task.isRunning || task.isDone) {
                    break;
                } else {
                    outputStream.write(buf, 0, readNum);
                    totalFileSize += readNum;
                    subtaskIndex += readNum;
                    // The percentage is computed in long before the int cast; for example, 66560
                    // of 1,000,000 bytes gives 6656000 / 1000000 = 6.
                    taskIndex = (int)(totalFileSize * 100 / task.fileSize);

                    // Because the test is a strict >, progress is checked after 65 full buffers
                    // (66560 bytes), not 64; the counter then restarts at 0.
                    if (subtaskIndex > everyMB) {
                        // report progress after every 64 KB sent
                        subtaskIndex = 0;

                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only a higher percentage is posted with what 3, so each percentage value
                        // is posted at most once. The success set here is overwritten by the final
                        // result.
                        if (taskIndex > task.taskIndex) {
                            task.taskIndex = taskIndex;
                            success = true;
                            task.isSelected = true;
                            Message.obtain(handler, 3, task).sendToTarget();
                        }
                    }
                }
            }

            if (totalFileSize != task.fileSize) {
                String error = "send io error" + totalFileSize + " " + task.fileSize;
            }

            // When confirmReceivedTask returns false, the task is set to 100 with status 0, saved,
            // and posted with what 32. Status 0 also keeps the finally block from posting what 1.
            if (!ImSocketHandler.confirmReceivedTask(task, handler)) {
                task.taskIndex = 100;
                task.taskStatus = 0;
                task.isSelected = true;
                task.save();
                Message.obtain(handler, 32, task).sendToTarget();
            }

            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These closes run in the normal path before success is set; the finally block closes
            // the stream and socket again, which has no further effect.
            outputStream.close();
            fileInputStream.close();
            server.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (server != null) {
                    server.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // taskStatus is still 1 when an exception came after streaming began, or when
            // confirmation returned true. In those cases isRunning is set and what 1 is posted
            // with "fileMD5,taskPath" as its object.
            if (task.taskStatus == 1) {
                task.isRunning = true;
                Message.obtain(handler, 1, task.fileMD5 + ","
                        + task.taskPath).sendToTarget();
            }
        }

        return success;
    }
}
