package com.cydalin.evletro.filemanager;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.UserHandle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.JobDevice;
import com.cydalin.evletro.R;
import com.cydalin.evletro.process.info.FileEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Files the PC pushes are announced by broadcast; the received-files screen lists them, live and later. */
@RunWith(AppTestRunner.class)
public class FileReceivedActTest {
    @Test
    public void twoReceivedFilesListedNowAndOnReopen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Host host = new Host();
        host.launch(new Intent(app, FileReceivedAct.class));
        int before = adapter(host).getCount();

        File dir = new File(Environment.getExternalStorageDirectory(), "EvleTro");
        dir.mkdirs();
        Set<String> names = new HashSet<>();
        for (String name : new String[] {"photo.jpg", "song.mp3"}) {
            File f = new File(dir, name);
            Files.write(f.toPath(), name.getBytes("UTF-8"));
            names.add(name);
            app.sendBroadcast(new Intent("com.cydalin.evletro.receive.file").putExtra("path", f.getPath()));
        }
        host.settle();
        assertEquals(before + 2, adapter(host).getCount());
        assertTrue(listed(host).containsAll(names));
        assertEquals(View.GONE, host.find("tip_view").getVisibility());

        host.back();
        host.launch(new Intent(app, FileReceivedAct.class));
        assertTrue("kept for the next visit", listed(host).containsAll(names));
    }

    /** Another app on the device sends the same broadcast: the screen lists only what the app itself announces. */
    @Test
    public void anotherAppsBroadcastIsNotListed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Host host = new Host();
        host.launch(new Intent(app, FileReceivedAct.class));
        int before = adapter(host).getCount();

        File f = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        Files.write(f.toPath(), "notes".getBytes("UTF-8"));
        // sent as the system sends another app's broadcast: checked against that app's package
        JobDevice.install("com.example.notes", "Notes", false, true);
        Context notes = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.notes";
            }
        };
        Method send = ShadowInstrumentation.class.getDeclaredMethod("sendBroadcastWithPermission",
                Intent.class, UserHandle.class, String.class, Context.class);
        send.setAccessible(true);
        send.invoke(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                new Intent("com.cydalin.evletro.receive.file").putExtra("path", f.getPath()), null, null, notes);
        host.settle();
        assertEquals("only the app itself announces received files", before, adapter(host).getCount());
    }

    private static ListAdapter adapter(Host host) {
        return ((ListView) host.top().findViewById(R.id.file_list)).getAdapter();
    }

    private static Set<String> listed(Host host) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < adapter(host).getCount(); i++) {
            names.add(((FileEntry) adapter(host).getItem(i)).getFile().getName());
        }
        return names;
    }
}
