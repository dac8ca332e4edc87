// Stand-in for PhotoView 1.x under an obfuscated name (uk.co.senab.photoview.d.d_2): OnPhotoTapListener,
// a(view, x, y) = onPhotoTap.
package uk.co.senab.photoview.d;

import android.view.View;

public interface d_2 {
    void a(View view, float x, float y);
}
