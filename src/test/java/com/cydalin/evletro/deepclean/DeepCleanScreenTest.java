package com.cydalin.evletro.deepclean;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.R;
import com.cydalin.evletro.deepclean.model.CleanItem;
import com.cydalin.evletro.deepclean.model.CleanType;
import com.cydalin.evletro.filescan.ad.AdCache;
import com.cydalin.evletro.util.AppConfig;
import com.cydalin.evletro.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The deep-clean screen on junk made here: scan, pick the app cache, clean, the done screen with the freed size. */
@RunWith(AppTestRunner.class)
public class DeepCleanScreenTest {

    private static void write(File f, int bytes) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
    }

    private static View findFlag(View v, CleanType type) {
        if (v.getId() == R.id.group_flag && v.getTag() instanceof CleanItem && ((CleanItem) v.getTag()).getType() == type) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findFlag(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void scanPickCleanAndDone() throws Exception {
        JobDevice.freshSingletons();
        AdCache.instance = null;
        AppPreferences.setNeedCopyNewData1(true);
        AppConfig.setNeedCopyNewData(true);
        JobDevice.install("com.example.junkapp", "Junk App", false, true);
        File sd = Environment.getExternalStorageDirectory();
        File cache = new File(sd, "Android/data/com.example.junkapp/cache");
        write(new File(cache, "a.tmp"), 1000);
        write(new File(cache, "img/b.tmp"), 2000);
        File apk = new File(sd, "Download/old.apk");
        write(apk, 300);

        ActivityController<DeepCleanMainActivity> controller = Robolectric.buildActivity(DeepCleanMainActivity.class).setup();
        DeepCleanMainActivity activity = controller.get();
        View clearLayout = activity.findViewById(R.id.deep_clean_clear_layout);
        JobDevice.waitFor(() -> clearLayout.getVisibility() == View.VISIBLE, 20000);

        ExpandableListView list = activity.findViewById(R.id.listView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        View flag = findFlag(list, CleanType.APP_CACHE);
        assertNotNull("app cache row with its check box", flag);
        flag.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.button_clear).performClick();
        JobDevice.waitFor(activity::isFinishing, 10000); // the 3 s countdown, then the done screen
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertNotNull("done screen", done);
        assertEquals(DeepCleanDone.class.getName(), done.getComponent().getClassName());
        assertTrue(done.getLongExtra("size", 0) >= 3300);
        assertFalse(cache.exists());
        assertFalse(apk.exists());
    }
}
