package com.cydalin.transmore;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cydalin.drfoneapp.Device;
import com.cydalin.drfoneapp.PDFMainActivity;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.standin.server.StandInServers;
import com.cydalin.standin.server.TransferServer;
import com.cydalin.transmore.ui.SplashActivity;
import com.cydalin.transmore.ui.TransferHomeActivity;
import com.cydalin.transmore.ui.mylink.DownLoadLinkActivity;
import com.cydalin.transmore.ui.mylink.MyLinkDetailActivity;
import com.cydalin.common.bean.MyLinkInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A subscriber's cloud link: created from picked files, opened from outside, downloaded, renamed and deleted. */
@RunWith(AppTestRunner.class)
public class LinkJobsTest {

    @Before
    public void fresh() throws Exception {
        Device.fresh();
    }

    @Test
    public void createDownloadRenameAndDeleteALink() throws Exception {
        File a = Transfers.phoneFile("report.pdf", 4000);
        File b = Transfers.phoneFile("clip.mov", 30000);
        Host host = Transfers.hub(Device.newEmail("lnk"), true);
        Transfers.pick(host, a, b);
        host.click("float_info");
        host.click("link");
        Device.until(host, "link uploaded", () -> host.top() instanceof TransferHomeActivity && host.find("tv_link_title") != null);
        java.util.List<TransferServer.Transfer> all = StandInServers.transfers().all();
        TransferServer.Transfer link = all.get(all.size() - 1);
        assertEquals(TransferServer.TYPE_LINK, link.type);
        assertEquals(2, StandInServers.storage().keys().stream().filter(k -> k.startsWith(link.objectPrefix + "/")).count());
        assertEquals("33.2 kB (2 files)", Device.text(host, "tv_link_size"));

        // the link opened from outside (a browser, a message) with the hub closed: the files are received
        host.back();
        assertTrue(host.top() instanceof PDFMainActivity);
        host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link.link)).setClassName(Device.app(), SplashActivity.class.getName()));
        Device.until(host, "received from the link", () -> Transfers.sameBytes(a, Transfers.received("report.pdf"))
                && Transfers.sameBytes(b, Transfers.received("clip.mov")) && host.top() instanceof TransferHomeActivity);
        assertTrue(Transfers.received("report.pdf").delete() && Transfers.received("clip.mov").delete());
        host.click("rbtn_tab_link");
        Device.until(host, "link list", () -> host.find("tv_link_title") != null);

        host.click("ll_more");
        host.click("tv_rename_link");
        Device.type(host, "edit_content", "Holiday files");
        host.click("tv_rename_ok");
        Device.until(host, "renamed", () -> "Holiday files".equals(Device.text(host, "tv_link_content")));
        assertEquals("Holiday files", link.getLinkName());

        android.app.Activity hub = host.top();
        // storage not yet allowed: the detail stays open while the system asks
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        host.click("rl_link_item");
        assertTrue(host.top() instanceof MyLinkDetailActivity);
        assertTrue(host.find("report.pdf") != null && host.find("clip.mov") != null); // names, not the sender's paths
        host.click("tv_download");
        Device.until(host, "downloaded", () -> host.top() instanceof TransferHomeActivity);
        assertTrue(Transfers.sameBytes(a, Transfers.received("report.pdf")));
        assertTrue(Transfers.sameBytes(b, Transfers.received("clip.mov")));

        // the records: both receptions of the link, each with its size; a row opens with its file count
        host.click("rbtn_tab_record");
        android.support.v7.widget.RecyclerView records = com.cydalin.transmore.util2.DataRepository.getInstance(hub)
                .getRecordFragment().getView().findViewById(com.cydalin.drfoneapp.R.id.list);
        Device.until(host, "records", () -> records.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals("33.2 KB", ((android.widget.TextView) records.getChildAt(i).findViewById(com.cydalin.drfoneapp.R.id.size)).getText().toString());
        }
        records.getChildAt(0).performClick();
        host.settle();
        assertEquals("2 of 2 files", Device.text(host, "tv_total_num"));
        host.back();
        host.click("rbtn_tab_link");

        host.click("ll_more");
        host.click("tv_delete_link");
        host.click("tv_setting"); // the dialog's confirm button
        Device.until(host, "deleted", () -> host.find("rv_my_link").getVisibility() != View.VISIBLE);
        assertNull(StandInServers.transfers().byId(link.id));
        assertTrue(StandInServers.storage().keys().stream().noneMatch(k -> k.startsWith(link.objectPrefix + "/")));
    }

    /** The transfer part's splash left before its two seconds are up: the hub does not open after all. */
    @Test
    public void splashLeftEarlyOpensNothing() throws Exception {
        Host host = com.cydalin.drfoneapp.account.AccountJobsTest.signedIn(Device.newEmail("spl"), true);
        host.launch(new Intent(Device.app(), SplashActivity.class));
        assertTrue(host.top() instanceof SplashActivity);
        host.back();
        Device.pause(3000);
        host.settle();
        assertTrue(String.valueOf(host.top()), host.top() instanceof PDFMainActivity);
    }

    /** A link's download screen where nothing could start (no network): confirming the cancel leaves it. */
    @Test
    public void aLinkDownloadThatNeverStartedCanBeLeft() throws Exception {
        Host host = Transfers.hub(Device.newEmail("lnc"), true);
        Device.network(-1);
        MyLinkInfo info = new com.google.gson.Gson().fromJson(
                "{id:'7',files_size:'10',upload_files:[{name:'a.txt',size:'10',key:'k'}]}", MyLinkInfo.class);
        host.launch(new Intent(host.top(), DownLoadLinkActivity.class).putExtra("link_detail_info", info));
        host.click("btn_cancel");
        host.click("tv_setting");
        assertTrue(host.top() instanceof TransferHomeActivity);
    }
}
