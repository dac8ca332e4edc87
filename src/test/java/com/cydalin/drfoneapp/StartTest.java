package com.cydalin.drfoneapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts from its launcher: consent first, then the home screen; a second start skips the consent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(DrFoneMainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DrFoneMainActivity> controller = Robolectric.buildActivity(DrFoneMainActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void consentThenHomeAndSecondStartSkipsConsent() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DrfoneApplication);
        Activity first = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("consent dialog", dialog);
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(PDFMainActivity.class.getName(), next.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(PDFMainActivity.class, next).setup().get();
        assertNotNull(home.findViewById(R.id.btnTransfer));

        ShadowDialog.reset();
        Activity second = launch();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(PDFMainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
