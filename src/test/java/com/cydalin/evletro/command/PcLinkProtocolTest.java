package com.cydalin.evletro.command;

import com.cydalin.evletro.DeviceScanProtocol.ConnectState;
import com.cydalin.evletro.DeviceScanProtocol.DeviceInfo;
import com.cydalin.evletro.DeviceScanProtocol.OsType;
import com.cydalin.evletro.DeviceScanProtocol.UdpScanner;
import com.cydalin.evletro.control.RequestDispatcher;
import com.cydalin.evletro.filebrowser.DataModels;
import com.cydalin.evletro.protocol.message.Command;
import com.cydalin.evletro.protocol.message.Envelope;
import com.cydalin.evletro.protocol.message.MessageType;
import com.cydalin.evletro.protocol.message.Operation;
import com.cydalin.evletro.protocol.message.Request;
import com.cydalin.evletro.protocol.message.RequestParams;
import com.cydalin.evletro.serializer.XmlConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The PC link's rules: paging params, the XML of each protocol element, error replies, the UDP JSON parser. */
@RunWith(AppTestRunner.class)
public class PcLinkProtocolTest {

    /** A phone-side connection without a socket: the XML reader and the dispatcher, replies written to out. */
    private static class Link {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final List<Envelope> replies = new ArrayList<>();
        final RequestDispatcher dispatcher = new RequestDispatcher(RuntimeEnvironment.getApplication());
        final XmlConverter xml = new XmlConverter(dispatcher);
        String mode;
        boolean stopped;

        Link() {
            dispatcher.setListener(new RequestDispatcher.Listener() {
                public void onRequest(Envelope env) {
                    replies.add(env);
                    xml.toXML(env, out);
                }

                public void onCallback(String connectMode, String product) {
                    mode = connectMode + "/" + product;
                }

                public void onStop() {
                    stopped = true;
                }
            });
        }

        void read(String body) throws Exception {
            xml.fromXML(new ByteArrayInputStream(("<session connectmode=\"USB\" product=\"t\">" + body + "</session>")
                    .getBytes(StandardCharsets.UTF_8)));
        }

        String written() {
            return new String(out.toByteArray(), StandardCharsets.UTF_8).replaceAll(">\\s+<", "><");
        }
    }

    @Test
    public void pagingParamPacksIntoOneHexNumberOrFourFields() {
        CmdHandler.TransferState s = new CmdHandler.TransferState();
        s.size = 300;
        s.current = 2;
        s.total = 5;
        s.count = 60;
        String packed = s.encode();
        assertEquals(Integer.toHexString((300 << 18) | (2 << 13) | (5 << 8) | 60), packed);
        CmdHandler.TransferState back = CmdHandler.TransferState.parse(packed);
        assertEquals(300, back.size);
        assertEquals(2, back.current);
        assertEquals(5, back.total);
        assertEquals(60, back.count);

        s.total = 40; // more pages than 5 bits hold
        assertEquals("12c|2|28|3c", s.encode());
        back = CmdHandler.TransferState.parse("12c|2|28|3c");
        assertEquals(300, back.size);
        assertEquals(40, back.total);
        assertEquals(60, back.count);

        assertNull(CmdHandler.TransferState.parse("not-hex"));
    }

    @Test
    public void sessionIqAndMsgElementsReadInAndRepliesWriteOut() throws Exception {
        List<Envelope> got = new ArrayList<>();
        Link link = new Link();
        RequestDispatcher capture = new RequestDispatcher(RuntimeEnvironment.getApplication()) {
            @Override
            public void dispatch(Envelope request) {
                got.add(request);
            }
        };
        capture.setListener(new RequestDispatcher.Listener() {
            public void onRequest(Envelope env) {
            }

            public void onCallback(String connectMode, String product) {
                link.mode = connectMode + "/" + product;
            }

            public void onStop() {
                link.stopped = true;
            }
        });
        new XmlConverter(capture).fromXML(new ByteArrayInputStream((
                "<session connectmode=\"WiFi\" product=\"suite\">"
                        + "<iq type=\"set\" id=\"7\"><query ns=\"pcinfo\" param=\"4a2\">"
                        + "<action>add</action><path>/sdcard/a</path><length>12</length><port>7790</port>"
                        + "<newname>b</newname><isdir>true</isdir><operation>READ</operation><issystem>true</issystem>"
                        + "<pcinfo><ip>10.0.0.5</ip><name>Desk</name><sys>windows</sys><unique>u1</unique><type>0</type></pcinfo>"
                        + "</query></iq>"
                        + "<iq type=\"get\" id=\"8\"><query ns=\"daemon\"><path>/x</path></query></iq>"
                        + "<msg type=\"notify\"><body ns=\"pcinfo\"><pcinfo><ip>10.0.0.6</ip><unique>u2</unique><type>1</type></pcinfo></body></msg>"
                        + "</session>").getBytes(StandardCharsets.UTF_8)));
        assertEquals("WiFi/suite", link.mode);
        assertTrue(link.stopped);
        assertEquals(3, got.size());

        Envelope set = got.get(0);
        assertEquals(MessageType.set, set.getType());
        assertEquals("7", set.getId());
        Request q = (Request) set.getBody();
        assertEquals(ModuleType.pcinfo, q.getTarget());
        assertEquals("4a2", q.getTag());
        assertEquals(Operation.add, q.getOperation());
        RequestParams p = q.getParams();
        assertEquals("/sdcard/a", p.getKey());
        assertEquals(12, p.getOffset());
        assertEquals(7790, p.getCount());
        assertEquals("b", p.getCategory());
        assertTrue(p.getFlag());
        assertEquals(Operation.read, p.getMode());
        assertTrue(p.isRecursive());
        DataModels.BackupLog pc = (DataModels.BackupLog) q.getFirstItem();
        assertEquals("10.0.0.5", pc.title);
        assertEquals("Desk", pc.source);
        assertEquals("windows", pc.target);
        assertEquals("u1", pc.status);

        // scalars without an <action> are dropped
        assertNull(((Request) got.get(1).getBody()).getParams());

        Envelope msg = got.get(2);
        assertEquals(MessageType.notify, msg.getType());
        DataModels.BackupLog pc2 = (DataModels.BackupLog) ((Command) msg.getBody()).getData();
        assertEquals("u2", pc2.status);
        assertEquals(1, pc2.count);

        // out: a response with params and items, an error, a notify msg
        RequestDispatcher d = link.dispatcher;
        DataModels.Alias ver = new DataModels.Alias();
        ver.alias = "2.1";
        ver.address = "21";
        RequestParams rp = new RequestParams();
        rp.setOffset("5");
        rp.setCount("7791");
        d.sendResult(got.get(1), null, "end", rp, new DataModels[]{ver});
        d.sendErrorCode(got.get(0), 3, "busy");
        DataModels.StorageEntry media = new DataModels.StorageEntry();
        media.status = DataModels.MountStatus.mounted;
        d.sendNotify(Operation.added, ModuleType.storageinfo, media, null);
        assertEquals("<iq type=\"response\" id=\"8\"><response ns=\"daemon\" param=\"end\"><length>5</length>"
                        + "<port>7791</port><isrunning>false</isrunning><daemon><versionname>2.1</versionname><versioncode>21</versioncode></daemon>"
                        + "</response></iq>"
                        + "<iq type=\"error\" id=\"7\"><error ns=\"pcinfo\" code=\"3\">busy</error></iq>"
                        + "<msg type=\"notify\"><body ns=\"storageinfo\"><action>added</action><media><state>mounted</state></media>"
                        + "</body></msg>",
                link.written());
    }

    /** A response in the notify namespace writes each of its items once. */
    @Test
    public void notifyResponseWritesEachItemOnce() {
        Link link = new Link();
        com.cydalin.evletro.protocol.message.RequestPacket get = new com.cydalin.evletro.protocol.message.RequestPacket();
        get.setId("5");
        DataModels.BinaryBlob n = new DataModels.BinaryBlob();
        n.name = "Mail";
        link.dispatcher.sendResult(get, ModuleType.notify, null, null, new DataModels[]{n});
        assertEquals("<iq type=\"response\" id=\"5\"><response ns=\"notify\"><notify><title>Mail</title><time>0</time>"
                + "</notify></response></iq>", link.written());
    }

    @Test
    public void errorRepliesForUnknownModuleMissingActionAndUnreadableRequest() throws Exception {
        Link link = new Link();
        link.dispatcher.initTargets();
        try {
            link.read("<iq type=\"get\" id=\"1\"><query ns=\"nosuch\"/></iq>"
                    + "<iq type=\"set\" id=\"2\"><query ns=\"pcinfo\"><path>/a</path></query></iq>"
                    + "<iq type=\"get\" id=\"3\"><query ns=\"daemon\"/></iq>"
                    // a module of the protocol that no handler of the phone serves (no store exists)
                    + "<iq type=\"get\" id=\"4\"><query ns=\"datamember\"/></iq>");
        } finally {
            link.dispatcher.closeTargets();
        }
        String out = link.written();
        assertTrue(out, out.contains("<iq type=\"error\" id=\"1\"><error>UnsupportedOperationException:target type is unknow.</error></iq>"));
        assertTrue(out, out.contains("<iq type=\"error\" id=\"2\"><error ns=\"pcinfo\">NoActionException:no action found!</error></iq>"));
        assertTrue(out, out.contains("<iq type=\"error\" id=\"4\"><error ns=\"datamember\">UnsupportedOperationException:"
                + "target type is unknow.</error></iq>"));
        // the session goes on after an error
        assertTrue(out, out.contains("<iq type=\"response\" id=\"3\"><response ns=\"daemon\"><daemon><versionname>"));
        assertTrue(link.stopped);
    }

    @Test
    public void batteryScreenAndRecommendPushesWriteNotifyMessages() throws Exception {
        Link link = new Link();
        link.dispatcher.initTargets();
        try {
            android.content.Context app = RuntimeEnvironment.getApplication();
            app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(android.os.BatteryManager.EXTRA_LEVEL, 40).putExtra(android.os.BatteryManager.EXTRA_SCALE, 80)
                    .putExtra(android.os.BatteryManager.EXTRA_STATUS, 2));
            app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF));
            app.sendBroadcast(new android.content.Intent("com.cydalin.statistics.recommend"));
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            link.dispatcher.closeTargets();
        }
        assertEquals("<msg type=\"notify\"><body ns=\"battery\"><batteryinfo><batterylevel>50%</batterylevel>"
                        + "<batterystate>1</batterystate><batterystatus>2</batterystatus></batteryinfo></body></msg>"
                        + "<msg type=\"notify\"><body ns=\"screen\"><screeninfo><screenstate>0</screenstate></screeninfo></body></msg>"
                        + "<msg type=\"notify\"><body ns=\"statistics\"><recommend>1</recommend></body></msg>",
                link.written());
    }

    /** A PC scan receiving on PORT that queues each item it reads. */
    private static UdpScanner scanner(int port, LinkedBlockingQueue<DeviceInfo> items) {
        UdpScanner scanner = new UdpScanner(port) {
            public void onItemReceived(DeviceInfo item) {
                items.add(item);
            }

            public void onSendFailed(DeviceInfo item) {
            }

            public void onError(Exception e) {
            }
        };
        scanner.startReceive();
        return scanner;
    }

    @Test
    public void udpParserReadsFlatJsonAndDropsUnknownStates() throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket()) {
            port = probe.getLocalPort();
        }
        LinkedBlockingQueue<DeviceInfo> items = new LinkedBlockingQueue<>();
        UdpScanner scanner = scanner(port, items);
        try (DatagramSocket pc = new DatagramSocket()) {
            InetAddress phone = InetAddress.getLoopbackAddress();
            String[] packets = {
                    "noise{\"name\" : \"Desk Top\", \"sys\":\"windows 10\",\"manuf\":\"acme\",\"model\":\"m1\","
                            + "\"unique\":\"u-1\",\"ver\":\"1.2\",\"pass\":\"7767\",\"state\":\"scanning\",\"type\":\"0\"}",
                    "{\"name\":\"x\",\"state\":\"SCANNING\"}",
                    "{\"NAME\":\"Mac Book\",\"sys\":\"macos\",\"state\":\"connect_ok\"}"};
            for (String text : packets) {
                byte[] data = text.getBytes(StandardCharsets.UTF_8);
                pc.send(new DatagramPacket(data, data.length, phone, port));
                Thread.sleep(150);
            }
            DeviceInfo win = items.poll(5, TimeUnit.SECONDS);
            assertNotNull(win);
            assertEquals("Desk Top", win.name);
            assertEquals(OsType.win, win.osType);
            assertEquals("acme", win.manufacturer);
            assertEquals("m1", win.model);
            assertEquals("u-1", win.uniqueId);
            assertEquals("1.2", win.version);
            assertEquals("7767", win.password);
            assertEquals(ConnectState.scanning, win.state);
            assertEquals(0, win.type);
            assertEquals(port, win.port);
            assertTrue(win.address.isLoopbackAddress());

            DeviceInfo mac = items.poll(5, TimeUnit.SECONDS);
            assertNotNull(mac);
            assertEquals("Mac Book", mac.name);
            assertEquals(OsType.mac, mac.osType);
            assertEquals(ConnectState.connect_ok, mac.state);
            assertFalse("the upper-case state is dropped", items.poll(300, TimeUnit.MILLISECONDS) != null);

            // what the phone sends reads back the same
            DeviceInfo phoneItem = new DeviceInfo(0);
            phoneItem.name = "com.cydalin.drfoneapp";
            phoneItem.osType = OsType.android;
            phoneItem.version = "3.0";
            phoneItem.password = "7765";
            phoneItem.state = ConnectState.scan_ok;
            byte[] data = phoneItem.toJson(null).getBytes(StandardCharsets.UTF_8);
            pc.send(new DatagramPacket(data, data.length, phone, port));
            DeviceInfo back = items.poll(5, TimeUnit.SECONDS);
            assertNotNull(back);
            assertEquals("com.cydalin.drfoneapp", back.name);
            assertEquals("3.0", back.version);
            assertEquals("7765", back.password);
            assertEquals(ConnectState.scan_ok, back.state);
        } finally {
            scanner.close();
        }
    }

    /** An empty datagram does not end the scan, and a quoted value keeps its commas and escapes. */
    @Test
    public void udpParserSurvivesEmptyDatagramAndReadsQuotedValues() throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket()) {
            port = probe.getLocalPort();
        }
        LinkedBlockingQueue<DeviceInfo> items = new LinkedBlockingQueue<>();
        UdpScanner scanner = scanner(port, items);
        try (DatagramSocket pc = new DatagramSocket()) {
            InetAddress phone = InetAddress.getLoopbackAddress();
            pc.send(new DatagramPacket(new byte[0], 0, phone, port));
            Thread.sleep(300);
            byte[] data = "{\"name\":\"Desk, \\\"Top\\\"\",\"state\":\"scanning\",\"type\":\"0\"}".getBytes(StandardCharsets.UTF_8);
            pc.send(new DatagramPacket(data, data.length, phone, port));
            DeviceInfo item = items.poll(5, TimeUnit.SECONDS);
            assertNotNull("the scan still runs after an empty datagram", item);
            assertEquals("Desk, \"Top\"", item.name);
            assertEquals(ConnectState.scanning, item.state);
        } finally {
            scanner.close();
        }
    }

    /** A connect packet that goes out on the first try is no failed send. */
    @Test
    public void aSuccessfulSendIsNotReportedAsFailed() throws Exception {
        int port;
        try (DatagramSocket probe = new DatagramSocket()) {
            port = probe.getLocalPort();
        }
        LinkedBlockingQueue<DeviceInfo> failed = new LinkedBlockingQueue<>();
        UdpScanner scanner = new UdpScanner(port) {
            public void onItemReceived(DeviceInfo item) {
            }

            public void onSendFailed(DeviceInfo item) {
                failed.add(item);
            }

            public void onError(Exception e) {
            }
        };
        try {
            DeviceInfo item = new DeviceInfo(0);
            item.state = ConnectState.connecting;
            item.address = InetAddress.getLoopbackAddress();
            scanner.startSend(item, null);
            assertNull("onSendFailed after a successful send", failed.poll(1, TimeUnit.SECONDS));
        } finally {
            scanner.close();
        }
    }
}
