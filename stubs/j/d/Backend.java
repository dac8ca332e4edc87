// Stand-in for the embedded SwiFTP-style FTP server library (j.d.*, not served), handing the FTP work on to
// Apache FtpServer (served, org.apache.ftpserver): the Apache FtpServer that does the FTP work,
// on an ephemeral loopback port, passive data on the port j0.c names; any login is accepted, with the chroot dir (e0) as home and write access.
package j.d;

import java.util.Arrays;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

final class Backend {
    private static FtpServer server;
    private static Listener listener;

    private Backend() {}

    static synchronized int port() throws FtpException {
        if (server == null || server.isStopped()) {
            ListenerFactory lf = new ListenerFactory();
            lf.setServerAddress("127.0.0.1");
            lf.setPort(0);
            DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
            if (j0.c > 0) data.setPassivePorts(String.valueOf(j0.c));
            data.setPassiveAddress(j0.b ? "127.0.0.1" : "0.0.0.0");
            lf.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
            listener = lf.createListener();
            FtpServerFactory sf = new FtpServerFactory();
            sf.addListener("default", listener);
            NativeFileSystemFactory fs = new NativeFileSystemFactory();
            fs.setCreateHome(true);
            sf.setFileSystem(fs);
            sf.setUserManager(new AnyUser());
            server = sf.createServer();
            server.start();
        }
        return listener.getPort();
    }

    static synchronized void stop() {
        if (server != null && !server.isStopped()) server.stop();
        server = null;
    }

    /** Accepts every user name and password (and anonymous). */
    private static final class AnyUser implements UserManager {
        @Override public User getUserByName(String name) { return user(name); }
        @Override public String[] getAllUserNames() { return new String[0]; }
        @Override public void delete(String name) {}
        @Override public void save(User user) {}
        @Override public boolean doesExist(String name) { return true; }
        @Override public String getAdminName() { return "admin"; }
        @Override public boolean isAdmin(String name) { return false; }

        @Override
        public User authenticate(Authentication auth) {
            return user(auth instanceof UsernamePasswordAuthentication ? ((UsernamePasswordAuthentication) auth).getUsername() : "anonymous");
        }

        private static User user(String name) {
            BaseUser u = new BaseUser();
            u.setName(name);
            u.setHomeDirectory(e0.chrootDir != null ? e0.chrootDir.getAbsolutePath() : System.getProperty("java.io.tmpdir"));
            u.setAuthorities(Arrays.asList(new WritePermission(), new ConcurrentLoginPermission(0, 0), new TransferRatePermission(0, 0)));
            return u;
        }
    }
}
