/*
 * Maps JobRecord objects to and from rows of the JobRecord SQLite table through a RoomDatabase.
 * The constructor builds reusable statement adapters, and each public method either runs one of
 * them inside a transaction or acquires a pooled query and copies the cursor rows into new
 * JobRecord objects. Writes and reads share the same column layout and conversions: booleans
 * become 1 or 0, Date fields go through DateConverters as nullable longs, and nullable strings and
 * the Integer field are stored as SQL NULL. insert and update must receive a fully populated
 * record, because every column is bound on each write.
 */
package com.ixvoro.android.bithive.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class JobRecordDaoImpl implements JobRecordDao {
  /**
   * Database handle shared by the adapters built in the constructor and by the query methods,
   * which use it for transactions and cursors.
   */
  private final RoomDatabase __db;

  /**
   * Prepared once and reused by insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfJobRecord;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfJobRecord;

  /**
   * Prepared once and reused by update.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfJobRecord;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public JobRecordDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapters are built against the same database so their compiled statements belong to it.
    this.__insertionAdapterOfJobRecord = new EntityInsertionAdapter<JobRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert with an id that already exists overwrite that row instead of
        // failing. nullif turns an id of 0 into NULL, so a fresh record with the default id of 0
        // reaches the table as NULL rather than as the literal key 0.
        return "INSERT OR REPLACE INTO `JobRecord`(`id`,`state`,`app_id`,`user_id`,`job_object_key`,`zip_enabled`,`request_timeout`,`request_max_error_retry`,`create_time`,`upload_time`,`result_code`,`oss_object_key`,`result_message`,`delete_after_success`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JobRecord value) {
        // The bind positions 1 to 14 follow the column order of the INSERT text, so adding or
        // reordering a column means changing both together.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.state);
        // Null strings must be bound with bindNull because they have no string to bind, and they
        // are stored as SQL NULL.
        if (value.appId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appId);
        }
        if (value.userId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userId);
        }
        if (value.jobObjectKey == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.jobObjectKey);
        }
        final int _tmp;
        // The boolean is stored as an integer, for example true as 1 and false as 0. The read path
        // treats any nonzero value as true.
        _tmp = value.zipEnabled ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.requestTimeout);
        stmt.bindLong(8, value.requestMaxErrorRetry);
        final Long _tmp_1;
        // The Date is converted to a nullable Long. A null result is bound as NULL so a missing
        // time stays missing instead of becoming 0.
        _tmp_1 = DateConverters.toTimestamp(value.createTime);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = DateConverters.toTimestamp(value.uploadTime);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        stmt.bindLong(11, value.resultCode);
        if (value.ossObjectKey == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.ossObjectKey);
        }
        if (value.resultMessage == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.resultMessage);
        }
        Integer _tmp_3;
        // deleteAfterSuccess is an Integer, so NULL is kept apart from 0 on write and read alike.
        _tmp_3 = value.deleteAfterSuccess;
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfJobRecord = new EntityDeletionOrUpdateAdapter<JobRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `JobRecord` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JobRecord value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfJobRecord = new EntityDeletionOrUpdateAdapter<JobRecord>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement on a constraint conflict instead of replacing rows. The
        // WHERE id picks the row to change, and SET id rewrites the same value.
        return "UPDATE OR ABORT `JobRecord` SET `id` = ?,`state` = ?,`app_id` = ?,`user_id` = ?,`job_object_key` = ?,`zip_enabled` = ?,`request_timeout` = ?,`request_max_error_retry` = ?,`create_time` = ?,`upload_time` = ?,`result_code` = ?,`oss_object_key` = ?,`result_message` = ?,`delete_after_success` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JobRecord value) {
        // Positions 1 to 14 repeat the insert binding with the same conversions, so the two must
        // stay in step with each other and with the column order.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.state);
        if (value.appId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appId);
        }
        if (value.userId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userId);
        }
        if (value.jobObjectKey == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.jobObjectKey);
        }
        final int _tmp;
        _tmp = value.zipEnabled ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.requestTimeout);
        stmt.bindLong(8, value.requestMaxErrorRetry);
        final Long _tmp_1;
        _tmp_1 = DateConverters.toTimestamp(value.createTime);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = DateConverters.toTimestamp(value.uploadTime);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        stmt.bindLong(11, value.resultCode);
        if (value.ossObjectKey == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.ossObjectKey);
        }
        if (value.resultMessage == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.resultMessage);
        }
        Integer _tmp_3;
        _tmp_3 = value.deleteAfterSuccess;
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_3);
        }
        // Position 15 feeds the WHERE clause. Record id 42 binds 42 both here and at position 1,
        // so the row keeps its key. If no row has that id, nothing changes.
        stmt.bindLong(15, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM JobRecord";
        return _query;
      }
    };
  }

  @Override
  public long insert(JobRecord jobRecord) {
    // The insert runs in its own transaction. If the adapter throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      // Returns the row id that SQLite reports for the inserted row, which is how a caller that
      // passed an id of 0 learns the key that was stored.
      long _result = __insertionAdapterOfJobRecord.insertAndReturnId(jobRecord);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction must always run, or the transaction stays open on this thread.
      __db.endTransaction();
    }
  }

  @Override
  public void update(JobRecord jobRecord) {
    __db.beginTransaction();
    try {
      // handle binds the record and executes the UPDATE. The number of affected rows is ignored,
      // so updating a record that is not in the table fails silently.
      __updateAdapterOfJobRecord.handle(jobRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public JobRecord findById(long id) {
    // Looks up a single record by key and returns null when no row matches.
    final String _sql = "SELECT * FROM JobRecord WHERE id = ?";
    // acquire takes a pooled query object sized for one argument, and it has to be handed back
    // through release in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are found once before reading. getColumnIndexOrThrow fails at once if the
      // table lacks a column the mapping expects.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("app_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfJobObjectKey = _cursor.getColumnIndexOrThrow("job_object_key");
      final int _cursorIndexOfZipEnabled = _cursor.getColumnIndexOrThrow("zip_enabled");
      final int _cursorIndexOfRequestTimeout = _cursor.getColumnIndexOrThrow("request_timeout");
      final int _cursorIndexOfRequestMaxErrorRetry = _cursor.getColumnIndexOrThrow("request_max_error_retry");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfUploadTime = _cursor.getColumnIndexOrThrow("upload_time");
      final int _cursorIndexOfResultCode = _cursor.getColumnIndexOrThrow("result_code");
      final int _cursorIndexOfOssObjectKey = _cursor.getColumnIndexOrThrow("oss_object_key");
      final int _cursorIndexOfResultMessage = _cursor.getColumnIndexOrThrow("result_message");
      final int _cursorIndexOfDeleteAfterSuccess = _cursor.getColumnIndexOrThrow("delete_after_success");
      final JobRecord _result;
      // Only the first row is read, and a false moveToFirst means no row, which yields null.
      if(_cursor.moveToFirst()) {
        _result = new JobRecord();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.state = _cursor.getInt(_cursorIndexOfState);
        _result.appId = _cursor.getString(_cursorIndexOfAppId);
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.jobObjectKey = _cursor.getString(_cursorIndexOfJobObjectKey);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfZipEnabled);
        // Reverses the write-side encoding, so a stored 1, or any other nonzero value, reads back
        // as true.
        _result.zipEnabled = _tmp != 0;
        _result.requestTimeout = _cursor.getInt(_cursorIndexOfRequestTimeout);
        _result.requestMaxErrorRetry = _cursor.getInt(_cursorIndexOfRequestMaxErrorRetry);
        final Long _tmp_1;
        // isNull is checked first because getLong cannot signal NULL, and the Long must stay null
        // for DateConverters.toDate to receive it.
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _result.createTime = DateConverters.toDate(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUploadTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUploadTime);
        }
        _result.uploadTime = DateConverters.toDate(_tmp_2);
        _result.resultCode = _cursor.getInt(_cursorIndexOfResultCode);
        _result.ossObjectKey = _cursor.getString(_cursorIndexOfOssObjectKey);
        _result.resultMessage = _cursor.getString(_cursorIndexOfResultMessage);
        // The same NULL check keeps a stored NULL as a null Integer instead of letting it collapse
        // to 0.
        if (_cursor.isNull(_cursorIndexOfDeleteAfterSuccess)) {
          _result.deleteAfterSuccess = null;
        } else {
          _result.deleteAfterSuccess = _cursor.getInt(_cursorIndexOfDeleteAfterSuccess);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws, in that
      // order.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<JobRecord> findByAppUserState(String appId, String userId, int state) {
    // Returns every record matching all three values, or an empty list when none match.
    final String _sql = "SELECT * FROM JobRecord WHERE app_id = ? AND user_id = ? AND state = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null appId or userId is bound as SQL NULL. Because "= NULL" is never true in SQL, passing
    // null for either one always gives an empty list, not the rows whose column is NULL.
    if (appId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, appId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    // state is bound as an integer and compared exactly, so the caller's state code must match the
    // stored one.
    _statement.bindLong(_argIndex, state);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("app_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfJobObjectKey = _cursor.getColumnIndexOrThrow("job_object_key");
      final int _cursorIndexOfZipEnabled = _cursor.getColumnIndexOrThrow("zip_enabled");
      final int _cursorIndexOfRequestTimeout = _cursor.getColumnIndexOrThrow("request_timeout");
      final int _cursorIndexOfRequestMaxErrorRetry = _cursor.getColumnIndexOrThrow("request_max_error_retry");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
      final int _cursorIndexOfUploadTime = _cursor.getColumnIndexOrThrow("upload_time");
      final int _cursorIndexOfResultCode = _cursor.getColumnIndexOrThrow("result_code");
      final int _cursorIndexOfOssObjectKey = _cursor.getColumnIndexOrThrow("oss_object_key");
      final int _cursorIndexOfResultMessage = _cursor.getColumnIndexOrThrow("result_message");
      final int _cursorIndexOfDeleteAfterSuccess = _cursor.getColumnIndexOrThrow("delete_after_success");
      // The list is sized from the cursor's row count, and rows appear in whatever order the query
      // returns them, because no ORDER BY is given.
      final List<JobRecord> _result = new ArrayList<JobRecord>(_cursor.getCount());
      // A fresh cursor starts before the first row, so moveToNext reaches each row exactly once
      // and stops after the last.
      while(_cursor.moveToNext()) {
        final JobRecord _item;
        // Each row gets its own new JobRecord, filled with the same conversions as findById.
        _item = new JobRecord();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.state = _cursor.getInt(_cursorIndexOfState);
        _item.appId = _cursor.getString(_cursorIndexOfAppId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.jobObjectKey = _cursor.getString(_cursorIndexOfJobObjectKey);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfZipEnabled);
        _item.zipEnabled = _tmp != 0;
        _item.requestTimeout = _cursor.getInt(_cursorIndexOfRequestTimeout);
        _item.requestMaxErrorRetry = _cursor.getInt(_cursorIndexOfRequestMaxErrorRetry);
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreateTime)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreateTime);
        }
        _item.createTime = DateConverters.toDate(_tmp_1);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfUploadTime)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfUploadTime);
        }
        _item.uploadTime = DateConverters.toDate(_tmp_2);
        _item.resultCode = _cursor.getInt(_cursorIndexOfResultCode);
        _item.ossObjectKey = _cursor.getString(_cursorIndexOfOssObjectKey);
        _item.resultMessage = _cursor.getString(_cursorIndexOfResultMessage);
        if (_cursor.isNull(_cursorIndexOfDeleteAfterSuccess)) {
          _item.deleteAfterSuccess = null;
        } else {
          _item.deleteAfterSuccess = _cursor.getInt(_cursorIndexOfDeleteAfterSuccess);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // As in findById, the cursor and the pooled statement are released however the loop ends.
      _cursor.close();
      _statement.release();
    }
  }


}
