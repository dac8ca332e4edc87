// Stand-in for the embedded SwiFTP-style FTP server library (j.d.*, not served), handing the FTP work on to
// Apache FtpServer (served, org.apache.ftpserver): SessionThread. Relays one client's control
// connection to the Apache FtpServer backend line by line, converting the client's charset (e0.b) to UTF-8 and
// writing the phone's own address into PASV replies; data connections go to the backend directly.
// a() = close the client socket, b() = close the backend socket.
package j.d;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class h0 extends Thread {
    private static final Pattern PASV = Pattern.compile("^227 (.*)\\(\\d+,\\d+,\\d+,\\d+,(\\d+,\\d+)\\)(.*)$", Pattern.DOTALL);
    private final Socket client;
    private volatile Socket backend;
    private final f0 log = new f0("SessionThread");

    public h0(Socket client) { this.client = client; }

    @Override
    public void run() {
        Charset clientCharset = Charset.forName(e0.encoding);
        try {
            backend = new Socket(InetAddress.getLoopbackAddress(), Backend.port());
            final InputStream fromBackend = backend.getInputStream();
            final OutputStream toClient = client.getOutputStream();
            Thread replies = new Thread(() -> {
                try {
                    for (String line; (line = readLine(fromBackend, StandardCharsets.UTF_8)) != null; ) {
                        toClient.write(rewritePasv(line).getBytes(clientCharset));
                        toClient.flush();
                    }
                } catch (IOException e) {
                    // connection closed
                } finally {
                    a();
                }
            }, "ftp-replies");
            replies.start();
            InputStream fromClient = client.getInputStream();
            OutputStream toBackend = backend.getOutputStream();
            for (String line; (line = readLine(fromClient, clientCharset)) != null; ) {
                toBackend.write(line.getBytes(StandardCharsets.UTF_8));
                toBackend.flush();
            }
        } catch (Exception e) {
            log.a(3, "Session ends: " + e.getMessage());
        } finally {
            a();
            b();
        }
    }

    private String rewritePasv(String line) {
        Matcher m = PASV.matcher(line);
        InetAddress local = client.getLocalAddress();
        if (!m.matches() || !(local instanceof Inet4Address)) return line;
        return "227 " + m.group(1) + "(" + local.getHostAddress().replace('.', ',') + "," + m.group(2) + ")" + m.group(3);
    }

    /** One line including its line end, or null at the end of the stream. */
    private static String readLine(InputStream in, Charset charset) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            line.write(b);
            if (b == '\n') break;
        }
        return line.size() == 0 ? null : new String(line.toByteArray(), charset);
    }

    public void a() { close(client); }
    public void b() { close(backend); }

    private static void close(Socket s) {
        try {
            if (s != null) s.close();
        } catch (IOException e) {
            // ignored
        }
    }
}
