package com.cydalin.transmore;

import android.app.Activity;
import android.os.Environment;
import android.widget.EditText;

import com.cydalin.drfoneapp.Device;
import com.cydalin.drfoneapp.account.AccountJobsTest;
import com.cydalin.drfoneapp.start.Host;
import com.cydalin.transmore.ui.TransferHomeActivity;
import com.cydalin.transmore.ui.send.TransferSendFileActivity;
import com.cydalin.transmore.ui.user.VipActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

/** The steps of the transfer jobs: the hub opened from the home screen, files picked and sent, a key entered. */
final class Transfers {
    private Transfers() {
    }

    /** Signed in, the home screen's transfer button, the VIP offer for a free account closed: the hub. */
    static Host hub(String email) throws Exception {
        return hub(email, false);
    }

    static Host hub(String email, boolean subscriber) throws Exception {
        Host host = AccountJobsTest.signedIn(email, subscriber);
        host.click("btnTransfer");
        Device.until(host, "transfer hub", () -> host.top() instanceof VipActivity || host.top() instanceof TransferHomeActivity);
        if (host.top() instanceof VipActivity) {
            host.click("iv_close");
        }
        if (!(host.top() instanceof TransferHomeActivity)) {
            throw new AssertionError("hub not shown: " + host.top());
        }
        return host;
    }

    /** A file on the phone's storage with size bytes of mixed content. */
    static File phoneFile(String name, int size) throws IOException {
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        byte[] data = new byte[size];
        new Random(name.hashCode()).nextBytes(data);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** On the hub's Files page, ticks these files. */
    static void pick(Host host, File... files) throws Exception {
        Device.tap(host, "Files");
        for (File f : files) {
            Device.tapInRow(host, f.getName(), "select");
        }
    }

    /** Send by key: the sender's screen shows the 6-digit key; returns it. */
    static String sendByKey(Host host) throws Exception {
        host.click("send_button");
        return keyShown(host);
    }

    /** The 6-digit key the sender's screen shows. */
    static String keyShown(Host host) throws Exception {
        Device.until(host, "key shown", () -> host.top() instanceof TransferSendFileActivity
                && Device.text(host, "code_text") != null && Device.text(host, "code_text").replace(" ", "").length() == 6);
        return Device.text(host, "code_text").replace(" ", "");
    }

    /** The receiver enters the key on the hub's receive bar and taps Receive. */
    static void receive(Host host, Activity hub, String key) throws Exception {
        ((EditText) hub.findViewById(com.cydalin.drfoneapp.R.id.code_input)).setText(key);
        hub.findViewById(com.cydalin.drfoneapp.R.id.receive).performClick();
        host.settle();
    }

    /** Where the receiver keeps a received file of the Files kind. */
    static File received(String name) {
        return new File(app.util.FileUtils2.getTransmoreDir(Device.app(), 0L), "Files/" + name);
    }

    static boolean sameBytes(File a, File b) throws IOException {
        return a.isFile() && b.isFile() && java.util.Arrays.equals(Files.readAllBytes(a.toPath()), Files.readAllBytes(b.toPath()));
    }
}
