/*
 * Handles short text control messages. A worker takes sockets from a shared queue, reads one line
 * from each, saves it as an IMTask and dispatches on the marker the line contains. Dispatch
 * updates static state that is read elsewhere: peer names in addressNames, a raw peer list in
 * currentDevice, and the MD5 sets that confirmSentTask and confirmReceivedTask consult. Other
 * effects go to the handler as message codes. All of this static state is shared by every
 * instance, and clearState resets part of it.
 */
package com.cydalin.evletro.filetransfer.send;

import android.os.Handler;
import android.os.Message;

import com.cydalin.evletro.filetransfer.IMTask;
import com.cydalin.evletro.filetransfer.TransferMainActivity;
import com.cydalin.evletro.filetransfer.TransferTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ImSocketHandler implements Runnable {
    protected Socket socket;
    private final Handler handler;
    /**
     * A separate queue from FileReceiver's, guarded by its own monitor in addToQueue and run.
     */
    public static List<Socket> socketQueue = new LinkedList<Socket>();
    public static String localKey;
    /**
     * Filled by '#2:' messages; confirmedMd5s below is filled by '#3:' messages.
     */
    protected static Set<String> receivedMd5s = Collections.synchronizedSet(new HashSet<String>());
    protected static Set<String> confirmedMd5s = Collections.synchronizedSet(new HashSet<String>());
    /**
     * When non-null, getDeviceNames decodes this instead of returning addressNames.
     */
    private static String currentDevice;
    private static final ConcurrentHashMap<String, String> addressNames = new ConcurrentHashMap<>();
    private static Map<String, String> deviceNames;
    private static final ConcurrentLinkedQueue<String> disconnectedHosts = new ConcurrentLinkedQueue();
    private static final String className = ImSocketHandler.class.getName();


    public ImSocketHandler(Handler handler) {

        this.handler = handler;
    }

    /**
     * Returns true in two cases. If the task's isRunning flag is set, '#2:' plus the MD5 is sent
     * to the peer in taskName. If a '#3:' message for this MD5 was received, the flag is set and
     * what 2 is posted.
     */
    public static Boolean confirmSentTask(TransferTask task, Handler handler) {
        Boolean isConfirmed = false;
        if (task.isRunning) {
            FileSender.sendText("#2:" + task.fileMD5, task.taskName, 9998);
            isConfirmed = true;
        } else if (getConfirmedMd5s().contains(task.fileMD5)) {
            task.isRunning = true;
            Message.obtain(handler, 2, task.fileMD5).sendToTarget();
            isConfirmed = true;
        }

        return isConfirmed;
    }

    /**
     * Mirrors confirmSentTask: either replies '#3:' to the address in taskPath, or finds the MD5
     * among those that '#2:' messages added and posts what 1 with 'md5,taskPath'.
     */
    public static Boolean confirmReceivedTask(TransferTask task, Handler handler) {
        Boolean isConfirmed = false;
        if (task.isRunning) {
            FileSender.sendText("#3:" + task.fileMD5, task.taskPath, 9998);
            isConfirmed = true;
        } else if (getReceivedMd5s().contains(task.fileMD5)) {
            task.isRunning = true;
            Message.obtain(handler, 1, task.fileMD5 + "," + task.taskPath).sendToTarget();
            isConfirmed = true;
        }

        return isConfirmed;
    }

    public static Set<String> getConfirmedMd5s() {
        return confirmedMd5s;
    }

    public static Set<String> getReceivedMd5s() {
        return receivedMd5s;
    }

    public static String getCurrentDevice() {
        return currentDevice;
    }

    public static Map<String, String> getAddressNames() {
        return addressNames;
    }

    /**
     * With currentDevice set, a fresh map is decoded on every call and the local key is removed
     * from it. Otherwise the live shared addressNames map is returned, so changes made through it
     * alter shared state.
     */
    public static Map<String, String> getDeviceNames() {
        if (currentDevice != null) {
            deviceNames = TransferMainActivity.decodePeers(currentDevice);
            deviceNames.remove(localKey);
            return deviceNames;
        } else {
            return addressNames;
        }
    }

    private void notifyDeviceUpdated() {
        Message.obtain(handler, 10).sendToTarget();
    }

    private void notifyConnectionChanged() {
        Message.obtain(handler, 9).sendToTarget();
    }

    /**
     * Same queue pattern as FileReceiver: sockets are taken in FIFO order, and an interrupt while
     * waiting ends the worker.
     */
    @Override
    public void run() {
        while (true) {
            synchronized (socketQueue) {
                while (socketQueue.isEmpty()) {
                    try {
                        socketQueue.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                socket = socketQueue.remove(0);
            }
            readMessage();
        }
    }

    public static void addToQueue(Socket socket) {
        synchronized (socketQueue) {
            socketQueue.add(socketQueue.size(), socket);
            socketQueue.notifyAll();
        }
    }

    /**
     * Forgets peers and the current device list; receivedMd5s and confirmedMd5s are kept.
     */
    public static void clearState() {
        addressNames.clear();
        disconnectedHosts.clear();
        currentDevice = null;
    }
    public static void removeAddressName(String k){
    	addressNames.remove(k);
    }

    /**
     * Every line is saved as an incoming IMTask before dispatch. Markers are matched with
     * contains, not startsWith, and the first matching branch wins, so order matters: '#4' has no
     * colon and is tested before '#2:'.
     */
    public void handleMessage(String message) {
        IMTask mSenderTask = new IMTask();
        mSenderTask.message = message;
        mSenderTask.taskDate = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(new Date());
        mSenderTask.taskType = 1;
        mSenderTask.taskSource = socket.getInetAddress().toString().replace("/", "");
        mSenderTask.taskDestination = socket.getLocalAddress().toString().replace("/", "");
        mSenderTask.taskStatus = 0;
        mSenderTask.save();

        if (message.contains("#1:")) {
            String host = socket.getInetAddress().toString().replace("/", "");
            // The name is everything after the last ':', so '#1:my:phone' registers 'phone'.
            String name = message.substring(message.lastIndexOf(':') + 1);
            addressNames.put(host, name);   // map the sender's address to its name
            notifyConnectionChanged();
            notifyDeviceUpdated();
        } else if (message.contains("#4")) {     // the receiver already has the file
            // replace removes every '#4' in the line, not just the prefix.
            String fileMD5 = message.replace("#4", "");
            Message.obtain(handler, 7, fileMD5 + "," + mSenderTask.taskSource).sendToTarget();
        } else if (message.contains("#2:")) {
            String fileMD5 = message.replace("#2:", "");
            receivedMd5s.add(fileMD5);
            Message.obtain(handler, 1, fileMD5 + "," + mSenderTask.taskSource).sendToTarget();
        } else if (message.contains("#3:")) {
            String fileMD5 = message.replace("#3:", "");
            confirmedMd5s.add(fileMD5);
            Message.obtain(handler, 2, fileMD5).sendToTarget();
        } else if (message.contains("#9:")) {
            // The rest of the line is stored raw; getDeviceNames decodes it later.
            currentDevice = message.replace("#9:", "");
            notifyConnectionChanged();
        } else if (message.contains("#8:")) {   // remove a peer from addressNames
            String host = message.replace("#8:", "");
            addressNames.remove(host);
            notifyConnectionChanged();
            notifyDeviceUpdated();
        } else if (message.contains("#7:")) {
            Message.obtain(handler, 11).sendToTarget();
        } else if (message.contains("#39:")) {
            String fileName = message.replace("#39:", "");
            Message.obtain(handler, 20, fileName + "," + mSenderTask.taskSource).sendToTarget();
        }
    }

    /**
     * Reads exactly one line per connection and always closes the socket. Returns null if the peer
     * closed without sending anything, and "" if reading failed.
     */
    public String readMessage() {
        String message = "";

        String ipAddress = socket.getInetAddress().getHostAddress();
        // Closing first makes getInputStream below throw; that exception is only logged, so
        // nothing from a host in disconnectedHosts is handled.
        if (disconnectedHosts.contains(ipAddress)) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            try {
                InputStreamReader isr = new InputStreamReader(socket.getInputStream());
                BufferedReader bis = new BufferedReader(isr);
                message = bis.readLine();
                if (message != null) {
                    handleMessage(message);
                }
                bis.close();
                isr.close();
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return message;
    }
}
