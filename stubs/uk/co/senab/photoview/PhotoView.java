// Stand-in for PhotoView 1.x (uk.co.senab.photoview; the served 1.2.4 AAR cannot take the obfuscated listener
// type d.d_2): a plain ImageView without zoom; a tap calls the photo-tap listener with the tap position as a
// fraction of the view's size.
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private float lastX = 0.5f, lastY = 0.5f;

    public PhotoView(Context context) { super(context); }
    public PhotoView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnPhotoTapListener(final uk.co.senab.photoview.d.d_2 listener) {
        setOnClickListener(listener == null ? null : v -> listener.a(v, lastX, lastY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0 && getHeight() > 0) {
            lastX = event.getX() / getWidth();
            lastY = event.getY() / getHeight();
        }
        return super.onTouchEvent(event);
    }
}
