/*
 * Shows a festival ad in a popup dialog no more than once until the shown flag is cleared, and
 * keeps that flag in SharedPreferences so it survives restarts. initShareName sets the preference
 * name and site and reads the stored flag. getPopPath hands out the ad path only while the flag is
 * false, and it sets and saves the flag as it does so. showAd opens a FestivalPopDialog with mUrl
 * and that path. reset and debugInit clear the in-memory flag so the popup can appear again.
 */
package com.cydalin.evletro.promotion.festival;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Class PopFestivalAd.
 */
public class PopFestivalAd extends FestivalAd {

    /** The m pop showed. */
    private boolean mPopShowed;

    /**
     * Gets the pop path.
     *
     * @return the pop path
     */
    private String getPopPath() {
        String path = null;
        // Once the popup has been shown this returns null. A null from getAdPath also leaves the
        // flag untouched, so a later call can still succeed.
        if (!mPopShowed) {
            path = getAdPath();
            if (path != null) {
                SharedPreferences config = mContext.getSharedPreferences(SHARE_NAME,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = config.edit();
                mPopShowed = true;
                // commit writes synchronously. The key must match the "pop_show" key that
                // initShareName reads back.
                editor.putBoolean("pop_show", true).commit();
            }

        }
        return path;
    }

    /**
     * Instantiates a new pop festival ad.
     *
     * @param context the context
     */
    public PopFestivalAd(Context context) {
        super(context);
    }

    /* (non-Javadoc)
     * @see com.cydalin.evletro.promotion.festival.FestivalAd#debugInit()
     */
    @Override
    protected void debugInit() {
        mUrl = "www.baidu.com";
        mTag = "111";
        mPath = "/sdcard/welcome.png";
        preUpdateSuccessTime = getTime("20160309 000000");
        festivalStartTime = getTime("20160308 000000");
        festivalEndTiem = getTime("20160409 000000");
        // Unlike the welcome variant, this also clears the shown flag, so these fixed values
        // always allow one popup.
        mPopShowed = false;
    }

    /* (non-Javadoc)
     * @see com.cydalin.evletro.promotion.festival.FestivalAd#initShareName()
     */
    @Override
    protected void initShareName() {
        SHARE_NAME = "PopFestivalAd";
        mSite = "product_start_popup";
        SharedPreferences config = mContext.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        // Restores the saved flag. It defaults to false when the key has never been written.
        mPopShowed = config.getBoolean("pop_show", false);
    }

    /* (non-Javadoc)
     * @see com.cydalin.evletro.promotion.festival.FestivalAd#reset()
     */
    @Override
    protected void reset() {
        super.reset();
        // Clears only the in-memory flag, which lets the next getPopPath call return a path again.
        mPopShowed = false;

    }

    /**
     * Show ad.
     *
     * @param context the context
     */
    public void showAd(Context context) {
        // getPopPath marks the ad as shown before the dialog is built, so repeated showAd calls
        // display it at most once.
        String path = getPopPath();
        if (path != null) {
            FestivalPopDialog dialog = new FestivalPopDialog(context,
                    mUrl, path);
            dialog.show();
        }

    }
}
