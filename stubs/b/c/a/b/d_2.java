// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy b.c.a): ImageLoader, handing on to the real singleton.
// The com.b.a and com.a.a ImageLoader adapters extend this one: all copies are the one real loader, and the
// app passes one copy's loader where another copy's is declared.
package b.c.a.b;

import android.widget.ImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    protected d_2() {}

    public static d_2 d() { return INSTANCE; }

    public void a(e_2 config) { ImageLoader.getInstance().init(config.real); }

    public void a(String uri, ImageView view, c_2 options, b.c.a.b.o.a_2 listener) {
        ImageLoader.getInstance().displayImage(uri, view, options.real, listener);
    }
}
