/*
 * Opens the SQLite file through ORMLite as one process-wide helper and hands out cached DAOs for
 * its entity tables. onCreate builds five tables on first open. onUpgrade runs when the stored
 * version is below DB_VERSION and rebuilds the same five tables so their rows survive a changed
 * schema. Each rebuild renames the old table, creates the new one from the entity class, copies
 * the old columns across and drops the renamed copy, all inside one transaction per table.
 */
package com.obtetro.coloringbynumber.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtetro.coloringbynumber.tools.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

@Deprecated
public class DBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Raising this number makes the framework call onUpgrade on the next open, which rebuilds all
     * five tables.
     */
    public static final int DB_VERSION = 27;
    private static final String DOWNLOAD_DB_NAME = "paintByNumber.db";
    private static DBHelper mInstance;

    private Dao<ImgInfo, Integer> mDao;
    private Dao<TimeTable, Integer> timeDao;
    private Dao<PainByNumberInfoBean, Integer> mPainByNumberInfoBeanIntegerDao;
    private Dao<UserWork, Integer> userWorkDao;

    private DBHelper(Context context) {
        super(context, DOWNLOAD_DB_NAME, null, DB_VERSION);
    }

    /**
     * Passes bind arguments only when they are given; every call in this class passes null.
     */
    private void execSQL(SQLiteDatabase db, String sql, Object[] args) {
        if (args != null) {
            db.execSQL(sql, args);
        } else {
            db.execSQL(sql);
        }
    }

    private String[] getColumnNames(SQLiteDatabase db, String tableName) {
        String[] columnNames = null;
        Cursor cursor = null;
        try {
            cursor =
                db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (null != cursor) {
                int columnIndex = cursor.getColumnIndex("name");
                if (-1 == columnIndex) {
                    return null;
                }
                int index = 0;
                columnNames = new String[cursor.getCount()];
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                    columnNames[index] = cursor.getString(columnIndex);
                    index++;
                }
            }
        } catch (Exception e) {
            LogUtils.log("CJY==", e.getMessage());
        } finally {
            if (null != cursor)
                cursor.close();
        }

        return columnNames;
    }

    /**
     * 单例获取该Helper
     */
    public static synchronized DBHelper getInstance(Context context) {
        // Keeps only the application context so the singleton does not hold on to an Activity.
        context = context.getApplicationContext();
        if (mInstance == null) {
            synchronized (DBHelper.class) {
                if (mInstance == null)
                    mInstance = new DBHelper(context);
            }
        }
        return mInstance;
    }

    private void onCreateTable(SQLiteDatabase db, Class<?> clazz) {
        try {
            TableUtils.createTable(connectionSource, clazz);
        } catch (Exception e) {
            LogUtils.log("CJY==", e.getMessage());
        }
    }

    private void updateTable(SQLiteDatabase db,
        ConnectionSource connectionSource, Class<?> clazz) {
        // Lets the finally block end the transaction only if beginTransaction was actually
        // reached, and not, for example, when the table creation below throws.
        boolean inTransaction = false;
        try {
            // Guarantees there is a source table to rename, even for an entity whose table did not
            // exist in the old version.
            TableUtils.createTableIfNotExists(connectionSource, clazz);

            db.beginTransaction();
            inTransaction = true;

            // Assumes the table is named after the class's simple name.
            String orgTableName = clazz.getSimpleName();
            String tableName = orgTableName + "_temp";

            //表更名
            execSQL(db, "ALTER TABLE " + orgTableName + " RENAME TO "
                + tableName, null);

            onCreateTable(db, clazz);

            // Column names come from the renamed old table, so only columns the old schema had are
            // copied; columns new in the class keep their defaults.
            String[] columnNames = getColumnNames(db, tableName);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < columnNames.length; i++) {
                String columnName = columnNames[i];
                sb.append(columnName).append(
                    i != columnNames.length - 1 ? "," : "");
            }
            // For an old table with columns id and name this yields id,name, giving INSERT INTO
            // ImgInfo (id,name) SELECT id,name FROM ImgInfo_temp. If any step throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the statements run
            // on db in this transaction.
            String columns = sb.toString();
            // 数据复制
            execSQL(db, "INSERT INTO " + orgTableName + " (" + columns
                + ")  SELECT " + columns + " FROM " + tableName, null);

            // 移除临时表
            execSQL(db, "DROP TABLE IF EXISTS " + tableName, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtils.log("CJY==update==db", e.getMessage());
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
        }

    }

    @Override
    public void close() {
        // Clears three cached DAOs so the getters below fetch fresh ones after a reopen.
        super.close();
        mDao = null;
        timeDao = null;
        mPainByNumberInfoBeanIntegerDao = null;
    }

    public Dao<ImgInfo, Integer> getDao() {
        // Each getter caches its DAO after the first successful lookup. On failure the field stays
        // null, null is returned, and the next call tries again.
        if (null == mDao) {
            try {
                mDao = this.getDao(ImgInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mDao;
    }

    public Dao<PainByNumberInfoBean, Integer> getPaintByNumberDao() {
        if (null == mPainByNumberInfoBeanIntegerDao) {
            try {
                mPainByNumberInfoBeanIntegerDao =
                    this.getDao(PainByNumberInfoBean.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mPainByNumberInfoBeanIntegerDao;
    }


    public Dao<TimeTable, Integer> getTimeDao() {
        if (null == timeDao) {
            try {
                timeDao = this.getDao(TimeTable.class);
            } catch (Exception e) {
                LogUtils.log("CJY==", e.getMessage());
            }
        }
        return timeDao;
    }

    public Dao<UserWork, Integer> getUserWorkDao() {
        if (null == userWorkDao) {
            try {
                userWorkDao = this.getDao(UserWork.class);
            } catch (Exception e) {
                LogUtils.log("CJY==", e.getMessage());
            }
        }
        return userWorkDao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase,
        ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, ImgInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, TimeTable.class);
            TableUtils.createTableIfNotExists(connectionSource, UserWork.class);
            TableUtils.createTableIfNotExists(connectionSource, TipsInfo.class);
            TableUtils
                .createTableIfNotExists(connectionSource, PainByNumberInfoBean.class);
        } catch (Exception e) {
            LogUtils.log("CJY==", e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
        int oldVersion, int newVersion) {
        // Each table is rebuilt in its own transaction and errors are caught per table, so one
        // failed table does not stop the rest.
        updateTable(db, connectionSource, ImgInfo.class);
        updateTable(db, connectionSource, TimeTable.class);
        updateTable(db, connectionSource, UserWork.class);
        updateTable(db, connectionSource, TipsInfo.class);
        updateTable(db, connectionSource, PainByNumberInfoBean.class);

    }

}
