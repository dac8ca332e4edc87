/*
 * Uses the same accept-and-dispatch design as the non-reusing server, but accepted sockets go to
 * ImSocketHandler's queue and its worker threads. listen blocks until stop flips the volatile flag
 * and closes the server socket. accept then throws, the loop exits, and every worker started by
 * startWorkers is interrupted.
 */
package com.cydalin.evletro.filetransfer.send;

import android.os.Handler;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class TransferServer {
    private final int port;
    private final int threadCount;
    private final List<Thread> threads = new ArrayList<>();
    private ServerSocket serverSocket;
    private volatile boolean stopped = false;
    private final Handler handler;

    public TransferServer(int port, int threadCount, Handler handler) {
        this.port = port;
        this.threadCount = threadCount;
        this.handler = handler;
    }

    public void listen() {
        try {
            // This constructor binds to all local addresses with threadCount as the accept
            // backlog. If binding fails, for example with the port in use, the exception is
            // printed and listen returns without accepting or interrupting workers.
            serverSocket = new ServerSocket(port, threadCount);
            serverSocket.setReuseAddress(true);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        while(!stopped) {
            try {
                Socket socket = serverSocket.accept();

                ImSocketHandler.addToQueue(socket);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        for (Thread thread : threads) {
            thread.interrupt();
        }
    }

    public void startWorkers() {
        for (int i = 0; i < threadCount; i++) {
            ImSocketHandler runnable = new ImSocketHandler(handler);
            Thread thread = new Thread(runnable, "handler" + i);

            threads.add(thread);
            thread.start();
        }
    }

    public void stop() {
        stopped = true;

        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
