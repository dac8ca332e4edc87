package com.cydalin.evletro.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydalin.drfoneapp.start.Host;
import com.cydalin.evletro.R;
import com.cydalin.evletro.process.info.FileEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.cydalin.drfoneapp.start.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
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
