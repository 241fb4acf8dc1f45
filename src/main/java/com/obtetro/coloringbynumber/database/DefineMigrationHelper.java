/*
 * migrate backs up each listed table that exists into "<table>_TEMP", has the listener drop and
 * recreate every table, then copies the shared columns back and drops each backup. Only the
 * configs list and the _TEMP name link these phases, and tables not listed come back empty.
 */
package com.obtetro.coloringbynumber.database;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schema upgrade that keeps data: the rows of the given DAOs' tables are copied to temporary
 * tables, every table is dropped and created again through the listener, and the columns that
 * still exist are copied back.
 */
public final class DefineMigrationHelper {

    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> configs = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            // A listed table that is absent from the old schema gets no backup, so the listener
            // only creates it.
            if (tableExists(db, config.tablename)) {
                String temp = config.tablename + "_TEMP";
                // Clears a backup left in this connection by an earlier failed run, so the CREATE
                // cannot clash with it.
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + config.tablename + "\"");
                configs.add(config);
            }
        }
        // ifExists is true so tables missing from the old schema do not fail the drop, and the
        // backups survive because of their _TEMP names.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (DaoConfig config : configs) {
            String temp = config.tablename + "_TEMP";
            List<String> kept = new ArrayList<>(Arrays.asList(config.allColumns));
            // Keeps the new DAO's column order: an old table (_id, NAME) against a new one (_id,
            // NAME, AGE) copies _id and NAME, and AGE is left unset in the copied rows.
            kept.retainAll(columns(db, temp));
            if (!kept.isEmpty()) {
                String cols = "\"" + TextUtils.join("\",\"", kept) + "\"";
                db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + cols + ") SELECT " + cols + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 reads no rows, yet the cursor still reports the table's column names.
        try (Cursor c = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return Arrays.asList(c.getColumnNames());
        }
    }
}
