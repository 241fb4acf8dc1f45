/*
 * Maps TemplateInfo objects to rows of the TEMPLATE_INFO SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long id. Each Properties entry fixes a field's ordinal and
 * column name, and that ordinal order is shared by the CREATE TABLE column list, the 1-based bind
 * positions in both bindValues methods (ordinal + 1) and the 0-based cursor offsets in both
 * readEntity methods, so adding, removing or moving a column means changing all of them together.
 * On insert the base class binds the entity with bindValues and then calls updateKeyAfterInsert to
 * copy the new row id back into it; on load it uses readKey and readEntity at a given cursor
 * offset. Object fields map to nullable columns, while primitive int, float and boolean fields map
 * to NOT NULL columns, with booleans stored as 0 or 1.
 */
package com.obtetro.coloringbynumber.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMPLATE_INFO".
*/
public class TemplateInfoDao extends AbstractDao<TemplateInfo, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "TEMPLATE_INFO";

    /**
     * Properties of entity TemplateInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag: the key lives in the "_id" column, which is read at
         * cursor offset 0 and bound at statement position 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * NAME carries a UNIQUE constraint in createTable, so two rows cannot share the same
         * non-null name.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property ContentUrl = new Property(3, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property ThumbnailUrl = new Property(4, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property UpdateTime = new Property(5, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property ActiveTime = new Property(6, String.class, "activeTime", false, "ACTIVE_TIME");
        /**
         * Primitive int fields such as this one are declared NOT NULL and are always bound, never
         * skipped.
         */
        public final static Property SaleType = new Property(7, int.class, "saleType", false, "SALE_TYPE");
        public final static Property Sequence = new Property(8, int.class, "sequence", false, "SEQUENCE");
        public final static Property Path = new Property(9, String.class, "path", false, "PATH");
        public final static Property TypeName = new Property(10, String.class, "typeName", false, "TYPE_NAME");
        public final static Property TypeId = new Property(11, String.class, "typeId", false, "TYPE_ID");
        public final static Property IsPainted = new Property(12, int.class, "isPainted", false, "IS_PAINTED");
        public final static Property PaintTime = new Property(13, String.class, "paintTime", false, "PAINT_TIME");
        public final static Property IsOffline = new Property(14, int.class, "isOffline", false, "IS_OFFLINE");
        public final static Property IsSvgDone = new Property(15, int.class, "isSvgDone", false, "IS_SVG_DONE");
        public final static Property IsPngDone = new Property(16, int.class, "isPngDone", false, "IS_PNG_DONE");
        public final static Property IsSubscriptionUsed = new Property(17, int.class, "isSubscriptionUsed", false, "IS_SUBSCRIPTION_USED");
        public final static Property IsNew = new Property(18, int.class, "isNew", false, "IS_NEW");
        /**
         * The float progress is stored in a REAL column and bound as a double.
         */
        public final static Property PaintProgress = new Property(19, float.class, "paintProgress", false, "PAINT_PROGRESS");
        public final static Property CategoryId = new Property(20, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(21, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property Category = new Property(22, String.class, "category", false, "CATEGORY");
        /**
         * Boolean fields have INTEGER columns holding 1 for true and 0 for false.
         */
        public final static Property IsHide = new Property(23, boolean.class, "isHide", false, "IS_HIDE");
        public final static Property Signature = new Property(24, String.class, "signature", false, "SIGNATURE");
        public final static Property CategoriesStr = new Property(25, String.class, "categoriesStr", false, "CATEGORIES_STR");
        public final static Property UpdateGroup = new Property(26, int.class, "updateGroup", false, "UPDATE_GROUP");
        public final static Property IsNewPic = new Property(27, boolean.class, "isNewPic", false, "IS_NEW_PIC");
        public final static Property RealCategory = new Property(28, String.class, "realCategory", false, "REAL_CATEGORY");
        public final static Property IsNewbiePic = new Property(29, boolean.class, "isNewbiePic", false, "IS_NEWBIE_PIC");
        public final static Property Handle = new Property(30, int.class, "handle", false, "HANDLE");
        public final static Property Weight = new Property(31, int.class, "weight", false, "WEIGHT");
        /**
         * Ordinal 32 is the last one, so the table has 33 columns and bind positions run from 1 to
         * 33.
         */
        public final static Property Tag = new Property(32, String.class, "tag", false, "TAG");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no DaoSession attached.
     */
    public TemplateInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO attached to a DaoSession, which the base class keeps alongside the config.
     */
    public TemplateInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false, creating an existing table raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" aliases SQLite's rowid, so the row id returned by an insert is
        // the entity's id, and AUTOINCREMENT keeps ids of deleted rows from being handed out
        // again. The UNIQUE constraint on NAME makes an insert with a name already present fail,
        // though SQLite still allows many rows whose name is NULL. Column order here must follow
        // the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT UNIQUE ," + // 1: name
                "\"THUMBNAIL\" TEXT," + // 2: thumbnail
                "\"CONTENT_URL\" TEXT," + // 3: contentUrl
                "\"THUMBNAIL_URL\" TEXT," + // 4: thumbnailUrl
                "\"UPDATE_TIME\" TEXT," + // 5: updateTime
                "\"ACTIVE_TIME\" TEXT," + // 6: activeTime
                "\"SALE_TYPE\" INTEGER NOT NULL ," + // 7: saleType
                "\"SEQUENCE\" INTEGER NOT NULL ," + // 8: sequence
                "\"PATH\" TEXT," + // 9: path
                "\"TYPE_NAME\" TEXT," + // 10: typeName
                "\"TYPE_ID\" TEXT," + // 11: typeId
                "\"IS_PAINTED\" INTEGER NOT NULL ," + // 12: isPainted
                "\"PAINT_TIME\" TEXT," + // 13: paintTime
                "\"IS_OFFLINE\" INTEGER NOT NULL ," + // 14: isOffline
                "\"IS_SVG_DONE\" INTEGER NOT NULL ," + // 15: isSvgDone
                "\"IS_PNG_DONE\" INTEGER NOT NULL ," + // 16: isPngDone
                "\"IS_SUBSCRIPTION_USED\" INTEGER NOT NULL ," + // 17: isSubscriptionUsed
                "\"IS_NEW\" INTEGER NOT NULL ," + // 18: isNew
                "\"PAINT_PROGRESS\" REAL NOT NULL ," + // 19: paintProgress
                "\"CATEGORY_ID\" TEXT," + // 20: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 21: categoryName
                "\"CATEGORY\" TEXT," + // 22: category
                "\"IS_HIDE\" INTEGER NOT NULL ," + // 23: isHide
                "\"SIGNATURE\" TEXT," + // 24: signature
                "\"CATEGORIES_STR\" TEXT," + // 25: categoriesStr
                "\"UPDATE_GROUP\" INTEGER NOT NULL ," + // 26: updateGroup
                "\"IS_NEW_PIC\" INTEGER NOT NULL ," + // 27: isNewPic
                "\"REAL_CATEGORY\" TEXT," + // 28: realCategory
                "\"IS_NEWBIE_PIC\" INTEGER NOT NULL ," + // 29: isNewbiePic
                "\"HANDLE\" INTEGER NOT NULL ," + // 30: handle
                "\"WEIGHT\" INTEGER NOT NULL ," + // 31: weight
                "\"TAG\" TEXT);"); // 32: tag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity into a greenDAO DatabaseStatement at positions equal to the property
     * ordinal plus one; it must stay identical in mapping to the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateInfo entity) {
        // Statements are reused across entities, and clearBindings resets every parameter to NULL;
        // without it a null field would be written with the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves position 1 as NULL, so SQLite assigns the next id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null name is left unbound and stored as NULL, which the UNIQUE constraint does not
        // reject.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(4, contentUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(5, thumbnailUrl);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }
 
        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            stmt.bindString(7, activeTime);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns; an unset
        // int is written as 0.
        stmt.bindLong(8, entity.getSaleType());
        stmt.bindLong(9, entity.getSequence());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(10, path);
        }
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(11, typeName);
        }
 
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(12, typeId);
        }
        stmt.bindLong(13, entity.getIsPainted());
 
        String paintTime = entity.getPaintTime();
        if (paintTime != null) {
            stmt.bindString(14, paintTime);
        }
        stmt.bindLong(15, entity.getIsOffline());
        stmt.bindLong(16, entity.getIsSvgDone());
        stmt.bindLong(17, entity.getIsPngDone());
        stmt.bindLong(18, entity.getIsSubscriptionUsed());
        stmt.bindLong(19, entity.getIsNew());
        // The float is widened to double; for example 0.75f is stored as 0.75 and read back with
        // getFloat.
        stmt.bindDouble(20, entity.getPaintProgress());
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(21, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(22, categoryName);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(23, category);
        }
        // Converts the boolean to 1L or 0L; readEntity turns it back with a non-zero test.
        stmt.bindLong(24, entity.getIsHide() ? 1L: 0L);
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(25, signature);
        }
 
        String categoriesStr = entity.getCategoriesStr();
        if (categoriesStr != null) {
            stmt.bindString(26, categoriesStr);
        }
        stmt.bindLong(27, entity.getUpdateGroup());
        stmt.bindLong(28, entity.getIsNewPic() ? 1L: 0L);
 
        String realCategory = entity.getRealCategory();
        if (realCategory != null) {
            stmt.bindString(29, realCategory);
        }
        stmt.bindLong(30, entity.getIsNewbiePic() ? 1L: 0L);
        stmt.bindLong(31, entity.getHandle());
        stmt.bindLong(32, entity.getWeight());
 
        String tag = entity.getTag();
        if (tag != null) {
            // Position 33 is the tag's ordinal 32 plus one, the last parameter.
            stmt.bindString(33, tag);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, for a raw Android SQLiteStatement; any
     * change to one must be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateInfo entity) {
        // Resets the reused statement so skipped null fields are bound as NULL, not left over from
        // the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
 
        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(4, contentUrl);
        }
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(5, thumbnailUrl);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }
 
        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            stmt.bindString(7, activeTime);
        }
        stmt.bindLong(8, entity.getSaleType());
        stmt.bindLong(9, entity.getSequence());
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(10, path);
        }
 
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(11, typeName);
        }
 
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(12, typeId);
        }
        stmt.bindLong(13, entity.getIsPainted());
 
        String paintTime = entity.getPaintTime();
        if (paintTime != null) {
            stmt.bindString(14, paintTime);
        }
        stmt.bindLong(15, entity.getIsOffline());
        stmt.bindLong(16, entity.getIsSvgDone());
        stmt.bindLong(17, entity.getIsPngDone());
        stmt.bindLong(18, entity.getIsSubscriptionUsed());
        stmt.bindLong(19, entity.getIsNew());
        stmt.bindDouble(20, entity.getPaintProgress());
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(21, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(22, categoryName);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(23, category);
        }
        stmt.bindLong(24, entity.getIsHide() ? 1L: 0L);
 
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(25, signature);
        }
 
        String categoriesStr = entity.getCategoriesStr();
        if (categoriesStr != null) {
            stmt.bindString(26, categoriesStr);
        }
        stmt.bindLong(27, entity.getUpdateGroup());
        stmt.bindLong(28, entity.getIsNewPic() ? 1L: 0L);
 
        String realCategory = entity.getRealCategory();
        if (realCategory != null) {
            stmt.bindString(29, realCategory);
        }
        stmt.bindLong(30, entity.getIsNewbiePic() ? 1L: 0L);
        stmt.bindLong(31, entity.getHandle());
        stmt.bindLong(32, entity.getWeight());
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(33, tag);
        }
    }

    /**
     * Reads just the key from the row's first column at the given offset, which lets the entity's
     * columns start after other columns in a wider cursor; a NULL id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    


    /**
     * Returns true, so the base class treats these entities as mutable objects it may write into.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Builds a new entity from the row, passing constructor arguments in ordinal order, so the
     * constructor's parameter order must match the column order.
     */
    @Override
    public TemplateInfo readEntity(Cursor cursor, int offset) {
        // Nullable text and id columns are checked with isNull to yield null, while NOT NULL
        // numeric columns are read directly; boolean columns become true for any non-zero value,
        // so a stored 1 gives true and 0 gives false.
        TemplateInfo entity = new TemplateInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbnail
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbnailUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // updateTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // activeTime
            cursor.getInt(offset + 7), // saleType
            cursor.getInt(offset + 8), // sequence
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // path
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // typeName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // typeId
            cursor.getInt(offset + 12), // isPainted
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // paintTime
            cursor.getInt(offset + 14), // isOffline
            cursor.getInt(offset + 15), // isSvgDone
            cursor.getInt(offset + 16), // isPngDone
            cursor.getInt(offset + 17), // isSubscriptionUsed
            cursor.getInt(offset + 18), // isNew
            cursor.getFloat(offset + 19), // paintProgress
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // categoryId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // categoryName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // category
            cursor.getShort(offset + 23) != 0, // isHide
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // signature
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // categoriesStr
            cursor.getInt(offset + 26), // updateGroup
            cursor.getShort(offset + 27) != 0, // isNewPic
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // realCategory
            cursor.getShort(offset + 29) != 0, // isNewbiePic
            cursor.getInt(offset + 30), // handle
            cursor.getInt(offset + 31), // weight
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32) // tag
        );
        // Returns the new entity; it is not attached to any session here.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity with the row's values, using the same offsets
     * as the constructor-based readEntity, so the two methods must change together.
     */
    @Override
    public void readEntity(Cursor cursor, TemplateInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbnail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnailUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setActiveTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSaleType(cursor.getInt(offset + 7));
        entity.setSequence(cursor.getInt(offset + 8));
        entity.setPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTypeName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTypeId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsPainted(cursor.getInt(offset + 12));
        entity.setPaintTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsOffline(cursor.getInt(offset + 14));
        entity.setIsSvgDone(cursor.getInt(offset + 15));
        entity.setIsPngDone(cursor.getInt(offset + 16));
        entity.setIsSubscriptionUsed(cursor.getInt(offset + 17));
        entity.setIsNew(cursor.getInt(offset + 18));
        entity.setPaintProgress(cursor.getFloat(offset + 19));
        entity.setCategoryId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCategoryName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCategory(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // A stored 1 gives true and 0 gives false, reversing the 1L/0L written by bindValues.
        entity.setIsHide(cursor.getShort(offset + 23) != 0);
        entity.setSignature(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCategoriesStr(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setUpdateGroup(cursor.getInt(offset + 26));
        entity.setIsNewPic(cursor.getShort(offset + 27) != 0);
        entity.setRealCategory(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setIsNewbiePic(cursor.getShort(offset + 29) != 0);
        entity.setHandle(cursor.getInt(offset + 30));
        entity.setWeight(cursor.getInt(offset + 31));
        entity.setTag(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
     }
    
    /**
     * Copies the row id SQLite returned after insert into the entity and returns it; for example
     * an insert that yields row 42 leaves getId() at 42, so the entity now has a key.
     */
    @Override
    protected final Long updateKeyAfterInsert(TemplateInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one that has not yet been inserted.
     */
    @Override
    public Long getKey(TemplateInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the entity has an id, either set by the caller or copied in by
     * updateKeyAfterInsert; the entity must not be null here.
     */
    @Override
    public boolean hasKey(TemplateInfo entity) {
        return entity.getId() != null;
    }

}
