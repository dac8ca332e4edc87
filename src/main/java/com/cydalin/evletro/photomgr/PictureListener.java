/*
 * Callbacks that hand a screen a photo list, as updated, replaced or removed photos.
 */
package com.cydalin.evletro.photomgr;

import java.util.ArrayList;

public interface PictureListener {
    public void onPicturesUpdated(ArrayList<Photo> items);

    public void onPicturesReplaced(ArrayList<Photo> items);

    public void onPicturesRemoved(ArrayList<Photo> items);
}
