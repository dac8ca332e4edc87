package com.cydalin.evletro.command;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.cydalin.drfoneapp.start.Host;
import com.cydalin.drfoneapp.start.SystemProviders;
import com.cydalin.standin.desktop.DesktopClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * The PC link as the desktop program meets it: the phone's DaemonService started as the system
 * starts it, the stand-in desktop program connecting over TCP 7767 with its USB session, asking for
 * the SMS list and the contact count, reading a file over a side port and sending a set without
 * an action.
 */
@RunWith(AppTestRunner.class)
public class PcSessionTest {

    @Test
    public void desktopSession() throws Exception {
        SystemProviders.register();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 50_000, 50_000);
        android.app.Application app = RuntimeEnvironment.getApplication();
        ContentValues v = new ContentValues();
        v.put("address", "5550101");
        v.put("body", "over tcp");
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
        File src = new File(Environment.getExternalStorageDirectory(), "pc.bin");
        byte[] data = new byte[30_000];
        new java.util.Random(3).nextBytes(data);
        Files.write(src.toPath(), data);
        File saved = File.createTempFile("pcsession", ".bin");

        android.app.Service daemon = new Host().startService(new Intent(app, com.cydalin.evletro.DaemonService.class));

        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            DesktopClient.main(new String[]{"--host", "127.0.0.1", "--mode", "USB", "get sms", "get contact action=length",
                    "get file action=read path=" + src + " port=17830 >" + saved, "set file path=" + src});
        } finally {
            System.setOut(stdout);
            // frees port 7767 for the next test in this JVM
            daemon.onDestroy();
        }
        String out = printed.toString();
        assertTrue(out, out.contains("<content>over tcp</content>"));
        assertTrue(out, out.contains("<length>0</length>"));
        assertTrue(out, out.contains("<length>30000</length>"));
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        assertTrue(out, out.contains("<iq type=\"error\" id=\"4\">"));
        assertTrue(out, out.contains("</session>"));
    }
}
