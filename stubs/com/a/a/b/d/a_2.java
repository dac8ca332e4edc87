// Adapter: Universal Image Loader 1.9.5 under obfuscated names (copy com.a.a): BaseImageDownloader.
package com.a.a.b.d;

import android.content.Context;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class a_2 extends BaseImageDownloader {
    public a_2(Context context, int connectTimeout, int readTimeout) { super(context, connectTimeout, readTimeout); }
}
