package com.cydalin.drfoneapp;

import android.app.Dialog;

import com.cydalin.drfoneapp.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app starts from its launcher: consent first, then the home screen; a second start skips the consent. */
@RunWith(AppTestRunner.class)
public class StartTest {
    @Test
    public void consentThenHomeAndSecondStartSkipsConsent() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DrfoneApplication);
        Host host = new Host().start();
        assertTrue(host.top() instanceof DrFoneMainActivity);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull("consent dialog", consent);
        assertTrue(consent.isShowing());
        host.click("AGREE");
        host.idle(2000);
        assertTrue(host.top() instanceof PDFMainActivity);
        assertNotNull(host.find("btnTransfer"));

        ShadowDialog.reset();
        Host second = new Host().start();
        assertNull("no consent on the second start", ShadowDialog.getLatestDialog());
        second.idle(2000);
        assertTrue(second.top() instanceof PDFMainActivity);
    }
}
