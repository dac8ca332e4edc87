package com.cydalin.evletro.command;

import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The file module (ns "file", command.FileHandler over daemon.target.android.FileManager and the
 * connection.channel side ports), driven with the desktop program's requests.
 */
@RunWith(AppTestRunner.class)
public class FileHandlerTest {

    private PcLink pc;
    private File root;

    @Before
    public void setUp() throws Exception {
        pc = new PcLink();
        root = new File(Environment.getExternalStorageDirectory(), "pc");
        root.mkdirs();
        Files.write(new File(root, "a.txt").toPath(), "alpha".getBytes());
        Files.write(new File(root, "b.txt").toPath(), "bravo".getBytes());
    }

    @After
    public void tearDown() {
        pc.close();
    }

    /** The job: list a folder, create / rename / delete, list again. */
    @Test
    public void listCreateRenameDeleteList() {
        String dir = pc.send("get file action=dir path=" + root).get(0);
        assertTrue(dir, dir.contains("<name>a.txt</name>") && dir.contains("<name>b.txt</name>"));

        assertTrue(pc.send("set file action=create path=" + root + "/c isdir=true").get(0).contains("type=\"response\""));
        assertTrue(new File(root, "c").isDirectory());
        pc.send("set file action=rename path=" + root + "/a.txt newname=d.txt");
        pc.send("set file action=del path=" + root + "/b.txt");

        dir = pc.send("get file action=dir path=" + root).get(0);
        assertTrue(dir, dir.contains("<name>c</name>") && dir.contains("<name>d.txt</name>"));
        assertFalse(dir, dir.contains("a.txt") || dir.contains("b.txt"));

        // md5 of "bravo"'s sibling "alpha", now d.txt
        String md5 = pc.send("get file action=md5 path=" + root + "/d.txt").get(0);
        assertTrue(md5, md5.contains("<md5>2c1743a391305fbf367df8e4f069f9f9</md5>"));
    }

    /** The job: a file read and a write over a side port, bytes compared. */
    @Test
    public void readAndWriteOverSidePort() throws Exception {
        byte[] data = new byte[50_000];
        new Random(7).nextBytes(data);
        File src = new File(root, "big.bin");
        Files.write(src.toPath(), data);

        String id = pc.nextId();
        pc.send("get file action=read path=" + src + " port=17790");
        byte[] got;
        try (Socket s = connect(17790)) {
            got = readN(s.getInputStream(), data.length);
        }
        List<String> r = pc.await(id, 1, 5000);
        assertTrue(r.toString(), r.get(0).contains("<length>50000</length>"));
        assertArrayEquals(data, got);

        File dst = new File(root, "up.bin");
        id = pc.nextId();
        pc.send("set file action=write path=" + dst + " port=17791 length=" + data.length);
        try (Socket s = connect(17791)) {
            // the first reply says the phone is ready for the bytes
            pc.await(id, 1, 5000);
            OutputStream o = s.getOutputStream();
            o.write(data);
            o.flush();
            r = pc.await(id, 2, 10000);
        }
        assertEquals(r.toString(), 2, r.size());
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
    }

    /** A picture's thumbnail comes over a side port as a JPEG the desktop can show. */
    @Test
    public void thumbnailOverSidePort() throws Exception {
        File pic = new File(root, "pic.png");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(pic)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        String id = pc.nextId();
        pc.send("get file action=thumbnail path=" + pic + " mediatype=image port=17792");
        byte[] got;
        List<String> r;
        try (Socket s = connect(17792)) {
            r = pc.await(id, 1, 5000);
            long n = Long.parseLong(r.get(0).replaceAll(".*<length>(\\d+)</length>.*", "$1"));
            got = readN(s.getInputStream(), (int) n);
        }
        android.graphics.Bitmap thumb = android.graphics.BitmapFactory.decodeByteArray(got, 0, got.length);
        assertTrue(r.toString(), thumb != null && thumb.getWidth() <= 96 && thumb.getWidth() > 0);
    }

    /** Copy, move and rename refuse a missing source or an existing target with the error iq. */
    @Test
    public void copyMoveEdgeCases() throws Exception {
        String item = "-- <file><srcpath>" + root + "/a.txt</srcpath><destpath>" + root + "/copy.txt</destpath></file>";
        List<String> r = pc.send("set file action=copy " + item);
        assertTrue(r.toString(), r.get(r.size() - 1).contains("type=\"response\""));
        assertEquals("alpha", new String(Files.readAllBytes(new File(root, "copy.txt").toPath())));

        // target exists: code 2, nothing written over
        r = pc.send("set file action=copy -- <file><srcpath>" + root + "/b.txt</srcpath><destpath>" + root
                + "/copy.txt</destpath></file>");
        assertTrue(r.toString(), r.get(0).contains("type=\"error\"") && r.get(0).contains("code=\"2\""));
        assertEquals("alpha", new String(Files.readAllBytes(new File(root, "copy.txt").toPath())));

        // source missing: code 9
        r = pc.send("set file action=move -- <file><srcpath>" + root + "/none.txt</srcpath><destpath>" + root
                + "/m.txt</destpath></file>");
        assertTrue(r.toString(), r.get(0).contains("code=\"9\""));

        r = pc.send("set file action=move -- <file><srcpath>" + root + "/b.txt</srcpath><destpath>" + root
                + "/m.txt</destpath></file>");
        assertTrue(r.toString(), r.get(r.size() - 1).contains("type=\"response\""));
        assertFalse(new File(root, "b.txt").exists());
        assertEquals("bravo", new String(Files.readAllBytes(new File(root, "m.txt").toPath())));

        // rename onto an existing name, delete of a missing file, a path missing: error iq each
        assertTrue(pc.send("set file action=rename path=" + root + "/m.txt newname=copy.txt").get(0).contains("type=\"error\""));
        assertTrue(pc.send("set file action=del path=" + root + "/none.txt").get(0).contains("type=\"error\""));
        assertTrue(pc.send("set file action=del").get(0).contains("path is null"));
        // a set without <action> is answered with the error iq
        String e = pc.send("set file path=" + root + "/m.txt").get(0);
        assertTrue(e, e.contains("type=\"error\"") && e.contains("ns=\"file\""));
        assertTrue(new File(root, "m.txt").exists());
    }

    /** A listing asked for in pages comes back as several replies to one id, each with its page. */
    @Test
    public void dirInPages() throws Exception {
        for (int i = 0; i < 5; i++) {
            Files.write(new File(root, "p" + i).toPath(), new byte[]{1});
        }
        // count 3 a page
        List<String> r = pc.send("get file action=dir path=" + root + " param=3");
        assertEquals(r.toString(), 3, r.size());
        int names = 0;
        for (String s : r) {
            names += PcLink.count(s, "<name>");
        }
        assertEquals(7, names);
        assertTrue(r.get(2), r.get(2).contains("param=\"") && !r.get(0).equals(r.get(2)));

        // a search by name, and one file's properties
        r = pc.send("get file action=search path=" + root + " searchvalue=P param=a");
        assertEquals(r.toString(), 1, r.size());
        assertEquals(r.get(0), 5, PcLink.count(r.get(0), "<name>p"));
        String prop = pc.send("get file action=prop path=" + root + "/a.txt").get(0);
        assertTrue(prop, prop.contains("<name>a.txt</name><isdir>false</isdir><length>5</length>"));
    }

    /**
     * The filestream module: bind opens a port, create writes a file over it, write adds to its end
     * from the length it answers, read sends it back on the same connection.
     */
    @Test
    public void fileStreamOverBoundPort() throws Exception {
        String bound = pc.send("set filestream action=bind port=17800").get(0);
        int port = Integer.parseInt(bound.replaceAll(".*<port>(\\d+)</port>.*", "$1"));
        byte[] data = new byte[30_000];
        new Random(3).nextBytes(data);
        File dst = new File(root, "stream.bin");
        try (Socket s = connect(port)) {
            assertTrue(pc.send("set filestream action=create path=" + dst + " port=" + port + " length=20000").get(0)
                    .contains("type=\"response\""));
            s.getOutputStream().write(data, 0, 20_000);
            awaitLength(dst, 20_000);
            String w = pc.send("set filestream action=write path=" + dst + " port=" + port + " length=10000").get(0);
            assertTrue(w, w.contains("<length>20000</length>"));
            s.getOutputStream().write(data, 20_000, 10_000);
            awaitLength(dst, 30_000);
            assertArrayEquals(data, Files.readAllBytes(dst.toPath()));

            String r = pc.send("get filestream action=read path=" + dst + " port=" + port).get(0);
            assertTrue(r, r.contains("<length>30000</length>"));
            assertArrayEquals(data, readN(s.getInputStream(), data.length));
        }
        String missing = pc.send("get filestream action=read path=" + root + "/none port=" + port).get(0);
        assertTrue(missing, missing.contains("type=\"error\"") && missing.contains("code=\"24\""));
        pc.send("set filestream action=unbind port=" + port);
    }

    /** An MMS part's bytes go up over the bound port into the part, and come back the same way. */
    @Test
    public void fileStreamMmsPart() throws Exception {
        android.content.ContentResolver cr = pc.app.getContentResolver();
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("msg_box", 1);
        long mid = android.content.ContentUris.parseId(cr.insert(android.net.Uri.parse("content://mms/inbox"), v));
        v = new android.content.ContentValues();
        v.put("ct", "image/jpeg");
        long part = android.content.ContentUris.parseId(cr.insert(android.net.Uri.parse("content://mms/" + mid + "/part"), v));

        String bound = pc.send("set filestream action=bind port=17820").get(0);
        int port = Integer.parseInt(bound.replaceAll(".*<port>(\\d+)</port>.*", "$1"));
        byte[] bytes = {9, 8, 7, 6, 5};
        try (Socket s = connect(port)) {
            pc.send("set filestream action=mmspart port=" + port + " length=5");
            s.getOutputStream().write(bytes);
            String in = pc.send("set filestream action=insertmmspart mediaid=" + part + " length=5").get(0);
            assertTrue(in, in.contains("type=\"response\""));
            String r = pc.send("get filestream action=mmspart mediaid=" + part + " port=" + port).get(0);
            assertTrue(r, r.contains("<length>5</length>"));
            assertArrayEquals(bytes, readN(s.getInputStream(), 5));
        }
        pc.send("set filestream action=unbind port=" + port);
    }

    private static void awaitLength(File f, long n) throws InterruptedException {
        for (int i = 0; i < 100 && f.length() < n; i++) {
            Thread.sleep(50);
        }
    }

    private static Socket connect(int port) throws Exception {
        for (int i = 0; i < 100; i++) {
            try {
                return new Socket("127.0.0.1", port);
            } catch (ConnectException e) {
                Thread.sleep(50);
            }
        }
        throw new ConnectException("port " + port);
    }

    private static byte[] readN(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int k = in.read(b, off, n - off);
            if (k < 0) {
                return Arrays.copyOf(b, off);
            }
            off += k;
        }
        return b;
    }
}
