/*
 * Extends the greenDAO generated open helper so that a schema version change runs a custom
 * migration in place of the base upgrade. onUpgrade does not call the superclass. It ignores both
 * version numbers and hands every upgrade to DefineMigrationHelper.migrate. It passes a listener
 * that creates or drops ten DAO tables and a list of seven DAO classes.
 */
package com.obtetro.coloringbynumber.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {
    /**
     * Both constructors only forward to DaoMaster.OpenHelper, where name is the database file
     * name.
     */
    public MySQLiteOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // The same path runs for any pair of versions, for example 3 to 5 or 4 to 5, because
        // oldVersion and newVersion are never read.
        DefineMigrationHelper.migrate(db, new DefineMigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                // The create and drop callbacks list the same ten DAOs in the same order; a DAO
                // added to one needs adding to the other.
                UserPropertyBeanDao.createTable(db, ifNotExists);
                UserAchievementInfoDao.createTable(db, ifNotExists);
                PaintlyInfoDao.createTable(db, ifNotExists);
                TemplateInfoDao.createTable(db, ifNotExists);
                UserWorkInfoDao.createTable(db, ifNotExists);
                TimeInfoDao.createTable(db, ifNotExists);
                SpecialEventBeanDao.createTable(db, ifNotExists);
                // The ServerRelation, ServerLanguage and ServerCategory tables are created and
                // dropped here but are not among the classes passed to migrate.
                ServerRelationDao.createTable(db, ifNotExists);
                ServerLanguageDao.createTable(db, ifNotExists);
                ServerCategoryDao.createTable(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                UserPropertyBeanDao.dropTable(db, ifExists);
                UserAchievementInfoDao.dropTable(db, ifExists);
                PaintlyInfoDao.dropTable(db, ifExists);
                TemplateInfoDao.dropTable(db, ifExists);
                UserWorkInfoDao.dropTable(db, ifExists);
                TimeInfoDao.dropTable(db, ifExists);
                SpecialEventBeanDao.dropTable(db, ifExists);
                ServerRelationDao.dropTable(db, ifExists);
                ServerLanguageDao.dropTable(db, ifExists);
                ServerCategoryDao.dropTable(db, ifExists);
            }
        }, UserPropertyBeanDao.class, UserAchievementInfoDao.class, PaintlyInfoDao.class,
                TemplateInfoDao.class, UserWorkInfoDao.class, TimeInfoDao.class,
                SpecialEventBeanDao.class);
    }
}
