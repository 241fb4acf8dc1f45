/*
 * Holds one coloring template's data: names, image URLs, category strings, int status flags, paint
 * progress and a few in-memory booleans, with a getter and setter for each field. It implements
 * MultiItemEntity and always reports item type 1, so a multi-type list adapter can choose a layout
 * for it. equals counts two templates as equal when their names match, ignoring case, and
 * otherwise falls back to identity. Some getters normalise their values: getSignature never
 * returns null, and getRealCategory returns the text "null" in place of an empty value. A few
 * fields are public, so they can be read and written without going through the accessors.
 */
package com.obtetro.coloringbynumber.database;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TemplateInfo implements MultiItemEntity {
    private Long id;
    private String name;
    private String thumbnail;
    private String contentUrl; // 在线图片地址
    private String thumbnailUrl; // 缩略图地址
    private String updateTime; // 更新时间
    private String activeTime;
    private String path;
    private String typeName;
    private String typeId;
    private String paintTime;
    /**
     * These three default to "" so that an object made with the no-argument constructor returns
     * empty strings instead of null; the full constructor overwrites them with whatever is passed,
     * null included.
     */
    private String categoryId = "";
    private String categoryName = "";
    private String signature = "";
    /**
     * Public, and also reachable through getCategoriesStr and setCategoriesStr.
     */
    public String categoriesStr;
    /**
     * Reading this public field directly skips the "null" substitution that getRealCategory
     * applies.
     */
    public String realCategory;
    private String category;//图片分类
    /**
     * Status values are kept as ints rather than booleans; the class itself places no limit on
     * their range.
     */
    private int isPainted;
    private int isOffline;
    private int isSvgDone;
    private int isPngDone;
    private int isSubscriptionUsed;
    private int saleType;
    private int sequence; //排序用
    public int updateGroup;
    private int handle;
    private int weight;
    private int isNew;//图片是否为新图
    private String tag;//图片标签
    private float paintProgress ;

    /**
     * Not a constructor parameter, so it starts false and changes only through setDownLoadSvg.
     */
    private boolean isDownLoadSvg ;// svg 是否已经下载

    /**
     * Like isDownLoadSvg, this is set only through its setter and starts false.
     */
    private boolean isParseSvg;// 是否已经解析svg 到内存
    public boolean isNewPic; //是否为新上传图片
    private boolean isHide;//是否隐藏模板
    private boolean isNewbiePic;//是否是新手教学模板


    /**
     * Sets every field except isDownLoadSvg and isParseSvg. The parameters do not follow field
     * declaration order (saleType and sequence come right after activeTime, for example), so
     * callers must pass values in exactly this order.
     */
    public TemplateInfo(Long id, String name, String thumbnail, String contentUrl, String thumbnailUrl,
            String updateTime, String activeTime, int saleType, int sequence, String path, String typeName,
            String typeId, int isPainted, String paintTime, int isOffline, int isSvgDone, int isPngDone,
            int isSubscriptionUsed, int isNew, float paintProgress, String categoryId, String categoryName, String category,
            boolean isHide, String signature, String categoriesStr, int updateGroup, boolean isNewPic, String realCategory,
            boolean isNewbiePic, int handle, int weight, String tag) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.contentUrl = contentUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.updateTime = updateTime;
        this.activeTime = activeTime;
        this.saleType = saleType;
        this.sequence = sequence;
        this.path = path;
        this.typeName = typeName;
        this.typeId = typeId;
        this.isPainted = isPainted;
        this.paintTime = paintTime;
        this.isOffline = isOffline;
        this.isSvgDone = isSvgDone;
        this.isPngDone = isPngDone;
        this.isSubscriptionUsed = isSubscriptionUsed;
        this.isNew = isNew;
        this.paintProgress = paintProgress;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.category = category;
        this.isHide = isHide;
        this.signature = signature;
        this.categoriesStr = categoriesStr;
        this.updateGroup = updateGroup;
        this.isNewPic = isNewPic;
        this.realCategory = realCategory;
        this.isNewbiePic = isNewbiePic;
        this.handle = handle;
        this.weight = weight;
        this.tag = tag;
    }

    /**
     * Every other field is left at its Java default: null for references, 0 for numbers, false for
     * booleans.
     */
    public TemplateInfo() {
        categoryId = "";
        categoryName = "";
        signature = "";
    }

    @Override
    public int getItemType() {
        // The same type for every instance, so an adapter gives all templates one view type.
        return 1;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Only the other object's name needs to be non-empty. If this object's name is null,
        // equalsIgnoreCase returns false and the check falls through. For example, names "Cat" and
        // "cAT" compare equal.
        if (obj instanceof TemplateInfo) {
            TemplateInfo other = (TemplateInfo) obj;
            if (!TextUtils.isEmpty(other.getName()) && other.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        // Without a name match, this is plain identity comparison.
        return super.equals(obj);
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getContentUrl() {
        return this.contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getSaleType() {
        return this.saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeId() {
        return this.typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public int getIsPainted() {
        return this.isPainted;
    }

    public void setIsPainted(int isPainted) {
        this.isPainted = isPainted;
    }

    public String getPaintTime() {
        return this.paintTime;
    }

    public void setPaintTime(String paintTime) {
        this.paintTime = paintTime;
    }

    public int getIsOffline() {
        return this.isOffline;
    }

    public void setIsOffline(int isOffline) {
        this.isOffline = isOffline;
    }

    public int getIsSvgDone() {
        return this.isSvgDone;
    }

    public void setIsSvgDone(int isSvgDone) {
        this.isSvgDone = isSvgDone;
    }

    public int getIsPngDone() {
        return this.isPngDone;
    }

    public void setIsPngDone(int isPngDone) {
        this.isPngDone = isPngDone;
    }

    public int getIsSubscriptionUsed() {
        return this.isSubscriptionUsed;
    }

    public void setIsSubscriptionUsed(int isSubscriptionUsed) {
        this.isSubscriptionUsed = isSubscriptionUsed;
    }

    public boolean isDownLoadSvg() {
        return isDownLoadSvg;
    }

    public void setDownLoadSvg(boolean downLoadSvg) {
        isDownLoadSvg = downLoadSvg;
    }

    public boolean isParseSvg() {
        return isParseSvg;
    }

    public void setParseSvg(boolean parseSvg) {
        isParseSvg = parseSvg;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public float getPaintProgress() {
        return paintProgress;
    }

    public void setPaintProgress(float paintProgress) {
        this.paintProgress = paintProgress;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean getIsHide() {
        return this.isHide;
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
    }

    public String getSignature() {
        // Returns "" in place of null, because a null passed to the full constructor or
        // setSignature can replace the default.
        if (signature == null) {
            return "";
        }
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCategoriesStr() {
        return this.categoriesStr;
    }

    public void setCategoriesStr(String categoriesStr) {
        this.categoriesStr = categoriesStr;
    }

    public int getUpdateGroup() {
        return this.updateGroup;
    }

    public void setUpdateGroup(int updateGroup) {
        this.updateGroup = updateGroup;
    }

    public boolean getIsNewPic() {
        return this.isNewPic;
    }

    public void setIsNewPic(boolean isNewPic) {
        this.isNewPic = isNewPic;
    }

    public String getRealCategory() {
        // Both null and "" become the four-character string "null", never a null reference. For
        // example, a realCategory of "" returns "null", while "Animals" is returned unchanged.
        return TextUtils.isEmpty(this.realCategory)?"null":this.realCategory;
    }

    public void setRealCategory(String realCategory) {
        this.realCategory = realCategory;
    }

    public boolean getIsNewbiePic() {
        return this.isNewbiePic;
    }

    public void setIsNewbiePic(boolean isNewbiePic) {
        this.isNewbiePic = isNewbiePic;
    }

    public int getHandle() {
        return this.handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public int getWeight() {
        return this.weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getActiveTime() {
        return this.activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }
}
