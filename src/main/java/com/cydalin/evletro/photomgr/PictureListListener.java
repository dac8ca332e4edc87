/*
 * Callback interface receiving lists of Photo objects when pictures change, are removed, or are
 * loading.
 */
package com.cydalin.evletro.photomgr;

import java.util.ArrayList;

public interface PictureListListener {
	public void onPicturesChanged(ArrayList<Photo> pictures);
	public void onPicturesRemoved(ArrayList<Photo> pictures);
	public void onPicturesLoading(ArrayList<Photo> pictures);
}
