/*
 * Room DAO implementation that runs LogItemDao's SQL against the shared RoomDatabase. The
 * constructor prepares statement adapters that bind LogItem fields to positional parameters,
 * binding NULL explicitly for null fields. insert, insertList and delete each run inside one
 * transaction, so each call's batch is written completely or not at all. queryRecent maps cursor
 * rows back to LogItem objects, turning the stored logTime number into a Date through
 * LogConverters.
 */
package com.ixvoro.android.bslog.core.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class LogItemDao_Impl implements LogItemDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE adapter, used by insert(LogItem...).
  private final EntityInsertionAdapter __insertionAdapterOfLogItem;

  // INSERT OR ABORT adapter, used by insertList.
  private final EntityInsertionAdapter __insertionAdapterOfLogItem_1;

  // Matches rows by primary key only; the other fields of the item are ignored.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLogItem;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLogItem;

  public LogItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogItem = new EntityInsertionAdapter<LogItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BSLogItem`(`id`,`userid`,`store`,`logTime`,`data`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogItem value) {
        // A null id binds NULL, and the AUTOINCREMENT column then assigns a new id.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.store == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.store);
        }
        final Long _tmp;
        // LogConverters turns the Date into a Long; a null result is stored as NULL.
        _tmp = LogConverters.toTimestamp(value.logTime);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.data == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.data);
        }
      }
    };
    this.__insertionAdapterOfLogItem_1 = new EntityInsertionAdapter<LogItem>(__db) {
      @Override
      public String createQuery() {
        // With ABORT, a duplicate id makes the statement throw before setTransactionSuccessful in
        // insertList, so the whole list is rolled back.
        return "INSERT OR ABORT INTO `BSLogItem`(`id`,`userid`,`store`,`logTime`,`data`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogItem value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.store == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.store);
        }
        final Long _tmp;
        _tmp = LogConverters.toTimestamp(value.logTime);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.data == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.data);
        }
      }
    };
    this.__deletionAdapterOfLogItem = new EntityDeletionOrUpdateAdapter<LogItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BSLogItem` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogItem value) {
        // A null id binds NULL, and `id = NULL` matches no row in SQL, so such an item deletes
        // nothing.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfLogItem = new EntityDeletionOrUpdateAdapter<LogItem>(__db) {
      @Override
      public String createQuery() {
        // The sixth parameter repeats the id for the WHERE clause.
        return "UPDATE OR ABORT `BSLogItem` SET `id` = ?,`userid` = ?,`store` = ?,`logTime` = ?,`data` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LogItem value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.store == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.store);
        }
        final Long _tmp;
        _tmp = LogConverters.toTimestamp(value.logTime);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.data == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.data);
        }
        if (value.id == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.id);
        }
      }
    };
  }

  @Override
  public void insert(LogItem... item) {
    // beginTransaction comes before the try and setTransactionSuccessful comes last inside it, so
    // if any insert throws, endTransaction in finally rolls back every row of the call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogItem.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertList(List<LogItem> items) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogItem_1.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<LogItem> items) {
    __db.beginTransaction();
    try {
      // Binds and runs the DELETE once per item inside the same transaction.
      __deletionAdapterOfLogItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LogItem> queryRecent(int limit) {
    final String _sql = "SELECT * FROM BSLogItem limit ?";
    // acquire takes a pooled query object; the finally block closes the cursor first and then
    // releases the statement back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once; getColumnIndexOrThrow throws when a column is
      // missing.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userid");
      final int _cursorIndexOfStore = _cursor.getColumnIndexOrThrow("store");
      final int _cursorIndexOfLogTime = _cursor.getColumnIndexOrThrow("logTime");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      // Sized from the cursor's row count, which is at most limit.
      final List<LogItem> _result = new ArrayList<LogItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LogItem _item;
        _item = new LogItem();
        // id is an Integer, so a NULL column must stay null instead of being read as a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.store = _cursor.getString(_cursorIndexOfStore);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLogTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLogTime);
        }
        // A NULL logTime yields a null Long, which is passed to toDate as is.
        _item.logTime = LogConverters.toDate(_tmp);
        _item.data = _cursor.getString(_cursorIndexOfData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
