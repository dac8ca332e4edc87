/*
 * Runs a worker that takes accepted control sockets from a shared FIFO list, reads one text line
 * from each, saves it as an IMTask and dispatches it to the UI Handler by its "#n" marker. Static
 * state is shared by every instance and by other classes: the joined-member map (IP to name), the
 * raw members info last received with "#9:", and the md5 sets of sends and receives the peer
 * cancelled. Accepting code feeds sockets through enqueueSocket, while run blocks on the list's
 * monitor until one arrives. Transfer code polls notifySendCancelled and notifyReceiveCancelled to
 * announce a local cancel to the peer or to pick up a remote one.
 */
package com.cydalin.evletro.filetransfer.socket;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cydalin.evletro.filetransfer.IMTask;
import com.cydalin.evletro.filetransfer.TransferMainActivity;
import com.cydalin.evletro.filetransfer.TransferTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.text.DateFormat;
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

public class ControlHandler implements Runnable {
    private static final String logTag = ControlHandler.class.getName();
    /**
     * Maps a peer IP without the leading slash to the name sent after "#1:"; it is concurrent
     * because handler threads write it while other code reads it through getMembers.
     */
    private static ConcurrentHashMap<String, String> joinedMembers = new ConcurrentHashMap<String, String>();
    /**
     * Result of the last decode in getMemberList, rebuilt on every call while membersInfo is set.
     */
    private static Map<String, String> parsedMembers;
    /**
     * Raw payload of the last "#9:" line; while it is non-null it takes priority over
     * joinedMembers in getMemberList, and reset clears it.
     */
    private static String membersInfo;
    /**
     * getMemberList removes this key so the local device is not listed among its own peers.
     */
    public static String selfAddress;

    /**
     * FIFO of accepted sockets; every access holds its own monitor, which is also the one run
     * waits on.
     */
    public static List<Socket> pendingSockets = new LinkedList<Socket>();

    /**
     * Host addresses checked in readMessage; within this class it is only read and cleared.
     */
    private static ConcurrentLinkedQueue<String> blockedHosts = new ConcurrentLinkedQueue<String>();

    /**
     * md5s of files whose sending the peer cancelled with "#2:"; synchronized because handler
     * threads add to it while transfer threads check it.
     */
    protected static Set<String> cancelledSends = Collections.synchronizedSet(new HashSet<String>());
    /**
     * md5s of files whose receiving the peer cancelled with "#3:".
     */
    protected static Set<String> cancelledReceives = Collections.synchronizedSet(new HashSet<String>());

    private Handler handler;
    /**
     * Socket being handled now; run sets it before each readMessage call and the next socket
     * overwrites it.
     */
    protected Socket socket;

    public static Map<String, String> getMembers() {
        return joinedMembers;
    }

    public static Set<String> getCancelledSends() {
        return cancelledSends;
    }

    public static Set<String> getCancelledReceives() {
        return cancelledReceives;
    }

    /**
     * Called by a sending transfer. A locally cancelled task is announced to the receiver as
     * "#3:"+md5 on port 9998, which puts it in the receiver's cancelledReceives. If the receiver
     * already cancelled, the task is marked and code 1 is posted with "md5,receiverAddress".
     * Returns true in both cases so the caller can stop. The md5 stays in the set, so later calls
     * for the same md5 also return true.
     */
    public static Boolean notifySendCancelled(TransferTask task, Handler handler) {
        Boolean result = false;
        if (task.cancelled) { // cancelled
            FileSender.sendText("#3:" + task.fileMD5, task.receiverAddress, 9998);
            result = true;
        } else {
            if (ControlHandler.getCancelledSends().contains(task.fileMD5)) { // notify
                task.cancelled = true;
                String message = task.fileMD5 + "," + task.receiverAddress;
                Message.obtain(handler, 1, message).sendToTarget();
                result = true;
            }
        }
        return result;
    }

    /**
     * Mirror of notifySendCancelled for a receiving transfer: a local cancel goes to the sender as
     * "#2:"+md5, and a remote one found in cancelledReceives marks the task and posts code 2 with
     * the md5 alone.
     */
    public static Boolean notifyReceiveCancelled(TransferTask task, Handler handler) {
        Boolean result = false;
        if (task.cancelled) { // cancelled
            FileSender.sendText("#2:" + task.fileMD5, task.senderAddress, 9998);
            result = true;
        } else {
            if (ControlHandler.getCancelledReceives().contains(task.fileMD5)) { // notify
                task.cancelled = true;
                String message = task.fileMD5;
                Message.obtain(handler, 2, message).sendToTarget();
                result = true;
            }
        }
        return result;
    }

    /**
     * Clears members, blocked hosts and the members info, but not the cancelled-md5 sets, which
     * survive a reset.
     */
    public static void reset() {
        joinedMembers.clear();
        blockedHosts.clear();
        membersInfo = null;
    }

    public static void removeMember(String ip) {
        joinedMembers.remove(ip);
    }

    public static String getMembersInfo() {
        return membersInfo;
    }

    /**
     * While membersInfo is set it is decoded afresh on each call and the own address is removed.
     * Otherwise the live joinedMembers map itself is returned, so callers see later joins and
     * share the same instance.
     */
    public static Map<String, String> getMemberList() {
        if (membersInfo != null) {
            parsedMembers = TransferMainActivity.decodePeers(membersInfo);
            parsedMembers.remove(selfAddress);
            return parsedMembers;
        } else {
            return joinedMembers;
        }
    }

    public ControlHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Adding at size() appends at the tail; notifyAll wakes every waiting worker, and whichever
     * gets the monitor first takes the head.
     */
    public static void enqueueSocket(Socket socket) {
        synchronized (pendingSockets) {
            pendingSockets.add(pendingSockets.size(), socket);
            pendingSockets.notifyAll();
        }
    }

    /**
     * Every line is first saved as an IMTask (type 1, status 0, today's date as dd.MM.yyyy, peer
     * and local IP) before dispatch, even when no marker matches.
     */
    public void handleMessage(String message) {

        IMTask task = new IMTask();
        task.message = message;

        DateFormat df = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        String taskdate = df.format(new Date());

        task.taskDate = taskdate;
        task.taskType = 1;
        task.taskSource = socket.getInetAddress().toString().replace("/", "");
        task.taskDestination = socket.getLocalAddress().toString().replace("/", "");
        task.taskStatus = 0;
        task.save();

        // Markers are tested with contains in this order, so the first one found anywhere in the
        // line decides; "#39:" does not contain "#3:", so it reaches its own branch.
        if (message.contains("#1:")) {
            // joined
            String ip = socket.getInetAddress().toString().replace("/", "");
            // The name is everything after the last colon, e.g. "#1:Tablet" gives "Tablet"; a name
            // containing a colon keeps only its tail.
            String name = message.substring(message.lastIndexOf(':') + 1);
            joinedMembers.put(ip, name);
            notifyMembersChanged();
            notifyMemberListUpdated();
        } else if (message.contains("#4")) {
            // "#4" is followed directly by the md5 with no colon, matching what FileReceiver sends
            // when it already holds the file.
            String md5 = message.replace("#4", "");
            Message.obtain(handler, 7, md5 + "," + task.taskSource)
                    .sendToTarget();
            Log.d("Exist Send", md5);
        } else if (message.contains("#2:")) {
            String md5 = message.replace("#2:", "");
            // Recorded so that the local sender's notifySendCancelled picks it up on its next
            // check.
            ControlHandler.cancelledSends.add(md5);
            Message.obtain(handler, 1, md5 + "," + task.taskSource)
                    .sendToTarget();
            Log.d("Cancel Send", md5);
        } else if (message.contains("#3:")) {
            String md5 = message.replace("#3:", "");
            ControlHandler.cancelledReceives.add(md5);
            Message.obtain(handler, 2, md5).sendToTarget();
            Log.d("Cancel Send", md5);
        } else if (message.contains("#9:")) {
            // got members list from ap
            Log.d(logTag, "get signal from ap : SIGNAL_BROADCAST_MEMBERS_INFO");
            String info = message.replace("#9:", "");
            // Stored raw; getMemberList decodes it on demand.
            membersInfo = info;
            notifyMembersChanged();
        } else if (message.contains("#8:")) {
            String ip = message.replace("#8:", "");
            // Removes the member named in the payload, not the socket's peer.
            joinedMembers.remove(ip);
            notifyMembersChanged();
            // refresh entire member list
            notifyMemberListUpdated();
        } else if (message.contains("#7:")) {
            Log.d(logTag, "get signal from ap : SIGNAL_BE_ASKED_QUIT");
            Message.obtain(handler, 11).sendToTarget();
        } else if (message.contains("#39:")) {
            String md5 = message.replace("#39:", "");
            Message.obtain(handler, 20, md5 + "," + task.taskSource)
                    .sendToTarget();
            Log.d("Retry Send", md5);
        }
    }

    private void notifyMembersChanged() {
        Message.obtain(handler, 9).sendToTarget();
    }

    private void notifyMemberListUpdated() {
        Message.obtain(handler, 10).sendToTarget();
    }

    /**
     * Reads exactly one line per connection and closes the socket on every path, so each control
     * message needs its own connection. Returns the line, null at end of stream, or "" when
     * reading failed.
     */
    public String readMessage() {
        String message = "";

        String hostAddress = socket.getInetAddress().getHostAddress();
        // For a blocked host the socket is closed here, so getInputStream below throws an
        // IOException that is logged, and "" is returned.
        if (blockedHosts.contains(hostAddress)) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(socket.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            message = bufferedReader.readLine();
            if (message != null) {
                handleMessage(message);
            }
            bufferedReader.close();
            inputStreamReader.close();
            socket.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Also runs after an exception; closing an already closed socket has no effect.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    @Override
    public void run() {
        // Handles one socket at a time; the thread ends only when it is interrupted while waiting.
        while (true) {
            synchronized (pendingSockets) {
                // A loop rather than an if, because after notifyAll another worker may already
                // have taken the socket, and wait can also wake spuriously.
                while (pendingSockets.isEmpty()) {
                    try {
                        pendingSockets.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // The socket is taken under the lock but read outside it, so enqueueSocket is not
                // blocked during the read.
                socket = pendingSockets.remove(0);
            }
            readMessage();
        }

    }

}
