package com.cydalin.transmore;

import android.content.ContentValues;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.cydalin.drfoneapp.Device;
import com.cydalin.drfoneapp.R;
import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.transmore.ui.send.PhotoGridFragment;
import com.cydalin.transmore.ui.send.VideoListFragment2;
import com.cydalin.transmore.ui.send.SendFragment;
import com.cydalin.transmore.ui.send.TransferSendFileActivity;
import com.cydalin.transmore.ui.TransferHomeActivity;
import com.cydalin.transmore.ui.user.VipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What sending checks first: the free account's limits and its one try, the size limit, the network. */
@RunWith(AppTestRunner.class)
public class SendRulesTest {

    @Before
    public void fresh() throws Exception {
        Device.fresh();
    }

    /** A file of that many bytes on the phone (sparse: nothing is written). */
    static File bigFile(String name, long size) throws Exception {
        File f = Transfers.phoneFile(name, 1);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
        }
        return f;
    }

    @Test
    public void freeAccountBeyondThreeFilesGetsOneTryThenMustBuy() throws Exception {
        File[] four = {Transfers.phoneFile("f1.txt", 100), Transfers.phoneFile("f2.txt", 100),
                Transfers.phoneFile("f3.txt", 100), Transfers.phoneFile("f4.txt", 100)};
        String email = Device.newEmail("free");
        Host host = Transfers.hub(email);
        Transfers.pick(host, four);
        host.click("send_button");
        assertTrue(host.find("title_cancel").isShown());
        host.click("title_cancel"); // the one free try
        String key = Transfers.keyShown(host);
        assertEquals(6, key.length());
        assertTrue(app.account.api.AccountManager2.getInstance(Device.app()).getCurrentUserInfo().getHas_tried());
        host.click("top_back_view");
        // the try is used: only buying is offered (the four files are still ticked)
        assertEquals(4, com.cydalin.transmore.ui.send.SendFragment.selectedTask.getFileNumbers());
        host.click("send_button");
        assertTrue(!host.find("title_cancel").isShown());
        host.click("title_ok");
        assertTrue(host.top() instanceof VipActivity);
    }

    @Test
    public void sizeAndCountLimitsAndNetworkChecks() throws Exception {
        File over100MB = bigFile("movie.mkv", 101L * 1024 * 1024);
        File over1GB = bigFile("disk.img", 1025L * 1024 * 1024);
        File small = Transfers.phoneFile("small.txt", 100);
        File[] two = {Transfers.phoneFile("s2.txt", 100), Transfers.phoneFile("s3.txt", 100)};
        // a free account over 100 MB is offered VIP (or its one try)
        String email = Device.newEmail("size");
        Host host = Transfers.hub(email);
        Transfers.pick(host, over100MB);
        host.click("send_button");
        assertNotNull(host.find("title_ok"));
        host.back();
        Transfers.pick(host, over100MB); // untick

        // the server's config allows 2 files a transfer: 3 are refused, before the free account's offer
        Device.until(host, "config", () -> app.util.PreferenceHelper.getObject("trans_config") != null);
        com.cydalin.common.bean.ConfigBean config = (com.cydalin.common.bean.ConfigBean) app.util.PreferenceHelper.getObject("trans_config");
        config.set_$PBSINGLE_TRANSFER_NUMBER128("2");
        app.util.PreferenceHelper.putObject("trans_config", config);
        Transfers.pick(host, small, two[0], two[1]);
        host.click("send_button");
        assertNotNull(host.find(String.format(Device.string(R.string.DefaultError_show_num), 2)));
        assertTrue(host.find("title_ok") == null);
        host.back();
        Transfers.pick(host, small, two[0], two[1]); // untick

        // no network: nothing is sent; mobile data: asked first
        Transfers.pick(host, small);
        Device.network(-1);
        host.click("send_button");
        assertNotNull(host.find(Device.string(R.string.AlertMessage_no_wifi)));
        host.back();
        Device.network(ConnectivityManager.TYPE_MOBILE);
        host.click("send_button");
        host.click("done");
        assertTrue(host.top() instanceof TransferSendFileActivity);
        host.click("top_back_view");
        Transfers.pick(host, small);

        // a subscriber's limit is 1 GB
        Device.makeSubscriber(email);
        app.account.api.AccountManager2.getInstance(Device.app()).fetchAndCacheUserInfo(null);
        Device.until(host, "subscriber", () -> app.account.api.AccountManager2.getInstance(Device.app()).getCurrentUserInfo().getSubscriber() == 1);
        Device.network(ConnectivityManager.TYPE_WIFI);
        Transfers.pick(host, over1GB);
        host.click("send_button");
        assertNotNull(host.find(String.format(Device.string(R.string.error_show_size_vip),
                com.cydalin.transmore.util.FileUtils2.formatFileSize(1024L * 1024 * 1024))));
    }

    /** On mobile data a subscriber's link is asked for, confirmed, and made: no transfer by key instead. */
    @Test
    public void aLinkConfirmedOnMobileDataIsMade() throws Exception {
        Host host = Transfers.hub(Device.newEmail("lnm"), true);
        Transfers.pick(host, Transfers.phoneFile("notes.txt", 100));
        Device.network(ConnectivityManager.TYPE_MOBILE);
        host.click("float_info");
        host.click("link");
        host.click("done");
        assertTrue(String.valueOf(host.top()), !(host.top() instanceof TransferSendFileActivity));
        Device.until(host, "link uploaded", () -> host.top() instanceof TransferHomeActivity && host.find("tv_link_title") != null);
        host.back();   // the hub and its link list close here, not in the next test, after it has signed the user out
    }

    /** The hub left while the link is being made: its answer, when it comes, shows nothing and crashes nothing. */
    @Test
    public void aLinkAnsweredAfterTheHubIsLeftShowsNothing() throws Exception {
        Host host = Transfers.hub(Device.newEmail("lnl"), true);
        Transfers.pick(host, Transfers.phoneFile("late.txt", 100));
        host.click("float_info");
        synchronized (com.cydalin.standin.server.StandInServers.transfers()) { // the server answers once the hub is left
            host.click("link");
            host.back();
        }
        Device.pause(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof com.cydalin.drfoneapp.PDFMainActivity);
    }

    /** The hub rebuilt as the phone turns: the Back key in a folder of the Files page goes up in the page shown. */
    @Test
    public void afterTurningBackGoesUpInTheFolderShown() throws Exception {
        File docs = new File(Transfers.phoneFile("top.txt", 10).getParentFile(), "Docs");
        assertTrue(docs.mkdirs() && new File(docs, "inner.txt").createNewFile());
        Host host = Transfers.hub(Device.newEmail("rot"));
        host.top().recreate();
        host.settle();
        if (host.top() instanceof VipActivity) {
            host.click("iv_close");
        }
        Device.tap(host, "Files");
        Device.tap(host, "Docs");
        Device.until(host, "in Docs", () -> host.find("inner.txt") != null);
        host.back();
        assertTrue(String.valueOf(host.top()), host.top() instanceof TransferHomeActivity);
        Device.until(host, "back at the top", () -> host.find("top.txt") != null && host.find("inner.txt") == null);
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheTransferCreated() throws Exception {
        File memo = Transfers.phoneFile("memo.txt", 300);
        Host host = Transfers.hub(Device.newEmail("tok"));
        String before = app.account.api.AccountManager2.getInstance(Device.app()).getAccessToken();
        com.cydalin.standin.server.StandInServers.accounts().expireAccessTokens();
        Transfers.pick(host, memo);
        String key = Transfers.sendByKey(host);
        assertNotNull(com.cydalin.standin.server.StandInServers.transfers().byKey(key));
        String after = app.account.api.AccountManager2.getInstance(Device.app()).getAccessToken();
        assertTrue(!before.equals(after) && com.cydalin.standin.server.StandInServers.accounts().isValidToken(after));
    }

    /** A photo or video on the phone, taken now, as the camera leaves it in the media store. */
    static void taken(android.net.Uri table, String name) throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DATA, Transfers.phoneFile(name, 500).getPath());
        v.put(MediaStore.MediaColumns.SIZE, 500);
        v.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        Device.app().getContentResolver().insert(table, v);
    }

    /** Pulls the page of the Send screen down, as a finger does at the top of its list; returns the load that starts. */
    static AsyncTask<?, ?, ?> pullDown(Class<? extends Fragment> kind) throws Exception {
        for (Fragment page : SendFragment.instance.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(page)) {
                Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.getView().findViewById(R.id.swipe_refresh_layout))).onRefresh();
                return load(kind);
            }
        }
        throw new AssertionError("no page " + kind);
    }

    /** The page's last load, or null. */
    static AsyncTask<?, ?, ?> load(Class<? extends Fragment> kind) throws Exception {
        for (Fragment page : SendFragment.instance.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(page)) {
                Field task = kind.getDeclaredField("loadTask");
                task.setAccessible(true);
                return (AsyncTask<?, ?, ?>) task.get(page);
            }
        }
        throw new AssertionError("no page " + kind);
    }

    /** Two taken today are listed; a third joins its day when the page is pulled down, on the main thread only. */
    static void aThirdJoinsTodayOnTheMainThread(Host host, Class<? extends Fragment> page, String list, android.net.Uri table, String ext) throws Exception {
        taken(table, "a" + ext);
        taken(table, "b" + ext);
        pullDown(page);
        String today = Device.string(R.string.today);
        Device.until(host, "today's two", () -> host.find(today + " (2)") != null);
        RecyclerView grid = (RecyclerView) host.find(list);
        int shown = grid.getAdapter().getItemCount();
        taken(table, "c" + ext);
        // while the page loads, the list keeps the rows it was last told of
        pullDown(page).get(10, TimeUnit.SECONDS);
        assertEquals(shown, grid.getAdapter().getItemCount());
        Device.until(host, "the third", () -> host.find(today + " (3)") != null);
        assertEquals(shown + 1, grid.getAdapter().getItemCount());
    }

    @Test
    public void aPhotoTakenMeanwhileJoinsItsDayOnTheMainThread() throws Exception {
        Host host = Transfers.hub(Device.newEmail("photo"));
        aThirdJoinsTodayOnTheMainThread(host, PhotoGridFragment.class, "recyclerView", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ".jpg");
    }

    @Test
    public void aVideoTakenMeanwhileJoinsItsDayOnTheMainThread() throws Exception {
        Host host = Transfers.hub(Device.newEmail("video"));
        Device.tap(host, Device.string(R.string.tab_video));
        // the page's first load, on showing, ends before the videos are taken
        Device.until(host, "the first load", () -> load(VideoListFragment2.class) == null
                || load(VideoListFragment2.class).getStatus() == AsyncTask.Status.FINISHED);
        aThirdJoinsTodayOnTheMainThread(host, VideoListFragment2.class, "super_recycler_view", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ".mp4");
    }
}
