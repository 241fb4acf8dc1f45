package com.ly.xbanner.entity;

/** Stand-in for XBanner's banner entry (no registry serves it): what a banner page shows. */
public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
