/*
 * Receives one file per incoming socket: a worker takes sockets from a static FIFO list fed by
 * enqueueSocket, and receiveFile reads a length-prefixed "*"-separated header, an optional
 * thumbnail and then the file bytes until end of stream. Each transfer is tracked in a
 * TransferTask that is posted to the UI Handler as it progresses. It is saved to the database only
 * when the md5 of the stored file matches the header. An earlier received task with the same md5
 * makes the receiver answer "#4"+md5 and skip writing, while a name clash with a different md5
 * gets a timestamp suffix. Cancellation goes through ControlHandler's static sets and
 * notifyReceiveCancelled.
 */
package com.cydalin.evletro.filetransfer.socket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.activeandroid.query.Select;
import com.cydalin.evletro.GlobalApp;
import com.cydalin.evletro.filetransfer.TransferTask;
import com.cydalin.evletro.filetransfer.support.FileUtils2;
import com.cydalin.evletro.util.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class FileReceiver implements Runnable {

    /**
     * Shared by all receivers and guarded by its own monitor, which also serves wait and notify.
     */
    protected static List<Socket> pendingSockets = new LinkedList<Socket>();
    // to update UI.
    private Handler uiHandler;
    protected Socket socket;

    public FileReceiver(Handler handler) {
        uiHandler = handler;
    }

    public static void enqueueSocket(Socket socket) {
        synchronized (pendingSockets) {
            pendingSockets.add(pendingSockets.size(), socket);
            pendingSockets.notifyAll();
        }
    }

    /**
     * The receiver address is the local end of the socket and the sender the remote end. taskSrc
     * is the sender's name from ControlHandler.getMemberList, or null for an unknown address.
     * Status 1 means in progress, and receiveFile's finally treats a task still at 1 as aborted.
     */
    public void fillTaskInfo(String fileName, long fileSize, String fileMd5, int fileType, TransferTask task) {
        task.fileName = fileName;
        task.fileSize = fileSize;
        task.fileMD5 = fileMd5;
        task.fileType = fileType;
        DateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        String taskdate = df.format(new Date());
        task.taskDate = taskdate;
        task.taskType = 1;
        task.receiverAddress = socket.getLocalAddress().toString().replace("/", "");
        task.taskDst = Build.MODEL;

        task.senderAddress = socket.getInetAddress().toString().replace("/", "");
        task.taskSrc = ControlHandler.getMemberList().get(task.senderAddress);
        task.taskStatus = 1;
    }

    /**
     * Earlier received tasks (type 1) with this md5, newest id first, so index 0 is the latest
     * record.
     */
    public static List<TransferTask> findTasksByMd5(String fileMd5) {
        return new Select().from(TransferTask.class)
                .where("File_MD5 = ? AND Task_Type = ?", fileMd5, 1)
                .orderBy("Id DESC").execute();
    }

    public static List<TransferTask> findTasksByName(String fileName) {
        return new Select()
                .from(TransferTask.class)
                .where("File_Name = ? AND Task_Type = ?", fileName, 1).orderBy("Id DESC")
                .execute();
    }

    // reads size bytes, growing the buffer only as data arrives
    private static byte[] readBytes(InputStream in, int size) throws IOException {
        // Rejects negative lengths; metaLen and thumbSize are signed ints, so a length with its
        // top bit set arrives here negative.
        if (size < 0) {
            throw new IOException("Invalid length: " + size);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        // Loops because read may return fewer bytes than asked, and requests no more than the
        // remaining count so the following data stays in the stream. A zero size returns an empty
        // array without reading, and an early close throws EOFException.
        while (out.size() < size) {
            int count = in.read(chunk, 0, Math.min(chunk.length, size - out.size()));
            if (count == -1) {
                throw new EOFException();
            }
            out.write(chunk, 0, count);
        }
        return out.toByteArray();
    }

    /**
     * Wire format: a 4-byte big-endian header length, the UTF-8 header
     * "name*type*size*fileMd5*thumbMd5*thumbSize", thumbSize thumbnail bytes for types 0, 1 and 3,
     * then file bytes until the sender closes. Any exception lands in the catch, and finally
     * closes the streams. If the status is still 1 there, finally posts code 2 and deletes the
     * partial file.
     */
    public void receiveFile() {
        TransferTask task = new TransferTask();
        FileOutputStream fileOutputStream = null;

        try {
            Log.d("Transfer", Thread.currentThread().getName() + "handler" + socket);
            Log.d("Transfer", socket.getLocalAddress().toString());
            Log.d("Transfer", socket.getInetAddress().toString());
            InputStream inputStream = socket.getInputStream();

            PushbackInputStream pushbackInputStream = new PushbackInputStream(inputStream);

            byte[] metaLengthBuffer = new byte[4];

            // readFully blocks until all four bytes arrive or throws EOFException.
            new DataInputStream(pushbackInputStream).readFully(metaLengthBuffer);

            // Builds the length big-endian, and each mask drops the sign extension of a byte, e.g.
            // bytes 00 00 01 2C give 300.
            int tmp1 = (metaLengthBuffer[0] << 24) & 0xFF000000;
            int tmp2 = (metaLengthBuffer[1] << 16) & 0xFF0000;
            int tmp3 = (metaLengthBuffer[2] << 8) & 0xFF00;
            int tmp4 = (metaLengthBuffer[3] << 0) & 0xFF;
            int metaLen = tmp1 | tmp2 | tmp3 | tmp4;

            byte[] metaBuf = readBytes(pushbackInputStream, metaLen);

            String metaInfo = new String(metaBuf, "UTF-8");
            StringTokenizer tok = new StringTokenizer(metaInfo, "*");

            // A missing token is only logged; the nextToken after it then throws
            // NoSuchElementException, which the outer catch handles.
            if (!tok.hasMoreTokens()) {
                Log.e("tok", metaInfo + " *name");
            }
            // Keeps only the last path element, so "../x.jpg" becomes "x.jpg" and the file stays
            // inside receiveDir; empty, "." and ".." are rejected.
            String fileName = new File(tok.nextToken()).getName();
            if (fileName.length() == 0 || fileName.equals(".") || fileName.equals("..")) {
                throw new IllegalArgumentException("Invalid file name: " + metaInfo);
            }

            if (!tok.hasMoreTokens()) {
                Log.e("tok", metaInfo + " *type");
            }
            // A non-numeric type or size throws NumberFormatException, which also ends the
            // transfer in the catch.
            int fileType = Integer.valueOf(tok.nextToken());

            if (!tok.hasMoreTokens()) {
                Log.e("tok", metaInfo + " *size");
            }
            long fileSize = Long.valueOf(tok.nextToken());

            if (!tok.hasMoreTokens()) {
                Log.e("tok", metaInfo + " *fileMd5");
            }
            String fileMd5 = tok.nextToken();

            if (!tok.hasMoreTokens()) {
                Log.e("tok", metaInfo + " *thumbMd5");
            }
            String thumbMd5 = tok.nextToken();

            if (!tok.hasMoreTokens()) {
                Log.e("tok", metaInfo + " *thumbsize");
            }
            int thumbSize = Integer.valueOf(tok.nextToken());

            fillTaskInfo(fileName, fileSize, fileMd5, fileType, task);

            List<TransferTask> existTasks = findTasksByMd5(fileMd5);
            List<TransferTask> existNameTasks = findTasksByName(fileName);

            // No earlier file has this md5, so a name clash is resolved by inserting "_" and the
            // current millis before the last dot, e.g. "a.jpg" becomes "a_<millis>.jpg"; a name
            // without a dot gets the suffix at the end.
            if (existTasks == null || existTasks.isEmpty()) {
                if (existNameTasks != null && !existNameTasks.isEmpty()) {
                    // same name but different md5, generate new name associate
                    // with the time
                    long timestamp = new Date().getTime();
                    int lastDotPosition = fileName.lastIndexOf('.');
                    if (lastDotPosition < 0) {
                        lastDotPosition = fileName.length();
                    }
                    fileName = fileName.substring(0, lastDotPosition) + "_" + timestamp
                            + fileName.substring(lastDotPosition);
                    task.fileName = fileName;
                }
            } else {
                // notify, and refusing receiving this file
                TransferTask tt = existTasks.get(0);
                File file = new File(tt.filePath);
                boolean bSuccess = file.exists();
                // the earlier record is dropped when its file is gone
                if (bSuccess) {
                    task.alreadyExists = true;
                    task.taskStatus = 0;
                    task.progress = 100;
                    Message.obtain(uiHandler, 6, task).sendToTarget();
                    FileSender.sendText("#4" + task.fileMD5, task.senderAddress, 9998);
                } else {
                    tt.delete();
                }
            }

            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only types 0, 1 and 3 carry thumbnail bytes; for other types thumbSize is parsed but
            // nothing is read, so the file data follows the header directly.
            if (fileType == 1 || fileType == 0 || fileType == 3) {
                byte[] thumbBuffer = readBytes(pushbackInputStream, thumbSize);

                String thumbMd5Local = FileUtils2.getMd5(thumbBuffer);
                // A thumbnail md5 mismatch is only logged; the bytes are still decoded, and the
                // bitmap is null if they are not an image.
                if (!thumbMd5.equalsIgnoreCase(thumbMd5Local)) {
                    Log.e("Thumbnail", "receive thumb corrupted!");
                }

                Bitmap bmp = BitmapFactory.decodeByteArray(thumbBuffer, 0, thumbBuffer.length);
                task.thumbnail = bmp;
            }
            task.needsRefresh = true;
            task.progress = 0;
            Message.obtain(uiHandler, 5, task).sendToTarget();

            // Plain concatenation, so receiveDir must end with a path separator.
            String path = StoragePaths.receiveDir + fileName;
            task.filePath = path;

            File destFile = new File(StoragePaths.receiveDir);
            if (!destFile.exists()) {
                // mkdir creates only the last directory level; a failure is just logged, and
                // opening the FileOutputStream below then throws.
                if (!destFile.mkdir()) {
                    Log.e("Transfer", "Failed to create dir" + StoragePaths.receiveDir);
                }
            }
            // When the file already exists nothing is read or written, and the rest of the stream
            // is simply closed.
            if (!task.alreadyExists) {
                fileOutputStream = new FileOutputStream(path, false);
                byte[] fileBuffer = new byte[1024];
                int size = 0;
                task.taskStatus = 1;
                long receivedSize = 0;
                int curNum = 0;

                // Reads until the sender closes the stream; the header size drives only the
                // progress values, not when reading stops.
                while ((size = pushbackInputStream.read(fileBuffer)) != -1) {
                    if (task.cancelled || task.alreadyExists) {
                        break;
                    }
                    receivedSize += size;
                    curNum += size;
                    fileOutputStream.write(fileBuffer, 0, size);

                    // Percentage of the declared size so far, e.g. 150000 of 600000 bytes gives
                    // 25.
                    int tmpStep = (int) (receivedSize * 100 / task.fileSize);

                    // Once the declared size is reached, every further chunk posts 100% with
                    // status 0 and skips the periodic update; status 0 also keeps finally from
                    // treating the transfer as aborted.
                    if (receivedSize >= task.fileSize) {
                        task.progress = 100;
                        task.taskStatus = 0;
                        task.needsRefresh = true;
                        Message.obtain(uiHandler, 6, task).sendToTarget();
                        continue;
                    }

                    // Progress is posted at most once per 64 KiB and only when the percentage
                    // rose, with a 10 ms pause each time.
                    if (curNum > 64*1024) {
                        curNum = 0;

                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (tmpStep > task.progress) {
                            task.progress = tmpStep;
                            task.needsRefresh = true;
                            Message.obtain(uiHandler, 6, task)
                                    .sendToTarget();
                        }
                    }
                }
                fileOutputStream.close();
            }

            // check whether the receive was cancelled
            if (ControlHandler.notifyReceiveCancelled(task, uiHandler)) {
                Log.d("cancel Receive", fileMd5);

                File file = new File(path);
                file.delete();
            } else {
                task.progress = 100;
                task.needsRefresh = true;

                // For a duplicate the existing file is hashed again; only on a match is this task
                // saved with the old path and name and posted with code 31.
                if (task.alreadyExists) {
                    TransferTask tt = existTasks.get(0);
                    String localMD5 = FileUtils2.getFileMd5(tt.filePath);
                    if (localMD5 != null && localMD5.equals(task.fileMD5)) {
                        task.filePath = tt.filePath;
                        task.fileName = tt.fileName;
                        task.taskStatus = 0;
                        task.save();
                        Message.obtain(uiHandler, 31, task).sendToTarget();
                    }
                } else {
                    File tmp = new File(task.filePath);
                    Context context = GlobalApp.getAppContext();
                    // Asks the media scanner to index the new file so media apps can list it.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tmp)));
                    Log.d("notify", "media updated");

                    // The task is saved only when the whole written file hashes to the header md5;
                    // otherwise it gets status 2 and the file is deleted.
                    String localMD5 = FileUtils2.getFileMd5(task.filePath);

                    if (localMD5 != null && localMD5.equals(task.fileMD5)) {
                        task.taskStatus = 0;
                        task.save();
                        Message.obtain(uiHandler, 31, task).sendToTarget();
                    } else {
                        task.taskStatus = 2;
                        Log.e("IO", task.fileName + " corrupted!");
                        File file = new File(path);
                        file.delete();
                    }
                }
            }

            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pushbackInputStream.close();
            inputStream.close();
            socket.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Status is still 1 when an exception escaped after fillTaskInfo or the stream ended
            // before the declared size was reached.
            if (task.taskStatus == 1) { // Network broken or abort by user.
                Log.e("Recieve handler", "finally here.");
                task.cancelled = true;
                Message.obtain(uiHandler, 2, task.fileMD5).sendToTarget();
                // delete the file
                if (task.filePath != null) {
                    File file = new File(task.filePath);
                    file.delete();
                }
            }
        }
    }

    /**
     * Same single-consumer loop as ControlHandler.run, receiving one file per socket.
     */
    @Override
    public void run() {
        while (true) {
            synchronized (pendingSockets) {
                while (pendingSockets.isEmpty()) {
                    try {
                        pendingSockets.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                socket = pendingSockets.remove(0);// fifo
            }
            receiveFile();
            // socket still refers to the one just handled, since only this thread sets it.
            Log.d("handle ", "" + socket.getInetAddress());
        }
    }
}
