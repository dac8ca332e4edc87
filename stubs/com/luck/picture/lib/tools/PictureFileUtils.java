// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): PictureFileUtils; deleteCacheDirFile(context)
// deletes the files copied by PictureSelector.
package com.luck.picture.lib.tools;

import android.content.Context;
import com.luck.picture.lib.PictureSelector;
import java.io.File;

public final class PictureFileUtils {
    private PictureFileUtils() {}

    public static void deleteCacheDirFile(Context context) {
        File[] files = PictureSelector.cacheDir(context).listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
