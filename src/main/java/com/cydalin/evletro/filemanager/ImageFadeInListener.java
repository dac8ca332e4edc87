/*
 * An image-loading listener that fades an image in over 500 ms the first time its URI loads
 * successfully and shows later loads of that URI directly. The URI record is static and
 * synchronized, so every instance and thread shares it.
 */
package com.cydalin.evletro.filemanager;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageFadeInListener extends SimpleImageLoadingListener {
    static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A failed load leaves the URI unrecorded, so a later successful load still fades in.
        if (loadedImage != null) {

            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedUris.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedUris.add(imageUri);
            }
        }
    }
}
