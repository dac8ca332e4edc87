package com.cydalin.evletro.deepclean;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Browser;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.daemon.util.FileSizeFormatter;
import com.cydalin.evletro.deepclean.model.BrowserDataType;
import com.cydalin.evletro.deepclean.model.CleanItem;
import com.cydalin.evletro.deepclean.model.CleanType;
import com.cydalin.evletro.deepclean.model.PrivacyChildFile;
import com.cydalin.evletro.deepclean.model.SelectState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.cydalin.drfoneapp.start.AppTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Deep clean: browser traces are found and the visited pages cleared; what counts as junk, sizes and
 * selection (the scan-and-clean of junk files is DeepCleanScreenTest's).
 */
@RunWith(AppTestRunner.class)
public class CleanJobsTest {

    private Context app;
    private Host host;
    private File sdcard;

    @Before
    public void setUp() throws Exception {
        app = JobDevice.app();
        JobDevice.freshSingletons();
        sdcard = JobDevice.sdcard();
        JobDevice.install("com.example.gallery", "Gallery", true, true);
        host = new Host();
    }

    private static void write(File f, int bytes) throws Exception {
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
    }

    /** Opens deep clean and lets its scan run to the result list. */
    private ExpandableListAdapter scan() throws Exception {
        host.launch(new Intent(app, DeepCleanMainActivity.class));
        JobDevice.waitFor(() -> host.find("deep_clean_clear_layout").getVisibility() == View.VISIBLE, 20000);
        return ((ExpandableListView) host.find("listView")).getExpandableListAdapter();
    }

    private static CleanItem category(ExpandableListAdapter list, CleanType type) {
        for (int i = 0; i < list.getGroupCount(); i++) {
            CleanItem group = (CleanItem) list.getGroup(i);
            if (group.getType() == type) {
                return group;
            }
        }
        throw new AssertionError("no category " + type);
    }

    /** Taps the clean button and waits out the countdown to the done screen. */
    private void clean() throws Exception {
        host.find("button_clear").performClick();
        JobDevice.waitFor(() -> {
            host.settle();
            return host.top() instanceof DeepCleanDone;
        }, 10000);
    }

    @Test
    public void onlyCachesOver12KbCountAndTheHeaderShowsTheTotal() throws Exception {
        File song = new File(sdcard, "Music/song.mp3");
        write(song, 3000);
        JobDevice.install("com.example.maps", "Maps", false, true);
        JobDevice.cacheSize("com.example.maps", 64 * 1024);
        JobDevice.install("com.example.notes", "Notes", false, true);
        JobDevice.cacheSize("com.example.notes", 12 * 1024);

        ExpandableListAdapter list = scan();
        CleanItem caches = category(list, CleanType.SYSTEM_CACHE);
        assertEquals(1, caches.getChildCount());
        assertEquals("com.example.maps", caches.getChildren().get(0).getDescription());
        assertEquals(64 * 1024, caches.getSize());
        assertEquals("the ad-cache list stays locked: none found", 0, category(list, CleanType.AD_CACHE).getSize());
        long total = 0;
        for (int i = 0; i < list.getGroupCount(); i++) {
            CleanItem group = (CleanItem) list.getGroup(i);
            total += group.getSize();
            for (int c = 0; c < group.getChildCount(); c++) {
                assertFalse("a song is no junk", song.getAbsolutePath().equals(group.getChildren().get(c).getPath()));
            }
        }
        assertEquals(FileSizeFormatter.formatSizeValue(total), ((TextView) host.find("number")).getText().toString());
    }

    @Test
    public void browserTracesFoundAndHistoryCleared() throws Exception {
        BrowserHistory browser = Robolectric.setupContentProvider(BrowserHistory.class, "browser");
        browser.visit("http://example.com/a", false);
        browser.visit("http://example.com/b", false);
        browser.visit("http://example.com/c", false);
        browser.visit("http://example.com/saved", true);

        ExpandableListAdapter list = scan();
        CleanItem privacy = category(list, CleanType.PRIVACY);
        long history = -1;
        long bookmarks = -1;
        for (CleanItem trace : privacy.getChildren()) {
            BrowserDataType kind = ((PrivacyChildFile) trace).getBrowserType();
            if (kind == BrowserDataType.BROWSER_HISTORY) {
                history = trace.getSize();
                assertEquals(SelectState.YES, trace.getSelected());
            } else if (kind == BrowserDataType.BROWSER_BOOKMARK) {
                bookmarks = trace.getSize();
                assertEquals(SelectState.NO, trace.getSelected());
            }
        }
        assertEquals(3, history);
        assertEquals(1, bookmarks);
        for (Cursor served : browser.served) {
            assertTrue("the scan closes what it counted", served.isClosed());
        }

        clean();
        try (Cursor left = app.getContentResolver().query(Browser.BOOKMARKS_URI, null, null, null, null)) {
            assertEquals("the bookmark stays", 1, left.getCount());
        }
    }

    @Test
    public void sizesAddUpAndSelectionFollowsTheLeaves() {
        CleanItem root = new CleanItem();
        CleanItem apks = new CleanItem();
        apks.setType(CleanType.APK_FILE);
        root.addChild(apks);
        CleanItem a = leaf(CleanType.APK_FILE, 100);
        CleanItem b = leaf(CleanType.APK_FILE, 50);
        apks.addChild(a);
        apks.addChild(b);
        CleanItem big = new CleanItem();
        big.setType(CleanType.LARGE_FILE);
        root.addChild(big);
        big.addChild(leaf(CleanType.LARGE_FILE, 1000));

        // APKs start selected, large files do not.
        assertEquals(1150, root.getSize());
        assertEquals(150, root.getSelectedSize());
        assertEquals(SelectState.YES, apks.getSelected());
        assertEquals(SelectState.NO, big.getSelected());
        assertEquals(SelectState.UNKNOW, root.getSelected());

        a.toggleSelected();
        assertEquals(SelectState.UNKNOW, apks.getSelected());
        assertEquals(50, root.getSelectedSize());
        // A part-selected group selects all on a tap.
        apks.toggleSelected();
        assertEquals(150, root.getSelectedSize());
        root.toggleSelected();
        assertEquals(1150, root.getSelectedSize());
        assertEquals(SelectState.YES, root.getSelected());
        root.toggleSelected();
        assertEquals(0, root.getSelectedSize());
    }

    private static CleanItem leaf(CleanType type, long size) {
        CleanItem item = new CleanItem();
        item.setType(type);
        item.setSize(size);
        item.initSelection();
        return item;
    }
}
