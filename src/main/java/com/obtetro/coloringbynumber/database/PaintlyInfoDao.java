/*
 * Maps PaintlyInfo objects to rows of one SQLite table through greenDAO's AbstractDao: createTable
 * and dropTable manage the schema, bindValues writes an entity into an insert or update statement,
 * and readKey and the two readEntity methods rebuild entities from a cursor. Four places must
 * agree on one column order: the Properties ordinals, the CREATE TABLE column list, the 1-based
 * bind indexes, and the cursor offsets. A column added or moved in one place but not the others
 * silently shifts every later value. updateKeyAfterInsert closes the loop by writing the row id
 * SQLite assigns back into the entity.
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
 * DAO for table "PAINTLY_INFO".
*/
public class PaintlyInfoDao extends AbstractDao<PaintlyInfo, Long> {

    /**
     * createTable and dropTable repeat this name as a literal instead of using the constant, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "PAINTLY_INFO";

    /**
     * Properties of entity PaintlyInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
*/
    public static class Properties {
        /**
         * The first argument is the column position, which readEntity adds to its cursor offset
         * and bindValues uses plus one. The fourth marks the primary key, and the last is the SQL
         * column name, here "_id" rather than the field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Boolean fields are stored as INTEGER 0 or 1 and converted in bindValues and readEntity.
         */
        public final static Property IsUserSubscription = new Property(1, boolean.class, "isUserSubscription", false, "IS_USER_SUBSCRIPTION");
        public final static Property UserType = new Property(2, int.class, "userType", false, "USER_TYPE");
        public final static Property EditHintCount = new Property(3, int.class, "editHintCount", false, "EDIT_HINT_COUNT");
        /**
         * This is the only non-key column of type long, so it is read with getLong and not getInt.
         */
        public final static Property DownLoadJosnTime = new Property(4, long.class, "downLoadJosnTime", false, "DOWN_LOAD_JOSN_TIME");
        public final static Property InitAppCount = new Property(5, int.class, "initAppCount", false, "INIT_APP_COUNT");
        public final static Property DisplaySubscriptionCount = new Property(6, int.class, "displaySubscriptionCount", false, "DISPLAY_SUBSCRIPTION_COUNT");
        public final static Property InterstitialIntervalTime = new Property(7, int.class, "interstitialIntervalTime", false, "INTERSTITIAL_INTERVAL_TIME");
        public final static Property UserTypeFromNet = new Property(8, int.class, "userTypeFromNet", false, "USER_TYPE_FROM_NET");
        public final static Property NotWatchVideoCount = new Property(9, int.class, "notWatchVideoCount", false, "NOT_WATCH_VIDEO_COUNT");
        public final static Property NotWatchCountFromNet = new Property(10, int.class, "notWatchCountFromNet", false, "NOT_WATCH_COUNT_FROM_NET");
        public final static Property IsPurchaseNoAd = new Property(11, boolean.class, "isPurchaseNoAd", false, "IS_PURCHASE_NO_AD");
        /**
         * The column name has a double underscore, and queries written by hand must use it exactly
         * as it appears here.
         */
        public final static Property An_InterstitialActiveInterval_100 = new Property(12, int.class, "an_InterstitialActiveInterval_100", false, "AN__INTERSTITIAL_ACTIVE_INTERVAL_100");
        public final static Property FinishTemplatePaintCount = new Property(13, int.class, "finishTemplatePaintCount", false, "FINISH_TEMPLATE_PAINT_COUNT");
        /**
         * Although the name reads like a flag, this column is stored and read as a plain int, not
         * converted to a boolean like positions 1 and 11.
         */
        public final static Property IsFirstShowShareSocialWindow = new Property(14, int.class, "isFirstShowShareSocialWindow", false, "IS_FIRST_SHOW_SHARE_SOCIAL_WINDOW");
    }


    public PaintlyInfoDao(DaoConfig config) {
        super(config);
    }
    
    public PaintlyInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS \"PAINTLY_INFO\"
        // (", so calling it against an existing table does not throw; with false it starts "CREATE
        // TABLE \"PAINTLY_INFO\" (".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id may be NULL, and leaving it NULL lets SQLite assign the key. Every other column
        // is NOT NULL, which holds because all of those entity fields are primitives and are
        // always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"PAINTLY_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IS_USER_SUBSCRIPTION\" INTEGER NOT NULL ," + // 1: isUserSubscription
                "\"USER_TYPE\" INTEGER NOT NULL ," + // 2: userType
                "\"EDIT_HINT_COUNT\" INTEGER NOT NULL ," + // 3: editHintCount
                "\"DOWN_LOAD_JOSN_TIME\" INTEGER NOT NULL ," + // 4: downLoadJosnTime
                "\"INIT_APP_COUNT\" INTEGER NOT NULL ," + // 5: initAppCount
                "\"DISPLAY_SUBSCRIPTION_COUNT\" INTEGER NOT NULL ," + // 6: displaySubscriptionCount
                "\"INTERSTITIAL_INTERVAL_TIME\" INTEGER NOT NULL ," + // 7: interstitialIntervalTime
                "\"USER_TYPE_FROM_NET\" INTEGER NOT NULL ," + // 8: userTypeFromNet
                "\"NOT_WATCH_VIDEO_COUNT\" INTEGER NOT NULL ," + // 9: notWatchVideoCount
                "\"NOT_WATCH_COUNT_FROM_NET\" INTEGER NOT NULL ," + // 10: notWatchCountFromNet
                "\"IS_PURCHASE_NO_AD\" INTEGER NOT NULL ," + // 11: isPurchaseNoAd
                "\"AN__INTERSTITIAL_ACTIVE_INTERVAL_100\" INTEGER NOT NULL ," + // 12: an_InterstitialActiveInterval_100
                "\"FINISH_TEMPLATE_PAINT_COUNT\" INTEGER NOT NULL ," + // 13: finishTemplatePaintCount
                "\"IS_FIRST_SHOW_SHARE_SOCIAL_WINDOW\" INTEGER NOT NULL );"); // 14: isFirstShowShareSocialWindow
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAINTLY_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PaintlyInfo entity) {
        // Clearing resets every parameter to NULL, so when the id is null position 1 stays NULL
        // and SQLite generates the key; without it, a reused statement would keep the previous
        // entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // A boolean is bound as 1 or 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(2, entity.getIsUserSubscription() ? 1L: 0L);
        stmt.bindLong(3, entity.getUserType());
        stmt.bindLong(4, entity.getEditHintCount());
        stmt.bindLong(5, entity.getDownLoadJosnTime());
        stmt.bindLong(6, entity.getInitAppCount());
        stmt.bindLong(7, entity.getDisplaySubscriptionCount());
        stmt.bindLong(8, entity.getInterstitialIntervalTime());
        stmt.bindLong(9, entity.getUserTypeFromNet());
        stmt.bindLong(10, entity.getNotWatchVideoCount());
        stmt.bindLong(11, entity.getNotWatchCountFromNet());
        stmt.bindLong(12, entity.getIsPurchaseNoAd() ? 1L: 0L);
        stmt.bindLong(13, entity.getAn_InterstitialActiveInterval_100());
        stmt.bindLong(14, entity.getFinishTemplatePaintCount());
        // Bind indexes are the Properties ordinal plus one, because SQL parameters start at 1;
        // ordinal 14 binds to 15.
        stmt.bindLong(15, entity.getIsFirstShowShareSocialWindow());
    }

    /**
     * This overload repeats the DatabaseStatement one for the platform statement type, so any
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PaintlyInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getIsUserSubscription() ? 1L: 0L);
        stmt.bindLong(3, entity.getUserType());
        stmt.bindLong(4, entity.getEditHintCount());
        stmt.bindLong(5, entity.getDownLoadJosnTime());
        stmt.bindLong(6, entity.getInitAppCount());
        stmt.bindLong(7, entity.getDisplaySubscriptionCount());
        stmt.bindLong(8, entity.getInterstitialIntervalTime());
        stmt.bindLong(9, entity.getUserTypeFromNet());
        stmt.bindLong(10, entity.getNotWatchVideoCount());
        stmt.bindLong(11, entity.getNotWatchCountFromNet());
        stmt.bindLong(12, entity.getIsPurchaseNoAd() ? 1L: 0L);
        stmt.bindLong(13, entity.getAn_InterstitialActiveInterval_100());
        stmt.bindLong(14, entity.getFinishTemplatePaintCount());
        stmt.bindLong(15, entity.getIsFirstShowShareSocialWindow());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the index of the entity's first column in the cursor, and each field sits
        // at offset plus its Properties ordinal. A NULL _id is returned as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PaintlyInfo readEntity(Cursor cursor, int offset) {
        // The arguments follow the column order and must match the parameter order of
        // PaintlyInfo's all-fields constructor.
        PaintlyInfo entity = new PaintlyInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // isUserSubscription
            cursor.getInt(offset + 2), // userType
            cursor.getInt(offset + 3), // editHintCount
            cursor.getLong(offset + 4), // downLoadJosnTime
            cursor.getInt(offset + 5), // initAppCount
            cursor.getInt(offset + 6), // displaySubscriptionCount
            cursor.getInt(offset + 7), // interstitialIntervalTime
            cursor.getInt(offset + 8), // userTypeFromNet
            cursor.getInt(offset + 9), // notWatchVideoCount
            cursor.getInt(offset + 10), // notWatchCountFromNet
            cursor.getShort(offset + 11) != 0, // isPurchaseNoAd
            cursor.getInt(offset + 12), // an_InterstitialActiveInterval_100
            cursor.getInt(offset + 13), // finishTemplatePaintCount
            cursor.getInt(offset + 14) // isFirstShowShareSocialWindow
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PaintlyInfo entity, int offset) {
        // Fills an existing instance in place instead of allocating a new one, using the same
        // offsets and conversions as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsUserSubscription(cursor.getShort(offset + 1) != 0);
        entity.setUserType(cursor.getInt(offset + 2));
        entity.setEditHintCount(cursor.getInt(offset + 3));
        entity.setDownLoadJosnTime(cursor.getLong(offset + 4));
        entity.setInitAppCount(cursor.getInt(offset + 5));
        entity.setDisplaySubscriptionCount(cursor.getInt(offset + 6));
        entity.setInterstitialIntervalTime(cursor.getInt(offset + 7));
        entity.setUserTypeFromNet(cursor.getInt(offset + 8));
        entity.setNotWatchVideoCount(cursor.getInt(offset + 9));
        entity.setNotWatchCountFromNet(cursor.getInt(offset + 10));
        entity.setIsPurchaseNoAd(cursor.getShort(offset + 11) != 0);
        entity.setAn_InterstitialActiveInterval_100(cursor.getInt(offset + 12));
        entity.setFinishTemplatePaintCount(cursor.getInt(offset + 13));
        entity.setIsFirstShowShareSocialWindow(cursor.getInt(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PaintlyInfo entity, long rowId) {
        // Copies the generated id into the entity so later updates and deletes find its row; for
        // example, inserting an entity with a null id that SQLite stores as row 7 leaves getId()
        // returning 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PaintlyInfo entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PaintlyInfo entity) {
        // Unlike getKey, this reads the id without a null check, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that entities can be changed in place, which matches the readEntity overload
        // that refills an existing instance through its setters.
        return true;
    }
    
}
