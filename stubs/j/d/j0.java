// Stand-in for the embedded SwiFTP-style FTP server library (j.d.*, not served), handing the FTP work on to
// Apache FtpServer (served, org.apache.ftpserver): Defaults/Util. a(ms) = sleep ignoring
// interrupts; b = bind to loopback only; c = the passive data port (0: any).
package j.d;

public final class j0 {
    public static volatile boolean b;
    public static volatile int c;

    private j0() {}

    public static void a(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // ignored
        }
    }
}
