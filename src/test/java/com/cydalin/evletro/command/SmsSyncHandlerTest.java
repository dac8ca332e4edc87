package com.cydalin.evletro.command;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * SMS, threads and MMS (ns "sms", "thread"): SmsSyncHandler over SmsQueryStore / SmsProvider, on
 * the telephony stand-in provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsSyncHandlerTest {

    private PcLink pc;
    private ContentResolver cr;

    @Before
    public void setUp() {
        pc = new PcLink();
        cr = pc.app.getContentResolver();
        sms("5550101", "hello one", 1, 1_700_000_000_000L);
        sms("5550202", "hello two", 2, 1_700_000_100_000L);
    }

    @After
    public void tearDown() {
        pc.close();
    }

    private void sms(String address, String body, int type, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("type", type);
        v.put("date", date);
        cr.insert(Uri.parse("content://sms"), v);
    }

    /** The job: list messages and threads, add one, update, remove, list again. */
    @Test
    public void listAddUpdateRemove() {
        String list = pc.send("get sms").get(0);
        System.out.println(list);
        assertTrue(list, list.contains("<content>hello one</content>") && list.contains("<content>hello two</content>"));
        String threads = pc.send("get thread").get(0);
        System.out.println(threads);
        assertTrue(threads, threads.contains("<number>5550101</number>") && threads.contains("<number>5550202</number>"));

        List<String> r = pc.send("set sms action=add -- <sms><type>1</type><number>5550303</number><time>1700000200000</time>"
                + "<read>1</read><content>hello three</content></sms>");
        System.out.println(r);
        assertTrue(r.toString(), r.get(0).contains("<sms id=\"3\""));
        r = pc.send("set sms action=update -- <sms id=\"1\"><read>1</read><locked>1</locked></sms>");
        System.out.println(r);
        r = pc.send("set sms action=remove -- <sms id=\"2\"/>");
        System.out.println(r);
        list = pc.send("get sms").get(0);
        System.out.println(list);
        assertTrue(list, list.contains("hello three") && list.contains("hello one"));
        assertFalse(list, list.contains("hello two"));
        assertTrue(pc.send("get sms action=length").get(0).contains("<length>2</length>"));
        threads = pc.send("get thread").get(0);
        assertTrue(threads, threads.contains("<number>5550303</number>") && !threads.contains("5550202"));
    }

    /**
     * A batch: a new thread and two messages in it (the messages name the thread by the desktop's
     * own id), and the removal of an existing message.
     */
    @Test
    public void batch() {
        List<String> r = pc.send("set sms action=batch -- <thread id=\"t1\" state=\"+\"><number>5550404</number></thread>"
                + "<sms state=\"+\"><type>2</type><threadid>t1</threadid><number>5550404</number><time>1700000300000</time>"
                + "<content>batch a</content></sms>"
                + "<sms state=\"+\"><type>2</type><threadid>t1</threadid><number>5550404</number><time>1700000400000</time>"
                + "<content>batch b</content></sms>"
                + "<sms id=\"1\" state=\"-\"/>");
        System.out.println(r);
        assertEquals(r.toString(), 1, r.size());
        assertTrue(r.get(0), r.get(0).contains("<thread oldid=\"t1\" id=\"3\"/><sms id=\"3\"/><sms id=\"4\"/>"));
        String list = pc.send("get sms").get(0);
        System.out.println(list);
        assertTrue(list, list.contains("batch a") && list.contains("batch b") && list.contains("hello two"));
        assertFalse(list, list.contains("hello one"));
        String threads = pc.send("get thread").get(0);
        assertTrue(threads, threads.contains("<number>5550404</number><read>1</read>") || threads.contains("<msgcount>2</msgcount>"));
    }

    /** An MMS comes in the list with its parts; part bytes sent over the bound MMS port land in the part. */
    @Test
    public void mmsParts() throws Exception {
        ContentValues v = new ContentValues();
        v.put("msg_box", 1);
        v.put("sub", "pic");
        v.put("date", 1_700_000_500L);
        v.put("thread_id", 1);
        Uri mms = cr.insert(Uri.parse("content://mms/inbox"), v);
        long mid = android.content.ContentUris.parseId(mms);
        v = new ContentValues();
        v.put("address", "5550101");
        v.put("type", 137);
        cr.insert(Uri.parse("content://mms/" + mid + "/addr"), v);
        v = new ContentValues();
        v.put("ct", "text/plain");
        v.put("text", "see this");
        cr.insert(Uri.parse("content://mms/" + mid + "/part"), v);
        v = new ContentValues();
        v.put("ct", "image/jpeg");
        v.put("name", "a.jpg");
        Uri part = cr.insert(Uri.parse("content://mms/" + mid + "/part"), v);

        // a thread's messages with "all": its SMS, then its MMS with their parts
        String list = pc.send("get sms action=all -- <thread id=\"1\"/>").get(0);
        System.out.println(list);
        assertTrue(list, list.contains("hello one") && list.contains("<text>see this</text>") && list.contains("<ct>image/jpeg</ct>"));

        // initmms names the part, bindmms opens the port, the desktop sends the bytes
        long partId = android.content.ContentUris.parseId(part);
        assertTrue(pc.send("set filestream action=initmms mediaid=" + partId + " length=4").get(0).contains("type=\"response\""));
        String bound = pc.send("set filestream action=bindmms port=17800").get(0);
        System.out.println(bound);
        int port = Integer.parseInt(bound.replaceAll(".*<port>(\\d+)</port>.*", "$1"));
        try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) {
            s.getOutputStream().write(new byte[]{1, 2, 3, 4});
        }
        byte[] got = new byte[4];
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            try (java.io.InputStream in = cr.openInputStream(part)) {
                if (in != null && in.read(got) == 4) {
                    break;
                }
            } catch (java.io.IOException e) {
                // not written yet
            }
        }
        pc.send("set filestream action=unbindmms");
        org.junit.Assert.assertArrayEquals(new byte[]{1, 2, 3, 4}, got);
    }

    /** A chat msg sends an SMS: stored in the sent box and handed to the SMS manager. */
    @Test
    public void chatSendsSms() throws Exception {
        pc.sendXml("<msg type=\"chat\" id=\"9\"><body ns=\"sms\" from=\"\" to=\"5550909\"><sms><content>sent from pc</content>"
                + "</sms></body></msg>", "9");
        System.out.println("ALL " + pc.all());
        org.robolectric.shadows.ShadowSmsManager.TextMultipartParams sent =
                org.robolectric.Shadows.shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5550909", sent.getDestinationAddress());
        assertEquals("sent from pc", String.join("", sent.getParts()));
        String list = pc.send("get sms").get(0);
        assertTrue(list, list.contains("<number>5550909</number>") && list.contains("sent from pc"));
    }
}
