package com.cydalin.drfoneapp.start;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.cydalin.evletro.JobDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

/**
 * The start program: the app under Robolectric, with {@link Host} playing the device. It creates the
 * Application from the manifest, launches the launcher activity, then takes one touch a line from standard input:
 * <pre>
 * click ID_OR_TEXT         tap the view with that id name (or that shown text), dialogs first
 * click TEXT>ID            tap the view with that id name inside the list row that shows TEXT
 * type ID TEXT             type TEXT into the field with that id name (HOLDER>ID: the one inside HOLDER,
 *                          a view shown by id name or text)
 * back                     press Back
 * wait MS                  let MS milliseconds of app time pass
 * shot FILE.png            write a screenshot of the top window
 * tree                     print the view tree (id names, texts)
 * activity CLASS [k=v..]   start an activity as another app would
 * service CLASS [k=v..]    start a service as the system would
 * broadcast ACTION [k=v..] send a broadcast as the system would
 * install PKG LABEL        install another app with a launcher activity
 * file PATH BYTES          make a file of that size on the shared storage
 * </pre>
 * After each line it prints the current activity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final Host host = new Host();

    @Test
    public void run() throws Exception {
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                command(line);
                host.settle();
            } catch (Exception | Error e) {
                System.out.println("! " + e);
            }
            System.out.println("= " + (host.top() == null ? "(no activity)" : host.top().getClass().getName()));
        }
    }

    private void command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String arg = w.length > 1 ? line.substring(w[0].length()).trim() : "";
        switch (w[0]) {
            case "click":
                host.click(arg);
                break;
            case "type":
                ((EditText) host.find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                host.back();
                break;
            case "wait":
                // app time on the main looper, and the same real time for the app's own threads
                for (long left = Long.parseLong(arg); left > 0; left -= 100) {
                    host.idle(Math.min(100, left));
                    Thread.sleep(Math.min(100, left));
                }
                break;
            case "shot":
                host.shot(arg.isEmpty() ? "target/screenshots/shot.png" : arg);
                break;
            case "tree":
                host.print(host.window(), "");
                break;
            case "activity":
                host.launch(extras(new Intent().setComponent(component(w[1])), w));
                break;
            case "service":
                host.startService(extras(new Intent().setComponent(component(w[1])), w));
                break;
            case "broadcast":
                RuntimeEnvironment.getApplication().sendBroadcast(extras(new Intent(w[1]), w));
                break;
            case "install":
                JobDevice.install(w[1], w.length > 2 ? w[2] : w[1], false, true);
                break;
            case "file":
                File file = new File(JobDevice.sdcard(), w[1]);
                file.getParentFile().mkdirs();
                try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(Long.parseLong(w[2]));
                }
                break;
            default:
                throw new IllegalArgumentException("unknown command " + w[0]);
        }
    }

    private static ComponentName component(String cls) {
        return new ComponentName(RuntimeEnvironment.getApplication().getPackageName(), cls);
    }

    private static Intent extras(Intent intent, String[] w) {
        if (w.length > 2) {
            for (String kv : w[2].split("\\s+")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
        }
        return intent;
    }
}
