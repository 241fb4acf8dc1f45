/*
 * Data holder for one banner entry, mostly strings with getters and setters, handed to the XBanner
 * library as a SimpleBannerInfo; the only image the banner gets is imageUrl_iphone, returned from
 * getXBannerUrl.
 */
package com.obtetro.coloringbynumber.database;

import com.ly.xbanner.entity.SimpleBannerInfo;

public class BannerImgBean extends SimpleBannerInfo {

    private String categoryName;
    private String content;
    /**
     * Int progress that stays 0 until set.
     */
    private int downloadProgress;
    private String hadApp;
    /**
     * Stored and exposed, but getXBannerUrl does not use it.
     */
    private String imageUrl_ipad;
    private String imageUrl_iphone;
    private String noApp;
    private String shareAddress;
    private String svg;
    private String templateName;
    private String type;
    private String typeName;

    /**
     * Public and set directly, unlike the other fields, with no accessor; it defaults to the
     * six-hex-digit string f5f5f5 with no leading #.
     */
    public String startColor = "f5f5f5";


    public String getCategoryName() {
        return this.categoryName;
    }

    public String getContent() {
        return this.content;
    }

    public int getDownloadProgress() {
        return this.downloadProgress;
    }

    public String getHadApp() {
        return this.hadApp;
    }

    public String getImageUrl_ipad() {
        return this.imageUrl_ipad;
    }

    public String getImageUrl_iphone() {
        return this.imageUrl_iphone;
    }

    public String getNoApp() {
        return this.noApp;
    }

    public String getShareAddress() {
        return this.shareAddress;
    }

    public String getSvg() {
        return this.svg;
    }

    public String getTemplateName() {
        return this.templateName;
    }

    public String getType() {
        return this.type;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setHadApp(String hadApp) {
        this.hadApp = hadApp;
    }

    public void setImageUrl_ipad(String imageUrl_ipad) {
        this.imageUrl_ipad = imageUrl_ipad;
    }

    public void setImageUrl_iphone(String imageUrl_iphone) {
        this.imageUrl_iphone = imageUrl_iphone;
    }

    public void setNoApp(String noApp) {
        this.noApp = noApp;
    }

    public void setShareAddress(String shareAddress) {
        this.shareAddress = shareAddress;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }


    /**
     * Returns the iphone URL string as the object the banner loads; it is null until
     * setImageUrl_iphone is called, and the ipad URL is never used here.
     */
    @Override
    public Object getXBannerUrl() {
        return imageUrl_iphone;
    }
}
