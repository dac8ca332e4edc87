/*
 * Listens on a TCP port and hands every accepted socket to FileReceiver's static enqueueSocket,
 * while startWorkers launches poolSize threads, each running a FileReceiver given the parent
 * Handler. listen does not return until shutdown flips the stop flag and closes the server socket,
 * which breaks the blocking accept. Once the loop exits, each worker thread is interrupted.
 */
package com.cydalin.evletro.filetransfer.socket;

import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

public class TransferSocketServerPool {

    private List<Thread> workers;
    private ServerSocket ss;
    private int port;
    private int poolSize;
    private volatile boolean isStopped = false;
    private Handler parentHandler;

    public TransferSocketServerPool(int port, int poolSize, Handler handler) {
        workers = new ArrayList<Thread>();
        this.port = port;
        this.poolSize = poolSize;
        this.parentHandler = handler;
    }

    public void listen() {
        try {
            // The backlog equals poolSize. A failure to create the server socket makes listen
            // return at once, leaving any started workers running.
            ss = new ServerSocket(port, poolSize);
            ss.setReuseAddress(true);
        } catch (IOException e) {
            Log.e("LESS_IS_MORE", "SocketServerTransferPool failed to create ServerSocket!!!");
            e.printStackTrace();
            return;
        }

        while (!isStopped) {
            try {
                // When shutdown closes the socket, accept throws; the exception is printed and the
                // loop condition then sees the flag.
                FileReceiver.enqueueSocket(ss.accept());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Workers started after the loop has ended are not in this pass and are not interrupted.
        for (Thread t : workers) {
            t.interrupt();
        }

        Log.d("LESS_IS_MORE", "SocketServerTransferPool ---shutdown---");
    }

    public void startWorkers() {
        for (int i = 0; i < poolSize; ++i) {
            FileReceiver handler = new FileReceiver(this.parentHandler);
            Thread worker = new Thread(handler, "handler" + i);
            workers.add(worker);
            worker.start();
        }
    }

    /**
     * The flag is written first, so the accept loop finds it set as soon as closing the socket
     * makes accept fail.
     */
    public void shutdown() {
        isStopped = true;
        try {
            if (ss != null) ss.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
