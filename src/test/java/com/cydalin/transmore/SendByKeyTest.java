package com.cydalin.transmore;

import android.app.Activity;

import com.cydalin.drfoneapp.Device;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.drfoneapp.start.HostInstrumentation;
import com.cydalin.standin.server.StandInServers;
import com.cydalin.standin.server.TransferServer;
import com.cydalin.transmore.data.TaskDBInfo;
import com.cydalin.transmore.data.TaskInfoResponseFileInfo;
import com.cydalin.transmore.server.WebServer;
import com.cydalin.transmore.ui.TransferHomeActivity;
import com.cydalin.transmore.ui.history.TransferDetailActivity;
import com.cydalin.transmore.ui.history.TransferHistoryActivity;
import com.cydalin.transmore.ui.record.TaskDetailActivity;
import com.cydalin.transmore.ui.send.FileUploadActivity;
import com.cydalin.transmore.ui.send.SendFragment;
import com.cydalin.transmore.util.HttpUtils;
import com.cydalin.transmore.util2.DataRepository;
import com.google.gson.Gson;
import android.support.v7.widget.RecyclerView;

import app.net.Encoder;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Two files sent by key and received on the same run: over the LAN, then with the LAN gone, through storage; the records and the history list them. */
@RunWith(AppTestRunner.class)
public class SendByKeyTest {

    @Before
    public void fresh() throws Exception {
        Device.fresh();
    }

    /** Without Wi-Fi the sender offers 127.0.0.1, which a receiver skips; a phone on its Wi-Fi reaches it at another address. */
    private static void onWifi(TransferServer.Transfer transfer) throws Exception {
        java.lang.reflect.Field hostUrl = TransferServer.Transfer.class.getDeclaredField("hostUrl");
        hostUrl.setAccessible(true);
        hostUrl.set(transfer, transfer.getHostUrl().replace("127.0.0.1", "127.0.0.2"));
    }

    @Test
    public void twoFilesByKeyOverLanThenThroughStorage() throws Exception {
        File a = Transfers.phoneFile("notes.txt", 3000);
        File b = Transfers.phoneFile("photo.raw", 70000);
        File c = Transfers.phoneFile("song.mp3", 50000);
        File d = Transfers.phoneFile("list.csv", 1200);
        File e = Transfers.phoneFile("report.pdf", 5000);
        File g = Transfers.phoneFile("clip.bin", 23457);
        Host host = Transfers.hub(Device.newEmail("key"));
        Activity hub = host.top();

        Transfers.pick(host, a, b);
        String key = Transfers.sendByKey(host);
        TransferServer.Transfer transfer = StandInServers.transfers().byKey(key);
        onWifi(transfer);
        Transfers.receive(host, hub, key);
        Device.until(host, "both files over the LAN", () -> Transfers.sameBytes(a, Transfers.received(a.getName()))
                && Transfers.sameBytes(b, Transfers.received(b.getName())) && host.top() == hub);
        assertTrue("nothing went through storage", StandInServers.storage().keys().stream()
                .noneMatch(k -> k.startsWith(transfer.objectPrefix + "/")));

        // the LAN server is gone (the receiver cannot reach the sender): the files go through storage
        Transfers.pick(host, c, d);
        String key2 = Transfers.sendByKey(host);
        HostInstrumentation.get().forget(WebServer.class.getName());
        TransferServer.Transfer transfer2 = StandInServers.transfers().byKey(key2);
        Transfers.receive(host, hub, key2);
        Device.until(host, "both files through storage", () -> Transfers.sameBytes(c, Transfers.received(c.getName()))
                && Transfers.sameBytes(d, Transfers.received(d.getName())) && host.top() == hub);
        assertTrue(StandInServers.storage().keys().stream().filter(k -> k.startsWith(transfer2.objectPrefix + "/")).count() >= 2);
        Device.until(host, "transfer closed", () -> transfer2.getStatus() == 6);

        // both transfers are in the records tab, with their files
        List<TaskDBInfo> rows = App.getDatabase().loadAll();
        assertTrue(rows.stream().anyMatch(r -> r.id == Long.parseLong(transfer.id) && r.status == 6));
        assertTrue(rows.stream().anyMatch(r -> r.id == Long.parseLong(transfer2.id) && r.status == 6));
        // every record the receiving screen wrote of the LAN transfer has both files received: a detail reads 2 of 2
        for (TaskDBInfo r : rows) {
            if (r.id == Long.parseLong(transfer.id) && r.status == 6) {
                for (com.cydalin.transmore.data.TaskInfoResponseFileInfo f
                        : new com.google.gson.Gson().fromJson(r.info, com.cydalin.transmore.data.TaskInfoResponse.class).data.files) {
                    assertEquals(r.info, 3, f.status);
                }
            }
        }
        assertTrue(host.top() instanceof TransferHomeActivity);
        host.click("rbtn_tab_record");
        host.idle(500);
        RecyclerView records = DataRepository.getInstance(hub).getRecordFragment().getView().findViewById(com.cydalin.drfoneapp.R.id.list);
        assertTrue(records.getAdapter().getItemCount() >= 2);
        records.getChildAt(0).performClick();
        host.settle();
        assertTrue(host.top() instanceof TaskDetailActivity);
        assertTrue(host.find(a.getName()) != null && host.find(b.getName()) != null
                || host.find(c.getName()) != null && host.find(d.getName()) != null);
        assertTrue(host.find(Device.string(com.cydalin.drfoneapp.R.string.status_receive_succeeded)) != null);

        // the transfer history: both transfers on the received page and on the sent page (a header and the two
        // files each); a sent row opens the report of its transfer, newest first
        host.launch(new android.content.Intent(hub, TransferHistoryActivity.class));
        List<android.support.v4.app.Fragment> pages = ((TransferHistoryActivity) host.top()).getSupportFragmentManager().getFragments();
        for (android.support.v4.app.Fragment page : pages) {
            assertEquals(6, ((RecyclerView) page.getView().findViewById(com.cydalin.drfoneapp.R.id.recyclerView)).getAdapter().getItemCount());
        }
        ((RecyclerView) pages.get(1).getView().findViewById(com.cydalin.drfoneapp.R.id.recyclerView))
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        host.settle();
        assertTrue(host.top() instanceof TransferDetailActivity);
        assertTrue(host.find(c.getName()) != null && host.find(d.getName()) != null && host.find(a.getName()) == null);

        // the overflow menu's Delete (a popup over the screen) clears the received page, the files staying; then
        // the sent page, with its files
        host.back();
        deleteThroughMenu(host, "Received", false);
        Device.until(host, "received page reloaded", () -> page(pages, 0).getAdapter().getItemCount() == 0);
        assertTrue(Transfers.received(a.getName()).isFile() && a.isFile() && page(pages, 1).getAdapter().getItemCount() == 6);
        deleteThroughMenu(host, "Sent", true);
        Device.until(host, "sent page reloaded", () -> page(pages, 1).getAdapter().getItemCount() == 0);
        assertTrue(!a.exists() && !c.exists() && Transfers.received(a.getName()).isFile());

        // the receiver reports both files before the sender's upload screen is up, the transfer done after it:
        // the record the sender writes has both files received
        while (host.top() != hub) {
            host.back();
        }
        host.click("rbtn_tab_send");
        Transfers.pick(host, e, g);
        String key3 = Transfers.sendByKey(host);
        TransferServer.Transfer transfer3 = StandInServers.transfers().byKey(key3);
        String report = transfer3.getHostUrl() + "update-status?id=" + transfer3.id + "&keycode=" + key3 + "&status=";
        HttpUtils.get(report + 1, "");
        for (String path : new java.util.ArrayList<>(SendFragment.selectedTask.files.keySet())) {
            HttpUtils.get(report + "3&filekey=" + Encoder.encode(path) + "&filepath=" + Encoder.encodeBase64(path.getBytes()), "");
        }
        Device.until(host, "upload screen", () -> host.top() instanceof FileUploadActivity);
        HttpUtils.get(report + 6, "");
        Device.until(host, "sent", () -> host.top() == hub);
        TaskDBInfo sent = App.getDatabase().loadAll().stream().filter(r -> r.id == Long.parseLong(transfer3.id)).findFirst().get();
        for (TaskInfoResponseFileInfo f : new Gson().fromJson(new JSONObject(sent.info).getJSONObject("file_list").getString("files"),
                TaskInfoResponseFileInfo[].class)) {
            assertEquals(sent.info, 3, f.status);
        }
    }

    /** A record whose info has no data still opens its own details. */
    @Test
    public void aRecordWithoutItsDataOpensItsDetails() throws Exception {
        Host host = Transfers.hub(Device.newEmail("rec"));
        Activity hub = host.top();
        App.getDatabase().insertOrReplace(new TaskDBInfo(42L, 2, 6, "{}"));
        host.click("rbtn_tab_record");
        RecyclerView records = DataRepository.getInstance(hub).getRecordFragment().getView().findViewById(com.cydalin.drfoneapp.R.id.list);
        Device.until(host, "record listed", () -> records.getAdapter().getItemCount() == 1 && records.getChildCount() == 1);
        records.getChildAt(0).performClick();
        host.settle();
        assertTrue(host.top() instanceof TaskDetailActivity);
    }

    private static RecyclerView page(List<android.support.v4.app.Fragment> pages, int i) {
        return pages.get(i).getView().findViewById(com.cydalin.drfoneapp.R.id.recyclerView);
    }

    /** On that tab of the history, the toolbar's overflow menu, its Delete, the files ticked or not, OK. */
    private static void deleteThroughMenu(Host host, String tab, boolean withFiles) throws Exception {
        host.click(tab);
        ((android.support.v7.widget.Toolbar) host.find("toolbar")).showOverflowMenu();
        host.settle();
        host.click(Device.string(com.cydalin.drfoneapp.R.string.transfer_link_delete));
        if (withFiles) {
            host.click("checkbox_is_remove_file");
        }
        host.click("button_confirm");
    }
}
