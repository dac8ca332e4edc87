/*
 * Serves one file over plain HTTP. run() binds a server socket on port 8080, then accepts
 * connections in a loop and hands each one to a RequestHandler on a cached thread pool. Each
 * handler reads only the request line and, when it contains fileName, writes a fixed HTTP/1.0 200
 * header with the file's length, then the file bytes, and closes the connection. stop() is called
 * from another thread; the volatile stopped flag and serverSocket field carry the shutdown to the
 * run() thread, which then shuts down the pool and closes the socket.
 */
package com.cydalin.evletro.shareself;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SimpleFileServer implements Runnable {
    private int port = 80;
    private volatile ServerSocket serverSocket;
    private ExecutorService threadPool;
    /**
     * The file every matching request receives; each handler reads its length into the response
     * header when the handler is created.
     */
    public final File file;
    public final String fileName = "EvleTro.apk";
    /**
     * Volatile because stop() sets it on a different thread from the one looping in run().
     */
    private volatile boolean stopped = false;

    public SimpleFileServer(File file) {
        this.file = file;
    }
    
    /**
     * Closing the socket makes a blocked accept() throw, so the loop in run() wakes up and sees
     * stopped. If serverSocket is still null, run() sees stopped after binding and does not serve.
     */
    public void stop(){
        stopped = true;
        if(serverSocket != null){
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void run() {
        try {
            Log.d("LESS_IS_MORE", "begin to create ServerSocket");
            // ServerSocket(int) binds port 8080 on all local addresses; if binding fails,
            // serverSocket stays null and run() returns without serving.
            serverSocket = new ServerSocket(8080);
            serverSocket.setReuseAddress(true);
            Log.d("LESS_IS_MORE", "SimpleFileServer create ServerSocket successfully!");
        } catch (IOException e) {
            Log.d("LESS_IS_MORE", "SimpleFileServer ---" + e.toString());
            e.printStackTrace();
        }
        if (serverSocket != null) {
            threadPool = Executors.newCachedThreadPool();
            // Loops until stop() sets stopped. An IOException from accept, including the one
            // caused by stop() closing the socket, is only printed, and the loop then checks the
            // flag again.
            while (!stopped) {
                Log.d("LESS_IS_MORE", "" + serverSocket.getInetAddress());
                try {
                    Socket socket = serverSocket.accept();
                    // Each connection runs on its own pool thread so one download does not hold up
                    // accept; the returned Future is discarded, so exceptions thrown by handlers
                    // are not seen here.
                    threadPool.submit(new RequestHandler(socket));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.d("LESS_IS_MORE", "shutdown SimpleFileServer");
            // shutdown lets handlers that are already sending finish, but the pool takes no new
            // tasks.
            threadPool.shutdown();
            try {
                // Needed when stop() ran before serverSocket was assigned and so closed nothing;
                // closing an already closed ServerSocket has no effect.
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles one accepted connection: the constructor fetches the output stream and builds the
     * header bytes, and call() reads the request and replies on a pool thread.
     */
    private class RequestHandler implements Callable {
        private Socket socket;
        OutputStream output;
        private byte[] header;

        public RequestHandler(Socket socket) {
            this.socket = socket;
            try {
                this.output = this.socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
            StringBuilder httpHeader = new StringBuilder();
            httpHeader.append("HTTP/1.0 200 OK\r\n");
            httpHeader.append("Server: SimpleFileServer 2.0\r\n");
            httpHeader.append("Content-type: ").append("application/vnd.android.package-archive\r\n");
            // The length is taken when the handler is built; for example, a 5000000-byte APK gives
            // "Content-length: 5000000".
            httpHeader.append("Content-length: ").append(file.length()).append("\r\n");
            // "Connection: close" and the blank line end the header, so the client reads the body
            // until the socket closes.
            httpHeader.append("Connection: close\r\n\r\n");
            // The header is plain ASCII text, so US-ASCII encoding gives exactly one byte per
            // character.
            header = httpHeader.toString().getBytes(Charset.forName("US-ASCII"));
        }

        @Override
        public Object call() throws IOException {
            return handleRequest();
        }

        /**
         * Reads only the first line, up to CR, LF or end of stream, e.g. "GET /EvleTro.apk
         * HTTP/1.1". Any line containing fileName gets the file; for other lines nothing is
         * written.
         */
        public Void handleRequest() throws IOException {
            try {
                InputStream input = new BufferedInputStream(socket.getInputStream());
                StringBuilder httpRequest = new StringBuilder();
                while (true) {
                    int r = input.read();
                    // Stops at the first CR or LF, so the remaining request headers are never
                    // read; -1 ends the loop when the client closes the stream early.
                    if (r == '\r' || r == '\n' || r == -1)
                        break;
                    else
                        httpRequest.append((char) r);
                }
                String filepath = httpRequest.toString();
                // For example, "GET /EvleTro.apk HTTP/1.1" and "GET /dl/EvleTro.apk?x=1 HTTP/1.1"
                // both match, while "GET / HTTP/1.1" does not.
                if (filepath.contains(fileName)) {
                    Log.d("LESS_IS_MORE", "here is request for EvleTro.apk");
                    writeHeader();
                    writeContent();
                }
                return null;
            } finally {
                // Closes the socket even if reading throws; after a served request, writeContent
                // has already closed it.
                socket.close();
            }
        }

        private void writeHeader() {
            Log.d("LESS_IS_MORE", "writeHeader");
            try {
                // A write error is only printed, and handleRequest still goes on to writeContent.
                output.write(header);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void writeContent() {
            Log.d("LESS_IS_MORE", "writeContent");
            InputStream inputStream = null;
            byte[] buffer = new byte[1024];
            try {
                long count = 0;
                inputStream = new FileInputStream(file);
                int rc;
                // Copies the file in chunks of up to 1024 bytes until read returns -1; for
                // example, a 2500-byte file goes out as 1024, 1024 and 452 bytes, and count totals
                // 2500 for the log.
                while ((rc = inputStream.read(buffer)) > 0) {
                    count += rc;
                    output.write(buffer, 0, rc);
                }
                Log.d("LESS_IS_MORE", "writeContent " + count + " bytes");
                inputStream.close();
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closes the file, then the socket, then its output, even after an error; closing
                // a socket already closes its output stream, so the last close has nothing left to
                // do.
                try {
                    if (inputStream != null)
                        inputStream.close();
                    socket.close();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
