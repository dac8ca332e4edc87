// The host's part for android.media.MediaScannerConnection.scanFile: as the platform does from API 29, each path
// goes to the media provider's "scan_file" call (the media stand-in adds or keeps the file's row, or drops the row of
// a file that is gone) and the listener hears the row's uri. Robolectric's own shadow only records the paths.
// Registered in src/test/resources/robolectric.properties.
package com.cydalin.drfoneapp.start;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScan {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Bundle out = context.getContentResolver().call(MediaStore.AUTHORITY, "scan_file", path, null);
            Uri uri = out == null ? null : out.getParcelable(Intent.EXTRA_STREAM);
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
