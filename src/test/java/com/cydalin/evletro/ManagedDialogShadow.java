package com.cydalin.evletro;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Managed dialogs (Activity.showDialog) as the device runs them: Robolectric's own ShadowActivity
 * skips the dialog's onCreate before onPrepareDialog and prepares it only the first time; this
 * shadow lets the framework's Activity.showDialog run instead.
 */
@Implements(Activity.class)
public class ManagedDialogShadow extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        return reflector(FrameworkActivity.class, activity).showDialog(id, args);
    }

    @ForType(Activity.class)
    interface FrameworkActivity {
        @Direct
        boolean showDialog(int id, Bundle args);
    }
}
