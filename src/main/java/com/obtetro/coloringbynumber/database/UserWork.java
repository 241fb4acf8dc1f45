/*
 * Describes a row of the ORMLite table UserWork: each @DatabaseField field becomes a column, and
 * the getters and setters read and write those fields directly with no checks. The class is marked
 * @Deprecated, and UserWorkInfo carries every one of these fields plus several more.
 */
package com.obtetro.coloringbynumber.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * tableName fixes the table name to UserWork instead of letting ORMLite derive one from the class.
 */
@DatabaseTable(tableName = "UserWork")
@Deprecated
public class UserWork {
    /**
     * categoryId and categoryName start empty rather than null, so a new object stores an empty
     * string in both columns unless a setter passes null.
     */
    @DatabaseField
    public String categoryId = "";
    @DatabaseField
    public String categoryName = "";
    /**
     * generatedId = true makes the database assign this id when the row is created and ORMLite
     * write it back into the field; as a primitive long it reads 0 before that.
     */
    @DatabaseField(generatedId = true)
    public long id;//id是自增长的
    @DatabaseField
    private String finishColorJson;
    @DatabaseField
    private long imgInfoId;
    @DatabaseField
    private int isFinished;
    /**
     * defaultValue "0" is the column default declared for the table; the Java field itself starts
     * null.
     */
    @DatabaseField(defaultValue = "0")
    private String isHide;
    @DatabaseField
    private String paintPathJson;
    @DatabaseField
    private float paintProgress;
    @DatabaseField
    private long paintTime;
    @DatabaseField
    private String svgFileName;
    @DatabaseField
    private String typeId;
    @DatabaseField
    private String typeName;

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

    public String getFinishColorJson() {
        return finishColorJson;
    }

    public void setFinishColorJson(String finishColorJson) {
        this.finishColorJson = finishColorJson;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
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
}
