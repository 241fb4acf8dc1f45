/*
 * Plain data holder for one achievement row, written and read column by column by
 * AchievementBeanDao; its accessors are the names the DAO calls, such as getIsNew for isNew.
 */
package com.obtetro.coloringbynumber.database;

public class AchievementBean {

    /**
     * Null until the row is inserted, when the DAO writes the new row id back.
     */
    private Long id;
    /**
     * Held as an int and stored in a NOT NULL integer column, as is disableUrl.
     */
    private int enableUrl;

    private int disableUrl;

    private boolean isNew;

    private String achievementName;

    private boolean isHideAchievement;

    private boolean isEnabled;

    private int sequence;

    public String getAchievementName() {
        return this.achievementName;
    }

    public int getDisableUrl() {
        return this.disableUrl;
    }

    public int getEnableUrl() {
        return this.enableUrl;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsEnabled() {
        return this.isEnabled;
    }

    public boolean getIsHideAchievement() {
        return this.isHideAchievement;
    }

    public boolean getIsNew() {
        return this.isNew;
    }

    public void setAchievementName(String achievementName) {
        this.achievementName = achievementName;
    }

    public void setDisableUrl(int disableUrl) {
        this.disableUrl = disableUrl;
    }

    public void setEnableUrl(int enableUrl) {
        this.enableUrl = enableUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setIsHideAchievement(boolean isHideAchievement) {
        this.isHideAchievement = isHideAchievement;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Parameters follow the table's column order, which readEntity relies on when it builds an
     * entity from a cursor row.
     */
    public AchievementBean(Long id, int enableUrl, int disableUrl, boolean isNew,
                           String achievementName, boolean isHideAchievement, boolean isEnabled,
                           int sequence) {
        this.id = id;
        this.enableUrl = enableUrl;
        this.disableUrl = disableUrl;
        this.isNew = isNew;
        this.achievementName = achievementName;
        this.isHideAchievement = isHideAchievement;
        this.isEnabled = isEnabled;
        this.sequence = sequence;
    }

    /**
     * Leaves id and name null, ints 0 and flags false.
     */
    public AchievementBean() {
    }

}
