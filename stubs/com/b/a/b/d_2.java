// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.b.a): ImageLoader, handing on to the real singleton
// (also a b.c.a loader, see b.c.a.b.d_2).
package com.b.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d_2 extends b.c.a.b.d_2 {
    private static final d_2 INSTANCE = new d_2();

    protected d_2() {}

    public static d_2 a() { return INSTANCE; }

    public void a(e_2 config) { ImageLoader.getInstance().init(config.real); }

    public void a(String uri, ImageView view, c_2 options, final com.b.a.b.f.a_2 l) {
        ImageLoader.getInstance().displayImage(uri, view, options.real, l == null ? null : new ImageLoadingListener() {
            @Override public void onLoadingStarted(String u, View v) { l.a(u, v); }
            @Override public void onLoadingFailed(String u, View v, FailReason r) { l.a(u, v, new com.b.a.b.a.b(r)); }
            @Override public void onLoadingComplete(String u, View v, Bitmap image) { l.a(u, v, image); }
            @Override public void onLoadingCancelled(String u, View v) { l.b(u, v); }
        });
    }

    public void a(ImageView view) { ImageLoader.getInstance().cancelDisplayTask(view); }
}
