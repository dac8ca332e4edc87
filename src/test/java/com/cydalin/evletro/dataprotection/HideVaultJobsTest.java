package com.cydalin.evletro.dataprotection;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Color;
import android.widget.EditText;

import com.activeandroid.query.Select;
import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.ManagedDialogShadow;
import com.cydalin.evletro.MediaDevice;
import com.cydalin.evletro.R;
import com.cydalin.evletro.appslock.LockPrefs;
import com.cydalin.evletro.appslock.LockerPasswordHintActivity;
import com.cydalin.evletro.appslock.LockerViewActivity;
import com.cydalin.evletro.earse.EraseItem;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hide vault: photos and videos moved out of the gallery into the vault and back, behind the PIN. */
@RunWith(AppTestRunner.class)
@Config(shadows = ManagedDialogShadow.class)
public class HideVaultJobsTest {

    private Context app;
    private Host host;
    private File sdcard;

    @Before
    public void setUp() throws Exception {
        app = JobDevice.app();
        JobDevice.freshSingletons();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // the person let the lock draw over other apps
        sdcard = MediaDevice.start();
        new File(StoragePaths.secretDirectory).getParentFile().mkdirs();
        LockPrefs prefs = new LockPrefs(app);
        prefs.putValue(R.string.pref_key_password, "1357");
        prefs.putValue(R.string.pref_key_lock_type, app.getString(R.string.pref_val_lock_type_password));
        prefs.commit();
        host = new Host();
    }

    private void unlock(String extra) throws Exception {
        host.launch(new Intent(app, LockerViewActivity.class).setAction(LockerViewActivity.ACTION_COMPARE)
                .putExtra(extra, true));
        for (char c : "1357".toCharArray()) {
            host.click(String.valueOf(c));
        }
    }

    private void tapEach(int id, int... which) throws Exception {
        List<android.view.View> views = MediaDevice.all(host.window(), id);
        for (int i : which) {
            views.get(i).performClick();
            host.settle();
        }
    }

    @Test
    public void hideTwoPhotosRestoreOne() throws Exception {
        File camera = new File(sdcard, "DCIM/Camera");
        File a = MediaDevice.photo(camera, "a.jpg", Color.RED, 0, 0);
        File b = MediaDevice.photo(camera, "b.jpg", Color.BLUE, 0, 0);
        File c = MediaDevice.photo(camera, "c.jpg", Color.GREEN, 0, 0);

        unlock(LockerViewActivity.EXTRA_FROM_SECRET);
        assertTrue(String.valueOf(host.top()), host.top() instanceof SecretAlbumActivity);
        host.click("Camera");
        tapEach(R.id.category_img_select, 0, 1);
        host.click("iv_delete");

        // two of the three left the album (files and media rows) for the vault
        assertEquals(1, camera.list((d, n) -> n.endsWith(".jpg")).length);
        assertEquals(2, new File(StoragePaths.secretDirectory).list((d, n) -> n.endsWith(".jpg")).length);
        for (File f : new File[]{a, b, c}) {
            assertEquals(f.exists() ? 1 : 0, MediaDevice.rows(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, f));
        }
        List<SecretFile> rows = new Select().from(SecretFile.class).execute();
        assertEquals(2, rows.size());
        assertTrue(String.valueOf(host.top()), host.top() instanceof SecretActivity);

        // in the vault: the album, its first photo, restore
        host.click("Camera");
        tapEach(R.id.category_img_select, 0);
        host.click("iv_delete");
        assertEquals(1, new Select().from(SecretFile.class).execute().size());
        assertEquals(2, camera.list((d, n) -> n.endsWith(".jpg")).length);
        assertEquals(1, new File(StoragePaths.secretDirectory).list((d, n) -> n.endsWith(".jpg")).length);
    }

    /** The hidden-photo list opened after setting the password hint: back from an album, its button still adds photos. */
    @Test
    public void hiddenListAddsAfterAlbum() throws Exception {
        PhotoItem item = new PhotoItem();
        item.setPath(MediaDevice.photo(new File(sdcard, "DCIM/Camera"), "a.jpg", Color.RED, 0, 0).getPath());
        SecretFileUtils.hideFile(item);

        host.launch(new Intent(app, LockerPasswordHintActivity.class).setAction(LockerPasswordHintActivity.ACTION_CREATE)
                .putExtra(LockerViewActivity.EXTRA_FROM_SECRET, true));
        ((EditText) host.find("et_appslock_answer")).setText("blue");
        host.click("btn_appslock_hint");
        host.click("Camera");
        host.back();
        host.click("iv_delete");
        assertTrue(String.valueOf(host.top()), host.top() instanceof SecretAlbumActivity);
        assertEquals(8, host.top().getIntent().getIntExtra("type", 0));
        assertTrue(new File(StoragePaths.secretDirectory, "a.jpg").exists());
        SecretFileUtils.restoreFile("a.jpg"); // an empty vault for the other tests
    }

    @Test
    public void hideVideo() throws Exception {
        File movies = new File(sdcard, "Movies");
        File clip = MediaDevice.video(movies, "trip.mp4", 4096);

        unlock(LockerViewActivity.EXTRA_FROM_VIDEOHIDE);
        host.click("Movies");
        tapEach(R.id.category_img_select, 0);
        host.click("iv_delete");
        assertFalse(clip.exists());
        List<VideoHideFile> rows = new Select().from(VideoHideFile.class).execute();
        assertEquals(1, rows.size());
    }

    /** A video that can't be renamed (here: gone) is not put on the hidden-video list; one that is renamed is, and stays on it when the list is rebuilt. */
    @Test
    public void hideVideoListsOnlyWhatWasRenamed() throws Exception {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).mkdirs(); // where the list is kept
        File movies = new File(sdcard, "Movies");
        File clip = MediaDevice.video(movies, "kept.mp4", 4096);
        for (File f : new File[]{new File(movies, "gone.mp4"), clip}) {
            EraseItem item = new EraseItem();
            item.setPath(f.getPath());
            HideVideoStorage.hideVideo(item);
        }
        assertEquals(Arrays.asList(clip.getPath()), HideVideoStorage.readHideVideoList());
        HideVideoStorage.rewriteHideVideoList(); // rebuilt from the hidden files found
        assertEquals(Arrays.asList(clip.getPath()), HideVideoStorage.readHideVideoList());
    }

    /** A hidden photo goes, bytes unchanged, to evletroSecrets on the card (kept from the gallery by .nomedia)
     *  and restore puts it back at its own path; a hidden video stays in its folder under a .mgvideo name. */
    @Test
    public void vaultPathsAndRestoreToOrigin() throws Exception {
        File trip = new File(sdcard, "Pictures/Trip");
        File photo = MediaDevice.photo(trip, "x.jpg", Color.RED, 8, 8);
        byte[] bytes = java.nio.file.Files.readAllBytes(photo.toPath());
        // the card's root is fixed once per run (StoragePaths reads it at class load): its evletroSecrets folder
        File vault = new File(StoragePaths.secretDirectory);
        assertEquals("evletroSecrets", vault.getName());

        unlock(LockerViewActivity.EXTRA_FROM_SECRET);
        if (host.top() instanceof SecretActivity) {
            host.click("iv_delete"); // a vault already holding photos opens first; Add leads to the albums
        }
        host.click("Trip");
        tapEach(R.id.category_img_select, 0);
        host.click("iv_delete");
        assertFalse(photo.exists());
        assertTrue(new File(vault, ".nomedia").exists());
        assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(new File(vault, "x.jpg").toPath()));

        host.click("Trip");
        tapEach(R.id.category_img_select, 0);
        host.click("iv_delete");
        assertFalse(new File(vault, "x.jpg").exists());
        assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(photo.toPath()));

        MediaDevice.video(new File(sdcard, "Clips"), "beach.mp4", 4096);
        unlock(LockerViewActivity.EXTRA_FROM_VIDEOHIDE);
        if (host.top() instanceof VideoHideMainActivity) {
            host.click("iv_delete"); // likewise for hidden videos
        }
        host.click("Clips");
        tapEach(R.id.category_img_select, 0);
        host.click("iv_delete");
        assertEquals(4096, new File(sdcard, "Clips/beach.mp4.mgvideo").length());
    }

    /** Hiding the photo of album "Trip_1" leaves the photo of album "Trip 1" where it is. */
    @Test
    public void hideLeavesALookAlikeAlbumAlone() throws Exception {
        File other = MediaDevice.photo(new File(sdcard, "Pictures/Trip 1"), "y.jpg", Color.BLUE, 0, 0);
        File photo = MediaDevice.photo(new File(sdcard, "Pictures/Trip_1"), "y.jpg", Color.RED, 0, 0);

        unlock(LockerViewActivity.EXTRA_FROM_SECRET);
        host.click("Trip_1");
        tapEach(R.id.category_img_select, 0);
        host.click("iv_delete");
        assertFalse(photo.exists());
        assertTrue(other.exists());
        assertEquals(1, MediaDevice.rows(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, other));
        // the vault and its records are the same for every test of the run
        new File(StoragePaths.secretDirectory, "y.jpg").delete();
        for (SecretFile row : new Select().from(SecretFile.class).<SecretFile>execute()) {
            row.delete();
        }
    }
}
