/*
 * Maps ServerCategory to SERVER_CATEGORY for greenDAO. Each Property ordinal is the column's
 * position in CREATE TABLE, its bind index is ordinal plus one and its cursor index is offset plus
 * ordinal, so all three must change together. The key is the category's own text id, not a rowid.
 * Both bindValues overloads bind the same values, one for each statement type.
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
 * DAO for table "SERVER_CATEGORY".
*/
public class ServerCategoryDao extends AbstractDao<ServerCategory, String> {

    public static final String TABLENAME = "SERVER_CATEGORY";

    /**
     * Properties of entity ServerCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property; its column ID holds text, so the DAO keys entities by
         * String.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Sequence = new Property(2, int.class, "sequence", false, "SEQUENCE");
    }

    public ServerCategoryDao(DaoConfig config) {
        super(config);
    }

    public ServerCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets creation run on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SERVER_CATEGORY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SEQUENCE\" INTEGER NOT NULL);"); // 2: sequence
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVER_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServerCategory entity) {
        // Clearing comes first because a reused statement would otherwise keep the last entity's
        // id or name where this one has null; parameters left unbound insert NULL.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, which the NOT NULL primary key rejects on insert.
            stmt.bindString(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // A primitive int, so it is always bound: parameter 3 is SEQUENCE, ordinal 2.
        stmt.bindLong(3, entity.getSequence());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ServerCategory entity) {
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getSequence());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, which is 0 for a plain query of
        // this table.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ServerCategory readEntity(Cursor cursor, int offset) {
        ServerCategory entity = new ServerCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2) // sequence
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ServerCategory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSequence(cursor.getInt(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(ServerCategory entity, long rowId) {
        // rowId is ignored because the key is the text id the caller set, so nothing is written
        // back.
        return entity.getId();
    }

    @Override
    public String getKey(ServerCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ServerCategory entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
