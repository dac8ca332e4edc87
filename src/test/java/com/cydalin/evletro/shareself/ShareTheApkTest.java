package com.cydalin.evletro.shareself;

import android.content.Context;
import android.content.Intent;

import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.filetransfer.ShadowHotspot;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Nearby share: once the hotspot is on, port 8080 hands out this app's own package file. */
@RunWith(AppTestRunner.class)
@Config(shadows = ShadowHotspot.class)
public class ShareTheApkTest {
    @Test
    public void hotspotOnServesOwnApk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager names the installed package file (sourceDir); here that is the
        // package aapt built for the tests.
        Properties config = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File apk = new File(config.getProperty("android_resource_apk"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir = apk.getPath();

        Host host = new Host();
        host.launch(new Intent(app, ShareTheApkActivity.class));
        ShadowHotspot.apState = 13; // the hotspot comes on
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        host.settle();

        HttpURLConnection c = null;
        for (long end = System.currentTimeMillis() + 10000; c == null; Thread.sleep(100)) {
            try {
                c = (HttpURLConnection) new URL("http://127.0.0.1:8080/EvleTro.apk").openConnection();
                c.getResponseCode();
            } catch (java.net.ConnectException e) {
                c = null;
                if (System.currentTimeMillis() > end) {
                    fail("nothing on 8080");
                }
            }
        }
        assertEquals(200, c.getResponseCode());
        assertEquals("application/vnd.android.package-archive", c.getContentType());
        try (InputStream body = c.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), body.readAllBytes());
        }
        // any other path gets the connection closed
        try (Socket other = new Socket("127.0.0.1", 8080)) {
            other.setSoTimeout(5000);
            other.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".getBytes());
            assertEquals(-1, other.getInputStream().read());
        }
        host.back();
        ShadowHotspot.apState = 11;
    }
}
