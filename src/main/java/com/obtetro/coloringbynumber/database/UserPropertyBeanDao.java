/*
 * Maps UserPropertyBean objects to rows of the USER_PROPERTY_BEAN SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long stored in the _id column. The Properties ordinals, the
 * column order in createTable, the 1-based parameter indexes in bindValues and the cursor offsets
 * in readEntity all follow one column order, so adding or moving a column means changing all four
 * together. On insert the base class binds values with bindValues and stores the new row id with
 * updateKeyAfterInsert; on load it reads rows back through readKey and readEntity.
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
 * DAO for table "USER_PROPERTY_BEAN".
*/
public class UserPropertyBeanDao extends AbstractDao<UserPropertyBean, Long> {

    /**
     * createTable and dropTable spell this same name as quoted literals instead of using the
     * constant, so a rename has to touch them too.
     */
    public static final String TABLENAME = "USER_PROPERTY_BEAN";

    /**
     * Properties of entity UserPropertyBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name; ordinal n is cursor offset n in readEntity and statement parameter n + 1 in
         * bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pic_taped = new Property(1, int.class, "pic_taped", false, "PIC_TAPED");
        public final static Property Pic_opened = new Property(2, int.class, "pic_opened", false, "PIC_OPENED");
        public final static Property Pic_finished = new Property(3, int.class, "pic_finished", false, "PIC_FINISHED");
        public final static Property Reward_watched = new Property(4, int.class, "reward_watched", false, "REWARD_WATCHED");
        public final static Property Interstitial_watched = new Property(5, int.class, "interstitial_watched", false, "INTERSTITIAL_WATCHED");
        public final static Property Achievement_count = new Property(6, int.class, "achievement_count", false, "ACHIEVEMENT_COUNT");
        public final static Property Hint_used = new Property(7, int.class, "hint_used", false, "HINT_USED");
        public final static Property App_opened = new Property(8, int.class, "app_opened", false, "APP_OPENED");
        public final static Property Hint_acquired = new Property(9, int.class, "hint_acquired", false, "HINT_ACQUIRED");
        /**
         * OPEN_DATE and DEEPLINK are the only String properties and, besides _id, the only
         * nullable columns; every int property is declared NOT NULL.
         */
        public final static Property Open_date = new Property(10, String.class, "open_date", false, "OPEN_DATE");
        public final static Property Open_day = new Property(11, int.class, "open_day", false, "OPEN_DAY");
        public final static Property Deeplink = new Property(12, String.class, "deeplink", false, "DEEPLINK");
    }


    public UserPropertyBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserPropertyBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false SQLite reports an
        // error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so in SQLite it aliases the row id and a NULL id on insert
        // gets a new row id, which updateKeyAfterInsert copies into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_PROPERTY_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PIC_TAPED\" INTEGER NOT NULL ," + // 1: pic_taped
                "\"PIC_OPENED\" INTEGER NOT NULL ," + // 2: pic_opened
                "\"PIC_FINISHED\" INTEGER NOT NULL ," + // 3: pic_finished
                "\"REWARD_WATCHED\" INTEGER NOT NULL ," + // 4: reward_watched
                "\"INTERSTITIAL_WATCHED\" INTEGER NOT NULL ," + // 5: interstitial_watched
                "\"ACHIEVEMENT_COUNT\" INTEGER NOT NULL ," + // 6: achievement_count
                "\"HINT_USED\" INTEGER NOT NULL ," + // 7: hint_used
                "\"APP_OPENED\" INTEGER NOT NULL ," + // 8: app_opened
                "\"HINT_ACQUIRED\" INTEGER NOT NULL ," + // 9: hint_acquired
                "\"OPEN_DATE\" TEXT," + // 10: open_date
                "\"OPEN_DAY\" INTEGER NOT NULL ," + // 11: open_day
                "\"DEEPLINK\" TEXT);"); // 12: deeplink
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists avoids the error SQLite raises when dropping a missing table; dropping deletes
        // every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_PROPERTY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserPropertyBean entity) {
        // Clearing first resets every parameter to NULL, so the skipped binds below for a null id,
        // open_date or deeplink store NULL rather than a value left from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving parameter 1 unbound when id is null lets SQLite assign the key.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPic_taped());
        stmt.bindLong(3, entity.getPic_opened());
        stmt.bindLong(4, entity.getPic_finished());
        stmt.bindLong(5, entity.getReward_watched());
        stmt.bindLong(6, entity.getInterstitial_watched());
        stmt.bindLong(7, entity.getAchievement_count());
        stmt.bindLong(8, entity.getHint_used());
        stmt.bindLong(9, entity.getApp_opened());
        stmt.bindLong(10, entity.getHint_acquired());
 
        String open_date = entity.getOpen_date();
        if (open_date != null) {
            stmt.bindString(11, open_date);
        }
        stmt.bindLong(12, entity.getOpen_day());
 
        String deeplink = entity.getDeeplink();
        if (deeplink != null) {
            stmt.bindString(13, deeplink);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserPropertyBean entity) {
        // Same binding as the DatabaseStatement overload but on a raw SQLiteStatement; the two
        // must keep identical indexes and null handling.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPic_taped());
        stmt.bindLong(3, entity.getPic_opened());
        stmt.bindLong(4, entity.getPic_finished());
        stmt.bindLong(5, entity.getReward_watched());
        stmt.bindLong(6, entity.getInterstitial_watched());
        stmt.bindLong(7, entity.getAchievement_count());
        stmt.bindLong(8, entity.getHint_used());
        stmt.bindLong(9, entity.getApp_opened());
        stmt.bindLong(10, entity.getHint_acquired());
 
        String open_date = entity.getOpen_date();
        if (open_date != null) {
            stmt.bindString(11, open_date);
        }
        stmt.bindLong(12, entity.getOpen_day());
 
        String deeplink = entity.getDeeplink();
        if (deeplink != null) {
            stmt.bindString(13, deeplink);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row, hence offset + 0; a NULL
        // there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserPropertyBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 13 columns begin in the row, so column k is read at offset
        // + k; with offset 3, pic_taped comes from index 4 and deeplink from index 15. Only id,
        // open_date and deeplink are checked with isNull, since the rest are NOT NULL.
        UserPropertyBean entity = new UserPropertyBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // pic_taped
            cursor.getInt(offset + 2), // pic_opened
            cursor.getInt(offset + 3), // pic_finished
            cursor.getInt(offset + 4), // reward_watched
            cursor.getInt(offset + 5), // interstitial_watched
            cursor.getInt(offset + 6), // achievement_count
            cursor.getInt(offset + 7), // hint_used
            cursor.getInt(offset + 8), // app_opened
            cursor.getInt(offset + 9), // hint_acquired
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // open_date
            cursor.getInt(offset + 11), // open_day
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // deeplink
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserPropertyBean entity, int offset) {
        // Refills an existing entity with the same offsets as the other readEntity, so both must
        // change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPic_taped(cursor.getInt(offset + 1));
        entity.setPic_opened(cursor.getInt(offset + 2));
        entity.setPic_finished(cursor.getInt(offset + 3));
        entity.setReward_watched(cursor.getInt(offset + 4));
        entity.setInterstitial_watched(cursor.getInt(offset + 5));
        entity.setAchievement_count(cursor.getInt(offset + 6));
        entity.setHint_used(cursor.getInt(offset + 7));
        entity.setApp_opened(cursor.getInt(offset + 8));
        entity.setHint_acquired(cursor.getInt(offset + 9));
        entity.setOpen_date(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setOpen_day(cursor.getInt(offset + 11));
        entity.setDeeplink(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserPropertyBean entity, long rowId) {
        // Copies the row id into the entity after insert; inserting with a null id that SQLite
        // numbers 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserPropertyBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserPropertyBean entity) {
        // Unlike getKey this dereferences entity directly, so it needs a non-null entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated in place.
        return true;
    }
    
}
