/*
 * Produces a darkened, blurred background bitmap whose aspect ratio matches a target size. The
 * drawable is painted at its intrinsic size over white and dimmed, then shrunk to at most 144
 * pixels square. The small bitmap is passed with the value 30 to BitmapEngine.nativeBlur and then
 * center-cropped to the target's width-to-height ratio. The target size only sets that ratio: the
 * result stays small, about 116 by 65 for a 144-pixel source, and scaling it up is left to the
 * caller.
 */
package com.cydalin.evletro.blur.jni;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cydalin.evletro.GlobalApp;

public class BlurDrawableHelper {

    /**
     * Falls back to the screen size kept in {@link GlobalApp} when the view is not measured yet.
     */
    public static Bitmap blurForView(Drawable src, View targetView) {
        int width = targetView.getMeasuredWidth();
        int height = targetView.getMeasuredHeight();
        if (width == 0 || height == 0) {
            width = GlobalApp.screenWidth;
            height = GlobalApp.screenHeight;

            // Returns null when neither the view nor GlobalApp has a size yet, so callers must
            // handle a missing bitmap.
            if (width == 0 || height == 0) {
                return null;
            }
        }

        return blurDrawableToSize(src, width, height);
    }

    public static Bitmap blurDrawableToSize(Drawable src, int width, int height) {
        return blurBitmapToSize(drawableToBitmap(src), width, height);
    }

    public static Bitmap blurBitmapToSize(Bitmap bmp, int width, int height) {
        // When the width exceeds 144, both sides become 144 whatever the height, so a 1080x1920
        // image is squeezed to 144x144. cropCenter relies on that square shape.
        Bitmap sscBmp = scaleBitmapMax(bmp, 144);

        // The return value is not used; the crop below works on sscBmp as it stands after this
        // call.
        BitmapEngine.nativeBlur(sscBmp, 30);

        sscBmp = cropCenter(sscBmp, width, height);

        return sscBmp;
    }

    private static Bitmap cropCenter(Bitmap bitmap, int screenWidth, int screenHeight) {
        int bmpW = bitmap.getWidth();
        // k trims a tenth of the width from each end of the longer crop axis. For 144 with a
        // 1920x1080 target: k=14, w=116, h=116*1080/1920=65, startX=14, startY=39. A 1080x1920
        // target swaps these to a 65x116 crop at (39,14). Only the width is read, so the input is
        // treated as square.
        int k = bmpW / 10;

        int w, h, startX, startY;
        if (screenWidth > screenHeight) {
            w = bmpW - 2 * k;
            h = w * screenHeight / screenWidth;
            startX = k;
            startY = (bmpW - h) / 2;
        } else {
            h = bmpW - 2 * k;
            w = h * screenWidth / screenHeight;
            startX = (bmpW - w) / 2;
            startY = k;
        }


        return Bitmap.createBitmap(bitmap, startX, startY, w, h);
    }

    private static Bitmap drawableToBitmap(final Drawable drawable) {
        // The intrinsic width and height become the bitmap size, so the drawable must report
        // positive values.
        final int width = drawable.getIntrinsicWidth();
        final int height = drawable.getIntrinsicHeight();
        final Bitmap bitmap = Bitmap.createBitmap(width, height,
                (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        // Half-transparent black over everything roughly halves the brightness before blurring;
        // areas left white by the fill above end up gray.
        canvas.drawARGB(127,0,0,0);
        return bitmap;
    }

    private static Bitmap scaleBitmapMax(Bitmap bmp, int maxSide) {
        int width = bmp.getWidth();

        int max = width > maxSide ? maxSide : width;

        return width > maxSide ? scaleBitmap(bmp, max, max) : bmp;
    }

    private static Bitmap scaleBitmap(Bitmap bmp, int desWidth, int desHeight) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        Matrix matrix = new Matrix();
        float scaleX = (float) (desWidth) / width;
        float scaleY = (float) (desHeight) / height;
        matrix.postScale(scaleX, scaleY); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);

        return resizeBmp;
    }
}
