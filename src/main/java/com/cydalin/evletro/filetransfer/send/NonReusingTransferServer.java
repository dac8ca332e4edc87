/*
 * Runs a blocking accept loop on a fixed port and hands each accepted socket to FileReceiver's
 * shared queue. The threadCount FileReceiver worker threads started by startWorkers take sockets
 * from that queue. listen blocks until stop is called from another thread: stop sets the volatile
 * flag and closes the socket, so accept fails, the loop ends and listen interrupts the workers.
 */
package com.cydalin.evletro.filetransfer.send;

import android.os.Handler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NonReusingTransferServer {
    private final int port;
    private final int threadCount;
    private final List<Thread> threads = new ArrayList();
    private ServerSocket serverSocket;
    private volatile boolean stopped = false;
    private final Handler handler;

    public NonReusingTransferServer(int port, int threadCount, Handler handler) {
        this.port = port;
        this.threadCount = threadCount;
        this.handler = handler;
    }

    public void listen() {
        try {
            this.serverSocket = new ServerSocket();
            // SO_REUSEADDR is switched off before bind, the point where it takes effect, and
            // threadCount doubles as the accept backlog. If bind fails, for example while the port
            // is still held, the exception is printed and listen returns without accepting.
            this.serverSocket.setReuseAddress(false);
            this.serverSocket.bind(new InetSocketAddress(this.port), this.threadCount);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        while(!this.stopped) {
            try {
                Socket socket = this.serverSocket.accept();
                FileReceiver.addToQueue(socket);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Iterator<Thread> iterator = this.threads.iterator();

        while(iterator.hasNext()) {
            Thread thread = iterator.next();
            thread.interrupt();
        }
    }

    public void startWorkers() {
        for(int i = 0; i < this.threadCount; ++i) {
            FileReceiver runnable = new FileReceiver(this.handler);
            Thread thread = new Thread(runnable, "handler" + i);
            this.threads.add(thread);
            thread.start();
        }

    }

    public void stop() {
        this.stopped = true;

        try {
            if(this.serverSocket != null) {
                this.serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
