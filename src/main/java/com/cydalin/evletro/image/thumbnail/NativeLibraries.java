package com.cydalin.evletro.image.thumbnail;

import android.graphics.Bitmap;

import java.io.File;

public final class NativeLibraries {

    public static int processBitmap(Bitmap bitmap, int size) {
        return -1;
    }

    static {
        try {
            if (fileExists("/system/lib/libstdc++.so")) {
                System.load("/system/lib/libstdc++.so");
            } else {
                System.loadLibrary("stdc++");
            }

            fileExists("/system/lib/libjnigraphics.so");

        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }
}
