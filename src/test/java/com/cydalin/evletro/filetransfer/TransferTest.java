package com.cydalin.evletro.filetransfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.drfoneapp.start.SystemProviders;
import com.cydalin.evletro.R;
import com.cydalin.evletro.StickyListHeadersListView;
import com.cydalin.evletro.earse.MediaQuery;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.filetransfer.socket.ControlHandler;
import com.cydalin.evletro.filetransfer.socket.FileReceiver;
import com.cydalin.evletro.filetransfer.socket.FileSender;
import com.cydalin.evletro.filetransfer.socket.ImSocketServerPool;
import com.cydalin.evletro.filetransfer.socket.TransferSocketServerPool;
import com.cydalin.evletro.filetransfer.support.FileUtils2;
import com.cydalin.evletro.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone-to-phone transfer over loopback with real sockets (files on 9999, control text on 9998).
 * The receiver is TransferMainActivity on the phone that made the hotspot; the sender is a second
 * TransferMainActivity that joined it. Both run in one process: the servers' ports and socket
 * queues are per process, so only the receiver's servers run; the sender's join step (which
 * would also start servers and then send "#1:" to the hotspot gateway) is played by its send
 * thread plus the "#1:" message to the receiver's address, 127.0.0.1 here.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowHotspot.class)
public class TransferTest {
    private Context app;
    private Host host;
    private File outbox;
    private TransferMainActivity receiverScreen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SystemProviders.register();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the screens' file scans finish before the transfer
        ShadowHotspot.apState = 13; // the receiver's hotspot is on
        host = new Host();
        outbox = new File(Environment.getExternalStorageDirectory(), "Documents");
        outbox.mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        // a receiving worker pauses 500 ms before closing each socket; the stop must find it
        // waiting for the next socket, or the interrupt is spent on that pause
        Thread.sleep(1000);
        try {
            while (host.top() != null) {
                host.back();
            }
        } finally {
            if (receiverScreen != null) {
                receiverScreen.stopAllTransfers(); // the ports are freed even if a screen failed
            }
            ShadowHotspot.apState = 11;
        }
        waitFor("servers closed", () -> !listening(9998) && !listening(9999));
    }

    @Test
    public void sendTwoFilesAndAContactArriveIntactAndListed() throws Exception {
        TransferMainActivity receiver = open("ap_create");
        TransferMainActivity sender = join(receiver);

        File a = file("report-" + System.nanoTime() + ".pdf", 300 * 1024);
        File b = file("notes-" + System.nanoTime() + ".txt", 5 * 1024);
        File card = new File(outbox, "Ann-" + System.nanoTime() + ".vcf");
        Files.write(card.toPath(), "BEGIN:VCARD\nVERSION:3.0\nFN:Ann Lee\nTEL:+15550100\nEND:VCARD\n".getBytes("UTF-8"));
        List<File> sent = Arrays.asList(a, b, card);

        // the send-to dialog's OK on the documents tab: each checked item to the chosen peer
        sender.startSendThread();
        List<PhotoItem> items = new ArrayList<>();
        for (File f : sent) {
            PhotoItem p = new PhotoItem();
            p.setPath(f.getPath());
            p.setSize(f.length());
            items.add(p);
        }
        sender.enqueueFiles("127.0.0.1", items, 2);

        waitFor("three files received", () -> {
            for (File f : sent) {
                if (FileReceiver.findTasksByMd5(FileUtils2.getFileMd5(f.getPath())).isEmpty()) {
                    return false;
                }
            }
            return true;
        });
        Set<String> listed = names(receiver.receiveFragment.adapter);
        Set<String> sentList = names(sender.sendFragment.adapter);
        Set<String> stored = new HashSet<>();
        for (TransferTask t : TransferInFragment.loadTasks()) {
            stored.add(t.fileName);
        }
        for (File f : sent) {
            assertArrayEquals(f.getName(), Files.readAllBytes(f.toPath()),
                    Files.readAllBytes(new File(StoragePaths.receiveDir + f.getName()).toPath()));
            assertTrue("receive tab lists " + f.getName(), listed.contains(f.getName()));
            assertTrue("send tab lists " + f.getName(), sentList.contains(f.getName()));
            assertTrue("received records hold " + f.getName(), stored.contains(f.getName()));
        }
        // each row on screen shows its own task
        StickyListHeadersListView list = receiver.receiveFragment.listView;
        List<String> rows = new ArrayList<>();
        shown(list, rows);
        List<String> expected = new ArrayList<>();
        for (int i = list.getFirstVisiblePosition(); i < list.getFirstVisiblePosition() + list.getChildCount(); i++) {
            expected.add(((TransferTask) list.getAdapter().getItem(i)).fileName);
        }
        assertEquals(expected, rows);
    }

    @Test
    public void senderLeavingStopsTheTransfer() throws Exception {
        TransferMainActivity receiver = open("ap_create");
        TransferMainActivity sender = join(receiver);
        File big = file("movie-" + System.nanoTime() + ".mkv", 24 * 1024 * 1024);
        String md5 = FileUtils2.getFileMd5(big.getPath());
        File partial = new File(StoragePaths.receiveDir + big.getName());

        sender.startSendThread();
        PhotoItem p = new PhotoItem();
        p.setPath(big.getPath());
        p.setSize(big.length());
        sender.enqueueFiles("127.0.0.1", new ArrayList<>(Arrays.asList(p)), 2);
        waitFor("transfer under way", () -> partial.length() > 0 && names(sender.sendFragment.adapter).contains(big.getName()));

        host.back(); // the sender leaves the transfer screen: its running tasks stop
        waitFor("partial file dropped", () -> !partial.exists());
        assertTrue(FileReceiver.findTasksByMd5(md5).isEmpty());
        for (TransferTask t : TransferOutFragment.loadTasks()) {
            assertFalse("a stopped send is not recorded as sent", md5.equals(t.fileMD5));
        }
    }

    /** Disconnect from the menu, then create the group again on the same screen: files go out again. */
    @Test
    public void sendsAgainAfterDisconnectAndNewGroup() throws Exception {
        TransferMainActivity screen = open("ap_create");
        waitFor("servers", () -> listening(9998) && listening(9999));
        ((Toolbar) host.find("include_toolbar")).showOverflowMenu();
        host.settle();
        host.click("Disconnect");
        host.click("yes_btn");
        waitFor("servers closed", () -> !listening(9998) && !listening(9999));

        // the create screen comes back OK (the user left it with the hotspot on)
        shadowOf(screen).callOnActivityResult(0, Activity.RESULT_OK, null);
        waitFor("servers again", () -> listening(9998) && listening(9999));
        File f = file("again-" + System.nanoTime() + ".txt", 2048);
        PhotoItem p = new PhotoItem();
        p.setPath(f.getPath());
        p.setSize(f.length());
        screen.enqueueFiles("127.0.0.1", new ArrayList<>(Arrays.asList(p)), 2);
        waitFor("sent after the new group", () -> !FileReceiver.findTasksByMd5(FileUtils2.getFileMd5(f.getPath())).isEmpty());
    }

    /** A phone drops out of range just as the hotspot screen closes: the peer monitor ends its pass without a crash. */
    @Test
    public void peerMonitorEndsWithTheScreen() throws Exception {
        List<Throwable> died = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
        try {
            open("ap_create");
            assertTrue(FileSender.sendText("#1:Pixel-S", "127.0.0.1", 9998));
            waitFor("joined", () -> ControlHandler.getMembers().containsKey("127.0.0.1"));
            Thread monitor = null;
            synchronized (Looper.getMainLooper().getQueue()) { // the monitor's report of the lost phone waits for the screen
                ControlHandler.getMembers().put("192.0.2.2", "Gone"); // a phone out of range, walked before the joined one
                assertEquals("[192.0.2.2, 127.0.0.1]", ControlHandler.getMembers().keySet().toString());
                for (long end = System.currentTimeMillis() + 30000; monitor == null; Thread.sleep(50)) {
                    assertTrue("lost phone reported", System.currentTimeMillis() < end);
                    for (Thread t : Thread.getAllStackTraces().keySet()) {
                        String stack = Arrays.toString(t.getStackTrace());
                        monitor = t.getState() == Thread.State.BLOCKED && stack.contains("TransferMainActivity$") ? t : monitor;
                    }
                }
                host.back(); // the screen closes mid-pass
            }
            monitor.join(10000);
            assertFalse(monitor.isAlive());
            assertEquals("[]", died.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
    }

    /** A sent video's row is reused for a document before the video's thumbnail is read: the row keeps the document's icon. */
    @Test
    public void reusedRowKeepsItsOwnIcon() throws Exception {
        File clip = file("clip-" + System.nanoTime() + ".mp4", 4096);
        com.cydalin.evletro.MediaDevice.row(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4");
        TransferTask video = task(clip, clip.getName());
        video.fileType = 1;
        video.thumbnail = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888); // freed once the thumbnail is in
        File doc = file("doc-" + System.nanoTime() + ".txt", 1024);
        TransferTask text = task(doc, doc.getName());
        video.taskDate = text.taskDate = "01.02.2024";
        Activity screen = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        TransferTaskAdapter adapter = new TransferTaskAdapter(screen, new ArrayList<>(Arrays.asList(video, text)),
                com.nostra13.universalimageloader.core.ImageLoader.getInstance(), new Handler(Looper.getMainLooper()));
        ViewGroup list = new android.widget.ListView(screen);
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list); // scrolled: the row now shows the document
        android.widget.ImageView icon = row.findViewById(R.id.iv_task);
        android.graphics.drawable.Drawable shown = icon.getDrawable();
        waitFor("video thumbnail read", () -> video.thumbnail == null);
        assertTrue("the row shows the video's thumbnail", shown == icon.getDrawable());
    }

    /** The apps tab lists an installed app whose APK file is gone, sized 0; sent ticked with another app, it is skipped. */
    @Test
    public void appsTabListsAnAppWhoseApkIsGone() throws Exception {
        for (TransferTask old : new Select().from(TransferTask.class).<TransferTask>execute()) {
            old.delete(); // records of the socket cases, one with no date
        }
        com.cydalin.evletro.JobDevice.install("com.example.gone", "Gone", false, true, new File(outbox, "gone.apk").getPath());
        String kept = com.cydalin.evletro.JobDevice.install("com.example.kept", "Kept", false, true).applicationInfo.sourceDir;
        TransferMainActivity screen = open("ap_create");
        View apps = screen.appsFragment.listView;
        assertTrue("the apps tab shows Gone", hasText(apps, "Gone"));
        assertTrue("its size shows as 0", hasText(apps, "0.0B"));

        List<Throwable> died = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
        try {
            ControlHandler.selfAddress = null; // a sender screen of the socket cases took 127.0.0.1, the peer's address here
            assertTrue(FileSender.sendText("#1:Pixel-S", "127.0.0.1", 9998));
            waitFor("peer shown", () -> hasText(screen.findViewById(R.id.contacts), "Pixel-S"));
            host.click("Gone");
            host.click("Kept");
            host.click("iv_delete"); // Send
            host.click("Pixel-S"); // the peer, in the send-to dialog
            host.click("yes_btn");
            waitFor("Kept received, or the send thread died", () -> !died.isEmpty() || !FileReceiver.findTasksByMd5(FileUtils2.getFileMd5(kept)).isEmpty());
            assertEquals("[]", died.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
    }

    /** A received file deleted from the last row's menu leaves no row view cached for it. */
    @Test
    public void deletedRowLeavesNoCachedView() throws Exception {
        for (TransferTask old : new Select().from(TransferTask.class).<TransferTask>execute()) {
            old.delete(); // records of the other cases here (a sent one of the socket cases has no date)
        }
        for (int i = 0; i < 2; i++) {
            File f = file("got-" + i + "-" + System.nanoTime() + ".txt", 1024);
            TransferTask t = task(f, f.getName());
            t.taskType = 1;
            t.taskDate = "01.02.2024";
            t.save();
        }
        TransferMainActivity screen = open("ap_create");
        TransferTaskAdapter adapter = screen.receiveFragment.adapter;
        TransferTask last = (TransferTask) adapter.getItem(adapter.getCount() - 1);
        assertTrue(adapter.getCachedView(last.hashCode()) != null);
        host.click(last.fileName + ">iv_transfer_list_moreoverflow");
        host.click("Delete");
        host.click("submit_btn");
        assertEquals(1, adapter.getCount());
        assertEquals(null, adapter.getCachedView(last.hashCode()));
    }

    /** Control messages on 9998, progress reports and the receiver's naming of files. */
    @Test
    public void controlMessagesProgressAndFileNaming() throws Exception {
        List<String> fromPeer = new CopyOnWriteArrayList<>();
        List<String> toSender = new CopyOnWriteArrayList<>();
        Handler receiverUi = recorder(fromPeer);
        Handler senderUi = recorder(toSender);
        ControlHandler.reset();
        ImSocketServerPool control = new ImSocketServerPool(9998, 2, receiverUi);
        TransferSocketServerPool files = new TransferSocketServerPool(9999, 2, receiverUi);
        start(control, files);
        try {
            say("#1:Tab");
            waitFor("joined", () -> fromPeer.contains("10"));
            assertEquals("Tab", ControlHandler.getMembers().get("127.0.0.1"));
            ControlHandler.selfAddress = "127.0.0.1";
            say("#9:127.0.0.1:Tab,10.0.0.9:Box");
            waitFor("member list", () -> ControlHandler.getMembersInfo() != null);
            assertEquals("Box", ControlHandler.getMemberList().get("10.0.0.9"));
            assertFalse(ControlHandler.getMemberList().containsKey("127.0.0.1"));
            say("#8:127.0.0.1");
            waitFor("left", () -> !ControlHandler.getMembers().containsKey("127.0.0.1"));
            say("#2:aa11");
            waitFor("peer cancelled a receive", () -> fromPeer.contains("1 aa11,127.0.0.1"));
            assertTrue(ControlHandler.getCancelledSends().contains("aa11"));
            say("#3:bb22");
            waitFor("peer cancelled a send", () -> fromPeer.contains("2 bb22"));
            assertTrue(ControlHandler.getCancelledReceives().contains("bb22"));
            say("#39:cc33");
            waitFor("retry", () -> fromPeer.contains("20 cc33,127.0.0.1"));
            say("#7:");
            waitFor("asked to quit", () -> fromPeer.contains("11"));

            // progress: the sender reports every 64 KB and 100 at the end; the receiver likewise
            String name = "note-" + System.nanoTime() + ".txt";
            File big = file(name, 1024 * 1024);
            assertTrue(FileSender.sendFile(task(big, name), "127.0.0.1", 9999, senderUi, app));
            waitFor("stored", () -> !FileReceiver.findTasksByMd5(FileUtils2.getFileMd5(big.getPath())).isEmpty());
            waitFor("sender done", () -> toSender.contains("32 100"));
            waitFor("receiver done", () -> fromPeer.contains("31 100"));
            assertEquals("4 0", toSender.get(0));
            assertTrue(increasing(toSender, "3 ") >= 5);
            assertTrue(fromPeer.toString(), increasing(fromPeer, "6 ") >= 5);

            // same name, other content: kept beside the first as name_<time>.txt
            File other = new File(outbox, "other.txt");
            Files.write(other.toPath(), "new".getBytes("UTF-8"));
            assertTrue(FileSender.sendFile(task(other, name), "127.0.0.1", 9999, senderUi, app));
            String otherMd5 = FileUtils2.getFileMd5(other.getPath());
            waitFor("renamed copy stored", () -> !FileReceiver.findTasksByMd5(otherMd5).isEmpty());
            String renamed = FileReceiver.findTasksByMd5(otherMd5).get(0).fileName;
            assertTrue(renamed, renamed.matches(name.replace(".txt", "") + "_\\d+\\.txt"));
            assertEquals("new", new String(Files.readAllBytes(new File(StoragePaths.receiveDir + renamed).toPath()), "UTF-8"));

            // same content again under a new name: "#4<md5>" goes back and nothing is copied
            FileSender.sendFile(task(other, "copy.txt"), "127.0.0.1", 9999, senderUi, app);
            waitFor("already there", () -> fromPeer.contains("7 " + otherMd5 + ",127.0.0.1"));
            assertFalse(new File(StoragePaths.receiveDir + "copy.txt").exists());
        } finally {
            Thread.sleep(1000);
            control.shutdown();
            files.shutdown();
        }
    }

    /** A peer that connects and stalls holds up no other, a header in pieces is read whole, an app goes with its icon. */
    @Test
    public void stalledPeersSplitHeadersAndApps() throws Exception {
        List<String> fromPeer = new CopyOnWriteArrayList<>();
        Handler ui = recorder(fromPeer);
        ControlHandler.reset();
        ImSocketServerPool control = new ImSocketServerPool(9998, 2, ui);
        TransferSocketServerPool files = new TransferSocketServerPool(9999, 2, ui);
        start(control, files);
        try (Socket quiet = new Socket("127.0.0.1", 9998); Socket slow = new Socket("127.0.0.1", 9999)) {
            say("#1:Tab");
            waitFor("joined beside a silent peer", () -> fromPeer.contains("10"));

            File other = file("other-" + System.nanoTime() + ".txt", 2048);
            assertTrue(FileSender.sendFile(task(other, other.getName()), "127.0.0.1", 9999, ui, app));
            waitFor("stored beside a stalled sender",
                    () -> !FileReceiver.findTasksByMd5(FileUtils2.getFileMd5(other.getPath())).isEmpty());

            File split = file("split-" + System.nanoTime() + ".txt", 4096);
            String md5 = FileUtils2.getFileMd5(split.getPath());
            byte[] meta = (split.getName() + "*2*4096*" + md5 + "*0*0").getBytes("UTF-8");
            OutputStream out = slow.getOutputStream();
            out.write(ByteBuffer.allocate(4).putInt(meta.length).array());
            out.write(meta, 0, 5);
            out.flush();
            Thread.sleep(300);
            out.write(meta, 5, meta.length - 5);
            out.write(Files.readAllBytes(split.toPath()));
            slow.shutdownOutput();
            waitFor("split header read whole", () -> !FileReceiver.findTasksByMd5(md5).isEmpty());

            // an app whose icon is adaptive, as apps' icons are now
            File apk = file("Notes-" + System.nanoTime() + ".apk", 8192);
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.notes";
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.icon = 1;
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
            shadowOf(app.getPackageManager()).setUnbadgedApplicationIcon(info.packageName,
                    new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE)));
            TransferTask t = task(apk, apk.getName());
            t.fileType = 3;
            assertTrue(FileSender.sendFile(t, "127.0.0.1", 9999, ui, app));
            waitFor("app received", () -> !FileReceiver.findTasksByMd5(t.fileMD5).isEmpty());
        } finally {
            Thread.sleep(1000);
            control.shutdown();
            files.shutdown();
        }
    }

    /** A file goes to the port the caller names: header, then the file's bytes. */
    @Test
    public void sendFileGoesToTheGivenPort() throws Exception {
        File f = file("port-" + System.nanoTime() + ".txt", 2048);
        TransferTask t = task(f, f.getName());
        t.taskDate = "18.12.2026"; // dated as the send screen dates its tasks: the sent record is listed later
        try (ServerSocket other = new ServerSocket(9997)) {
            assertTrue(FileSender.sendFile(t, "127.0.0.1", 9997, recorder(new ArrayList<>()), app));
            try (Socket got = other.accept()) {
                byte[] all = got.getInputStream().readAllBytes();
                assertTrue(new String(all, "UTF-8").contains(f.getName() + "*2*2048*"));
                assertArrayEquals(Files.readAllBytes(f.toPath()), Arrays.copyOfRange(all, all.length - 2048, all.length));
            }
        }
    }

    /** A video picked on the videos tab goes out with its file's size, as the tab lists it from the media store. */
    @Test
    public void pickedVideoCarriesItsFileSize() throws Exception {
        File clip = com.cydalin.evletro.MediaDevice.video(outbox, "clip-" + System.nanoTime() + ".mp4", 4096);
        List<VideoFolder> videos = MediaQuery.getVideos();
        for (VideoFolder v : videos) {
            v.setSelected(clip.getPath().equals(v.getPath()));
        }
        TransferVideoFragment2 tab = TransferVideoFragment2.newInstance();
        tab.setItems(videos);
        assertEquals(4096, tab.getSelectedItems().get(0).getSize());
    }

    /** The phone joins the hotspot: the join message goes out off the main thread, which keeps running the screen. */
    @Test
    public void joinIsSentOffTheMainThread() throws Exception {
        ShadowHotspot.apState = 11; // this phone's hotspot is off
        open("ap_scan");
        List<Thread> senders = new CopyOnWriteArrayList<>();
        java.io.PrintStream log = ShadowLog.stream;
        ShadowLog.stream = new java.io.PrintStream(java.io.OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("send #1:")) {
                    senders.add(Thread.currentThread());
                }
                super.println(line);
            }
        };
        try {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setSSID("CydaLin_Tab");
            shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.168.43.5"));
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                            NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            waitFor("join sent", () -> !senders.isEmpty());
        } finally {
            ShadowLog.stream = log;
        }
        assertFalse("the join is sent on the main thread", senders.contains(Looper.getMainLooper().getThread()));
    }

    // ---- helpers ----

    private TransferMainActivity open(String fromWhere) throws Exception {
        Intent i = new Intent(app, TransferMainActivity.class).putExtra("from_where", fromWhere)
                .putExtra("ssid", "CydaLin_Tab");
        host.launch(i);
        TransferMainActivity screen = (TransferMainActivity) host.top();
        if (fromWhere.equals("ap_create")) {
            receiverScreen = screen; // the one whose servers listen
        }
        host.settle();
        return screen;
    }

    /** The second phone opens the transfer after picking the hotspot, and says "#1:" to it. */
    private TransferMainActivity join(TransferMainActivity receiver) throws Exception {
        waitFor("receiver's servers", () -> listening(9998) && listening(9999));
        TransferMainActivity sender = open("ap_scan");
        assertTrue(FileSender.sendText("#1:Pixel-S", "127.0.0.1", 9998));
        waitFor("peer shown on the receiver", () -> hasText(receiver.findViewById(R.id.contacts), "Pixel-S"));
        return sender;
    }

    private File file(String name, int size) throws Exception {
        File f = new File(outbox, name);
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    private static TransferTask task(File f, String name) {
        TransferTask t = new TransferTask();
        t.filePath = f.getPath();
        t.fileName = name;
        t.fileType = 2;
        t.fileSize = f.length();
        t.fileMD5 = FileUtils2.getFileMd5(f.getPath());
        t.receiverAddress = "127.0.0.1";
        t.taskType = 0;
        return t;
    }

    private static void say(String text) {
        assertTrue(text, FileSender.sendText(text, "127.0.0.1", 9998));
    }

    private static void start(ImSocketServerPool control, TransferSocketServerPool files) throws Exception {
        new Thread(() -> { control.startWorkers(); control.listen(); }).start();
        new Thread(() -> { files.startWorkers(); files.listen(); }).start();
        waitFor("servers", () -> listening(9998) && listening(9999));
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Records "what obj" as each message arrives: a task as its progress, text as it is. */
    private static Handler recorder(List<String> into) {
        HandlerThread t = new HandlerThread("ui");
        t.start();
        return new Handler(t.getLooper()) {
            @Override
            public void handleMessage(Message m) {
                Object o = m.obj instanceof TransferTask ? ((TransferTask) m.obj).progress : m.obj;
                into.add(o == null ? String.valueOf(m.what) : m.what + " " + o);
            }
        };
    }

    /** How many reports with that prefix there are, failing if their values ever go down. */
    private static int increasing(List<String> got, String prefix) {
        int last = -1;
        int n = 0;
        for (String s : got) {
            if (s.startsWith(prefix)) {
                int v = Integer.parseInt(s.substring(prefix.length()));
                assertTrue(got.toString(), v >= last);
                last = v;
                n++;
            }
        }
        return n;
    }

    private static Set<String> names(TransferTaskAdapter adapter) {
        Set<String> names = new HashSet<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((TransferTask) adapter.getItem(i)).fileName);
        }
        return names;
    }

    /** The file names the rows under v show, top to bottom. */
    private static void shown(View v, List<String> into) {
        if (v.getId() == R.id.tv_fileName) {
            into.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shown(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the app's threads and main looper run until the condition holds (30 s at most). */
    private static void waitFor(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
