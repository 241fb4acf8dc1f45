/*
 * Maps ServerRelation to SERVER_RELATION for greenDAO, keyed by an autoincrement rowid in _id that
 * updateKeyAfterInsert writes back after insert. Property ordinal, CREATE TABLE position, bind
 * index (ordinal + 1) and cursor index (offset + ordinal) must stay aligned. A row only pairs a
 * numeric template id with a text category id, and nothing here checks that either one exists.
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
 * DAO for table "SERVER_RELATION".
*/
public class ServerRelationDao extends AbstractDao<ServerRelation, Long> {

    public static final String TABLENAME = "SERVER_RELATION";

    /**
     * Properties of entity ServerRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * An INTEGER column read back with getLong, so template ids are numeric.
         */
        public final static Property TemplateId = new Property(1, Long.class, "templateId", false, "TEMPLATE_ID");
        /**
         * TEXT, to match SERVER_CATEGORY's text primary key.
         */
        public final static Property CategoryId = new Property(2, String.class, "categoryId", false, "CATEGORY_ID");
    }

    public ServerRelationDao(DaoConfig config) {
        super(config);
    }

    public ServerRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Neither link column is NOT NULL, so a relation may be stored with either side missing.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVER_RELATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"TEMPLATE_ID\" INTEGER," + // 1: templateId
                "\"CATEGORY_ID\" TEXT);"); // 2: categoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVER_RELATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServerRelation entity) {
        // Cleared so a reused statement does not keep the previous relation's values where this
        // one has nulls.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, and SQLite assigns the next rowid.
            stmt.bindLong(1, id);
        }
        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            // A null templateId is stored as NULL, not 0.
            stmt.bindLong(2, templateId);
        }
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(3, categoryId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ServerRelation entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindLong(2, templateId);
        }
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(3, categoryId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first because getLong would report a NULL _id as 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ServerRelation readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull, so a NULL TEMPLATE_ID reads back as null
        // rather than template 0.
        ServerRelation entity = new ServerRelation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // templateId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // categoryId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ServerRelation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplateId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ServerRelation entity, long rowId) {
        // For example, rowId 12 from the insert sets id 12 and returns it, so the same object can
        // later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ServerRelation entity) {
        if(entity != null) {
            // A null entity yields a null key instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ServerRelation entity) {
        // Expects a non-null entity; a null id means there is no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
