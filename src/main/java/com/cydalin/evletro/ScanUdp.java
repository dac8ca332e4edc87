/*
 * Exchanges small JSON-like device records over UDP on one shared socket. A receive thread pulls
 * datagrams, carries text over between them and turns each flat {key:value} object into a
 * DeviceInfo for onReceived. A send thread delivers one record, either by unicast with retries or
 * by a single broadcast, and reports it through onSent. The socket is opened in the constructor
 * and recreated on demand while it is null. The monitor of this instance guards packet handling,
 * sending and the hand-off of the receive thread, so onReceived runs while that lock is held.
 */
package com.cydalin.evletro;

import android.text.TextUtils;

import com.cydalin.evletro.logging.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public abstract class ScanUdp {
    /**
     * Both ports take the constructor argument; remotePort is the destination of every send and is
     * copied into each received DeviceInfo.
     */
    public int localPort = 7765;
    public int remotePort = 7765;
    /**
     * Holds text carried over between datagrams until a complete object is found; handlePacket
     * keeps it near one datagram's size.
     */
    private  StringBuilder receiveBuffer;
    private Thread sendThread;
    private Thread receiveThread;
    private DatagramSocket socket;
    /**
     * Record from the latest startSend; sendLoop sends it and cancelSend borrows its address.
     */
    private DeviceInfo currentItem;
    /**
     * Set by stopSend to end sendLoop's retries and suppress onSent; sendLoop also sets it when it
     * finishes.
     */
    private boolean sendCancelled;
    private boolean receiveStopped;


    public  ScanUdp(int port)
    {
        this.localPort = this.remotePort = port;
        receiveBuffer = new StringBuilder();
        // A bind failure is only logged and leaves socket null, to be created again later; the
        // 3-second timeout lets the receive loop wake up to check its stop conditions.
        try
        {
            socket = new DatagramSocket(localPort);
            socket.setSoTimeout(3000);
        }
        catch (Exception e) {
            Logger.warn("ScanUdp::ScanUdp, " + e.toString());
        }
    }

    private int timeoutCount;
    /**
     * Runs on the thread made by startReceive until stopReceive, a replacement thread or a socket
     * error ends it.
     */
    private void receiveLoop() {
        receiveStopped =false;
        timeoutCount = 0;
        try {
            DatagramPacket packet;
            byte[] buffer = new byte[1024];
            final int kBufferSize = buffer.length;
            packet = new DatagramPacket(buffer, kBufferSize);
            do {
                try{
                    // receive() shrinks the packet length to the datagram's size, so the full
                    // 1024-byte length is restored before each call.
                    Arrays.fill(buffer, (byte) 0);
                    packet.setLength(kBufferSize);

                    if (socket == null)
                    {
                        synchronized (this)
                        {
                            if (socket == null) {
                                try {
                                    socket = new DatagramSocket(localPort);
                                    socket.setSoTimeout(3000);
                                } catch (Exception e) {
                                    Logger.warn("ScanUdp::ScanUdp, " + e.toString());
                                }
                            }
                        }
                    }
                    socket.receive(packet);


                    // Ownership is rechecked under the lock, so a packet that arrives after
                    // stopReceive is dropped instead of handled.
                    synchronized (this) {
                        if (receiveThread != Thread.currentThread()) {
                            break;
                        }
                        handlePacket(packet);
                    }

                }
                catch(SocketTimeoutException e){
                    // A timeout is normal while no peer talks; it is only counted and the loop
                    // goes on.
                    timeoutCount++;
                    String msg = "receiveTime:"+timeoutCount;

                }

                // Pauses 100 ms between reads; stopReceive's interrupt cuts the sleep short, goes
                // to onError, and the stop check below then ends the loop.
                try{
                    Thread.sleep(100);
                }
                catch(Exception e){
                    onError(e);
                }
                synchronized (this) {
                    if (receiveStopped || receiveThread != Thread.currentThread()) {
                        break;
                    }
                }

            }
            while (true);
        }
        catch(Exception e){
            // Any other failure, such as a receive on a socket closed by close(), reaches onError
            // and ends the loop.
            onError(e);
        }
        // Clears the fields only if no newer receive thread has taken over, so a restarted
        // receiver is not marked stopped.
        synchronized (this) {
            if (receiveThread == Thread.currentThread()) {
                receiveStopped = true;
                receiveThread = null;
            }
        }
    }

    public void sendItem(DeviceInfo item){
        // Sends one unicast copy at once on the caller's thread, with no retries and no onSent.
        this.sendPacket(item, null);
    }
    public void cancelSend(DeviceInfo item){
        // The passed item is redirected to the address of the record from the last startSend and
        // sent once; nothing is sent if startSend was never called.
        if (currentItem != null) {
            item.inetAddress = currentItem.inetAddress;
            Logger.warn("sendCancel:" + item.toJson(null) + " to : " + item.inetAddress.toString());
            sendPacket(item, null);
        } else {
            Logger.debug("sendCancel: curItem is null");
        }
    }

    public void stopSend(DeviceInfo item) {
        sendCancelled = true;
        if (sendThread != null) {
            try {
                // Gives the send loop up to one second to notice the flag before interrupting it;
                // the thread reference is dropped either way so a new send can start.
                sendThread.join(1000);
            } catch (java.lang.InterruptedException e) {
            }
            if (sendThread != null) {
                sendThread.interrupt();
                sendThread = null;
            }
        }
    }
    public void startSend(DeviceInfo item, final String item2) {
        if (sendThread != null) {
            stopSend(item);
        }
        Logger.warn("startSend:" + item.toJson(null));
        // Must be set before the thread starts, because sendLoop reads currentItem rather than a
        // parameter.
        currentItem = item;

        if (sendThread == null) {
            sendThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Up to three unicast attempts, or a single broadcast when item2 is not null.
                    sendLoop(3, item2);
                }
            }, "udpSend");
            // Daemon, so a pending send does not keep the VM from exiting.
            sendThread.setDaemon(true);
            sendThread.start();
        }
    }
    public void close() {
        // Closing the socket first makes a blocked receive fail at once instead of waiting out its
        // timeout.
        if (socket != null) {

            socket.close();
            socket = null;
        }
        stopReceive();
        stopSend(null);

        if (receiveBuffer != null) {
            receiveBuffer = null;
        }

    }

    public void stopReceive() {
        synchronized (this) {
            // The flag and the cleared thread field both tell the receive loop to exit at its next
            // check.
            receiveStopped = true;
            if (receiveThread != null) {
                receiveThread.interrupt();
                receiveThread = null;
            }
        }

    }
    public boolean sendPacket(DeviceInfo item, String s) {
        // The whole send runs under the same lock as packet handling, so a send and onReceived
        // never overlap.
        synchronized (this)
        {
            DatagramPacket packet = null;
            // A non-empty s selects a broadcast of item.toJson(s) to the limited-broadcast
            // address; otherwise item.toJson(null) goes to item.inetAddress. Returns true only
            // when the socket accepted the datagram, and failures go to onError.
            if(!TextUtils.isEmpty(s)){
                //发送到广播地址
                byte[] buffer = item.toJson(s).getBytes();
                try {
                    InetAddress ip = InetAddress.getByName("255.255.255.255");
                    packet = new DatagramPacket(buffer, buffer.length, ip,this.remotePort);
                    socket.send(packet);
                    return true;
                }
                catch(Exception e){
                   e.printStackTrace();
                   onError(e);
                }
                return false;
            }
            InetAddress ip = item.inetAddress;


            byte[] buffer = item.toJson(null).getBytes();
            packet =new DatagramPacket(buffer, buffer.length, ip ,remotePort);

            try {
                if (socket == null) {
                    synchronized (this) {
                        if (socket == null) {
                            try {
                                socket = new DatagramSocket(localPort);
                                socket.setSoTimeout(3000);
                            } catch (Exception e) {
                                Logger.warn("ScanUdp::ScanUdp, " + e.toString());
                            }
                        }
                    }
                }

                socket.send(packet);
                return true;
            }
            catch(Exception e){
                e.printStackTrace();
                onError(e);
            }
            return false;
        }
    }
    public  void  startReceive(){
        synchronized (this) {
            // Does nothing while a receiver is running, so repeated calls share one thread.
            if(receiveThread == null){
                receiveThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        receiveLoop();
                    }
                },"udpReceive");
                receiveThread.setDaemon(true);
                receiveThread.start();
            }
        }
    }
    private void sendLoop(int count, String s) {
        sendCancelled = false;
        // A broadcast is tried once; a unicast up to count times, stopping at the first success.
        if (s != null) {
            count = 1;
        }

        // retry until one send succeeds or the send is cancelled
        for (int i = 0; i < count; i++) {
            if (sendCancelled) {
                break;
            } else if (sendPacket(currentItem, s)) {
                break;
            }
        }

        // stopSend clears sendThread, so a stopped send reports nothing even if its last attempt
        // succeeded.
        DeviceInfo sent = sendThread != null ? currentItem : null;
        if (sent != null && !sendCancelled) {
            onSent(sent);
        }

        // Marks the loop finished and frees the slot for the next startSend.
        sendCancelled = true;
        sendThread = null;
    }

    private void handlePacket(DatagramPacket packet) {

        // Bytes are decoded with the platform default charset.
        String msg = new String(packet.getData(), packet.getOffset(), packet.getLength());
        receiveBuffer.append(msg);
        // pending data never grows beyond what one datagram can carry
        if (receiveBuffer.length() > packet.getData().length) {
            // Overflow keeps only the newest datagram: with 900 chars pending and a 200-char
            // message, the total of 1100 exceeds 1024 and the first 900 are dropped.
            receiveBuffer.delete(0, receiveBuffer.length() - msg.length());
        }
        if (receiveBuffer.length() == 0) {
            return;
        }
        // Text before the first '{' is discarded; with no '{' at all the buffer is emptied and
        // nothing is reported.
        if (receiveBuffer.charAt(0) != '{') {
            int i = indexOfChar(receiveBuffer, 1, '{');
            if (i > 0) {
                receiveBuffer.delete(0, i);
            } else {
                receiveBuffer.setLength(0);
                return;
            }
        }

        int i = 0;
        // The object ends at the first '}', so only flat objects are read; without one, the text
        // waits for the next datagram.
        int j = indexOfChar(receiveBuffer, 1, '}');
        if (j > 0) {
            String item2 = receiveBuffer.substring(i, j + 1);
            receiveBuffer.delete(i, j + 1);
            // The sender's address becomes the device's address.
            DeviceInfo item = new DeviceInfo(packet.getAddress());
            item.port = this.remotePort;
            int l= item2.length();
            // key/value pairs start after the opening brace and after each separator
            for (i = 1, j = 0; i < l && j < l; i = j + 1) {
                try {
                    // Each pass reads a key up to ':' and a value up to ','. For {"a":"1","b":"2"}
                    // the first pass reads a and 1, and the comma at 8 moves i to 9; the last
                    // value finds no comma, so its end is -1 and the loop stops.
                    Token token1 = parseToken(item2, i, true);
                    j = token1.end;
                    // A missing ':' ends parsing; pairs already read are kept and the item is
                    // still reported.
                    if (j > 0) {
                        String key = token1.text;
                        Token token2 = parseToken(item2, j + 1, false);
                        String value = token2.text;
                        j = token2.end;
                        item.setProperty(key, value);
                        if (j > 0 && j < l) {
                            continue;
                        }
                    }
                    break;
                }
                catch (Exception e){
                    // A parse or setProperty failure drops the whole item without any callback.
                    msg ="item error:"+packet.getAddress().getHostAddress()+" "+e.getMessage();
                    return;
                }

            }
            // Runs while the receive loop holds this instance's lock.
            onReceived(item);
        }
    }

    /**
     * Linear search from start; returns -1 when c is absent.
     */
    private int indexOfChar(StringBuilder s, int start,char c) {
        int count = s.length();

        for (int i = start; i < count; i++) {
            if (s.charAt(i) == c) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Keys stop at ':' and values at ','. The text between start and the delimiter loses spaces
     * and one double quote at each end, so ' "ab" ' yields ab.
     */
    private Token parseToken(String s, int start, boolean isKey) {
        Token token = new Token();
        int end = s.indexOf(isKey ? ':' : ',', start);
        token.end = end;

        // the last value ends at the closing brace; its token still reports no separator
        if (end == -1 && !isKey) {
            end = s.indexOf('}', start);
        }

        // No characters before the delimiter leave text null.
        if (end > start) {
            int i = start;
            int j = end - 1;

            while (i < j) {

                char c = s.charAt(i);
                if (c != ' ') {
                    if (c == '\"') {
                        ++i;
                    }
                    break;
                }
                i++;
            }

            // A do-while, so a one-character token is still inspected; a lone quote yields an
            // empty string.
            do {
                char c = s.charAt(j);

                if (c != ' ') {
                    if (c == '\"') {
                        --j;
                    }
                    break;
                }

                j--;
            } while (i < j);
            token.text = s.substring(i, j + 1);
        }

        return token;
    }

    /**
     * Called on the receive thread with this instance's lock held, once per parsed object.
     */
    public abstract void onReceived(DeviceInfo item);

    /**
     * May be called from the receive thread, the send thread or any caller of sendPacket.
     */
    public abstract void onError(java.lang.Exception e);

    /**
     * Called on the send thread after a successful send from startSend that was not cancelled.
     */
    public abstract void onSent(DeviceInfo item);

    /**
     * text is null when nothing precedes the delimiter; end is the delimiter's index, or -1 when
     * it is missing.
     */
    private class Token {
        public String text;
        public int end;

        private Token() {
        }
    }
}
