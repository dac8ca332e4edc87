package com.cydalin.evletro.image.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cydalin.evletro.GlobalApp;

public class ThumbnailUtils2 {

    /* ================= Public methods ==================== */

    public static Bitmap thumbnailForView(Drawable drawable, View view) {
        final int width = view.getMeasuredWidth();
        final int height = view.getMeasuredHeight();

        if (width == 0 || height == 0) {
            // The view is not layed out yet
            final int defaultWidth = GlobalApp.screenWidth;
            final int defaultHeight = GlobalApp.screenHeight;
            if (defaultWidth == 0 || defaultHeight == 0) {
                return null;
            }
            return thumbnailOfSize(drawable, defaultWidth, defaultHeight);
        } else {
            return thumbnailOfSize(drawable, width, height);
        }
    }

    private static Bitmap cropCenter(Bitmap origin, int width, int height) {
        int originWidth = origin.getWidth();
        int edge = originWidth / 10;

        int thumbWidth = 0;
        int thumbHeight = 0;
        int left = 0;
        int top = 0;

        if (width > height) {
            thumbWidth = originWidth - edge * 2;
            thumbHeight = thumbWidth * height / width;
            top = (originWidth - thumbHeight) / 2;
            left = edge;

        } else {
            thumbHeight = originWidth - edge * 2;
            thumbWidth = thumbHeight * width / height;
            left = (originWidth - thumbWidth) / 2;
            top = edge;
        }

        return Bitmap.createBitmap(origin, left, top, thumbWidth, thumbHeight);
    }

    private static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        float scaleX = (float) newWidth / width;
        float scaleY = (float) newHeight / height;
        matrix.postScale(scaleX, scaleY);
        Bitmap bitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return bitmap;
    }

    public static Bitmap thumbnailOfSize(Drawable origin, int width, int height) {
        Bitmap bitmap = drawableToBitmap(origin);
        return thumbnailOfBitmap(bitmap, width, height);
    }

    public static Bitmap thumbnailOfBitmap(Bitmap origin, int width, int height) {
        Bitmap bitmap = shrinkBitmap(origin, 144);
        NativeLibraries.processBitmap(bitmap, 30);
        return cropCenter(bitmap, width, height);
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                : Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.drawARGB(127, 0, 0, 0);
        return bitmap;
    }

    private static Bitmap shrinkBitmap(Bitmap origin, int length) {
        if (origin.getWidth() > length) {
            return scaleBitmap(origin, length, length);
        }
        if (origin.getHeight() < origin.getWidth()) {
            return scaleBitmap(origin, origin.getWidth(), origin.getWidth());
        }

        return origin;
    }
}
