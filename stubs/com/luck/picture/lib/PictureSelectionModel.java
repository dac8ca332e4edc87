// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served; obfuscated names): the selection settings
// (kept no further: one image is picked) and forResult(requestCode), which asks the system for an image.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

public final class PictureSelectionModel {
    private final Activity activity;

    PictureSelectionModel(Activity activity, int mimeType) { this.activity = activity; }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    public PictureSelectionModel a(String suffix) { return this; }
    public PictureSelectionModel a(boolean value) { return this; }
    public PictureSelectionModel a(int x, int y) { return this; }
    public PictureSelectionModel b(int value) { return this; }
    public PictureSelectionModel b(boolean value) { return this; }
    public PictureSelectionModel b(int x, int y) { return this; }
    public PictureSelectionModel c(int value) { return this; }
    public PictureSelectionModel c(boolean value) { return this; }
    public PictureSelectionModel d(int value) { return this; }
    public PictureSelectionModel d(boolean value) { return this; }
    public PictureSelectionModel e(int value) { return this; }
    public PictureSelectionModel e(boolean value) { return this; }
    public PictureSelectionModel f(int value) { return this; }
    public PictureSelectionModel f(boolean value) { return this; }
    public PictureSelectionModel g(int themeRes) { return this; }
    public PictureSelectionModel g(boolean value) { return this; }
    public PictureSelectionModel h(boolean value) { return this; }
    public PictureSelectionModel i(boolean value) { return this; }
    public PictureSelectionModel j(boolean value) { return this; }
    public PictureSelectionModel k(boolean value) { return this; }
    public PictureSelectionModel l(boolean value) { return this; }
    public PictureSelectionModel m(boolean value) { return this; }
}
