// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy b.c.a): ImageLoadingListener. It is the real interface under
// a second name, so FadeInImageListener (a real SimpleImageLoadingListener) also implements it.
package b.c.a.b.o;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a_2 extends ImageLoadingListener {}
