package com.cydalin.transmore;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.widget.CheckBox;

import com.cydalin.drfoneapp.Device;
import com.cydalin.drfoneapp.R;
import com.cydalin.drfoneapp.start.AppTestRunner;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.standin.server.StandInServers;
import com.cydalin.transmore.ui.receive.DownloadFileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the receive bar refuses: a short, a wrong or an expired key; and its checks of the network. */
@RunWith(AppTestRunner.class)
public class ReceiveRulesTest {

    @Before
    public void fresh() throws Exception {
        Device.fresh();
    }

    /** Waits for the hub's message dialog with this text, then closes it. */
    static void refusedWith(Host host, String message) throws Exception {
        Device.until(host, "refused: " + message, () -> host.find(message) != null);
        assertFalse(host.top() instanceof DownloadFileActivity);
        host.back();
    }

    @Test
    public void shortWrongAndExpiredKeysAreRefused() throws Exception {
        File memo = Transfers.phoneFile("memo.txt", 500);
        Host host = Transfers.hub(Device.newEmail("rcv"));
        Activity hub = host.top();
        Transfers.receive(host, hub, "123");
        assertEquals(Device.string(R.string.error_missing_transfer_key), Device.toast());

        Transfers.receive(host, hub, "000000");
        refusedWith(host, "no transfer with this key");

        // a real key whose ten minutes are up
        Transfers.pick(host, memo);
        String key = Transfers.sendByKey(host);
        StandInServers.transfers().expireNow(StandInServers.transfers().byKey(key));
        Transfers.receive(host, hub, key);
        refusedWith(host, Device.string(R.string.expiration_tips));
        assertFalse(Transfers.received("memo.txt").exists());
    }

    @Test
    public void noNetworkStopsAndMobileDataAsksFirst() throws Exception {
        Host host = Transfers.hub(Device.newEmail("net"));
        Activity hub = host.top();
        Device.network(-1);
        Transfers.receive(host, hub, "000000");
        assertNotNull(host.find(Device.string(R.string.network_none)));
        host.back();

        Device.network(ConnectivityManager.TYPE_MOBILE);
        Transfers.receive(host, hub, "000000");
        host.click("cancel"); // not now: the receive bar stops loading
        assertEquals(android.view.View.GONE, hub.findViewById(R.id.progressbar).getVisibility());
        Transfers.receive(host, hub, "000000");
        ((CheckBox) host.find("cb")).setChecked(true); // don't ask again for a while
        host.click("done");
        refusedWith(host, "no transfer with this key");
        // asked a moment ago: this time the key goes straight to the server
        Transfers.receive(host, hub, "000001");
        refusedWith(host, "no transfer with this key");
    }
}
