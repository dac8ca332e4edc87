package com.cydalin.evletro.promotion.festival;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The Class WelcomFestivalAd.
 */
public class WelcomFestivalAd extends FestivalAd {

    /**
     * Show ad.
     *
     * @param imgView the img view
     */
    public void showAd(ImageView imgView) {
        String path = getAdPath();
        if (path != null) {
            ImageLoader.getInstance().displayImage("file://" + path, imgView);
		}
    }

    /**
     * Instantiates a new welcom festival ad.
     *
     * @param context the context
     */
    public WelcomFestivalAd(Context context) {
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
    }

    /* (non-Javadoc)
     * @see com.cydalin.evletro.promotion.festival.FestivalAd#initShareName()
     */
    @Override
    protected void initShareName() {
        SHARE_NAME = "WelcomFestivalAd";
        mSite = "product_start";

    }

}
