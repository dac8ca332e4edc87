/*
 * Static helpers for views: height animations that fold a view away or unfold it to its natural
 * height, a way to widen a view's touch area, and a dp-to-pixel conversion. Both animations resize
 * the view by editing its LayoutParams height and calling requestLayout, and each lasts 100 ms.
 */
package com.cydalin.evletro.filetransfer;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ViewUtils {

    public static void collapse(final View v) {
        // Uses the last measured height, so the view must already have been measured.
        final int initialHeight = v.getMeasuredHeight();

        Animation a = new Animation() {
            private float lastProgress = 0;

            @Override
            protected void applyTransformation(float interpolatedTime,
                    Transformation t) {
                // On the final frame the view is hidden with GONE instead of being sized to 0.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else if (interpolatedTime - lastProgress > 0.04f) {
                    lastProgress = interpolatedTime;
                    v.getLayoutParams().height = initialHeight
                            - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(100);
        v.startAnimation(a);
    }

    public static void expand(final View v) {
        // Measures at the parent's exact width with unbounded height to get the content's full
        // height, so the parent must already have a width.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            private float lastProgress = 0;

            @Override
            protected void applyTransformation(float interpolatedTime,
                    Transformation t) {
                // The final frame always applies the full targetHeight whatever the throttle
                // skipped; e.g. targetHeight 300 gives 150 at progress 0.5 and 300 at the end.
                if (interpolatedTime == 1) {
                    v.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                    v.requestLayout();
                } else if (interpolatedTime - lastProgress > 0.04f) {
                    lastProgress = interpolatedTime;
                    v.getLayoutParams().height = interpolatedTime == 1 ? LinearLayout.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(100);
        v.startAnimation(a);
        v.invalidate();
    }

    public static void expandTouchArea(final View bigView,
            final int expandSizeTop, final int expandSizeBottom,
            final int expandSizeLeft, final int expandSizeRight) {
        View parent = (View) bigView.getParent();
        // Posted to the parent so it runs after layout, when getHitRect returns real bounds in the
        // parent's coordinates.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                bigView.setEnabled(true);
                bigView.getHitRect(rect);
                // Each side grows outward by its own amount: a hit rect (10,10,50,50) widened by 8
                // on every side becomes (2,2,58,58).
                rect.top -= expandSizeTop;
                rect.bottom += expandSizeBottom;
                rect.left -= expandSizeLeft;
                rect.right += expandSizeRight;
                TouchDelegate tDelegate = new TouchDelegate(rect, bigView);
                // A parent holds one TouchDelegate, so calling this for a second child of the same
                // parent replaces the first one's.
                if (View.class.isInstance(bigView.getParent())) {
                    ((View) bigView.getParent()).setTouchDelegate(tDelegate);
                }
            }

        });
    }

    public static float dpToPx(float dp, Context context) {
        float logicalDensity = context.getResources().getDisplayMetrics().densityDpi;
        // densityDpi is divided by the 160 dpi baseline; e.g. 10 dp at 480 dpi gives 10 * 3 = 30
        // px.
        float px = dp * (logicalDensity / 160f);
        return px;
    }

}
