/*
 * Maps one row of the ORMLite table PainByNumberInfoBean, holding per-user counters, flags and
 * timings as plain fields with getters and setters and no logic. ORMLite builds it through the
 * implicit no-argument constructor, so the field initializers set interstitialIntervalTime to 10
 * and an_InterstitialActiveInterval_100 to 5 before column values are read in. PaintlyInfo in the
 * same package carries the same fields as a greenDAO entity. It spells the time field
 * downLoadJosnTime and exposes the subscription flag as getIsUserSubscription.
 */
package com.obtetro.coloringbynumber.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 已废弃
 *
 */
@DatabaseTable(tableName = "PainByNumberInfoBean")
@Deprecated
public class PainByNumberInfoBean implements Serializable {

    /**
     * generatedId lets the database assign the key on insert; before that id is 0, and after
     * ORMLite's create it holds the new row's id.
     */
    @DatabaseField(generatedId = true)
    public long id;

    //获取到json数据的时间
    @DatabaseField
    private long downLoadJsonTime;

    /**
     * Every int counter without an initializer starts at 0, so a new instance begins each count at
     * zero.
     */
    @DatabaseField
    private int initAppCount;

    //进入编辑页面的 计数
    @DatabaseField
    private int editHintCount;

    //displayCount
    @DatabaseField
    private int displaySubscriptionCount;

    /**
     * userType and userTypeFromNet are separate columns, and nothing in this class copies one into
     * the other.
     */
    @DatabaseField
    private int userType;

    @DatabaseField
    private int userTypeFromNet;

    // 插屏广告之间最小静默时间，默认10；
    @DatabaseField
    private int interstitialIntervalTime = 10;

    // 不看激励视频的次数
    @DatabaseField
    private int notWatchVideoCount;

    // 新网络上获取的 不看激励视频的次数  默认为0次
    @DatabaseField
    private int notWatchCountFromNet;

    //已经完成的模板入组次数
    @DatabaseField
    private int finishTemplatePaintCount;

    /**
     * Both boolean flags start as false on a new instance.
     */
    @DatabaseField
    private boolean isUserSubscription;

    @DatabaseField
    private boolean isPurchaseNoAd;

    // 产生插屏广告的生态值  默认为 5
    @DatabaseField
    private int an_InterstitialActiveInterval_100 = 5;

    //判断是否是第一次则展示分享界面
    @DatabaseField
    private int isFirstShowShareSocialWindow;


    public int getAn_InterstitialActiveInterval_100() {
        return an_InterstitialActiveInterval_100;
    }

    public int getDisplaySubscriptionCount() {
        return displaySubscriptionCount;
    }

    /**
     * The class fixes no unit for this timestamp; it stores whatever long the caller sets.
     */
    public long getDownLoadJsonTime() {
        return downLoadJsonTime;
    }

    public int getEditHintCount() {
        return editHintCount;
    }

    public int getFinishTemplatePaintCount() {
        return finishTemplatePaintCount;
    }

    public long getId() {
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

    /**
     * The two boolean flags use different accessor styles: getIsPurchaseNoAd and setIsPurchaseNoAd
     * here, isUserSubscription and setUserSubscription further down.
     */
    public boolean getIsPurchaseNoAd() {
        return isPurchaseNoAd;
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

    public boolean isUserSubscription() {
        return isUserSubscription;
    }

    /**
     * Setters apply no checks, so a zero or negative interval is stored as given; the change
     * reaches the table only when the bean is written back through ORMLite.
     */
    public void setAn_InterstitialActiveInterval_100(int an_InterstitialActiveInterval_100) {
        this.an_InterstitialActiveInterval_100 = an_InterstitialActiveInterval_100;
    }

    public void setDisplaySubscriptionCount(int displaySubscriptionCount) {
        this.displaySubscriptionCount = displaySubscriptionCount;
    }

    public void setDownLoadJsonTime(long downLoadJsonTime) {
        this.downLoadJsonTime = downLoadJsonTime;
    }

    public void setEditHintCount(int editHintCount) {
        this.editHintCount = editHintCount;
    }

    public void setFinishTemplatePaintCount(int finishTemplatePaintCount) {
        this.finishTemplatePaintCount = finishTemplatePaintCount;
    }

    /**
     * ORMLite uses the generated id as the row key, so changing it makes a later update target a
     * different row.
     */
    public void setId(long id) {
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

    public void setNotWatchCountFromNet(int notWatchCountFromNet) {
        this.notWatchCountFromNet = notWatchCountFromNet;
    }

    public void setNotWatchVideoCount(int notWatchVideoCount) {
        this.notWatchVideoCount = notWatchVideoCount;
    }

    /**
     * The parameter drops the is prefix, so the assignment needs no this qualifier.
     */
    public void setUserSubscription(boolean userSubscription) {
        isUserSubscription = userSubscription;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Sets only the network-side user type; userType keeps its value.
     */
    public void setUserTypeFromNet(int userTypeFromNet) {
        this.userTypeFromNet = userTypeFromNet;
    }
}
