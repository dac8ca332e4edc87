// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served; obfuscated names): PictureFileUtils; a(context) =
// deleteCacheDirFile (the files copied by PictureSelector).
package com.luck.picture.lib.l;

import android.content.Context;
import com.luck.picture.lib.PictureSelector;
import java.io.File;

public final class d_2 {
    private d_2() {}

    public static void a(Context context) {
        File[] files = PictureSelector.cacheDir(context).listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
