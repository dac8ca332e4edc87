package com.cydalin.evletro.photomgr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.MediaDevice;
import com.cydalin.evletro.R;
import com.cydalin.evletro.photomgr.compress.ImageCompressor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Photo manager: the photos are grouped (compressible, similar, screenshots, other) and one is compressed. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoManagerJobsTest {

    private Context app;
    private Host host;
    private File sdcard;

    @Before
    public void setUp() throws Exception {
        app = JobDevice.app();
        JobDevice.freshSingletons();
        sdcard = MediaDevice.start();
        org.robolectric.shadows.ShadowStatFs.registerStats(sdcard, 100_000, 50_000, 50_000); // room to work in
        host = new Host();
    }

    @Test
    public void groupPhotosAndCompressOne() throws Exception {
        File camera = new File(sdcard, "DCIM/Camera");
        File a = MediaDevice.photo(camera, "a.jpg", Color.RED, 0, 0);
        File b = MediaDevice.photo(camera, "b.jpg", Color.RED, 2, 0);       // nearly a
        File c = MediaDevice.photo(camera, "c.jpg", Color.BLUE, 40, 40);
        File shot = MediaDevice.photo(new File(sdcard, "Pictures/Screenshots"), "s.png", Color.GRAY, 10, 30);
        File saved = MediaDevice.photo(new File(sdcard, "Pictures/Saved"), "d.jpg", Color.YELLOW, 5, 5);

        host.launch(new Intent(app, SaveSpacePicturesActivity.class));
        ListView groups = (ListView) host.top().findViewById(R.id.save_space_picture_group);
        JobDevice.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0, 20000);
        host.settle();
        String[] names = new String[groups.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((PhotoGroup) groups.getAdapter().getItem(i)).getTitle();
        }
        // every photo is a JPEG not yet compressed; the screenshot and the photo outside the camera get their own groups
        assertEquals(java.util.Arrays.asList(app.getString(R.string.save_space_picture_compress),
                app.getString(R.string.save_space_picture_screenshot), app.getString(R.string.save_space_picture_other)),
                java.util.Arrays.asList(names));

        long before = saved.length();
        host.click(app.getString(R.string.save_space_picture_compress));
        host.click("Saved");
        MediaDevice.all(host.window(), R.id.category_img_select).get(0).performClick();
        host.click("iv_delete");
        host.click("iv_delete");
        host.click("yes_btn");
        assertTrue(String.valueOf(host.top()), host.top() instanceof CompressStartActivity);
        JobDevice.waitFor(() -> ImageCompressor.isMarkedCompressed(saved.getAbsolutePath()), 20000);
        assertTrue(saved.length() < before);
        assertTrue(!ImageCompressor.isMarkedCompressed(a.getAbsolutePath()));
    }

    /** Neighbouring photos whose colour histograms nearly match form a group; a different one stays out. */
    @Test
    public void similarPhotosGrouped() throws Exception {
        File camera = new File(sdcard, "DCIM/Camera");
        File[] files = {
                MediaDevice.photo(camera, "a.jpg", Color.RED, 0, 0),
                MediaDevice.photo(camera, "b.jpg", Color.RED, 4, 0),
                MediaDevice.photo(camera, "c.jpg", Color.BLUE, 40, 40)};
        java.util.ArrayList<Photo> photos = new java.util.ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            photos.add(new Photo(i + 1, files[i].getAbsolutePath(), files[i].length(), 0, files[i].lastModified()));
        }
        SimilarPhotoFinder finder = new SimilarPhotoFinder(app, photos);
        finder.loadNextBatch();
        List<Photo> grouped = finder.collectGroups();
        java.util.Set<String> paths = new java.util.HashSet<>();
        for (Photo p : grouped) {
            paths.add(p.path);
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(files[0].getAbsolutePath(), files[1].getAbsolutePath())), paths);
        assertTrue(finder.isSimilar(0.841f) && !finder.isSimilar(0.84f));
    }

    /** A photo that cannot be decoded sits between a different photo and two similar ones: only those two are grouped. */
    @Test
    public void undecodablePhotoLeavesGroupsInPlace() throws Exception {
        File camera = new File(sdcard, "DCIM/Camera");
        File c = MediaDevice.photo(camera, "c.jpg", Color.BLUE, 40, 40);
        File a = MediaDevice.photo(camera, "a.jpg", Color.RED, 0, 0);
        File b = MediaDevice.photo(camera, "b.jpg", Color.RED, 4, 0);
        File broken = new File(camera, "x.jpg");
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});   // a file still being copied
        java.util.ArrayList<Photo> photos = new java.util.ArrayList<>();
        photos.add(new Photo(1, c.getAbsolutePath(), c.length(), 0, 0));
        photos.add(new Photo(99, broken.getAbsolutePath(), 3, 0, 0));
        photos.add(new Photo(2, a.getAbsolutePath(), a.length(), 0, 0));
        photos.add(new Photo(3, b.getAbsolutePath(), b.length(), 0, 0));
        SimilarPhotoFinder finder = new SimilarPhotoFinder(app, photos);
        finder.loadNextBatch();
        java.util.Set<String> paths = new java.util.HashSet<>();
        for (Photo p : finder.collectGroups()) {
            paths.add(p.path);
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())), paths);
    }

    /** The user deletes a checked similar photo while a scrolled-in batch is appended: the delete still goes through. */
    @Test
    public void deleteSimilarWhileBatchAppends() throws Exception {
        File camera = new File(sdcard, "DCIM/Camera");
        java.util.ArrayList<Photo> photos = new java.util.ArrayList<>();
        for (int i = 0; i < 22; i++) {   // a red pair, 18 alternating blue and green, a yellow pair in the second batch
            int colour = i < 2 ? Color.RED : i >= 20 ? Color.YELLOW : i % 2 == 0 ? Color.BLUE : Color.GREEN;
            File f = MediaDevice.photo(camera, i + ".jpg", colour, 0, 0);
            photos.add(new Photo(i + 1, f.getAbsolutePath(), f.length(), 0, f.lastModified()));
        }
        Photo red = photos.get(0), red2 = photos.get(1), yellow1 = photos.get(20), yellow2 = photos.get(21);
        com.cydalin.evletro.GlobalApp.photoItems.clear();
        com.cydalin.evletro.GlobalApp.photoLoader = null;
        SimilarPictureActivity.sourcePictures = photos;
        host.launch(new Intent(app, SimilarPictureActivity.class));
        SimilarPictureActivity act = (SimilarPictureActivity) host.top();
        host.idle(100);   // the first batch, which the page asks for by itself: the red pair
        assertEquals(2, SimilarPictureActivity.similarPictures.size());
        red.setChecked(true);
        synchronized (SimilarPictureActivity.similarPictures) {   // the delete thread reaches the list while the next batch loads
            host.click("iv_delete");
            host.click("yes_btn");
            JobDevice.waitFor(() -> {
                for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                    if (t.getKey().getState() == Thread.State.BLOCKED
                            && java.util.Arrays.toString(t.getValue()).contains("SimilarPictureActivity")) {
                        return true;
                    }
                }
                return false;
            }, 5000);
            act.loadMoreTask.run();   // the second batch: the yellow pair
        }
        JobDevice.waitFor(() -> !SimilarPictureActivity.similarPictures.contains(red2), 5000);
        synchronized (SimilarPictureActivity.similarPictures) {   // the pass is over: the main thread has pruned the red pair's rest
            // the red photo left alone goes with its group; the yellow pair stays
            assertEquals(java.util.Arrays.asList(yellow1, yellow2), SimilarPictureActivity.similarPictures);
        }
    }

    /** Two photos deleted one after the other: the grid's photos change only on the main thread, so a redraw between finds them all. */
    @Test
    public void deleteChangesTheGridOnlyOnTheMainThread() throws Exception {
        java.util.List<Photo> photos = openSimilar(Color.RED, Color.RED, Color.BLUE, Color.BLUE);   // a red pair and a blue pair
        SimilarPictureActivity act = (SimilarPictureActivity) host.top();
        act.loadMoreTask.run();
        host.settle();
        android.widget.GridView grid = (android.widget.GridView) act.findViewById(R.id.asset_grid);
        for (Photo gone : new Photo[]{photos.get(0), photos.get(2)}) {
            gone.setChecked(true);
            synchronized (SimilarPictureActivity.similarPictures) {   // the delete thread waits until the taps are done
                host.click("iv_delete");
                host.click("yes_btn");
            }
            while (SimilarPictureActivity.similarPictures.contains(gone)) {
                Thread.sleep(20);
            }
            synchronized (SimilarPictureActivity.similarPictures) {   // its pass is over; the main thread has not run since
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    grid.getAdapter().getItem(i);   // a redraw reads each cell the grid was told of
                }
            }
            host.settle();
        }
        // each pair lost one photo, and the one left alone went with it
        assertTrue(SimilarPictureActivity.similarPictures.isEmpty());
        assertEquals(0, grid.getAdapter().getCount());
    }

    /** The finder hands over a new result set: the shared list keeps its identity (and lock) and the grid shows the new photos. */
    @Test
    public void replacedResultsReachTheGrid() throws Exception {
        java.util.List<Photo> photos = openSimilar(Color.RED, Color.RED, Color.BLUE, Color.BLUE);   // a red pair and a blue pair
        SimilarPictureActivity act = (SimilarPictureActivity) host.top();
        act.loadMoreTask.run();
        host.settle();
        java.util.ArrayList<Photo> shared = SimilarPictureActivity.similarPictures;
        act.onPicturesReplaced(new java.util.ArrayList<>(photos.subList(0, 2)));   // only the red pair
        host.settle();
        android.widget.GridView grid = (android.widget.GridView) act.findViewById(R.id.asset_grid);
        java.util.List<Object> shown = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) instanceof Photo) {
                shown.add(grid.getAdapter().getItem(i));
            }
        }
        org.junit.Assert.assertSame("the list that the delete thread and the batch loader lock", shared, SimilarPictureActivity.similarPictures);
        assertEquals(photos.subList(0, 2), shown);
    }

    /** The first visit, with nothing found before: the search starts by itself and its groups are shown. */
    @Test
    public void firstVisitSearchesWithoutAScroll() throws Exception {
        java.util.List<Photo> photos = openSimilar(Color.RED, Color.RED);   // a red pair
        host.idle(500);
        assertEquals(photos, SimilarPictureActivity.similarPictures);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.list_container).getVisibility());
    }

    /** Photos of these colours in the camera folder, in this order, handed to the similar-photos screen (nothing found before), which opens. */
    private java.util.List<Photo> openSimilar(int... colours) throws Exception {
        File camera = new File(sdcard, "DCIM/Camera");
        java.util.ArrayList<Photo> photos = new java.util.ArrayList<>();
        for (int i = 0; i < colours.length; i++) {
            File f = MediaDevice.photo(camera, i + ".jpg", colours[i], 0, 0);
            photos.add(new Photo(i + 1, f.getAbsolutePath(), f.length(), 0, f.lastModified()));
        }
        com.cydalin.evletro.GlobalApp.photoItems.clear();
        com.cydalin.evletro.GlobalApp.photoLoader = null;
        SimilarPictureActivity.sourcePictures = photos;
        host.launch(new Intent(app, SimilarPictureActivity.class));
        return photos;
    }
}
