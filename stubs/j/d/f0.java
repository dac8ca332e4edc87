// Stand-in for the embedded SwiFTP-style FTP server library (j.d.*, not served), handing the FTP work on to
// Apache FtpServer (served, org.apache.ftpserver): MyLog, writing to android.util.Log.
package j.d;

import android.util.Log;

public class f0 {
    private final String tag;

    public f0(String tag) { this.tag = tag.length() > 23 ? tag.substring(tag.length() - 23) : tag; }

    /** level is an android.util.Log priority (3 debug .. 6 error). */
    public void a(int level, String message) { Log.println(level, tag, message); }
    public void a(String message) { Log.d(tag, message); }
    public void c(String message) { Log.i(tag, message); }
}
