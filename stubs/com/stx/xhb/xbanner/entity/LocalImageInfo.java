// Stand-in for XBanner (com.stx.xhb.xbanner, not served): a banner showing a drawable resource.
package com.stx.xhb.xbanner.entity;

public class LocalImageInfo implements BaseBannerInfo {
    private final int bannerRes;

    public LocalImageInfo(int bannerRes) { this.bannerRes = bannerRes; }

    @Override
    public Integer getXBannerUrl() { return bannerRes; }
}
