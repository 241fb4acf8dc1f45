/*
 * Holds one user's achievement progress: a nullable Long id, three int counters (hint tool uses,
 * finished templates, finished templates the same day) and eleven boolean flags, reached only
 * through plain getters and setters. UserAchievementInfoDao fills an instance from a database
 * cursor through the full constructor or the setters, and reads it back through the getters when
 * binding insert and update statements, so those accessor names and the constructor's parameter
 * order are what the DAO relies on. No method here derives one value from another: counters and
 * flags change only when a caller sets them.
 */
package com.obtetro.coloringbynumber.database;

public class UserAchievementInfo {
    /**
     * Null until the object has been saved: the DAO's hasKey treats null as having no key, and
     * after an insert updateKeyAfterInsert writes the generated row id back here.
     */
    private Long id;

    /**
     * Plain int stored in a NOT NULL column; it is 0 for an object built with the no-arg
     * constructor, and the setter accepts any value, negative ones included.
     */
    private int userUseHintColorToolCount;
    /**
     * Flags are independent of the counters: setting userUseHintColorToolCount or
     * userFinishTemplateCount to any number never changes a flag, so the caller must set each flag
     * itself.
     */
    private boolean getHintColorToolCountAchievement;

    private int userFinishTemplateCount;
    private boolean getFinish1TemplateCountAchievement;
    private boolean getFinish50TemplateCountAchievement;
    private boolean getFinish200TemplateCountAchievement;

    private boolean userFinishOneTemplatePerCategoryAchievement;
    private boolean userFinishAllLifeStyleTemplateAchievement;
    private boolean userFinishAllAbstractTemplateAchievement;

    /**
     * Only stored here; nothing in this class ever resets it, so any rollover must be done by a
     * caller through setUserFinishTemplateTheSameDay.
     */
    private int userFinishTemplateTheSameDay;
    private boolean getFinish5TemplateTheSameDayAchievement;

    private boolean isOldUser;
    private boolean getUserStatusAchievementAchievement;

    /**
     * Stored as 1 or 0 like the other flags; it is false unless it is set through the constructor
     * or setIsShowRedDotTips.
     */
    private boolean isShowRedDotTips;

    /**
     * Parameters follow column indexes 0 to 14 exactly as readEntity passes them, so swapping two
     * parameters of the same type would still compile but would silently put one column's value
     * into the other field.
     */
    public UserAchievementInfo(Long id, int userUseHintColorToolCount,
                               boolean getHintColorToolCountAchievement, int userFinishTemplateCount,
                               boolean getFinish1TemplateCountAchievement,
                               boolean getFinish50TemplateCountAchievement,
                               boolean getFinish200TemplateCountAchievement,
                               boolean userFinishOneTemplatePerCategoryAchievement,
                               boolean userFinishAllLifeStyleTemplateAchievement,
                               boolean userFinishAllAbstractTemplateAchievement,
                               int userFinishTemplateTheSameDay,
                               boolean getFinish5TemplateTheSameDayAchievement, boolean isOldUser,
                               boolean getUserStatusAchievementAchievement,
                               boolean isShowRedDotTips) {
        this.id = id;
        this.userUseHintColorToolCount = userUseHintColorToolCount;
        this.getHintColorToolCountAchievement = getHintColorToolCountAchievement;
        this.userFinishTemplateCount = userFinishTemplateCount;
        this.getFinish1TemplateCountAchievement = getFinish1TemplateCountAchievement;
        this.getFinish50TemplateCountAchievement = getFinish50TemplateCountAchievement;
        this.getFinish200TemplateCountAchievement = getFinish200TemplateCountAchievement;
        this.userFinishOneTemplatePerCategoryAchievement = userFinishOneTemplatePerCategoryAchievement;
        this.userFinishAllLifeStyleTemplateAchievement = userFinishAllLifeStyleTemplateAchievement;
        this.userFinishAllAbstractTemplateAchievement = userFinishAllAbstractTemplateAchievement;
        this.userFinishTemplateTheSameDay = userFinishTemplateTheSameDay;
        this.getFinish5TemplateTheSameDayAchievement =
                getFinish5TemplateTheSameDayAchievement;
        this.isOldUser = isOldUser;
        this.getUserStatusAchievementAchievement = getUserStatusAchievementAchievement;
        this.isShowRedDotTips = isShowRedDotTips;
    }

    /**
     * Leaves id null, every counter 0 and every flag false; an object made this way is still a
     * valid input for insert, since the null id lets the database assign a key.
     */
    public UserAchievementInfo() {
    }

    /**
     * Getter names add "get" or "get" plus "Is" to the field name, giving doubled prefixes such as
     * getGet and getIs; the DAO calls these exact names, so renaming one breaks its binding code.
     */
    public boolean getGetFinish1TemplateCountAchievement() {
        return this.getFinish1TemplateCountAchievement;
    }

    public boolean getGetFinish200TemplateCountAchievement() {
        return this.getFinish200TemplateCountAchievement;
    }

    public boolean getGetFinish50TemplateCountAchievement() {
        return this.getFinish50TemplateCountAchievement;
    }

    public boolean getGetFinish5TemplateTheSameDayAchievement() {
        return this.getFinish5TemplateTheSameDayAchievement;
    }

    public boolean getGetHintColorToolCountAchievement() {
        return this.getHintColorToolCountAchievement;
    }

    public boolean getGetUserStatusAchievementAchievement() {
        return this.getUserStatusAchievementAchievement;
    }

    /**
     * Returns the boxed id, which may be null; callers that unbox it before the object is saved
     * will fail.
     */
    public Long getId() {
        return this.id;
    }

    public boolean getIsOldUser() {
        return this.isOldUser;
    }

    public boolean getIsShowRedDotTips() {
        return this.isShowRedDotTips;
    }

    public boolean getUserFinishAllAbstractTemplateAchievement() {
        return this.userFinishAllAbstractTemplateAchievement;
    }

    public boolean getUserFinishAllLifeStyleTemplateAchievement() {
        return this.userFinishAllLifeStyleTemplateAchievement;
    }

    public boolean getUserFinishOneTemplatePerCategoryAchievement() {
        return this.userFinishOneTemplatePerCategoryAchievement;
    }

    public int getUserFinishTemplateCount() {
        return this.userFinishTemplateCount;
    }

    public int getUserFinishTemplateTheSameDay() {
        return this.userFinishTemplateTheSameDay;
    }

    public int getUserUseHintColorToolCount() {
        return this.userUseHintColorToolCount;
    }

    /**
     * Setters store their argument as given, with no check against the matching counter, so a flag
     * can be true while its count is still 0.
     */
    public void setGetFinish1TemplateCountAchievement(boolean getFinish1TemplateCountAchievement) {
        this.getFinish1TemplateCountAchievement = getFinish1TemplateCountAchievement;
    }

    public void setGetFinish200TemplateCountAchievement(boolean getFinish200TemplateCountAchievement) {
        this.getFinish200TemplateCountAchievement = getFinish200TemplateCountAchievement;
    }

    public void setGetFinish50TemplateCountAchievement(boolean getFinish50TemplateCountAchievement) {
        this.getFinish50TemplateCountAchievement = getFinish50TemplateCountAchievement;
    }

    public void setGetFinish5TemplateTheSameDayAchievement(boolean getFinish5TemplateTheSameDayAchievement) {
        this.getFinish5TemplateTheSameDayAchievement = getFinish5TemplateTheSameDayAchievement;
    }

    public void setGetHintColorToolCountAchievement(boolean getHintColorToolCountAchievement) {
        this.getHintColorToolCountAchievement = getHintColorToolCountAchievement;
    }

    public void setGetUserStatusAchievementAchievement(boolean getUserStatusAchievementAchievement) {
        this.getUserStatusAchievementAchievement = getUserStatusAchievementAchievement;
    }

    /**
     * Setting a non-null id before an insert makes the DAO bind that value as the primary key
     * instead of letting the database choose one.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIsOldUser(boolean isOldUser) {
        this.isOldUser = isOldUser;
    }

    public void setIsShowRedDotTips(boolean isShowRedDotTips) {
        this.isShowRedDotTips = isShowRedDotTips;
    }

    public void setUserFinishAllAbstractTemplateAchievement(boolean userFinishAllAbstractTemplateAchievement) {
        this.userFinishAllAbstractTemplateAchievement = userFinishAllAbstractTemplateAchievement;
    }

    public void setUserFinishAllLifeStyleTemplateAchievement(boolean userFinishAllLifeStyleTemplateAchievement) {
        this.userFinishAllLifeStyleTemplateAchievement = userFinishAllLifeStyleTemplateAchievement;
    }

    public void setUserFinishOneTemplatePerCategoryAchievement(boolean userFinishOneTemplatePerCategoryAchievement) {
        this.userFinishOneTemplatePerCategoryAchievement = userFinishOneTemplatePerCategoryAchievement;
    }

    /**
     * Counters accept any int, negative values included; nothing here limits them or guards
     * against overflow.
     */
    public void setUserFinishTemplateCount(int userFinishTemplateCount) {
        this.userFinishTemplateCount = userFinishTemplateCount;
    }

    public void setUserFinishTemplateTheSameDay(int userFinishTemplateTheSameDay) {
        this.userFinishTemplateTheSameDay = userFinishTemplateTheSameDay;
    }

    public void setUserUseHintColorToolCount(int userUseHintColorToolCount) {
        this.userUseHintColorToolCount = userUseHintColorToolCount;
    }

}
