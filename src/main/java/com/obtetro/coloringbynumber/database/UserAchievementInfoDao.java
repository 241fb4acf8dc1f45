/*
 * Maps UserAchievementInfo objects to rows of the USER_ACHIEVEMENT_INFO SQLite table by filling in
 * greenDAO's AbstractDao hooks, which the base class calls to insert, update, load and track keys.
 * Each column's position is fixed in several places that must agree: the Properties ordinals, the
 * column order in createTable, the 1-based parameter indexes in both bindValues methods and the
 * 0-based cursor offsets in both readEntity methods. Booleans are written as 1 or 0 and read back
 * as true for any non-zero value. The id column is an autoincrement primary key, so an entity
 * saved with a null id takes the new row id as its key once the insert is done.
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
 * DAO for table "USER_ACHIEVEMENT_INFO".
 */
public class UserAchievementInfoDao extends AbstractDao<UserAchievementInfo, Long> {

    /**
     * The same table name is also hard-coded, quoted, in the SQL strings of createTable and
     * dropTable, so a rename must change all three.
     */
    public static final String TABLENAME = "USER_ACHIEVEMENT_INFO";

    /**
     * Properties of entity UserAchievementInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag set to true; the column is named _id rather than ID,
         * and readKey and readEntity read it at cursor offset 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal must equal the cursor offset that readEntity uses for the same field, for
         * example 3 for userFinishTemplateCount.
         */
        public final static Property UserUseHintColorToolCount = new Property(1, int.class, "userUseHintColorToolCount", false, "USER_USE_HINT_COLOR_TOOL_COUNT");
        public final static Property GetHintColorToolCountAchievement = new Property(2, boolean.class, "getHintColorToolCountAchievement", false, "GET_HINT_COLOR_TOOL_COUNT_ACHIEVEMENT");
        public final static Property UserFinishTemplateCount = new Property(3, int.class, "userFinishTemplateCount", false, "USER_FINISH_TEMPLATE_COUNT");
        public final static Property GetFinish1TemplateCountAchievement = new Property(4, boolean.class, "getFinish1TemplateCountAchievement", false, "GET_FINISH1_TEMPLATE_COUNT_ACHIEVEMENT");
        public final static Property GetFinish50TemplateCountAchievement = new Property(5, boolean.class, "getFinish50TemplateCountAchievement", false, "GET_FINISH50_TEMPLATE_COUNT_ACHIEVEMENT");
        public final static Property GetFinish200TemplateCountAchievement = new Property(6, boolean.class, "getFinish200TemplateCountAchievement", false, "GET_FINISH200_TEMPLATE_COUNT_ACHIEVEMENT");
        public final static Property UserFinishOneTemplatePerCategoryAchievement = new Property(7, boolean.class, "userFinishOneTemplatePerCategoryAchievement", false, "USER_FINISH_ONE_TEMPLATE_PER_CATEGORY_ACHIEVEMENT");
        public final static Property UserFinishAllLifeStyleTemplateAchievement = new Property(8, boolean.class, "userFinishAllLifeStyleTemplateAchievement", false, "USER_FINISH_ALL_LIFE_STYLE_TEMPLATE_ACHIEVEMENT");
        public final static Property UserFinishAllAbstractTemplateAchievement = new Property(9, boolean.class, "userFinishAllAbstractTemplateAchievement", false, "USER_FINISH_ALL_ABSTRACT_TEMPLATE_ACHIEVEMENT");
        public final static Property UserFinishTemplateTheSameDay = new Property(10, int.class, "userFinishTemplateTheSameDay", false, "USER_FINISH_TEMPLATE_THE_SAME_DAY");
        public final static Property GetFinish5TemplateTheSameDayAchievement = new Property(11, boolean.class, "getFinish5TemplateTheSameDayAchievement", false, "GET_FINISH5_TEMPLATE_THE_SAME_DAY_ACHIEVEMENT");
        public final static Property IsOldUser = new Property(12, boolean.class, "isOldUser", false, "IS_OLD_USER");
        public final static Property GetUserStatusAchievementAchievement = new Property(13, boolean.class, "getUserStatusAchievementAchievement", false, "GET_USER_STATUS_ACHIEVEMENT_ACHIEVEMENT");
        public final static Property IsShowRedDotTips = new Property(14, boolean.class, "isShowRedDotTips", false, "IS_SHOW_RED_DOT_TIPS");
    }


    public UserAchievementInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the config-only constructor, but also hands the session to AbstractDao.
     */
    public UserAchievementInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing; with false, SQLite rejects the second CREATE TABLE and execSQL fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every non-id column is NOT NULL, which matches the primitive int and boolean fields that
        // can never be null; AUTOINCREMENT on _id stops SQLite from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ACHIEVEMENT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_USE_HINT_COLOR_TOOL_COUNT\" INTEGER NOT NULL ," + // 1: userUseHintColorToolCount
                "\"GET_HINT_COLOR_TOOL_COUNT_ACHIEVEMENT\" INTEGER NOT NULL ," + // 2: getHintColorToolCountAchievement
                "\"USER_FINISH_TEMPLATE_COUNT\" INTEGER NOT NULL ," + // 3: userFinishTemplateCount
                "\"GET_FINISH1_TEMPLATE_COUNT_ACHIEVEMENT\" INTEGER NOT NULL ," + // 4: getFinish1TemplateCountAchievement
                "\"GET_FINISH50_TEMPLATE_COUNT_ACHIEVEMENT\" INTEGER NOT NULL ," + // 5: getFinish50TemplateCountAchievement
                "\"GET_FINISH200_TEMPLATE_COUNT_ACHIEVEMENT\" INTEGER NOT NULL ," + // 6: getFinish200TemplateCountAchievement
                "\"USER_FINISH_ONE_TEMPLATE_PER_CATEGORY_ACHIEVEMENT\" INTEGER NOT NULL ," + // 7: userFinishOneTemplatePerCategoryAchievement
                "\"USER_FINISH_ALL_LIFE_STYLE_TEMPLATE_ACHIEVEMENT\" INTEGER NOT NULL ," + // 8: userFinishAllLifeStyleTemplateAchievement
                "\"USER_FINISH_ALL_ABSTRACT_TEMPLATE_ACHIEVEMENT\" INTEGER NOT NULL ," + // 9: userFinishAllAbstractTemplateAchievement
                "\"USER_FINISH_TEMPLATE_THE_SAME_DAY\" INTEGER NOT NULL ," + // 10: userFinishTemplateTheSameDay
                "\"GET_FINISH5_TEMPLATE_THE_SAME_DAY_ACHIEVEMENT\" INTEGER NOT NULL ," + // 11: getFinish5TemplateTheSameDayAchievement
                "\"IS_OLD_USER\" INTEGER NOT NULL ," + // 12: isOldUser
                "\"GET_USER_STATUS_ACHIEVEMENT_ACHIEVEMENT\" INTEGER NOT NULL ," + // 13: getUserStatusAchievementAchievement
                "\"IS_SHOW_RED_DOT_TIPS\" INTEGER NOT NULL );"); // 14: isShowRedDotTips
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ACHIEVEMENT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserAchievementInfo entity) {
        // The statement is reused between entities, so bindings must be cleared first: otherwise,
        // when this entity's id is null, parameter 1 would keep the previous entity's id instead
        // of staying NULL, which is what lets SQLite pick a new row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The parameter index is the column ordinal plus one because SQL binding is 1-based; for
        // example userFinishTemplateCount has ordinal 3 and is bound as parameter 4.
        stmt.bindLong(2, entity.getUserUseHintColorToolCount());
        // Booleans become 1L for true and 0L for false, which readEntity decodes with
        // getShort(...) != 0.
        stmt.bindLong(3, entity.getGetHintColorToolCountAchievement() ? 1L : 0L);
        stmt.bindLong(4, entity.getUserFinishTemplateCount());
        stmt.bindLong(5, entity.getGetFinish1TemplateCountAchievement() ? 1L : 0L);
        stmt.bindLong(6, entity.getGetFinish50TemplateCountAchievement() ? 1L : 0L);
        stmt.bindLong(7, entity.getGetFinish200TemplateCountAchievement() ? 1L : 0L);
        stmt.bindLong(8, entity.getUserFinishOneTemplatePerCategoryAchievement() ? 1L : 0L);
        stmt.bindLong(9, entity.getUserFinishAllLifeStyleTemplateAchievement() ? 1L : 0L);
        stmt.bindLong(10, entity.getUserFinishAllAbstractTemplateAchievement() ? 1L : 0L);
        stmt.bindLong(11, entity.getUserFinishTemplateTheSameDay());
        stmt.bindLong(12, entity.getGetFinish5TemplateTheSameDayAchievement() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsOldUser() ? 1L : 0L);
        stmt.bindLong(14, entity.getGetUserStatusAchievementAchievement() ? 1L : 0L);
        stmt.bindLong(15, entity.getIsShowRedDotTips() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserAchievementInfo entity) {
        // Android's SQLiteStatement form of the binding above; both versions must bind the same
        // values at the same indexes, or saves made through one path would differ from the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserUseHintColorToolCount());
        stmt.bindLong(3, entity.getGetHintColorToolCountAchievement() ? 1L : 0L);
        stmt.bindLong(4, entity.getUserFinishTemplateCount());
        stmt.bindLong(5, entity.getGetFinish1TemplateCountAchievement() ? 1L : 0L);
        stmt.bindLong(6, entity.getGetFinish50TemplateCountAchievement() ? 1L : 0L);
        stmt.bindLong(7, entity.getGetFinish200TemplateCountAchievement() ? 1L : 0L);
        stmt.bindLong(8, entity.getUserFinishOneTemplatePerCategoryAchievement() ? 1L : 0L);
        stmt.bindLong(9, entity.getUserFinishAllLifeStyleTemplateAchievement() ? 1L : 0L);
        stmt.bindLong(10, entity.getUserFinishAllAbstractTemplateAchievement() ? 1L : 0L);
        stmt.bindLong(11, entity.getUserFinishTemplateTheSameDay());
        stmt.bindLong(12, entity.getGetFinish5TemplateTheSameDayAchievement() ? 1L : 0L);
        stmt.bindLong(13, entity.getIsOldUser() ? 1L : 0L);
        stmt.bindLong(14, entity.getGetUserStatusAchievementAchievement() ? 1L : 0L);
        stmt.bindLong(15, entity.getIsShowRedDotTips() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start later in a cursor that holds other columns
        // first; a NULL in the id column gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserAchievementInfo readEntity(Cursor cursor, int offset) {
        // Cursor offsets run from offset + 0 to offset + 14 in constructor parameter order;
        // counters come from getInt, and flags from getShort compared with 0, so a stored 1
        // becomes true and 0 becomes false.
        UserAchievementInfo entity = new UserAchievementInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // userUseHintColorToolCount
                cursor.getShort(offset + 2) != 0, // getHintColorToolCountAchievement
                cursor.getInt(offset + 3), // userFinishTemplateCount
                cursor.getShort(offset + 4) != 0, // getFinish1TemplateCountAchievement
                cursor.getShort(offset + 5) != 0, // getFinish50TemplateCountAchievement
                cursor.getShort(offset + 6) != 0, // getFinish200TemplateCountAchievement
                cursor.getShort(offset + 7) != 0, // userFinishOneTemplatePerCategoryAchievement
                cursor.getShort(offset + 8) != 0, // userFinishAllLifeStyleTemplateAchievement
                cursor.getShort(offset + 9) != 0, // userFinishAllAbstractTemplateAchievement
                cursor.getInt(offset + 10), // userFinishTemplateTheSameDay
                cursor.getShort(offset + 11) != 0, // getFinish5TemplateTheSameDayAchievement
                cursor.getShort(offset + 12) != 0, // isOldUser
                cursor.getShort(offset + 13) != 0, // getUserStatusAchievementAchievement
                cursor.getShort(offset + 14) != 0 // isShowRedDotTips
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserAchievementInfo entity, int offset) {
        // Overwrites every field of an existing entity, id included, instead of creating a new
        // one; the offsets and decoding match the constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserUseHintColorToolCount(cursor.getInt(offset + 1));
        entity.setGetHintColorToolCountAchievement(cursor.getShort(offset + 2) != 0);
        entity.setUserFinishTemplateCount(cursor.getInt(offset + 3));
        entity.setGetFinish1TemplateCountAchievement(cursor.getShort(offset + 4) != 0);
        entity.setGetFinish50TemplateCountAchievement(cursor.getShort(offset + 5) != 0);
        entity.setGetFinish200TemplateCountAchievement(cursor.getShort(offset + 6) != 0);
        entity.setUserFinishOneTemplatePerCategoryAchievement(cursor.getShort(offset + 7) != 0);
        entity.setUserFinishAllLifeStyleTemplateAchievement(cursor.getShort(offset + 8) != 0);
        entity.setUserFinishAllAbstractTemplateAchievement(cursor.getShort(offset + 9) != 0);
        entity.setUserFinishTemplateTheSameDay(cursor.getInt(offset + 10));
        entity.setGetFinish5TemplateTheSameDayAchievement(cursor.getShort(offset + 11) != 0);
        entity.setIsOldUser(cursor.getShort(offset + 12) != 0);
        entity.setGetUserStatusAchievementAchievement(cursor.getShort(offset + 13) != 0);
        entity.setIsShowRedDotTips(cursor.getShort(offset + 14) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(UserAchievementInfo entity, long rowId) {
        // After an insert the generated row id becomes the entity's id, so a later hasKey returns
        // true and updates target this row; with an INTEGER PRIMARY KEY column, the row id is the
        // _id value.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserAchievementInfo entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserAchievementInfo entity) {
        // An entity counts as keyed only when its id is non-null, that is, after an insert has set
        // it or after a caller has set it by hand.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }


}
