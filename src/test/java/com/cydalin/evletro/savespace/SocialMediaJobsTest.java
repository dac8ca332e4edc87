package com.cydalin.evletro.savespace;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydalin.evletro.daemon.util.FileSizeFormatter;

import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.MediaDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Chat-app media: WhatsApp's cached files are found by kind and the "other" ones deleted. */
@RunWith(AppTestRunner.class)
public class SocialMediaJobsTest {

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

    private static File write(File f, int bytes) throws Exception {
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    @Test
    public void findAndDeleteChatMedia() throws Exception {
        // WhatsApp's folder on the shared storage, where the app looks for it
        File media = new File(MediaScanner.whatsappMediaDir);
        File image = MediaDevice.photo(new File(media, "WhatsApp Images"), "IMG-1.jpg", android.graphics.Color.RED, 0, 0);
        File doc = write(new File(media, "WhatsApp Documents/menu.pdf"), 30000);
        File gif = write(new File(media, "WhatsApp Animated Gifs/hi.mp4"), 20000);

        host.launch(new Intent(app, SaveSpaceSocialAppActivity.class));
        JobDevice.waitFor(() -> host.top().findViewById(com.cydalin.evletro.R.id.social_app_container).getVisibility() == View.VISIBLE
                || host.top().findViewById(com.cydalin.evletro.R.id.ll_savespace_nofile).getVisibility() == View.VISIBLE, 20000);
        host.settle();
        // WhatsApp's card: 20,000 + 30,000 bytes of video and other files besides the picture
        View card = host.find("whats_app_lay");
        TextView other = (TextView) card.findViewById(com.cydalin.evletro.R.id.other_cache_size);
        assertEquals(FileSizeFormatter.formatSize(doc.length()), other.getText().toString());
        card.findViewById(com.cydalin.evletro.R.id.btn_clear_other_cache).performClick();
        host.settle();
        host.click("yes_btn");
        JobDevice.waitFor(() -> !doc.exists(), 10000);
        assertTrue(image.exists());
        assertTrue(gif.exists());
    }

    /** Storage that reads as nothing used (no figures from the volumes): the save-space screen still closes. */
    @Test
    public void saveSpaceClosesWithNoStorageFigures() throws Exception {
        host.launch(new Intent(app, SaveSpaceMainActivity.class));
        host.settle();
        host.back();
        host.settle();
        assertTrue(host.top() == null || !(host.top() instanceof SaveSpaceMainActivity));
    }

    /** Back from the large files: the list redrawn while the new scan rebuilds its figures still shows the ones it was given. */
    @Test
    public void saveSpaceRowsKeepTheirFiguresDuringARescan() throws Exception {
        write(new File(sdcard, "Download/big.bin"), 12_000_000);
        host.launch(new Intent(app, SaveSpaceMainActivity.class));
        android.widget.ListView list = (android.widget.ListView) host.find("lv_savespace_content");
        java.util.concurrent.Callable<String> largeFiles = () -> list.getAdapter() == null ? null : ((TextView) list.getAdapter()
                .getView(3, null, list).findViewById(com.cydalin.evletro.R.id.tv_item_spacespace_main_size)).getText().toString();
        JobDevice.waitFor(() -> FileSizeFormatter.formatSize(12_000_000).equals(largeFiles.call()), 20000);   // the first scan's end
        synchronized (android.os.Looper.getMainLooper().getQueue()) {   // the scan's first figures wait for the main thread
            host.click("Large files");
            host.back();   // the resume starts a new scan
            for (long end = System.currentTimeMillis() + 20000; !waitingScan(); Thread.sleep(50)) {
                assertTrue("scan under way", System.currentTimeMillis() < end);
            }
            assertEquals(FileSizeFormatter.formatSize(12_000_000), largeFiles.call());
        }
        JobDevice.waitFor(() -> FileSizeFormatter.formatSize(12_000_000).equals(largeFiles.call()), 20000);   // the scan's end
    }

    /** The rows the scan shows before its end open with their own counts: the videos row with its one video. */
    @Test
    public void saveSpaceRowsOpenTheirOwnCountsDuringTheScan() throws Exception {
        MediaDevice.video(new File(sdcard, "Movies"), "clip.mp4", 50_000);
        synchronized (android.os.Looper.getMainLooper().getQueue()) {   // the scan's first figures wait for the main thread
            host.launch(new Intent(app, SaveSpaceMainActivity.class));
            for (long end = System.currentTimeMillis() + 20000; !waitingScan(); Thread.sleep(50)) {
                assertTrue("scan under way", System.currentTimeMillis() < end);
            }
            SaveSpaceMainActivity page = (SaveSpaceMainActivity) host.top();
            page.messageHandler.handleMessage(android.os.Message.obtain(page.messageHandler, 4));   // the message it waits to send
            android.widget.ListView list = (android.widget.ListView) host.find("lv_savespace_content");
            list.getAdapter().getView(0, null, list).performClick();   // Videos
            assertEquals(1, org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getIntExtra("total", -1));
        }
        JobDevice.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> java.util.Arrays.toString(t.getStackTrace()).contains("SpaceScanTask")), 20000);   // the scan's end
    }

    private static boolean waitingScan() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getState() == Thread.State.BLOCKED && java.util.Arrays.toString(t.getStackTrace()).contains("SpaceScanTask")) {
                return true;
            }
        }
        return false;
    }

    /** Select-all over two files, one picked by hand first: the toast reports both files' lengths. */
    @Test
    public void selectAllCountsFileLengths() throws Exception {
        File a = write(new File(sdcard, "Music/a.mp3"), 3000);
        File b = write(new File(sdcard, "Music/b.mp3"), 5000);
        android.content.SharedPreferences.Editor e = app.getSharedPreferences("shared_file_savespace", Context.MODE_PRIVATE).edit();
        int i = 0;
        for (File f : new File[]{a, b}) {
            com.cydalin.evletro.earse.VideoFolder entry = new com.cydalin.evletro.earse.VideoFolder();
            entry.setPath(f.getAbsolutePath());
            entry.setFolderName(f.getName());
            entry.setSize(f.length());
            entry.setDateModified(f.lastModified());
            e.putString("shared_file_savespace_position" + i++, new com.google.gson.Gson().toJson(entry));
        }
        e.commit();
        host.launch(new Intent(app, SaveSpaceMediaListActivity.class).putExtra("type", 4).putExtra("total", 2));
        host.settle();
        MediaDevice.all(host.window(), com.cydalin.evletro.R.id.category_img_select).get(0).performClick();
        host.click("menu_earse_selected");
        host.click("iv_delete");
        host.click("yes_btn");
        JobDevice.waitFor(() -> !a.exists() && !b.exists(), 10000);
        host.settle();
        assertEquals(app.getString(com.cydalin.evletro.R.string.save_space_tips_cleandone, FileSizeFormatter.formatSize(8000)),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
