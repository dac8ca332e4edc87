// Stand-in for the embedded SwiFTP-style FTP server library (j.d.*, not served), handing the FTP work on to
// Apache FtpServer (served, org.apache.ftpserver): Globals. a(File) = chroot dir, a(Context), b(String) = the
// control-channel charset the clients use.
package j.d;

import android.content.Context;
import java.io.File;

public final class e0 {
    static volatile File chrootDir;
    static volatile Context context;
    static volatile String encoding = "UTF-8";

    private e0() {}

    public static void a(File dir) { chrootDir = dir; }
    public static void a(Context ctx) { context = ctx; }
    public static void b(String charset) { encoding = charset; }
}
