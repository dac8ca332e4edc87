// The host's part for com.cydalin.evletro.datamonitor.netstats.QtaguidStatsReader: the code names the kernel's
// per-app traffic counters by the device's path, /proc/net/xt_qtaguid/stats, as phones of the SDK the app targets
// keep them. This host has no such file, so that one path is mapped to a file in the phone's folder on this host
// (beside its shared storage), in the kernel's format; traffic() adds to an app's counters the bytes it received and
// sent over the mobile interface (the start program's traffic touch). Everything else in QtaguidStatsReader runs as
// written. Registered in src/test/resources/robolectric.properties.
package com.cydalin.drfoneapp.start;

import com.cydalin.evletro.datamonitor.netstats.QtaguidStatsReader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

@Implements(QtaguidStatsReader.class)
public class ShadowQtaguidStats {
    private static final String HEADER = "idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets tx_bytes tx_packets";

    @Implementation
    protected static synchronized QtaguidStatsReader getInstance() {
        if (QtaguidStatsReader.instance == null) {
            QtaguidStatsReader.instance = new QtaguidStatsReader(file().getPath());
        }
        return QtaguidStatsReader.instance;
    }

    /** The app with that package received and sent these bytes over mobile data: its counters grow by them. */
    public static synchronized void traffic(String pkg, long rx, long tx) throws Exception {
        int uid = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(pkg, 0).uid;
        File file = file();
        // each uid's received and sent bytes so far
        Map<Integer, long[]> counters = new TreeMap<>();
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath())) {
                String[] f = line.split(" ");
                if (!line.equals(HEADER)) {
                    counters.put(Integer.parseInt(f[3]), new long[]{Long.parseLong(f[5]), Long.parseLong(f[7])});
                }
            }
        }
        long[] c = counters.computeIfAbsent(uid, u -> new long[2]);
        c[0] += rx;
        c[1] += tx;
        file.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(file)) {
            out.println(HEADER);
            int idx = 2;
            for (Map.Entry<Integer, long[]> e : counters.entrySet()) {
                // the foreground counter set (1), a packet a kilobyte
                long[] b = e.getValue();
                out.println(idx++ + " rmnet0 0x0 " + e.getKey() + " 1 " + b[0] + " " + (b[0] / 1024 + 1) + " " + b[1] + " " + (b[1] / 1024 + 1));
            }
        }
    }

    private static File file() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile().getParentFile(), "proc/net/xt_qtaguid/stats");
    }
}
