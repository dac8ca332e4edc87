// Stand-in for XBanner (com.stx.xhb.xbanner, not served): one banner's data.
package com.stx.xhb.xbanner.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();
}
