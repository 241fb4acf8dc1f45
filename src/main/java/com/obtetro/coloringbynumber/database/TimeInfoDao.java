/*
 * Maps TimeInfo objects to rows of the three-column TIME_INFO table through greenDAO's
 * AbstractDao, keyed by a nullable Long id. The Properties ordinals fix the column order used by
 * createTable, by the 1-based bind positions in both bindValues methods and by the 0-based cursor
 * offsets in both readEntity methods. After an insert, updateKeyAfterInsert copies the new row id
 * back into the entity.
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
 * DAO for table "TIME_INFO".
*/
public class TimeInfoDao extends AbstractDao<TimeInfo, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "TIME_INFO";

    /**
     * Properties of entity TimeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, String.class, "time", false, "TIME");
        /**
         * Unlike the ORMLite TimeTable, TNAME has no UNIQUE constraint in this table.
         */
        public final static Property Tname = new Property(2, String.class, "tname", false, "TNAME");
    }


    public TimeInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TimeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY AUTOINCREMENT" makes the row id the entity key and keeps
        // deleted ids from being reused; both text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TIME_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIME\" TEXT," + // 1: time
                "\"TNAME\" TEXT);"); // 2: tname
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIME_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TimeInfo entity) {
        // Resets the reused statement to all-NULL parameters, so a null time or tname is not
        // written with the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 as NULL, letting SQLite assign the next id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }
 
        String tname = entity.getTname();
        if (tname != null) {
            stmt.bindString(3, tname);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, for a raw Android SQLiteStatement; the two
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TimeInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }
 
        String tname = entity.getTname();
        if (tname != null) {
            stmt.bindString(3, tname);
        }
    }

    /**
     * Reads only the id column at the given offset, returning null when it is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    


    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Builds a new entity with constructor arguments in ordinal order; NULL columns become null
     * fields.
     */
    @Override
    public TimeInfo readEntity(Cursor cursor, int offset) {
        TimeInfo entity = new TimeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // tname
        );
        return entity;
    }
     
    /**
     * Overwrites the id, time and tname of an existing entity from the row at the same offsets.
     */
    @Override
    public void readEntity(Cursor cursor, TimeInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /**
     * Stores the inserted row id as the entity's id and returns it, so hasKey then reports true.
     */
    @Override
    protected final Long updateKeyAfterInsert(TimeInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity or one not yet inserted.
     */
    @Override
    public Long getKey(TimeInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * The entity must not be null here; true once an id is set.
     */
    @Override
    public boolean hasKey(TimeInfo entity) {
        return entity.getId() != null;
    }

}
