package com.cydalin.evletro.filemanager;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.a.a.b.f.d;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageFadeInListener extends d {
    static final List<String> displayedUris = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {

            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedUris.contains(imageUri);
            if (firstDisplay) {
                com.a.a.b.c.b.a(imageView, 500);
                displayedUris.add(imageUri);
            }
        }
    }
}
