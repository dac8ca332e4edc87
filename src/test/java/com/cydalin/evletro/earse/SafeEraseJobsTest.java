package com.cydalin.evletro.earse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;

import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.ManagedDialogShadow;
import com.cydalin.evletro.MediaDevice;
import com.cydalin.evletro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Safe erase: chosen photos are overwritten, then deleted with their media rows. */
@RunWith(AppTestRunner.class)
@Config(shadows = ManagedDialogShadow.class)
public class SafeEraseJobsTest {

    private Context app;
    private Host host;
    private File sdcard;

    @Before
    public void setUp() throws Exception {
        app = JobDevice.app();
        JobDevice.freshSingletons();
        sdcard = MediaDevice.start();
        host = new Host();
    }

    private static boolean allZero(File f) throws Exception {
        for (byte b : Files.readAllBytes(f.toPath())) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /** The counts come from a background task: waits until it has shown them. */
    private void counted(String key) throws Exception {
        JobDevice.waitFor(() -> ((android.widget.TextView) host.find(key)).getText().length() > 0, 10000);
    }

    @Test
    public void eraseTwoPhotos() throws Exception {
        File camera = new File(sdcard, "DCIM/Camera");
        File[] photos = {
                MediaDevice.photo(camera, "a.jpg", Color.RED, 0, 0),
                MediaDevice.photo(camera, "b.jpg", Color.BLUE, 8, 8),
                MediaDevice.photo(camera, "c.jpg", Color.GREEN, 16, 16)};
        // a second name for each file's bytes: what the erase writes into the file stays readable there
        File links = new File(app.getFilesDir(), "links");
        links.mkdirs();
        for (File p : photos) {
            Files.createLink(new File(links, p.getName()).toPath(), p.toPath());
        }

        // a media row left behind by a photo deleted elsewhere
        MediaDevice.row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(camera, "gone.jpg"), "image/jpeg");

        host.launch(new Intent(app, SafeEraseActivity.class));
        counted("pic_count");
        assertEquals("only photos that exist are counted", "3",
                ((android.widget.TextView) host.find("pic_count")).getText().toString());
        host.click("pic_item");
        assertTrue(String.valueOf(host.top()), host.top() instanceof PictureEarseActivity);
        host.click("Camera");
        List<android.view.View> boxes = MediaDevice.all(host.window(), R.id.category_img_select);
        boxes.get(0).performClick();
        boxes.get(1).performClick();
        host.settle();
        host.click("iv_delete"); // back to the albums, 2 of 3 chosen
        host.click("iv_delete");
        host.click("yes_btn");
        assertTrue(String.valueOf(host.top()), host.top() instanceof EarseStartActivity);
        JobDevice.waitFor(() -> camera.list((d, n) -> n.endsWith(".jpg")).length == 1, 10000);

        int erased = 0;
        for (File p : photos) {
            File link = new File(links, p.getName());
            if (!p.exists()) {
                erased++;
                assertTrue(p.getName(), allZero(link));
                assertEquals(0, MediaDevice.rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, p));
            } else {
                assertFalse(allZero(link));
            }
        }
        assertEquals(2, erased);
    }

    @Test
    public void eraseAVideoOverwritesExactlyItsBytes() throws Exception {
        File video = MediaDevice.video(new File(sdcard, "Movies"), "clip.mp4", 20000);
        File link = new File(app.getFilesDir(), "clip.mp4");
        Files.createLink(link.toPath(), video.toPath());

        host.launch(new Intent(app, SafeEraseActivity.class));
        counted("video_count");
        host.click("video_item");
        assertTrue(String.valueOf(host.top()), host.top() instanceof VideoEraseActivity);
        MediaDevice.all(host.window(), R.id.fl_category_img_select).get(0).performClick();
        host.settle();
        host.click("iv_delete");
        host.click("yes_btn");
        JobDevice.waitFor(() -> !video.exists(), 10000);
        assertEquals("overwritten in place, no byte added", 20000, link.length());
        assertTrue(allZero(link));
    }
}
