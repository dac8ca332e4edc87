package com.cydalin.evletro;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.cydalin.drfoneapp.start.Host;
import com.cydalin.drfoneapp.start.HostInstrumentation;
import com.cydalin.evletro.filebrowser.DataModels;
import com.cydalin.evletro.logging.HistoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The PC link as the desktop program meets it: found over UDP, a session on TCP 7767 that answers the part-one
 * modules, and the service stopping when the session ends.
 */
@RunWith(AppTestRunner.class)
public class PcLinkSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void usbSessionAnswersDaemonDeviceStoragePcinfoAndUnknownModuleThenStops() throws Exception {
        Host host = new Host().start();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        host.launch(new Intent().setComponent(new ComponentName(app, AndroidDaemon.class)));
        host.settle();
        assertTrue(HostInstrumentation.get().services().containsKey(DaemonService.class.getName()));

        String out = session("USB",
                "<iq type=\"get\" id=\"1\"><query ns=\"daemon\"/></iq>",
                "<iq type=\"get\" id=\"2\"><query ns=\"deviceinfo\"/></iq>",
                "<iq type=\"get\" id=\"3\"><query ns=\"storageinfo\"/></iq>",
                "<iq type=\"set\" id=\"4\"><query ns=\"pcinfo\"><action>add</action><pcinfo><ip>10.1.2.3</ip>"
                        + "<name>Desk</name><sys>windows</sys><unique>pc-1</unique><type>0</type></pcinfo></query></iq>",
                "<iq type=\"get\" id=\"5\"><query ns=\"nosuch\"/></iq>");

        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(out, out.startsWith("<session><iq type=\"response\" id=\"1\"><response ns=\"daemon\"><daemon><versionname>"
                + version + "</versionname>"));
        assertTrue(out, out.contains("<iq type=\"response\" id=\"2\"><response ns=\"deviceinfo\"><deviceinfo><manufacturer>"
                + Build.MANUFACTURER + "</manufacturer><model>" + Build.MODEL + "</model>"));
        assertTrue(out, out.contains("<iq type=\"response\" id=\"3\"><response ns=\"storageinfo\"><storageinfo><memavailable>"
                + 250 * 4096 + "</memavailable><memtotal>" + 1000 * 4096 + "</memtotal>"));
        assertTrue(out, out.contains("<iq type=\"response\" id=\"4\"><response ns=\"pcinfo\"/></iq>"));
        assertTrue(out, out.endsWith("<iq type=\"error\" id=\"5\"><error>UnsupportedOperationException:target type is unknow."
                + "</error></iq></session>"));
        List<DataModels.BackupLog> pcs = new HistoryStore(app).loadHistory();
        assertEquals("10.1.2.3", pcs.get(0).title);
        assertEquals("Desk", pcs.get(0).source);

        assertStopped();
    }

    @Test
    public void udpDiscoveryListsThePcAndConnectOkStartsTheService() throws Exception {
        Host host = new Host().start();
        host.launch(new Intent().setComponent(new ComponentName(app, WifiScanner.class)));
        host.settle();
        WifiScanner scanner = (WifiScanner) host.top();
        ListView list = scanner.findViewById(R.id.scan_list);
        // the phone answers on port 7765 of the sender, on one host its own socket: this PC only sends, and the
        // phone's list, its history and the started service show the exchange
        try (DatagramSocket pc = new DatagramSocket()) {
            udp(pc, "scanning");
            for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
                Thread.sleep(20);
                host.idle(50);
            }
            assertEquals("the phone lists the PC", 1, list.getAdapter().getCount());
            assertEquals("DeskTop", ((DeviceScanProtocol.DeviceInfo) list.getAdapter().getItem(0)).name);

            shadowOf(list).performItemClick(0);
            host.settle();
            udp(pc, "connect_ok");
            for (int i = 0; i < 100 && !(host.top() instanceof AndroidDaemonWifi); i++) {
                Thread.sleep(20);
                host.idle(50);
            }
        }
        assertTrue(String.valueOf(host.top()), host.top() instanceof AndroidDaemonWifi);
        assertTrue(HostInstrumentation.get().services().containsKey(DaemonService.class.getName()));
        assertEquals("pc-1|7765", new com.cydalin.evletro.daemon.util.HostHistoryStore(app).loadHosts().get(0).source);

        String out = session("WiFi");
        assertEquals("<session></session>", out);
        assertStopped();
        // the scanner finished itself on connect_ok; the host destroyed it, which released its UDP ports
        assertTrue(scanner.isDestroyed());
    }

    private static void udp(DatagramSocket pc, String state) throws Exception {
        byte[] data = ("{\"name\":\"DeskTop\",\"sys\":\"windows\",\"manuf\":\"m\",\"model\":\"d\",\"unique\":\"pc-1\","
                + "\"ver\":\"1.0\",\"pass\":\"7767\",\"state\":\"" + state + "\",\"type\":\"0\"}").getBytes(StandardCharsets.UTF_8);
        pc.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), 7765));
    }

    /**
     * Plays the desktop program on another thread: opens the session, sends the requests, ends the session and reads
     * everything the phone writes until it closes the socket. The main looper runs meanwhile, as on a device.
     */
    private static String session(String mode, String... requests) throws Exception {
        ExecutorService pc = Executors.newSingleThreadExecutor();
        try {
            Future<String> reply = pc.submit((Callable<String>) () -> {
                try (Socket s = connect()) {
                    OutputStream out = s.getOutputStream();
                    out.write(("<session connectmode=\"" + mode + "\" product=\"test\">\n").getBytes(StandardCharsets.UTF_8));
                    for (String r : requests) {
                        out.write((r + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                    out.write("</session>\n".getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    ByteArrayOutputStream all = new ByteArrayOutputStream();
                    InputStream in = s.getInputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        all.write(buf, 0, n);
                    }
                    return new String(all.toByteArray(), StandardCharsets.UTF_8);
                }
            });
            for (int i = 0; i < 3000 && !reply.isDone(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            return reply.get().replaceAll(">\\s+<", "><").trim();
        } finally {
            pc.shutdownNow();
        }
    }

    private static Socket connect() throws Exception {
        for (int i = 0; ; i++) {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), 7767);
            } catch (ConnectException e) {
                if (i > 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    /** The session's end stops the service: it asks the system to stop it, its port is closed by then. */
    private void assertStopped() throws Exception {
        Intent stop = null;
        for (int i = 0; i < 200 && stop == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            stop = shadowOf(app).getNextStoppedService();
            Thread.sleep(10);
        }
        assertNotNull(stop);
        assertEquals(DaemonService.class.getName(), app.getPackageManager().resolveService(stop, 0).serviceInfo.name);
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 7767)) {
            throw new AssertionError("port 7767 still open");
        } catch (ConnectException e) {
            // closed
        }
    }
}
