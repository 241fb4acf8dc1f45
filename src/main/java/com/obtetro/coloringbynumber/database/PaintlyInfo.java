package com.obtetro.coloringbynumber.database;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class PaintlyInfo {


    @Id
    private Long id;

    private boolean isUserSubscription;

    private int userType;

    //进入编辑页面的 计数
    private int editHintCount;

    //上一次获取json数据的时间
    private long downLoadJosnTime;

    private int initAppCount;


    private int displaySubscriptionCount;
    // 插屏广告之间最小静默时间，默认10
    private int interstitialIntervalTime = 10;

    // 用户类别网络获取
    private int userTypeFromNet;

    // 不看激励视频的次数
    private int notWatchVideoCount;

    // 新网络上获取的 不看激励视频的次数  默认为0次
    private int notWatchCountFromNet;

    private boolean isPurchaseNoAd;

    // 产生插屏广告的生态值  默认为 5
    private int an_InterstitialActiveInterval_100 = 5;

    /**
     * 已完成模板的显示次数
     */
    private int finishTemplatePaintCount;

    /**
     * 开始用户第一次上传图不显示 分享界面
     */
    private int isFirstShowShareSocialWindow;


    @Generated(hash = 252410751)
    public PaintlyInfo(Long id, boolean isUserSubscription, int userType,
            int editHintCount, long downLoadJosnTime, int initAppCount,
            int displaySubscriptionCount, int interstitialIntervalTime,
            int userTypeFromNet, int notWatchVideoCount, int notWatchCountFromNet,
            boolean isPurchaseNoAd, int an_InterstitialActiveInterval_100,
            int finishTemplatePaintCount, int isFirstShowShareSocialWindow) {
        this.id = id;
        this.isUserSubscription = isUserSubscription;
        this.userType = userType;
        this.editHintCount = editHintCount;
        this.downLoadJosnTime = downLoadJosnTime;
        this.initAppCount = initAppCount;
        this.displaySubscriptionCount = displaySubscriptionCount;
        this.interstitialIntervalTime = interstitialIntervalTime;
        this.userTypeFromNet = userTypeFromNet;
        this.notWatchVideoCount = notWatchVideoCount;
        this.notWatchCountFromNet = notWatchCountFromNet;
        this.isPurchaseNoAd = isPurchaseNoAd;
        this.an_InterstitialActiveInterval_100 = an_InterstitialActiveInterval_100;
        this.finishTemplatePaintCount = finishTemplatePaintCount;
        this.isFirstShowShareSocialWindow = isFirstShowShareSocialWindow;
    }

    @Generated(hash = 725744128)
    public PaintlyInfo() {
        this.interstitialIntervalTime = 10;
        this.an_InterstitialActiveInterval_100 = 5;
    }


    public int getAn_InterstitialActiveInterval_100() {
        return an_InterstitialActiveInterval_100;
    }

    public int getDisplaySubscriptionCount() {
        return displaySubscriptionCount;
    }

    public long getDownLoadJosnTime() {
        return downLoadJosnTime;
    }

    public int getEditHintCount() {
        return editHintCount;
    }

    public int getFinishTemplatePaintCount() {
        return finishTemplatePaintCount;
    }

    public Long getId() {
        return id;
    }

    public int getInitAppCount() {
        return initAppCount;
    }

    public int getInterstitialIntervalTime() {
        return interstitialIntervalTime;
    }

    public int getIsFirstShowShareSocialWindow() {
        return isFirstShowShareSocialWindow;
    }

    public boolean getIsPurchaseNoAd() {
        return isPurchaseNoAd;
    }

    public boolean getIsUserSubscription() {
        return isUserSubscription;
    }

    public int getNotWatchCountFromNet() {
        return notWatchCountFromNet;
    }

    public int getNotWatchVideoCount() {
        return notWatchVideoCount;
    }

    public int getUserType() {
        return userType;
    }

    public int getUserTypeFromNet() {
        return userTypeFromNet;
    }

    public void setAn_InterstitialActiveInterval_100(int an_InterstitialActiveInterval_100) {
        this.an_InterstitialActiveInterval_100 = an_InterstitialActiveInterval_100;
    }

    public void setDisplaySubscriptionCount(int displaySubscriptionCount) {
        this.displaySubscriptionCount = displaySubscriptionCount;
    }

    public void setDownLoadJosnTime(long downLoadJosnTime) {
        this.downLoadJosnTime = downLoadJosnTime;
    }

    public void setEditHintCount(int editHintCount) {
        this.editHintCount = editHintCount;
    }

    public void setFinishTemplatePaintCount(int finishTemplatePaintCount) {
        this.finishTemplatePaintCount = finishTemplatePaintCount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInitAppCount(int initAppCount) {
        this.initAppCount = initAppCount;
    }

    public void setInterstitialIntervalTime(int interstitialIntervalTime) {
        this.interstitialIntervalTime = interstitialIntervalTime;
    }

    public void setIsFirstShowShareSocialWindow(int isFirstShowShareSocialWindow) {
        this.isFirstShowShareSocialWindow = isFirstShowShareSocialWindow;
    }

    public void setIsPurchaseNoAd(boolean isPurchaseNoAd) {
        this.isPurchaseNoAd = isPurchaseNoAd;
    }

    public void setIsUserSubscription(boolean isUserSubscription) {
        this.isUserSubscription = isUserSubscription;
    }

    public void setNotWatchCountFromNet(int notWatchCountFromNet) {
        this.notWatchCountFromNet = notWatchCountFromNet;
    }

    public void setNotWatchVideoCount(int notWatchVideoCount) {
        this.notWatchVideoCount = notWatchVideoCount;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserTypeFromNet(int userTypeFromNet) {
        this.userTypeFromNet = userTypeFromNet;
    }
}
