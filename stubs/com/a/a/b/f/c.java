// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): PauseOnScrollListener.
package com.a.a.b.f;

import com.a.a.b.d_2;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class c extends PauseOnScrollListener {
    public c(d_2 loader, boolean pauseOnScroll, boolean pauseOnFling) { super(loader.loader(), pauseOnScroll, pauseOnFling); }
}
