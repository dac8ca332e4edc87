/*
 * Festival ad for site main_flash_top that shows the cached image inside a given container and
 * opens the ad's page on tap. GIF files play through a GifView whose paused state follows a
 * menu_clicked flag kept in this ad's preferences; other images go through the shared image
 * loader. The first tap stores that flag and pauses every GifView in the container.
 */
package com.cydalin.evletro.promotion.festival;

import android.content.Context;
import android.content.Intent;
import android.graphics.Movie;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydalin.evletro.promotion.PromotionActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifMenuFestivalAd extends FestivalAd {

    /**
     * Set in initShareName during the super constructor, so this field must have no initializer:
     * one would run afterwards and overwrite the loaded value.
     */
    private boolean mMenuClcked;

    public GifMenuFestivalAd(Context context) {
        super(context);

    }

    @Override
    protected void initShareName() {
        SHARE_NAME =  "GifMenuFestivalAd";
        mSite = "main_flash_top";
        mMenuClcked = mContext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).getBoolean("menu_clicked", false);
    }

    @Override
    protected void debugInit() {
        mUrl = "www.baidu.com";
        mTag = "111";
        mPath = "/sdcard/gif1.gif";
        preUpdateSuccessTime = getTime("20160309 000000");
        festivalStartTime = getTime("20160308 000000");
        festivalEndTiem = getTime("20160409 000000");
    }
    public void showAd(final Context context, final ViewGroup container) {
        String path = getAdPath();
        if (path != null) {
            // Only all-lowercase or all-uppercase .gif counts; any other case goes through the
            // image loader branch.
            if (path.endsWith(".gif") || path.endsWith(".GIF")) {
                GifView gifView = new GifView(context);
                gifView.setPaused(mMenuClcked);
                try {
                    File file = new File(mPath);
                    InputStream in = new BufferedInputStream(new FileInputStream(file),
                            16384);
                    in.mark(16384);

                    Movie gif = Movie.decodeStream(in);
                    gifView.setMovie(gif);
                    in.close();
                } catch (IOException e) {
                    // If reading fails, the GifView is still added, without a movie.
                    e.printStackTrace();
                }

                container.addView(gifView);

            } else {
                ImageView gifView = new ImageView(context);
                ImageLoader.getInstance().displayImage("file://" + path, gifView);

                container.addView(gifView);
            }

            // The listener sits on the container, so a tap anywhere in it opens PromotionActivity
            // with the saved ad URL.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PromotionActivity.class);
                    intent.putExtra(PromotionActivity.URL_KEY, mUrl);
                    context.startActivity(intent);
                    // Only the first tap persists the flag and pauses the GifViews already in the
                    // container; later showAd calls create them paused. reset removes this key
                    // from the file as well.
                    if (!mMenuClcked) {
                        mContext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).edit()
                                .putBoolean("menu_clicked", true).commit();
                        mMenuClcked = true;
                        int count = container.getChildCount();
                        for (int i = 0; i < count; i++) {
                            View child = container.getChildAt(i);
                            if (child instanceof GifView) {
                                GifView gifView = (GifView) child;
                                gifView.setPaused(mMenuClcked);
                            }
                        }
                    }

                }
            });
        }
    }
}
