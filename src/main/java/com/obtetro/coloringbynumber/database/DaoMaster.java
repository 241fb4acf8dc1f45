/*
 * Registers the greenDAO DAO classes for schema version 13 and builds sessions that share their
 * configurations. createAllTables and dropAllTables run the same eleven DAOs in the same order.
 * OpenHelper creates all tables when a database file is first created. DevOpenHelper answers any
 * version change by dropping and recreating everything, so stored rows are lost. A session is
 * obtained by wrapping an open database in a DaoMaster and calling newSession.
 */
package com.obtetro.coloringbynumber.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers as the database version; changing it triggers onUpgrade on
     * devices that hold an older file.
     */
    public static final int SCHEMA_VERSION = 13;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists fails.
        AchievementBeanDao.createTable(db, ifNotExists);
        PaintlyInfoDao.createTable(db, ifNotExists);
        ServerCategoryDao.createTable(db, ifNotExists);
        ServerLanguageDao.createTable(db, ifNotExists);
        ServerRelationDao.createTable(db, ifNotExists);
        SpecialEventBeanDao.createTable(db, ifNotExists);
        TemplateInfoDao.createTable(db, ifNotExists);
        TimeInfoDao.createTable(db, ifNotExists);
        UserAchievementInfoDao.createTable(db, ifNotExists);
        UserPropertyBeanDao.createTable(db, ifNotExists);
        UserWorkInfoDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AchievementBeanDao.dropTable(db, ifExists);
        PaintlyInfoDao.dropTable(db, ifExists);
        ServerCategoryDao.dropTable(db, ifExists);
        ServerLanguageDao.dropTable(db, ifExists);
        ServerRelationDao.dropTable(db, ifExists);
        SpecialEventBeanDao.dropTable(db, ifExists);
        TemplateInfoDao.dropTable(db, ifExists);
        TimeInfoDao.dropTable(db, ifExists);
        UserAchievementInfoDao.dropTable(db, ifExists);
        UserPropertyBeanDao.dropTable(db, ifExists);
        UserWorkInfoDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opening the writable database here is what runs onCreate, or the dropping onUpgrade,
        // when needed.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's Database interface and delegates to the
        // constructor below.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registered DAO class gets a DaoConfig in daoConfigMap, which every session later
        // clones.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AchievementBeanDao.class);
        registerDaoClass(PaintlyInfoDao.class);
        registerDaoClass(ServerCategoryDao.class);
        registerDaoClass(ServerLanguageDao.class);
        registerDaoClass(ServerRelationDao.class);
        registerDaoClass(SpecialEventBeanDao.class);
        registerDaoClass(TemplateInfoDao.class);
        registerDaoClass(TimeInfoDao.class);
        registerDaoClass(UserAchievementInfoDao.class);
        registerDaoClass(UserPropertyBeanDao.class);
        registerDaoClass(UserWorkInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope gives each session its own identity cache, so loading the same key twice
        // within that session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false means no IF NOT EXISTS, so this only suits a freshly created file.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Rows in all tables are discarded; dropping with ifExists true tolerates tables that
            // are absent from the old schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
