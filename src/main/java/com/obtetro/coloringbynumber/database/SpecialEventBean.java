/*
 * Holds one record of per-user counters: ad impressions by format, taps, paint-page entries,
 * finished pictures, hint use, plus a revenue level, a retention day and an open date. The fields
 * are public and also have getters and setters, so writes through either path change the same
 * state. Nothing here validates, links or increments the values; callers set them directly.
 */
package com.obtetro.coloringbynumber.database;

public class SpecialEventBean {

    /**
     * The only private field, and a nullable Long, so it can be reached only through getId and
     * setId.
     */
    private Long id;

    /**
     * 1.广告展示次数
     */
    public int interstitialCount;
    /**
     * Further ad-format counters that belong to the impression group above, alongside
     * interstitials.
     */
    public int rewardCount;
    public int bannerCount;
    public int nativeCount;
    /**
     * 用户收益等级
     */
    public float userRevenueLevel;
    /**
     * 2.点击屏幕次数
     */
    public int tapPicCount;
    /**
     * 3.进入作画页
     */
    public int enterPicCount;
    /**
     * 4.进入非免费模板作画页
     */
    public int enterNotFreePicCount;
    /**
     * 5.作画成功
     */
    public int finishPicCount;
    /**
     * 6.使用提示次数
     */
    public int hintUseCount;
    /**
     * Kept next to hintUseCount, but no rule ties the two counts together.
     */
    public int hintGetCount;
    /**
     * 7.次日存活率
     */
    public int userRetentionDay;
    /**
     * 8.app开启时间
     */
    public String openDate;

    /**
     * Assigns each argument to the field of the same name without checks. The long run of int
     * parameters means two swapped counts still compile.
     */
    public SpecialEventBean(Long id, int interstitialCount, int rewardCount,
            int bannerCount, int nativeCount, float userRevenueLevel,
            int tapPicCount, int enterPicCount, int enterNotFreePicCount,
            int finishPicCount, int hintUseCount, int hintGetCount,
            int userRetentionDay, String openDate) {
        this.id = id;
        this.interstitialCount = interstitialCount;
        this.rewardCount = rewardCount;
        this.bannerCount = bannerCount;
        this.nativeCount = nativeCount;
        this.userRevenueLevel = userRevenueLevel;
        this.tapPicCount = tapPicCount;
        this.enterPicCount = enterPicCount;
        this.enterNotFreePicCount = enterNotFreePicCount;
        this.finishPicCount = finishPicCount;
        this.hintUseCount = hintUseCount;
        this.hintGetCount = hintGetCount;
        this.userRetentionDay = userRetentionDay;
        this.openDate = openDate;
    }

    /**
     * Leaves every counter at 0, userRevenueLevel at 0.0f, and id and openDate null.
     */
    public SpecialEventBean() {
    }

    /**
     * The getters return the fields directly, so a direct write to a public field is what later
     * reads see.
     */
    public int getBannerCount() {
        return this.bannerCount;
    }

    public int getEnterNotFreePicCount() {
        return this.enterNotFreePicCount;
    }

    public int getEnterPicCount() {
        return this.enterPicCount;
    }

    public int getFinishPicCount() {
        return this.finishPicCount;
    }

    public int getHintGetCount() {
        return this.hintGetCount;
    }

    public int getHintUseCount() {
        return this.hintUseCount;
    }

    public Long getId() {
        return this.id;
    }

    public int getInterstitialCount() {
        return this.interstitialCount;
    }

    public int getNativeCount() {
        return this.nativeCount;
    }

    public String getOpenDate() {
        return this.openDate;
    }

    public int getRewardCount() {
        return this.rewardCount;
    }

    public int getTapPicCount() {
        return this.tapPicCount;
    }

    public int getUserRetentionDay() {
        return this.userRetentionDay;
    }

    public float getUserRevenueLevel() {
        return this.userRevenueLevel;
    }

    /**
     * Setters accept any value, including negatives, and apply no bounds.
     */
    public void setBannerCount(int bannerCount) {
        this.bannerCount = bannerCount;
    }

    public void setEnterNotFreePicCount(int enterNotFreePicCount) {
        this.enterNotFreePicCount = enterNotFreePicCount;
    }

    public void setEnterPicCount(int enterPicCount) {
        this.enterPicCount = enterPicCount;
    }

    public void setFinishPicCount(int finishPicCount) {
        this.finishPicCount = finishPicCount;
    }

    public void setHintGetCount(int hintGetCount) {
        this.hintGetCount = hintGetCount;
    }

    public void setHintUseCount(int hintUseCount) {
        this.hintUseCount = hintUseCount;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInterstitialCount(int interstitialCount) {
        this.interstitialCount = interstitialCount;
    }

    public void setNativeCount(int nativeCount) {
        this.nativeCount = nativeCount;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setTapPicCount(int tapPicCount) {
        this.tapPicCount = tapPicCount;
    }

    public void setUserRetentionDay(int userRetentionDay) {
        this.userRetentionDay = userRetentionDay;
    }

    public void setUserRevenueLevel(float userRevenueLevel) {
        this.userRevenueLevel = userRevenueLevel;
    }
}
