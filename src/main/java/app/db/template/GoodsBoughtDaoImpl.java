/*
 * Implements GoodsBoughtDao by hand in Room's style. The constructor builds one insert adapter and
 * one delete adapter. The two queries build SQL, bind their arguments and share query() to map
 * cursor rows into GoodsBoughtBean objects. Each write runs in its own transaction, and every
 * method first checks that it is not inside a coroutine transaction.
 */
package app.db.template;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obtetro.coloringbynumber.bean.GoodsBoughtBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room data-access object for the GoodsBoughtBean table, keyed by goodsId, userId and
 * goodsLinkInfo.
 */
public final class GoodsBoughtDaoImpl implements GoodsBoughtDao {
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE: saving a row with the same goodsId, userId and goodsLinkInfo overwrites its
   * goodsNum instead of failing.
   */
  private final EntityInsertionAdapter<GoodsBoughtBean> __insertionAdapterOfGoodsBoughtBean;

  private final EntityDeletionOrUpdateAdapter<GoodsBoughtBean> __deletionAdapterOfGoodsBoughtBean;

  public GoodsBoughtDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGoodsBoughtBean = new EntityInsertionAdapter<GoodsBoughtBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `GoodsBoughtBean` (`goodsId`,`goodsNum`,`userId`,`goodsLinkInfo`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, GoodsBoughtBean value) {
        // Indexes are 1-based and follow the column list above; bindString rejects null, so each
        // key must be set.
        statement.bindString(1, value.getGoodsId());
        statement.bindLong(2, value.getGoodsNum());
        statement.bindString(3, value.getUserId());
        statement.bindString(4, value.getGoodsLinkInfo());
      }
    };
    this.__deletionAdapterOfGoodsBoughtBean = new EntityDeletionOrUpdateAdapter<GoodsBoughtBean>(__db) {
      @Override
      public String createQuery() {
        // Matches on the key alone, so the goodsNum of the bean passed in plays no part.
        return "DELETE FROM `GoodsBoughtBean` WHERE `goodsId` = ? AND `userId` = ? AND `goodsLinkInfo` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, GoodsBoughtBean value) {
        statement.bindString(1, value.getGoodsId());
        statement.bindString(2, value.getUserId());
        statement.bindString(3, value.getGoodsLinkInfo());
      }
    };
  }

  /**
   * No type converters are needed, as every column is a string or an integer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public GoodsBoughtBean queryGoodsBought(final String goodsId, final String goodsLinkInfo) {
    // userId is not in the filter, so rows of any user match, and only the first row returned is
    // kept.
    final String _sql = "SELECT * FROM GoodsBoughtBean WHERE goodsId = ? AND goodsLinkInfo = ?";
    // The statement comes from Room's pool and goes back in query()'s finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, goodsId);
    _statement.bindString(2, goodsLinkInfo);
    __db.assertNotSuspendingTransaction();
    final List<GoodsBoughtBean> _result = query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<GoodsBoughtBean> queryByIds(final String... goodsIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM GoodsBoughtBean WHERE goodsId IN (");
    // One placeholder per id, comma-separated; three ids give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, goodsIds.length);
    _stringBuilder.append(")");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), goodsIds.length);
    int _argIndex = 1;
    for (String _item : goodsIds) {
      _statement.bindString(_argIndex++, _item);
    }
    __db.assertNotSuspendingTransaction();
    return query(_statement);
  }

  private List<GoodsBoughtBean> query(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so their order in the table does not matter; a missing column
      // throws IllegalArgumentException.
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsId");
      final int _cursorIndexOfGoodsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsNum");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfGoodsLinkInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsLinkInfo");
      final List<GoodsBoughtBean> _result = new ArrayList<GoodsBoughtBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new GoodsBoughtBean(_cursor.getString(_cursorIndexOfGoodsId), _cursor.getInt(_cursorIndexOfGoodsNum),
            _cursor.getString(_cursorIndexOfUserId), _cursor.getString(_cursorIndexOfGoodsLinkInfo)));
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the pooled statement released
      // in every case.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void save(final GoodsBoughtBean bean) {
    __db.assertNotSuspendingTransaction();
    // Without setTransactionSuccessful before endTransaction the insert is rolled back; an
    // exception skips that call, so a failed insert leaves nothing behind.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGoodsBoughtBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<GoodsBoughtBean> beans) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All beans are deleted inside one transaction: either every row goes or, on an exception,
      // none does. The count of deleted rows is dropped.
      __deletionAdapterOfGoodsBoughtBean.handleMultiple(beans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
