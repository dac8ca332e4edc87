// Stand-in for the embedded SwiFTP-style FTP server library (j.d.*, not served), handing the FTP work on to
// Apache FtpServer (served, org.apache.ftpserver): TcpListener. Accepts FTP clients on the
// service's socket and gives each one to a session (h0) registered with the service; a() = quit.
package j.d;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class i0 extends Thread {
    private final ServerSocket socket;
    private final Object service;
    private final f0 log = new f0("TcpListener");

    /** service is the app's FtpServerService; sessions go to its registerSession(h0). */
    public i0(ServerSocket socket, Object service) {
        this.socket = socket;
        this.service = service;
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                Socket client = socket.accept();
                h0 session = new h0(client);
                try {
                    service.getClass().getMethod("registerSession", h0.class).invoke(service, session);
                } catch (ReflectiveOperationException e) {
                    log.a(6, "registerSession failed: " + e);
                }
                session.start();
            }
        } catch (IOException e) {
            log.a(3, "Listener ends: " + e.getMessage());
        }
    }

    public void a() {
        interrupt();
        try {
            socket.close();
        } catch (IOException e) {
            // ignored
        }
        Backend.stop();
    }
}
