// Stand-in for XBanner's SimpleBannerInfo (com.ly.xbanner), which no registry serves: only the members this app calls.
package com.ly.xbanner.entity;

/** A banner entry; the banner loads the image that getXBannerUrl() names. */
public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
