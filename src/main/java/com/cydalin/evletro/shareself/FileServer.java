/*
 * Serves a single file over plain HTTP/1.0 on port 8080. run() binds the listening socket and then
 * loops, handing each accepted connection to a ClientHandler on a cached thread pool until stop()
 * sets the flag and closes the socket. Each handler reads only the request line. When that line
 * contains "EvleTro.apk", the handler writes a fixed 200 header carrying the file's length, then
 * the file's bytes, and closes the connection. The file field is shared read-only by every
 * handler, and stop() is meant to be called from a thread other than the one running run().
 */
package com.cydalin.evletro.shareself;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class FileServer implements Runnable {
    /**
     * Volatile so that the accept loop, running on the server thread, sees a stop() call made from
     * another thread.
     */
    private volatile boolean stopped = false;
    public final File file;
    /**
     * Assigned on the serving thread and read by stop() on another, hence volatile; it stays null
     * when binding fails.
     */
    private volatile ServerSocket serverSocket;
    private ExecutorService executor;

    public FileServer(File file) {
        this.file = file;
    }

    /**
     * Setting the flag before closing matters: closing the socket makes a blocked accept() throw,
     * and the loop then rechecks the flag and exits. If run() has not bound the socket yet, only
     * the flag is set, and run() leaves its loop at the first check.
     */
    public void stop() {
        stopped = true;
        if (serverSocket == null) return;
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void run() {
        try {
            // Binding throws if the port is taken; serverSocket then stays null and the check
            // below makes run() return without serving.
            serverSocket = new ServerSocket(8080);
            serverSocket.setReuseAddress(true);
        } catch (IOException x) {
            String cause = x.toString();
            String LOG_TAG = "SimpleFileServer ---" + cause;
            x.printStackTrace();
        }
        if (serverSocket == null) {
            return;
        }
        // The cached pool starts a thread per concurrent connection and reuses idle ones, so a
        // slow download does not hold up the accept loop.
        executor = Executors.newCachedThreadPool();

        while (!stopped) {

            String LOG_TAG;
            InetAddress socketAddress;
            LOG_TAG = "";
            socketAddress = serverSocket.getInetAddress();
            LOG_TAG = LOG_TAG + socketAddress;

            try {
                // accept() blocks until a client connects. The IOException it throws when stop()
                // closes the socket is only printed, and the loop then ends on the flag.
                Socket acceptedConnection = serverSocket.accept();
                executor.submit(new ClientHandler(acceptedConnection));
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

        // shutdown() lets handlers already submitted finish streaming but accepts no new tasks.
        executor.shutdown();

        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * One handler per connection; call() drives the whole exchange: read the request line, then
     * sendHeader(), then streamApk().
     */
    private class ClientHandler implements Callable<Void> {
        private final Socket socket;
        private final byte[] headerBytes;
        /**
         * Obtained once here and then shared by sendHeader() and streamApk(); it stays null if
         * getOutputStream() fails.
         */
        OutputStream output;

        public ClientHandler(Socket acceptedConnection) {
            socket = acceptedConnection;
            try {
                output = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The length is read from the file when the connection is accepted; a 2,000,000-byte
            // file gives "Content-length: 2000000". The header ends with an empty CRLF line, as
            // HTTP requires before the body.
            String fileheader = "HTTP/1.0 200 OK"

                    + "\r\n"

                    + "Server: SimpleFileServer 2.0\r\n"

                    + "Content-type: application/vnd.android.package-archive\r\n"

                    + "Content-length: " + (file.length()) + "\r\n"

                    + "Connection: close\r\n\r\n";

            headerBytes = fileheader.getBytes(StandardCharsets.US_ASCII);
        }

        /**
         * Copies the file in 1 KB chunks until read() returns -1. sz totals the bytes, so a
         * 2500-byte file is sent as 1024 + 1024 + 452.
         */
        private void streamApk() {
            int bytesRead;

            byte[] buf = new byte[1024];

            InputStream input = null;
            try {
                input = new FileInputStream(file);
                long sz = 0;

                while ((bytesRead = input.read(buf)) > 0) {
                    sz += bytesRead;
                    output.write(buf, 0, bytesRead);
                }

                String logMsg = "writeContent " + sz + " bytes";
                input.close();
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the copy failed, so the file handle and the connection are
                // released on every path; closing the input a second time after the normal close
                // has no further effect.
                try {
                    if (input != null) input.close();
                    socket.close();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * A write error is only printed, so call() still goes on to streamApk().
         */
        private void sendHeader() {

            try {
                output.write(headerBytes);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void call() throws Exception {
            try {
                int ch;
                BufferedInputStream bis = new BufferedInputStream(socket.getInputStream());
                StringBuilder requestHeader = new StringBuilder();

                // read the request line only
                while ((ch = bis.read()) != -1) {

                    if (ch == 13)
                        break;
                    if (ch == 10)
                        break;
                    requestHeader.append((char) ch);
                }

                // A case-sensitive match anywhere in the request line; any other request gets no
                // response bytes before the socket closes.
                if (requestHeader.toString().contains("EvleTro.apk")) {
                    sendHeader();
                    streamApk();
                }
                return null;
            } finally {
                // Closes the connection on every path, including after streamApk() has already
                // closed it.
                socket.close();
            }
        }
    }
}
