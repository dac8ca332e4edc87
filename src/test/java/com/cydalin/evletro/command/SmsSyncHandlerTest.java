package com.cydalin.evletro.command;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * SMS, threads and MMS (ns "sms", "thread"): SmsSyncHandler over SmsQueryStore / SmsProvider, on
 * the telephony stand-in provider.
 */
@RunWith(AppTestRunner.class)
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
        assertTrue(list, list.contains("<content>hello one</content>") && list.contains("<content>hello two</content>"));
        String threads = pc.send("get thread").get(0);
        assertTrue(threads, threads.contains("<number>5550101</number>") && threads.contains("<number>5550202</number>"));

        List<String> r = pc.send("set sms action=add -- <sms><type>1</type><number>5550303</number><time>1700000200000</time>"
                + "<read>1</read><content>hello three</content></sms>");
        assertTrue(r.toString(), r.get(0).contains("<sms id=\"3\""));
        r = pc.send("set sms action=update -- <sms id=\"1\"><read>1</read><locked>1</locked></sms>");
        r = pc.send("set sms action=remove -- <sms id=\"2\"/>");
        list = pc.send("get sms").get(0);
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
        assertEquals(r.toString(), 1, r.size());
        assertTrue(r.get(0), r.get(0).contains("<thread oldid=\"t1\" id=\"3\"/><sms id=\"3\"/><sms id=\"4\"/>"));
        String list = pc.send("get sms").get(0);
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
        assertTrue(list, list.contains("hello one") && list.contains("<text>see this</text>") && list.contains("<ct>image/jpeg</ct>"));

        // an MMS restored from the desktop: message, addresses and parts
        String added = pc.send("set sms action=add -- <sms><type>2</type><threadid>1</threadid><number>5550101</number>"
                + "<time>1700000600</time><pdu><sub>trip</sub><m_type>128</m_type></pdu><parts><part><ct>text/plain</ct>"
                + "<text>restored</text></part></parts></sms>").get(0);
        assertTrue(added, added.contains("<sms id=\"2\""));
        list = pc.send("get sms action=all -- <thread id=\"1\"/>").get(0);
        assertTrue(list, list.contains("<text>restored</text>") && list.contains("<sub>trip</sub>"));

        // initmms names the part, bindmms opens the port, the desktop sends the bytes
        long partId = android.content.ContentUris.parseId(part);
        assertTrue(pc.send("set filestream action=initmms mediaid=" + partId + " length=4").get(0).contains("type=\"response\""));
        String bound = pc.send("set filestream action=bindmms port=17800").get(0);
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
        org.robolectric.shadows.ShadowSmsManager.TextMultipartParams sent =
                org.robolectric.Shadows.shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5550909", sent.getDestinationAddress());
        assertEquals("sent from pc", String.join("", sent.getParts()));
        String list = pc.send("get sms").get(0);
        assertTrue(list, list.contains("<number>5550909</number>") && list.contains("sent from pc"));
    }

    /** Pushes: a received SMS ("added") and the phone's call states (calllog added / answering / remove). */
    @Test
    public void pushes() throws Exception {
        // a GSM deliver PDU from +31641600986: "How are you?"
        byte[] pdu = hex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07");
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        received.putExtra("pdus", new Object[]{pdu});
        received.putExtra("format", "3gpp");
        // the system stores the message, then tells (only it holds BROADCAST_SMS)
        ContentValues v = new ContentValues();
        v.put("address", "+31641600986");
        v.put("body", "How are you?");
        cr.insert(Uri.parse("content://sms/inbox"), v);
        org.robolectric.Shadows.shadowOf(pc.app).grantPermissions("android.permission.BROADCAST_SMS");
        pc.app.sendBroadcast(received);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        String all = "";
        for (int i = 0; i < 100 && !all.contains("<action>added</action>"); i++) {
            Thread.sleep(50);
            all = pc.all().toString();
        }
        assertTrue(all, all.contains("<body ns=\"sms\"><action>added</action><sms id=") && all.contains("How are you?"));
        assertTrue(pc.send("get sms").get(0).contains("How are you?"));

        pc.app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowTelephonyManager tm = org.robolectric.Shadows.shadowOf(
                (android.telephony.TelephonyManager) pc.app.getSystemService(android.content.Context.TELEPHONY_SERVICE));
        tm.setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING, "5550101");
        tm.setCallState(android.telephony.TelephonyManager.CALL_STATE_OFFHOOK, "5550101");
        tm.setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE, "5550101");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        all = pc.all().toString();
        assertTrue(all, all.contains("<body ns=\"calllog\"><action>added</action>")
                && all.contains("<body ns=\"calllog\"><action>answering</action>")
                && all.contains("<body ns=\"calllog\"><action>remove</action>"));
    }

    /** The old layer's SMSReceiver waits for the stored copy off the main thread, so onReceive returns at once. */
    @Test
    public void oldSmsReceiverReturnsWhileWaitingForStoredCopy() throws Exception {
        com.evletro.mobile.cmd.target.SMSCmdManager.getTargetMgr(pc.app);
        byte[] pdu = hex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07");
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        received.putExtra("pdus", new Object[]{pdu});
        long start = System.currentTimeMillis();
        new com.cydalin.evletro.SMSReceiver().onReceive(pc.app, received);
        long took = System.currentTimeMillis() - start;
        assertTrue("onReceive took " + took + " ms", took < 2000);
        // the system stores the message meanwhile: the waiting thread finds it and ends
        ContentValues v = new ContentValues();
        v.put("address", "+31641600986");
        v.put("body", "How are you?");
        v.put("date_sent", android.telephony.SmsMessage.createFromPdu(pdu).getTimestampMillis());
        cr.insert(Uri.parse("content://sms/inbox"), v);
        Thread.sleep(600);
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
