/*
 * Maps SpecialEventBean objects to rows of the SQLite table SPECIAL_EVENT_BEAN through greenDAO's
 * AbstractDao, keyed by a Long id. Column order is fixed in four places that must stay in step:
 * the ordinals in Properties, the column list in createTable, the 1-based bind indices in both
 * bindValues overloads, and the cursor offsets in both readEntity overloads. On insert the base
 * DAO binds an entity through bindValues, then updateKeyAfterInsert writes the new row id back
 * into the entity. Reads go the other way, from cursor columns into a new or existing entity.
 */
package com.obtetro.coloringbynumber.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SpecialEventBeanDao extends AbstractDao<SpecialEventBean, Long> {

    public static final String TABLENAME = "SPECIAL_EVENT_BEAN";

    /**
     * Properties of entity SpecialEventBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key, stored in column "_id"; the boxed Long lets
         * a null id stand for an entity that has no row yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property InterstitialCount = new Property(1, int.class, "interstitialCount", false, "INTERSTITIAL_COUNT");
        public final static Property RewardCount = new Property(2, int.class, "rewardCount", false, "REWARD_COUNT");
        public final static Property BannerCount = new Property(3, int.class, "bannerCount", false, "BANNER_COUNT");
        public final static Property NativeCount = new Property(4, int.class, "nativeCount", false, "NATIVE_COUNT");
        /**
         * The only floating-point column: it is stored as REAL, bound as a double and read back
         * with getFloat, so any extra precision is cut back to float.
         */
        public final static Property UserRevenueLevel = new Property(5, float.class, "userRevenueLevel", false, "USER_REVENUE_LEVEL");
        public final static Property TapPicCount = new Property(6, int.class, "tapPicCount", false, "TAP_PIC_COUNT");
        public final static Property EnterPicCount = new Property(7, int.class, "enterPicCount", false, "ENTER_PIC_COUNT");
        public final static Property EnterNotFreePicCount = new Property(8, int.class, "enterNotFreePicCount", false, "ENTER_NOT_FREE_PIC_COUNT");
        public final static Property FinishPicCount = new Property(9, int.class, "finishPicCount", false, "FINISH_PIC_COUNT");
        public final static Property HintUseCount = new Property(10, int.class, "hintUseCount", false, "HINT_USE_COUNT");
        public final static Property HintGetCount = new Property(11, int.class, "hintGetCount", false, "HINT_GET_COUNT");
        public final static Property UserRetentionDay = new Property(12, int.class, "userRetentionDay", false, "USER_RETENTION_DAY");
        /**
         * OPEN_DATE and _id are the only columns that may hold NULL; every int or float property
         * maps to a NOT NULL column.
         */
        public final static Property OpenDate = new Property(13, String.class, "openDate", false, "OPEN_DATE");
    }

    public SpecialEventBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Takes the session as well as the config, so the base DAO can be tied to the session that
     * owns it.
     */
    public SpecialEventBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space is needed so the concatenation reads CREATE TABLE IF NOT EXISTS
        // "SPECIAL_EVENT_BEAN"; with false the clause is left out entirely.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Each column's position here must match its Property ordinal, because reads go by
        // position, not by name. NOT NULL matches the primitive fields, which have no null value
        // to store.
        db.execSQL("CREATE TABLE " + constraint + "\"SPECIAL_EVENT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"INTERSTITIAL_COUNT\" INTEGER NOT NULL ," + // 1: interstitialCount
                "\"REWARD_COUNT\" INTEGER NOT NULL ," + // 2: rewardCount
                "\"BANNER_COUNT\" INTEGER NOT NULL ," + // 3: bannerCount
                "\"NATIVE_COUNT\" INTEGER NOT NULL ," + // 4: nativeCount
                "\"USER_REVENUE_LEVEL\" REAL NOT NULL ," + // 5: userRevenueLevel
                "\"TAP_PIC_COUNT\" INTEGER NOT NULL ," + // 6: tapPicCount
                "\"ENTER_PIC_COUNT\" INTEGER NOT NULL ," + // 7: enterPicCount
                "\"ENTER_NOT_FREE_PIC_COUNT\" INTEGER NOT NULL ," + // 8: enterNotFreePicCount
                "\"FINISH_PIC_COUNT\" INTEGER NOT NULL ," + // 9: finishPicCount
                "\"HINT_USE_COUNT\" INTEGER NOT NULL ," + // 10: hintUseCount
                "\"HINT_GET_COUNT\" INTEGER NOT NULL ," + // 11: hintGetCount
                "\"USER_RETENTION_DAY\" INTEGER NOT NULL ," + // 12: userRetentionDay
                "\"OPEN_DATE\" TEXT);"); // 13: openDate
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this builds DROP TABLE IF EXISTS "SPECIAL_EVENT_BEAN", which does not
        // fail when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPECIAL_EVENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpecialEventBean entity) {
        // Clearing first means a slot skipped below, such as a null id or openDate, binds SQL NULL
        // rather than keeping a value from an earlier bind on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound (NULL), which lets the AUTOINCREMENT primary key pick a new row
        // id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getInterstitialCount());
        stmt.bindLong(3, entity.getRewardCount());
        stmt.bindLong(4, entity.getBannerCount());
        stmt.bindLong(5, entity.getNativeCount());
        // The float is widened to double only because that is the bind type for REAL values.
        stmt.bindDouble(6, entity.getUserRevenueLevel());
        stmt.bindLong(7, entity.getTapPicCount());
        stmt.bindLong(8, entity.getEnterPicCount());
        stmt.bindLong(9, entity.getEnterNotFreePicCount());
        stmt.bindLong(10, entity.getFinishPicCount());
        stmt.bindLong(11, entity.getHintUseCount());
        stmt.bindLong(12, entity.getHintGetCount());
        stmt.bindLong(13, entity.getUserRetentionDay());

        String openDate = entity.getOpenDate();
        if (openDate != null) {
            stmt.bindString(14, openDate);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpecialEventBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getInterstitialCount());
        stmt.bindLong(3, entity.getRewardCount());
        stmt.bindLong(4, entity.getBannerCount());
        stmt.bindLong(5, entity.getNativeCount());
        stmt.bindDouble(6, entity.getUserRevenueLevel());
        stmt.bindLong(7, entity.getTapPicCount());
        stmt.bindLong(8, entity.getEnterPicCount());
        stmt.bindLong(9, entity.getEnterNotFreePicCount());
        stmt.bindLong(10, entity.getFinishPicCount());
        stmt.bindLong(11, entity.getHintUseCount());
        stmt.bindLong(12, entity.getHintGetCount());
        stmt.bindLong(13, entity.getUserRetentionDay());

        String openDate = entity.getOpenDate();
        if (openDate != null) {
            stmt.bindString(14, openDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first column of the entity's block, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public SpecialEventBean readEntity(Cursor cursor, int offset) {
        // Offset is the cursor column where this entity's block begins. For example, with offset 3
        // the id is read at column 3 and openDate at column 16. Because the NOT NULL int columns
        // are read with getInt and no null check, only id and openDate can come back as null.
        SpecialEventBean entity = new SpecialEventBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // interstitialCount
                cursor.getInt(offset + 2), // rewardCount
                cursor.getInt(offset + 3), // bannerCount
                cursor.getInt(offset + 4), // nativeCount
                cursor.getFloat(offset + 5), // userRevenueLevel
                cursor.getInt(offset + 6), // tapPicCount
                cursor.getInt(offset + 7), // enterPicCount
                cursor.getInt(offset + 8), // enterNotFreePicCount
                cursor.getInt(offset + 9), // finishPicCount
                cursor.getInt(offset + 10), // hintUseCount
                cursor.getInt(offset + 11), // hintGetCount
                cursor.getInt(offset + 12), // userRetentionDay
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // openDate
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, SpecialEventBean entity, int offset) {
        // Refills an existing object in place, using the same column layout as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInterstitialCount(cursor.getInt(offset + 1));
        entity.setRewardCount(cursor.getInt(offset + 2));
        entity.setBannerCount(cursor.getInt(offset + 3));
        entity.setNativeCount(cursor.getInt(offset + 4));
        entity.setUserRevenueLevel(cursor.getFloat(offset + 5));
        entity.setTapPicCount(cursor.getInt(offset + 6));
        entity.setEnterPicCount(cursor.getInt(offset + 7));
        entity.setEnterNotFreePicCount(cursor.getInt(offset + 8));
        entity.setFinishPicCount(cursor.getInt(offset + 9));
        entity.setHintUseCount(cursor.getInt(offset + 10));
        entity.setHintGetCount(cursor.getInt(offset + 11));
        entity.setUserRetentionDay(cursor.getInt(offset + 12));
        entity.setOpenDate(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(SpecialEventBean entity, long rowId) {
        // Writing the row id back lets later key-based calls such as getKey and hasKey find the
        // row that was just inserted.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(SpecialEventBean entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(SpecialEventBean entity) {
        // An entity whose id is still null is treated as having no key, which is what marks it as
        // not yet inserted.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO run updates on existing rows of this entity.
        return true;
    }

}
