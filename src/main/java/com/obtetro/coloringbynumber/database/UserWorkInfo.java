/*
 * Plain in-memory record of one work with the same fields as UserWork plus a challenge finish
 * time, three extend strings, a signature, an activeTime string and a long-press flag. Values go
 * in through the 19-argument constructor or the setters and come out through getters that return
 * fields as stored, except getActiveTime and getSignature, which turn null into an empty string.
 * isLongTouch is not a constructor argument and starts false in both constructors.
 */
package com.obtetro.coloringbynumber.database;

public class UserWorkInfo {

    /**
     * Boxed Long, so it can be null, unlike the primitive id in UserWork, which defaults to 0.
     */
    private Long id;

    private String typeName;
    private String typeId;

    private String paintPathJson;

    private String svgFileName;

    //绘画时间
    private long paintTime;

    private int isFinished;

    //完成的色块
    private String finishColorJson;

    private long imgInfoId;

    //完成进度
    private float paintProgress;

    /**
     * categoryId, categoryName, isHide and signature get non-null defaults only from their
     * initializers; the full constructor overwrites them with whatever is passed, null included.
     */
    private String categoryId="";

    private String categoryName="";

    /**
     * A String flag starting at "0", the same value UserWork declares as the column default for
     * isHide.
     */
    private String isHide="0";

    //挑战完成时间
    private long challengeFinishTime;

    //拓展一
    private String extend1;

    //拓展二
    private String extend2;

    //拓展三
    private String extend3;

    //签名
    private String signature="";

    /**
     * activeTime is public, so direct reads can see null and skip the null-to-empty conversion
     * done in getActiveTime.
     */
    public String activeTime;

    //是否长按
    public boolean isLongTouch = false;

    public String getActiveTime() {
        // Returns an empty string rather than null when activeTime was never set or was set to
        // null.
        return activeTime==null?"":activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getChallengeFinishTime() {
        return challengeFinishTime;
    }

    public void setChallengeFinishTime(long challengeFinishTime) {
        this.challengeFinishTime = challengeFinishTime;
    }

    public String getExtend1() {
        return extend1;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public String getExtend2() {
        return extend2;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public String getExtend3() {
        return extend3;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public String getFinishColorJson() {
        return finishColorJson;
    }

    public void setFinishColorJson(String finishColorJson) {
        this.finishColorJson = finishColorJson;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getImgInfoId() {
        return imgInfoId;
    }

    public void setImgInfoId(long imgInfoId) {
        this.imgInfoId = imgInfoId;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public String getIsHide() {
        return isHide;
    }

    public void setIsHide(String isHide) {
        this.isHide = isHide;
    }

    public String getPaintPathJson() {
        return paintPathJson;
    }

    public void setPaintPathJson(String paintPathJson) {
        this.paintPathJson = paintPathJson;
    }

    public float getPaintProgress() {
        return paintProgress;
    }

    public void setPaintProgress(float paintProgress) {
        this.paintProgress = paintProgress;
    }

    public long getPaintTime() {
        return paintTime;
    }

    public void setPaintTime(long paintTime) {
        this.paintTime = paintTime;
    }

    public String getSignature() {
        // The field starts empty, but setSignature(null) or the full constructor can make it null;
        // this getter hides that from callers.
        return signature==null?"":signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSvgFileName() {
        return svgFileName;
    }

    public void setSvgFileName(String svgFileName) {
        this.svgFileName = svgFileName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * The field is public too and no constructor sets it, so it stays false until setLongTouch or
     * a direct write changes it.
     */
    public boolean isLongTouch() {
        return isLongTouch;
    }

    public void setLongTouch(boolean longTouch) {
        isLongTouch = longTouch;
    }

    /**
     * Leaves every field at its initializer or Java default: id null, numbers 0, isHide "0",
     * categoryId, categoryName and signature empty, the other Strings null.
     */
    public UserWorkInfo() {

    }

    /**
     * Arguments are assigned one to one in the listed order, so callers passing runs of Strings or
     * numbers must keep that order; swapping two arguments of the same type still compiles.
     */
    public UserWorkInfo(Long id, String typeName, String typeId, String paintPathJson, String svgFileName, long paintTime, int isFinished, String finishColorJson, long imgInfoId, float paintProgress, String categoryId, String categoryName, String isHide, long challengeFinishTime, String extend1, String extend2, String extend3, String signature, String activeTime) {
        this.id = id;
        this.typeName = typeName;
        this.typeId = typeId;
        this.paintPathJson = paintPathJson;
        this.svgFileName = svgFileName;
        this.paintTime = paintTime;
        this.isFinished = isFinished;
        this.finishColorJson = finishColorJson;
        this.imgInfoId = imgInfoId;
        this.paintProgress = paintProgress;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.isHide = isHide;
        this.challengeFinishTime = challengeFinishTime;
        this.extend1 = extend1;
        this.extend2 = extend2;
        this.extend3 = extend3;
        this.signature = signature;
        this.activeTime = activeTime;
    }
}
