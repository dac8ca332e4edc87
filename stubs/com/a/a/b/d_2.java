// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): ImageLoader, and also (AppManagerActivity's
// letter map) a built DisplayImageOptions, so the one name serves both roles. Hands on to the real ImageLoader;
// it is also a com.b.a and b.c.a loader (see b.c.a.b.d_2).
package com.a.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class d_2 extends com.b.a.b.d_2 {
    private static final d_2 LOADER = new d_2(null);
    /** The options, when this object is a built DisplayImageOptions; null for the loader. */
    public final DisplayImageOptions options;

    public d_2(DisplayImageOptions options) { this.options = options; }

    public static d_2 a() { return LOADER; }

    public ImageLoader loader() { return ImageLoader.getInstance(); }

    public void a(e_2 config) { loader().init(config.real); }
    public void a(h config) { loader().init(config.real); }

    public void a(String uri, ImageView view, c_2 options, com.a.a.b.f.a_2 listener) {
        loader().displayImage(uri, view, options.real, listener(listener));
    }
    public void a(String uri, ImageView view, c_2 options) { loader().displayImage(uri, view, options.real); }
    public void a(String uri, ImageView view, com.a.a.b.f.a_2 listener) {
        loader().displayImage(uri, view, listener(listener));
    }

    static ImageLoadingListener listener(final com.a.a.b.f.a_2 l) {
        if (l == null) return null;
        return new ImageLoadingListener() {
            @Override public void onLoadingStarted(String uri, View view) { l.a(uri, view); }
            @Override public void onLoadingFailed(String uri, View view, FailReason reason) { l.a(uri, view, new com.a.a.b.a.b(reason)); }
            @Override public void onLoadingComplete(String uri, View view, Bitmap image) { l.a(uri, view, image); }
            @Override public void onLoadingCancelled(String uri, View view) { l.b(uri, view); }
        };
    }
}
