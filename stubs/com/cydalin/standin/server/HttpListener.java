// Stand-in servers (the outside hosts the code names): a small HTTP/1.1 server on one socket (plain or TLS) that
// reads each request whole and hands it to the handler of its Host header. Written on plain sockets rather than
// com.sun.net.httpserver because the phone manager's clients send unescaped request targets ("{uuid}", spaces),
// which that server refuses with 400; here the target is taken as sent. Keep-alive, Content-Length and chunked
// bodies are supported; answers always carry a Content-Length.
package com.cydalin.standin.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

final class HttpListener {
    private static final int IDLE_TIMEOUT_MS = 30_000;
    private static final int MAX_HEADER_BYTES = 64 * 1024;

    private final ServerSocket socket;
    private final boolean https;
    private final Function<String, HostHandler> handlers;
    private final ExecutorService workers;
    private volatile boolean running = true;

    HttpListener(ServerSocket socket, boolean https, Function<String, HostHandler> handlers) {
        this.socket = socket;
        this.https = https;
        this.handlers = handlers;
        this.workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-" + (https ? "https" : "http"));
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(this::acceptLoop, "standin-accept-" + socket.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    void close() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        workers.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = socket.accept();
                workers.execute(() -> serve(client));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(IDLE_TIMEOUT_MS);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (running) {
                String requestLine = readLine(in);
                if (requestLine == null) {
                    return;
                }
                if (requestLine.isEmpty()) {
                    continue;
                }
                // METHOD SP target SP VERSION; the target may hold raw spaces, so split at the first and last one.
                int first = requestLine.indexOf(' ');
                int last = requestLine.lastIndexOf(' ');
                if (first < 0 || last <= first) {
                    writeAnswer(out, 400, new LinkedHashMap<>(), "Bad request line\n".getBytes(StandardCharsets.UTF_8), false, true);
                    return;
                }
                String method = requestLine.substring(0, first);
                String target = requestLine.substring(first + 1, last);
                String version = requestLine.substring(last + 1);
                Map<String, String> headers = readHeaders(in);
                if (headers == null) {
                    return;
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
                byte[] body = readBody(in, headers);
                boolean close = "close".equalsIgnoreCase(headers.get("connection"))
                        || ("HTTP/1.0".equals(version) && !"keep-alive".equalsIgnoreCase(headers.get("connection")));

                Exchange exchange = new Exchange(method, target, headers, body, https);
                HostHandler handler = handlers.apply(exchange.host);
                try {
                    if (handler == null) {
                        exchange.notFound();
                    } else {
                        handler.handle(exchange);
                    }
                } catch (Exception e) {
                    exchange.respondText(500, "text/plain; charset=utf-8", "Stand-in error: " + e + "\n");
                }
                StandInServers.log(method + " " + (https ? "https://" : "http://") + exchange.host + exchange.path + " -> " + exchange.status);
                writeAnswer(out, exchange.status, exchange.responseHeaders, exchange.responseBody, "HEAD".equals(exchange.method), close);
                if (close) {
                    return;
                }
            }
        } catch (SocketTimeoutException | SocketException e) {
            // idle keep-alive connection or client gone
        } catch (IOException e) {
            StandInServers.log("connection: " + e);
        }
    }

    private static void writeAnswer(OutputStream out, int status, Map<String, String> headers, byte[] body,
                                    boolean head, boolean close) throws IOException {
        StringBuilder text = new StringBuilder();
        text.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
        boolean hasDate = false;
        boolean hasLength = false;
        for (Map.Entry<String, String> h : headers.entrySet()) {
            text.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            hasDate |= h.getKey().equalsIgnoreCase("Date");
            hasLength |= h.getKey().equalsIgnoreCase("Content-Length");
        }
        if (!hasDate) {
            text.append("Date: ").append(httpDate(new Date())).append("\r\n");
        }
        if (!hasLength) {
            text.append("Content-Length: ").append(body.length).append("\r\n");
        }
        text.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
        out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        if (!head) {
            out.write(body);
        }
        out.flush();
    }

    static String httpDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 204: return "No Content";
            case 206: return "Partial Content";
            case 302: return "Found";
            case 304: return "Not Modified";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 416: return "Range Not Satisfiable";
            default: return status >= 500 ? "Server Error" : "Status";
        }
    }

    /** One line without its CRLF; null at end of stream before any byte. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
            if (line.size() > MAX_HEADER_BYTES) {
                throw new IOException("header line too long");
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return line == null ? null : headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.getOrDefault("transfer-encoding", ""))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    throw new IOException("chunked body cut short");
                }
                int semi = sizeLine.indexOf(';');
                int size = Integer.parseInt((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
                if (size == 0) {
                    while (true) { // trailers up to the empty line
                        String trailer = readLine(in);
                        if (trailer == null || trailer.isEmpty()) {
                            break;
                        }
                    }
                    return body.toByteArray();
                }
                body.write(readExactly(in, size));
                readLine(in);
            }
        }
        String length = headers.get("content-length");
        if (length == null) {
            return new byte[0];
        }
        return readExactly(in, Integer.parseInt(length.trim()));
    }

    private static byte[] readExactly(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                throw new IOException("body cut short");
            }
            read += n;
        }
        return data;
    }
}
