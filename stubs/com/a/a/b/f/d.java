// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): SimpleImageLoadingListener (empty listener).
package com.a.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public class d implements a_2 {
    @Override public void a(String uri, View view) {}
    @Override public void a(String uri, View view, com.a.a.b.a.b reason) {}
    @Override public void a(String uri, View view, Bitmap image) {}
    @Override public void b(String uri, View view) {}
}
