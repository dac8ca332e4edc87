package com.cydalin.drfoneapp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.animation.RotateAnimation;

import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.filetransfer.ShadowHotspot;
import com.cydalin.evletro.filetransfer.TransferAPCreateActivity;
import com.cydalin.evletro.filetransfer.TransferMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app starts from its launcher: consent first, then the home screen; a second start skips the consent. Screens
 * move on as app time passes.
 */
@RunWith(AppTestRunner.class)
public class StartTest {
    @After
    public void tearDown() {
        Host.frames(false);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void consentThenHomeAndSecondStartSkipsConsent() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DrfoneApplication);
        Host.frames(true); // as in the start program
        Host host = new Host().start();
        assertTrue(host.top() instanceof DrFoneMainActivity);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("consent dialog", consent);
        assertTrue(consent.isShowing());
        // the shot shows the dialog laid out: white in the middle of the dimmed screen
        File shot = new File("target/screenshots/start-consent.png");
        host.shot(shot.getPath());
        Bitmap screen = BitmapFactory.decodeFile(shot.getPath());
        int white = 0;
        for (int x = 0; x < screen.getWidth(); x++) {
            white += screen.getPixel(x, screen.getHeight() / 2) == Color.WHITE ? 1 : 0;
        }
        assertTrue(white > screen.getWidth() / 2);
        assertNotEquals(Color.WHITE, screen.getPixel(1, 1));
        host.click("AGREE");
        host.idle(3000);
        assertTrue(host.top() instanceof PDFMainActivity);
        assertNotNull(host.find("btnTransfer"));

        ShadowDialog.reset();
        Host second = new Host().start();
        assertNull("no consent on the second start", ShadowDialog.getLatestDialog());
        second.idle(2000);
        assertTrue(second.top() instanceof PDFMainActivity);
    }

    /** The create-hotspot screen moves on by itself as its animations end: fade, then the wait, then the result. */
    @Test
    @Config(shadows = ShadowHotspot.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void createHotspotMovesOnAsItsAnimationsEnd() throws Exception {
        Host.frames(true);
        Host host = new Host();
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        host.launch(new Intent(RuntimeEnvironment.getApplication(), TransferAPCreateActivity.class));
        host.idle(1500);
        assertTrue("waiting for the hotspot", host.find("iv_transfer_apcreate_mid").getAnimation() instanceof RotateAnimation);
        host.idle(6500); // the hotspot never came up
        assertEquals(View.VISIBLE, host.find("rl_transfer_apcreate_failed").getVisibility());
        assertTrue(host.top() instanceof TransferAPCreateActivity);
        assertTrue("Wi-Fi is back on", wifi.isWifiEnabled());
    }

    /** Cancel on the "hotspot created" screen, before it moves on, leaves without opening the transfer screen. */
    @Test
    @Config(shadows = ShadowHotspot.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cancelOnHotspotCreatedStaysOut() throws Exception {
        Host.frames(true);
        ShadowHotspot.apState = 13; // the hotspot comes up
        try {
            Host host = new Host();
            host.launch(new Intent(RuntimeEnvironment.getApplication(), TransferAPCreateActivity.class));
            for (int t = 0; t < 9000 && host.find("rl_transfer_apcreate_done").getVisibility() != View.VISIBLE; t += 100) {
                host.idle(100);
            }
            assertEquals(View.VISIBLE, host.find("rl_transfer_apcreate_done").getVisibility());
            host.click("imgbtn_transfer_apcreate_cancel");
            host.idle(2000);
            assertFalse("transfer screen opened", host.top() instanceof TransferMainActivity);
        } finally {
            ShadowHotspot.apState = 11;
        }
    }
}
