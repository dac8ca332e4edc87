// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): ImageLoadingListener (started, failed, complete,
// cancelled); com.a.a.b.d_2 hands it on to the real loader through a real listener.
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a_2 {
    void a(String uri, View view);
    void a(String uri, View view, com.a.a.b.a.b reason);
    void a(String uri, View view, Bitmap image);
    void b(String uri, View view);
}
