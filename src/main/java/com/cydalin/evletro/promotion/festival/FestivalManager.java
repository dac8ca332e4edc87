/*
 * Keeps one shared manager for the three festival ads (welcome, pop-up and GIF menu) and switches
 * them on or off together. The enable flag lives in this class's own preferences file. Enabling
 * starts a thread that asks each ad to request its content. Disabling resets all three only if
 * they were enabled before. The show methods forward to the matching ad.
 */
package com.cydalin.evletro.promotion.festival;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;

public class FestivalManager
{
    static FestivalManager instance;

    private Context mContext;
    private WelcomFestivalAd mWelcomAd;
    private PopFestivalAd mPopAd;
    private GifMenuFestivalAd mGifAd;

    private boolean mEnable;
    private String SHARE_NAME = "FestivalManager";

    private FestivalManager(Context context) {
        // The application context is stored, so the long-lived singleton does not hold on to a
        // caller's Activity.
        mContext = context.getApplicationContext();
        SharedPreferences prefs = mContext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        mEnable = prefs.getBoolean("enable", false);

        mWelcomAd = new WelcomFestivalAd(mContext);
        mPopAd = new PopFestivalAd(mContext);
        mGifAd = new GifMenuFestivalAd(mContext);
    }
    public static FestivalManager getInstance(Context context) {
        if (instance == null) {
            instance = new FestivalManager(context);
        }

        return instance;

    }

    /**
     * Requests leave the calling thread. Each requestAd only enqueues work and skips the server
     * when it checked within seven days. Turning off from an already-off state only stores the
     * flag, while resets run on the calling thread.
     */
    public void updateFestivalStuts(boolean enable, final RequestQueue requestQueue) {
        Log.i("test","updateFestivalStuts " + enable);
        if (enable) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    mWelcomAd.requestAd(requestQueue);
                    mPopAd.requestAd(requestQueue);
                    mGifAd.requestAd(requestQueue);
                }
            };
            t.start();
        } else {
            if (mEnable) {
                mGifAd.reset();
                mPopAd.reset();
                mWelcomAd.reset();
            }

        }

        mEnable = enable;

        SharedPreferences prefs = mContext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("enable", enable).commit();

    }
    public void showWelcomeAd(ImageView welcomeImg) {
        mWelcomAd.showAd(welcomeImg);
    }

    public void showPopAd(Context context) {
        mPopAd.showAd(context);
    }

    public void showGifAd(Context context, ViewGroup root) {
        mGifAd.showAd(context, root);
    }
}
