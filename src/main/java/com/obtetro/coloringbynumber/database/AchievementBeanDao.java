/*
 * Maps AchievementBean to the ACHIEVEMENT_BEAN table through greenDAO. The static methods create
 * and drop the table, bindValues writes an entity's eight fields into statement positions 1 to 8,
 * and the readEntity overloads read them back from a cursor starting at a given offset. The id
 * column is the primary key, and an entity with a null id gets one from SQLite on insert, which
 * updateKeyAfterInsert copies back into it. Properties, createTable, bindValues and readEntity
 * must keep the same column order, since each works by position, not by name.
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
 * DAO for table "ACHIEVEMENT_BEAN".
*/
public class AchievementBeanDao extends AbstractDao<AchievementBean, Long> {

    public static final String TABLENAME = "ACHIEVEMENT_BEAN";

    /**
     * Properties of entity AchievementBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position, equal to the cursor offset readEntity adds and
         * one less than the bind position; only id is flagged as the key, stored as "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EnableUrl = new Property(1, int.class, "enableUrl", false, "ENABLE_URL");
        public final static Property DisableUrl = new Property(2, int.class, "disableUrl", false, "DISABLE_URL");
        public final static Property IsNew = new Property(3, boolean.class, "isNew", false, "IS_NEW");
        public final static Property AchievementName = new Property(4, String.class, "achievementName", false, "ACHIEVEMENT_NAME");
        public final static Property IsHideAchievement = new Property(5, boolean.class, "isHideAchievement", false, "IS_HIDE_ACHIEVEMENT");
        public final static Property IsEnabled = new Property(6, boolean.class, "isEnabled", false, "IS_ENABLED");
        public final static Property Sequence = new Property(7, int.class, "sequence", false, "SEQUENCE");
    }


    public AchievementBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AchievementBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Primitive fields get NOT NULL columns, while the Long id and String name may be null;
        // booleans are stored as INTEGER 1 or 0, and with ifNotExists the call does nothing when
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACHIEVEMENT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ENABLE_URL\" INTEGER NOT NULL ," + // 1: enableUrl
                "\"DISABLE_URL\" INTEGER NOT NULL ," + // 2: disableUrl
                "\"IS_NEW\" INTEGER NOT NULL ," + // 3: isNew
                "\"ACHIEVEMENT_NAME\" TEXT," + // 4: achievementName
                "\"IS_HIDE_ACHIEVEMENT\" INTEGER NOT NULL ," + // 5: isHideAchievement
                "\"IS_ENABLED\" INTEGER NOT NULL ," + // 6: isEnabled
                "\"SEQUENCE\" INTEGER NOT NULL );"); // 7: sequence
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite raises an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACHIEVEMENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AchievementBean entity) {
        // Clearing first makes a null id or name bind as NULL, not a value left from the previous
        // entity bound to this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 NULL, so the AUTOINCREMENT key assigns the next row id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEnableUrl());
        stmt.bindLong(3, entity.getDisableUrl());
        // true is written as 1 and false as 0, as readEntity expects.
        stmt.bindLong(4, entity.getIsNew() ? 1L: 0L);
 
        String achievementName = entity.getAchievementName();
        if (achievementName != null) {
            stmt.bindString(5, achievementName);
        }
        stmt.bindLong(6, entity.getIsHideAchievement() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsEnabled() ? 1L: 0L);
        stmt.bindLong(8, entity.getSequence());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AchievementBean entity) {
        // Same binding for the platform statement type; the two overloads must be changed
        // together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getEnableUrl());
        stmt.bindLong(3, entity.getDisableUrl());
        stmt.bindLong(4, entity.getIsNew() ? 1L: 0L);
 
        String achievementName = entity.getAchievementName();
        if (achievementName != null) {
            stmt.bindString(5, achievementName);
        }
        stmt.bindLong(6, entity.getIsHideAchievement() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsEnabled() ? 1L: 0L);
        stmt.bindLong(8, entity.getSequence());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the offset, with NULL read as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AchievementBean readEntity(Cursor cursor, int offset) {
        // The offset lets the row start partway into a wider cursor, e.g. offset 3 reads id from
        // column 3 and sequence from column 10; any non-zero flag value counts as true.
        AchievementBean entity = new AchievementBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // enableUrl
            cursor.getInt(offset + 2), // disableUrl
            cursor.getShort(offset + 3) != 0, // isNew
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // achievementName
            cursor.getShort(offset + 5) != 0, // isHideAchievement
            cursor.getShort(offset + 6) != 0, // isEnabled
            cursor.getInt(offset + 7) // sequence
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AchievementBean entity, int offset) {
        // Overwrites every field of an existing instance, in the same column order.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEnableUrl(cursor.getInt(offset + 1));
        entity.setDisableUrl(cursor.getInt(offset + 2));
        entity.setIsNew(cursor.getShort(offset + 3) != 0);
        entity.setAchievementName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsHideAchievement(cursor.getShort(offset + 5) != 0);
        entity.setIsEnabled(cursor.getShort(offset + 6) != 0);
        entity.setSequence(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(AchievementBean entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AchievementBean entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AchievementBean entity) {
        // An entity counts as stored once its id is non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
