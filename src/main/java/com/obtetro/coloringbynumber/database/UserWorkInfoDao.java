/*
 * Maps UserWorkInfo to the 19-column USER_WORK_INFO table for greenDAO. Each Property ordinal is
 * the column's position in CREATE TABLE, its bind parameter is ordinal + 1 and its cursor index is
 * offset + ordinal. Adding or moving a column therefore means changing Properties, createTable,
 * both bindValues, both readEntity forms and the UserWorkInfo constructor together. The key is an
 * autoincrement rowid in _id that updateKeyAfterInsert writes back. Object fields (Long, String)
 * map to nullable columns guarded by null checks, while primitives (long, int, float) map to NOT
 * NULL columns that are bound and read without checks.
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
 * DAO for table "USER_WORK_INFO".
*/
public class UserWorkInfoDao extends AbstractDao<UserWorkInfo, Long> {

    /**
     * Matches the table name written into createTable and dropTable, so a rename must change all
     * three.
     */
    public static final String TABLENAME = "USER_WORK_INFO";

    /**
     * Properties of entity UserWorkInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id, a Long, is the only key property; the other 18 are plain columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * TYPE_NAME and TYPE_ID, like CATEGORY_ID and CATEGORY_NAME, are separate text columns,
         * and nothing here keeps each pair consistent.
         */
        public final static Property TypeName = new Property(1, String.class, "typeName", false, "TYPE_NAME");
        public final static Property TypeId = new Property(2, String.class, "typeId", false, "TYPE_ID");
        public final static Property PaintPathJson = new Property(3, String.class, "paintPathJson", false, "PAINT_PATH_JSON");
        public final static Property SvgFileName = new Property(4, String.class, "svgFileName", false, "SVG_FILE_NAME");
        /**
         * A primitive long, so PAINT_TIME is NOT NULL and is always bound.
         */
        public final static Property PaintTime = new Property(5, long.class, "paintTime", false, "PAINT_TIME");
        public final static Property IsFinished = new Property(6, int.class, "isFinished", false, "IS_FINISHED");
        public final static Property FinishColorJson = new Property(7, String.class, "finishColorJson", false, "FINISH_COLOR_JSON");
        /**
         * A primitive long, so IMG_INFO_ID is NOT NULL and is bound with bindLong at parameter 9.
         */
        public final static Property ImgInfoId = new Property(8, long.class, "imgInfoId", false, "IMG_INFO_ID");
        /**
         * A float property stored in a REAL column, bound with bindDouble and read with getFloat.
         */
        public final static Property PaintProgress = new Property(9, float.class, "paintProgress", false, "PAINT_PROGRESS");
        public final static Property CategoryId = new Property(10, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(11, String.class, "categoryName", false, "CATEGORY_NAME");
        /**
         * A String property in a TEXT column; any string is kept as given, and null is stored as
         * NULL.
         */
        public final static Property IsHide = new Property(12, String.class, "isHide", false, "IS_HIDE");
        public final static Property ChallengeFinishTime = new Property(13, long.class, "challengeFinishTime", false, "CHALLENGE_FINISH_TIME");
        /**
         * EXTEND1 to EXTEND3 are three nullable TEXT columns, mapped like the other strings.
         */
        public final static Property Extend1 = new Property(14, String.class, "extend1", false, "EXTEND1");
        public final static Property Extend2 = new Property(15, String.class, "extend2", false, "EXTEND2");
        public final static Property Extend3 = new Property(16, String.class, "extend3", false, "EXTEND3");
        /**
         * SIGNATURE and ACTIVE_TIME are nullable TEXT, so null values leave their parameters
         * unbound.
         */
        public final static Property Signature = new Property(17, String.class, "signature", false, "SIGNATURE");
        public final static Property ActiveTime = new Property(18, String.class, "activeTime", false, "ACTIVE_TIME");
    }

    public UserWorkInfoDao(DaoConfig config) {
        super(config);
    }

    public UserWorkInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets creation run against a database that already has this table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes each column's position and must match the ordinals in the
        // trailing comments and Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_WORK_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TYPE_NAME\" TEXT," + // 1: typeName
                "\"TYPE_ID\" TEXT," + // 2: typeId
                "\"PAINT_PATH_JSON\" TEXT," + // 3: paintPathJson
                "\"SVG_FILE_NAME\" TEXT," + // 4: svgFileName
                "\"PAINT_TIME\" INTEGER NOT NULL," + // 5: paintTime
                "\"IS_FINISHED\" INTEGER NOT NULL," + // 6: isFinished
                "\"FINISH_COLOR_JSON\" TEXT," + // 7: finishColorJson
                "\"IMG_INFO_ID\" INTEGER NOT NULL," + // 8: imgInfoId
                "\"PAINT_PROGRESS\" REAL NOT NULL," + // 9: paintProgress
                "\"CATEGORY_ID\" TEXT," + // 10: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 11: categoryName
                "\"IS_HIDE\" TEXT," + // 12: isHide
                "\"CHALLENGE_FINISH_TIME\" INTEGER NOT NULL," + // 13: challengeFinishTime
                "\"EXTEND1\" TEXT," + // 14: extend1
                "\"EXTEND2\" TEXT," + // 15: extend2
                "\"EXTEND3\" TEXT," + // 16: extend3
                "\"SIGNATURE\" TEXT," + // 17: signature
                "\"ACTIVE_TIME\" TEXT);"); // 18: activeTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true makes dropping a missing table a no-op instead of an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_WORK_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserWorkInfo entity) {
        // Clearing first matters for reused statements: any nullable column skipped below must go
        // in as NULL, not as the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite assigns the next AUTOINCREMENT rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(3, typeId);
        }
        String paintPathJson = entity.getPaintPathJson();
        if (paintPathJson != null) {
            stmt.bindString(4, paintPathJson);
        }
        String svgFileName = entity.getSvgFileName();
        if (svgFileName != null) {
            stmt.bindString(5, svgFileName);
        }
        // Primitive getters need no null check and are always bound, matching the NOT NULL columns
        // at parameters 6 and 7.
        stmt.bindLong(6, entity.getPaintTime());
        // The int is widened to long for bindLong and read back with getInt.
        stmt.bindLong(7, entity.getIsFinished());
        String finishColorJson = entity.getFinishColorJson();
        if (finishColorJson != null) {
            stmt.bindString(8, finishColorJson);
        }
        // Parameter 9 is IMG_INFO_ID at ordinal 8, and it is bound even when 0.
        stmt.bindLong(9, entity.getImgInfoId());
        // The float is widened to double for REAL: 0.75f binds as 0.75 and getFloat returns 0.75f
        // exactly, since float to double and back loses nothing.
        stmt.bindDouble(10, entity.getPaintProgress());
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(11, categoryId);
        }
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(12, categoryName);
        }
        String isHide = entity.getIsHide();
        if (isHide != null) {
            stmt.bindString(13, isHide);
        }
        // Parameter 14 is CHALLENGE_FINISH_TIME at ordinal 13, always bound like the other
        // primitives.
        stmt.bindLong(14, entity.getChallengeFinishTime());
        String extend1 = entity.getExtend1();
        if (extend1 != null) {
            stmt.bindString(15, extend1);
        }
        String extend2 = entity.getExtend2();
        if (extend2 != null) {
            stmt.bindString(16, extend2);
        }
        String extend3 = entity.getExtend3();
        if (extend3 != null) {
            stmt.bindString(17, extend3);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(18, signature);
        }
        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            // Parameter 19, the last placeholder, is ACTIVE_TIME at ordinal 18.
            stmt.bindString(19, activeTime);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload above, for a raw SQLiteStatement, so a
     * change to one must be made to both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserWorkInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String typeName = entity.getTypeName();
        if (typeName != null) {
            stmt.bindString(2, typeName);
        }
        String typeId = entity.getTypeId();
        if (typeId != null) {
            stmt.bindString(3, typeId);
        }
        String paintPathJson = entity.getPaintPathJson();
        if (paintPathJson != null) {
            stmt.bindString(4, paintPathJson);
        }
        String svgFileName = entity.getSvgFileName();
        if (svgFileName != null) {
            stmt.bindString(5, svgFileName);
        }
        stmt.bindLong(6, entity.getPaintTime());
        stmt.bindLong(7, entity.getIsFinished());
        String finishColorJson = entity.getFinishColorJson();
        if (finishColorJson != null) {
            stmt.bindString(8, finishColorJson);
        }
        stmt.bindLong(9, entity.getImgInfoId());
        stmt.bindDouble(10, entity.getPaintProgress());
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(11, categoryId);
        }
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(12, categoryName);
        }
        String isHide = entity.getIsHide();
        if (isHide != null) {
            stmt.bindString(13, isHide);
        }
        stmt.bindLong(14, entity.getChallengeFinishTime());
        String extend1 = entity.getExtend1();
        if (extend1 != null) {
            stmt.bindString(15, extend1);
        }
        String extend2 = entity.getExtend2();
        if (extend2 != null) {
            stmt.bindString(16, extend2);
        }
        String extend3 = entity.getExtend3();
        if (extend3 != null) {
            stmt.bindString(17, extend3);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(18, signature);
        }
        String activeTime = entity.getActiveTime();
        if (activeTime != null) {
            stmt.bindString(19, activeTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checked with isNull because getLong would turn a NULL _id into 0, which looks like a
        // real key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from one row: nullable columns are checked with isNull so they read as
     * null, while NOT NULL columns are read directly with getLong, getInt and getFloat.
     */
    @Override
    public UserWorkInfo readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin: 0 for a plain query, larger when other
        // columns come first. For example, offset 3 puts ACTIVE_TIME at index 21.
        UserWorkInfo entity = new UserWorkInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // typeName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // typeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // paintPathJson
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // svgFileName
            cursor.getLong(offset + 5), // paintTime
            cursor.getInt(offset + 6), // isFinished
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // finishColorJson
            cursor.getLong(offset + 8), // imgInfoId
            cursor.getFloat(offset + 9), // paintProgress
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // categoryId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // categoryName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // isHide
            cursor.getLong(offset + 13), // challengeFinishTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // extend1
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // extend2
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // extend3
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // signature
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // activeTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserWorkInfo entity, int offset) {
        // Refills an existing entity in place, with the same offsets and null rules as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTypeName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTypeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPaintPathJson(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSvgFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPaintTime(cursor.getLong(offset + 5));
        entity.setIsFinished(cursor.getInt(offset + 6));
        entity.setFinishColorJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImgInfoId(cursor.getLong(offset + 8));
        // getFloat narrows the stored REAL, so values written from a float come back unchanged.
        entity.setPaintProgress(cursor.getFloat(offset + 9));
        entity.setCategoryId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCategoryName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsHide(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setChallengeFinishTime(cursor.getLong(offset + 13));
        entity.setExtend1(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setExtend2(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setExtend3(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSignature(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // ACTIVE_TIME at offset + 18 is the last column read; the index after it belongs to
        // whatever follows in the query.
        entity.setActiveTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserWorkInfo entity, long rowId) {
        // Copies the new rowid into the entity so hasKey becomes true and later updates target
        // this row; for example, rowId 40 sets id 40 and returns 40.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserWorkInfo entity) {
        if(entity != null) {
            // A null entity yields a null key instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserWorkInfo entity) {
        // Dereferences entity, so callers must pass a non-null one; a null id marks an entity not
        // inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
