// Stands in for the native library un7z (libun7z.so, not in the tree and not loadable on this host) behind
// com.cydalin.evletro.util.AndUn7z: its one native call, un7zip, extracts a 7z archive into a directory,
// done here with commons-compress (SevenZFile; LZMA/LZMA2 through org.tukaani:xz). Registered in
// src/test/resources/robolectric.properties, so the tests and the start program both get it; registering
// it also makes Robolectric instrument AndUn7z, which turns its System.loadLibrary into a no-op.
package com.cydalin.drfoneapp.start;

import com.cydalin.evletro.util.AndUn7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Implements(AndUn7z.class)
public class ShadowAndUn7z {

    /** Extracts every entry of the archive under dstDirPath; 0 on success, -1 on any failure (as the caller reads it). */
    @Implementation
    protected static int un7zip(String sevenZfilePath, String dstDirPath) {
        File dstDir = new File(dstDirPath);
        try (SevenZFile archive = SevenZFile.builder().setFile(new File(sevenZfilePath)).get()) {
            String root = dstDir.getCanonicalPath() + File.separator;
            for (SevenZArchiveEntry entry : archive.getEntries()) {
                File out = new File(dstDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return -1; // an entry naming a place outside the destination
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = archive.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
