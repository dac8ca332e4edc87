// The host's part for the memory the phone reports: ActivityManager.getMemoryInfo answers with the memory the kernel
// reports in /proc/meminfo (MemTotal, MemAvailable), the file the app's code reads its total from
// (ProcessManager.getTotalMemory), so that total and available agree. Robolectric's own answers nothing (0 bytes
// available) unless a test sets the figures with setMemoryInfo, which still come first.
// Registered in src/test/resources/robolectric.properties.
package com.cydalin.drfoneapp.start;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@Implements(ActivityManager.class)
public class ShadowPhoneMemory extends ShadowActivityManager {

    @Implementation
    protected void getMemoryInfo(ActivityManager.MemoryInfo out) {
        super.getMemoryInfo(out);
        if (out.totalMem != 0) {
            return;
        }
        List<String> meminfo;
        try {
            meminfo = Files.readAllLines(Paths.get("/proc/meminfo"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String line : meminfo) {
            // "MemTotal:       24729740 kB"
            String[] f = line.split("\\s+");
            if (f[0].equals("MemTotal:")) {
                out.totalMem = Long.parseLong(f[1]) * 1024;
            } else if (f[0].equals("MemAvailable:")) {
                out.availMem = Long.parseLong(f[1]) * 1024;
            }
        }
    }
}
